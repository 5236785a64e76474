package cn.com.melvelio.shellpublic.module.myJob;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the user's job applications; page is the total page count.
 */
public class MyJobModel implements Serializable {

    //总页数
    private int page;
    /**
     * Every type reachable from this model (JobItemModel, CompanyInfo) must stay Serializable. One
     * non-serializable field makes writing the whole model fail with NotSerializableException.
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
     * Numeric values such as status, signTimes and signTotal arrive as strings. Parse them before
     * comparing or counting: signTimes "2" with signTotal "3" leaves one sign-in to go.
     */
    public static class JobItemModel implements Serializable {

        //报名记录id
        private String rId;
        private String jobId;
        private String name;
        private String workTime;
        private String areaCn;
        private String money;
        private String payUnit;
        //报名状态 0-7, 见StringUtil.getJobStatus
        private String status;
        //已签到次数
        private String signTimes;
        //应签到次数
        private String signTotal;
        private String jobTypeIcon;
        private CompanyInfo companyInfo;

        public String getrId() {
            return rId;
        }

        public void setrId(String rId) {
            this.rId = rId;
        }

        public String getJobId() {
            return jobId;
        }

        public void setJobId(String jobId) {
            this.jobId = jobId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getWorkTime() {
            return workTime;
        }

        public void setWorkTime(String workTime) {
            this.workTime = workTime;
        }

        public String getAreaCn() {
            return areaCn;
        }

        public void setAreaCn(String areaCn) {
            this.areaCn = areaCn;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getPayUnit() {
            return payUnit;
        }

        public void setPayUnit(String payUnit) {
            this.payUnit = payUnit;
        }

        /**
         * The values match the filter codes in MyJobActivity.JOB_TYPES, so an item with status "5"
         * or "6" belongs under the hired tab together with "3".
         */
        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getSignTimes() {
            return signTimes;
        }

        public void setSignTimes(String signTimes) {
            this.signTimes = signTimes;
        }

        public String getSignTotal() {
            return signTotal;
        }

        public void setSignTotal(String signTotal) {
            this.signTotal = signTotal;
        }

        public String getJobTypeIcon() {
            return jobTypeIcon;
        }

        public void setJobTypeIcon(String jobTypeIcon) {
            this.jobTypeIcon = jobTypeIcon;
        }

        /**
         * The contact action reads adminUserId through this nested object, not from the item
         * itself.
         */
        public CompanyInfo getCompanyInfo() {
            return companyInfo;
        }

        public void setCompanyInfo(CompanyInfo companyInfo) {
            this.companyInfo = companyInfo;
        }
    }

    /**
     * Employer of the job; adminUserId is the chat partner for "contact".
     */
    public static class CompanyInfo implements Serializable {

        private String adminUserId;

        public String getAdminUserId() {
            return adminUserId;
        }

        public void setAdminUserId(String adminUserId) {
            this.adminUserId = adminUserId;
        }
    }
}
