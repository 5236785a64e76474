/*
 * Holds one page of the user's taken jobs as parsed from the server response: paging numbers and a
 * list of job items. The fragment reads page as the total page count and list as the rows to
 * append. The adapter reads each item's display fields, compares takeState with the takeState0 to
 * takeState5 codes to choose what the detail line shows, and passes the countdown fields to its
 * timers. getTakeStateString turns the same code into the status label, with 3, 4 and 5 sharing
 * one label and unknown codes falling back to the label of 0.
 */
package cn.com.melvelio.shellpublic.module.myonlinejob;

import java.io.Serializable;
import java.util.List;

public class MyOnlineJobModel implements Serializable {

    private int number;
    private int size;
    private int count;
    /**
     * Read by the fragment as the total page count and compared with the page it last requested.
     */
    private int page;
    /**
     * Can be null when the response has no list; the fragment checks before adding.
     */
    private List<OnlineJobItemModel> list;

    /**
     * Matched with equals against takeState in the adapter; getTakeStateString matches the same
     * literals directly in its switch.
     */
    public static String takeState0 = "0";
    public static String takeState1 = "1";
    public static String takeState2 = "2";
    public static String takeState3 = "3";
    public static String takeState4 = "4";
    public static String takeState5 = "5";

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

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

    //领取状态0	未领取
    //1	未提交
    //2	待审核
    //3	审核通过
    //4	审核不通过
    //5	已终止
    public class OnlineJobItemModel implements Serializable {
        private String taskType;
        /**
         * Sent as the "taskId" extra when a row is clicked.
         */
        private String taskId;
        private String taskName;
        /**
         * Loaded into the row's round image.
         */
        private String taskIcon;
        /**
         * Divided by 100 for display, e.g. 990 shows as 9.9.
         */
        private int taskPrice;
        private String taskState;
        /**
         * Address parts default to "" rather than null.
         */
        private String province = "";//省
        private String city = "";//城市
        private String area = "";//县
        private String deviceRequired = "";
        private int reviewTime;//审核填写，天
        /**
         * Formatted with DateUtil.longToString for the row's end-date line.
         */
        private long endTimeMills;
        private long publishTimeMills;//发布时间
        private long submitEndTimeMills;//提交结束时间
        private long examEndTimeMills;//审核结束时间
        private int taskNum;
        private int remainingNum;

        private String takeId;
        /**
         * Defaults to "" so the adapter's equals calls and the switch in getTakeStateString do not
         * get null when the data leaves this field out; "" matches no code and takes the default
         * or else branch.
         */
        private String takeState = "";
        private long takeTimeMills;
        private long submitTimeLimit;//提交时效
        /**
         * Given to CountDownUtil1, with the submit-time label, when takeState is "1".
         */
        private long submitEndTimeCountDownMills;//提交剩余时间
        /**
         * Given to CountDownUtil2, with the exam-time label, when takeState is "2".
         */
        private long examEndTimeCountDownMills;//审核剩余时间

        public String getTaskType() {
            return taskType;
        }

        public void setTaskType(String taskType) {
            this.taskType = taskType;
        }

        public String getTaskName() {
            return taskName;
        }

        public void setTaskName(String taskName) {
            this.taskName = taskName;
        }

        public int getTaskNum() {
            return taskNum;
        }

        public void setTaskNum(int taskNum) {
            this.taskNum = taskNum;
        }

        public int getTaskPrice() {
            return taskPrice;
        }

        public void setTaskPrice(int taskPrice) {
            this.taskPrice = taskPrice;
        }

        public String getTaskState() {
            return taskState;
        }

        public void setTaskState(String taskState) {
            this.taskState = taskState;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getDeviceRequired() {
            return deviceRequired;
        }

        public void setDeviceRequired(String deviceRequired) {
            this.deviceRequired = deviceRequired;
        }

        public int getReviewTime() {
            return reviewTime;
        }

        public void setReviewTime(int reviewTime) {
            this.reviewTime = reviewTime;
        }

        public long getEndTimeMills() {
            return endTimeMills;
        }

        public void setEndTimeMills(long endTimeMills) {
            this.endTimeMills = endTimeMills;
        }

        public long getPublishTimeMills() {
            return publishTimeMills;
        }

        public void setPublishTimeMills(long publishTimeMills) {
            this.publishTimeMills = publishTimeMills;
        }

        public String getTaskId() {
            return taskId;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public int getRemainingNum() {
            return remainingNum;
        }

        public void setRemainingNum(int remainingNum) {
            this.remainingNum = remainingNum;
        }

        public String getTakeId() {
            return takeId;
        }

        public void setTakeId(String takeId) {
            this.takeId = takeId;
        }

        public String getTakeState() {
            return takeState;
        }

        public void setTakeState(String takeState) {
            this.takeState = takeState;
        }

        public long getTakeTimeMills() {
            return takeTimeMills;
        }

        public void setTakeTimeMills(long takeTimeMills) {
            this.takeTimeMills = takeTimeMills;
        }

        public long getSubmitTimeLimit() {
            return submitTimeLimit;
        }

        public void setSubmitTimeLimit(long submitTimeLimit) {
            this.submitTimeLimit = submitTimeLimit;
        }

        public String getTaskIcon() {
            return taskIcon;
        }

        public void setTaskIcon(String taskIcon) {
            this.taskIcon = taskIcon;
        }

        public long getSubmitEndTimeMills() {
            return submitEndTimeMills;
        }

        public void setSubmitEndTimeMills(long submitEndTimeMills) {
            this.submitEndTimeMills = submitEndTimeMills;
        }

        public long getExamEndTimeMills() {
            return examEndTimeMills;
        }

        public void setExamEndTimeMills(long examEndTimeMills) {
            this.examEndTimeMills = examEndTimeMills;
        }

        public long getSubmitEndTimeCountDownMills() {
            return submitEndTimeCountDownMills;
        }

        public void setSubmitEndTimeCountDownMills(long submitEndTimeCountDownMills) {
            this.submitEndTimeCountDownMills = submitEndTimeCountDownMills;
        }

        public long getExamEndTimeCountDownMills() {
            return examEndTimeCountDownMills;
        }

        public void setExamEndTimeCountDownMills(long examEndTimeCountDownMills) {
            this.examEndTimeCountDownMills = examEndTimeCountDownMills;
        }

        /**
         * Maps the take-state code to its status label; codes 3, 4 and 5 share one label, and ""
         * or any unknown code gets the same label as 0.
         */
        public String getTakeStateString() {
            String status = "";
            switch (takeState) {
                case "0":
                    status = "未领取";
                    break;
                case "1":
                    status = "未提交";
                    break;
                case "2":
                    status = "待审核";
                    break;
                case "3":
                    status = "已结束";
                    break;
                case "4":
                    status = "已结束";
                    break;
                case "5":
                    status = "已结束";
                    break;
                default:
                    status = "未领取";
                    break;
            }
            return status;
        }
    }
}
