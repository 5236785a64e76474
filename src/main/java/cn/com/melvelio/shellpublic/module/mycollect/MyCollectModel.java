package cn.com.melvelio.shellpublic.module.mycollect;

import java.io.Serializable;
import java.util.List;

/**
 * One page of collected jobs; page is the total page count.
 */
public class MyCollectModel implements Serializable {

    //总页数
    private int page;
    /**
     * MyCollectItemModel must stay Serializable as well, or writing the whole page fails.
     */
    private List<MyCollectItemModel> list;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public List<MyCollectItemModel> getList() {
        return list;
    }

    public void setList(List<MyCollectItemModel> list) {
        this.list = list;
    }

    public static class MyCollectItemModel implements Serializable {

        //兼职id
        private String id;
        private String collectId;
        private String name;
        private String jobTypeIcon;
        private String workArea;
        private String workTime;
        private String salary;
        private String balanceType;
        //兼职状态, 3/4/5 已下线
        private String state;

        /**
         * Two different ids: this one names the job, while collectId is a separate value. Do not
         * pass one where the other is expected.
         */
        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCollectId() {
            return collectId;
        }

        public void setCollectId(String collectId) {
            this.collectId = collectId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getJobTypeIcon() {
            return jobTypeIcon;
        }

        public void setJobTypeIcon(String jobTypeIcon) {
            this.jobTypeIcon = jobTypeIcon;
        }

        public String getWorkArea() {
            return workArea;
        }

        public void setWorkArea(String workArea) {
            this.workArea = workArea;
        }

        public String getWorkTime() {
            return workTime;
        }

        public void setWorkTime(String workTime) {
            this.workTime = workTime;
        }

        public String getSalary() {
            return salary;
        }

        public void setSalary(String salary) {
            this.salary = salary;
        }

        public String getBalanceType() {
            return balanceType;
        }

        public void setBalanceType(String balanceType) {
            this.balanceType = balanceType;
        }

        /**
         * Held as a string, so test it against "3", "4" and "5" with equals rather than as a
         * number.
         */
        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }
    }
}
