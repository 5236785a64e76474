package cn.com.melvelio.shellpublic.module.main.jobs;

import java.io.Serializable;
import java.util.List;

/**
 * One page of jobs; page is the total page count.
 */
public class JobModel implements Serializable {

    //总页数
    private int page;
    /**
     * The jobs of this page only; page above is the number of pages, not the number of items.
     */
    private List<JobItemModel> list;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public List<JobItemModel> getList() {
        return list;
    }

    public void setList(List<JobItemModel> list) {
        this.list = list;
    }

    /**
     * One job row. Every field is kept as the text received, so a caller has to parse salary or
     * distance before doing arithmetic on them.
     */
    public static class JobItemModel implements Serializable {

        private String id;
        private String name;
        private String jobTypeIcon;
        private String workArea;
        private String workTime;
        private String salary;
        //结算方式
        private String balanceType;
        //距离, 单位米
        private String distance;

        /**
         * Identifies the job; it is never parsed as a number here.
         */
        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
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

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }
    }
}
