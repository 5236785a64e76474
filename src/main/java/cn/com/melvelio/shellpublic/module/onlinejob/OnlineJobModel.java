/*
 * Serializable beans for one page of online tasks. The outer object pairs a page count with the
 * item list, and each nested item holds one task's id, icon, name, remaining count, price and end
 * time. There is no logic beyond getters and setters, so nothing is checked or derived here.
 */
package cn.com.melvelio.shellpublic.module.onlinejob;

import java.io.Serializable;
import java.util.List;

/**
 * One page of online tasks; page is the total page count.
 */
public class OnlineJobModel implements Serializable {

    //总页数
    private int page;
    /**
     * This field has no initializer, so it stays null until setList is called; check for null
     * before iterating.
     */
    private List<OnlineJobItemModel> list;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public List<OnlineJobItemModel> getList() {
        return list;
    }

    public void setList(List<OnlineJobItemModel> list) {
        this.list = list;
    }

    /**
     * A single task row. Every field is read and written only through the accessors below.
     */
    public static class OnlineJobItemModel implements Serializable {

        private String id;
        private String taskIcon;
        private String taskName;
        private int remainingNum;
        //单位分
        private int taskPrice;
        /**
         * A long holds millisecond time values such as 1700000000000, which would overflow an int.
         */
        private long endTimeMills;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTaskIcon() {
            return taskIcon;
        }

        public void setTaskIcon(String taskIcon) {
            this.taskIcon = taskIcon;
        }

        public String getTaskName() {
            return taskName;
        }

        public void setTaskName(String taskName) {
            this.taskName = taskName;
        }

        public int getRemainingNum() {
            return remainingNum;
        }

        public void setRemainingNum(int remainingNum) {
            this.remainingNum = remainingNum;
        }

        /**
         * Returns fen, not yuan, so 1250 means 12.50 yuan.
         */
        public int getTaskPrice() {
            return taskPrice;
        }

        public void setTaskPrice(int taskPrice) {
            this.taskPrice = taskPrice;
        }

        public long getEndTimeMills() {
            return endTimeMills;
        }

        public void setEndTimeMills(long endTimeMills) {
            this.endTimeMills = endTimeMills;
        }
    }
}
