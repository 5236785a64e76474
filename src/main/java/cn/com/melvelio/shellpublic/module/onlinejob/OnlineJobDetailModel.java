package cn.com.melvelio.shellpublic.module.onlinejob;

import java.io.Serializable;
import java.util.List;

/**
 * An online task with the caller's take of it (also the reply of taking a task: takeId and
 * submitEndTimeCountDownMills).
 */
public class OnlineJobDetailModel implements Serializable {

    private String taskName;
    //单位分
    private int taskPrice;
    //剩余份数
    private int remainingNum;
    //截止时间
    private long endTimeMills;
    //提交时效, 分钟
    private long submitTimeLimit;
    private String deviceRequired;
    private String description;
    /**
     * Step must stay Serializable, or writing the detail fails with NotSerializableException.
     */
    private List<Step> steps;
    //领取状态, 见MyOnlineJobModel.takeState0-5
    private String takeState;
    private String takeId;
    //剩余提交时间
    private long submitEndTimeCountDownMills;
    //示例截图, 以|分隔
    private String submitScreenshotRequired;
    //审核时间
    private int reviewTime;

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    /**
     * In fen, and int keeps it exact: 150 shows as 1.50 yuan. Divide by 100 only when displaying.
     */
    public int getTaskPrice() {
        return taskPrice;
    }

    public void setTaskPrice(int taskPrice) {
        this.taskPrice = taskPrice;
    }

    public int getRemainingNum() {
        return remainingNum;
    }

    public void setRemainingNum(int remainingNum) {
        this.remainingNum = remainingNum;
    }

    /**
     * A deadline. submitEndTimeCountDownMills, by contrast, is time still left.
     */
    public long getEndTimeMills() {
        return endTimeMills;
    }

    public void setEndTimeMills(long endTimeMills) {
        this.endTimeMills = endTimeMills;
    }

    /**
     * In minutes, unlike the millisecond fields: 30 means 30 × 60 000 = 1 800 000 ms.
     */
    public long getSubmitTimeLimit() {
        return submitTimeLimit;
    }

    public void setSubmitTimeLimit(long submitTimeLimit) {
        this.submitTimeLimit = submitTimeLimit;
    }

    public String getDeviceRequired() {
        return deviceRequired;
    }

    public void setDeviceRequired(String deviceRequired) {
        this.deviceRequired = deviceRequired;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<Step> getSteps() {
        return steps;
    }

    public void setSteps(List<Step> steps) {
        this.steps = steps;
    }

    public String getTakeState() {
        return takeState;
    }

    public void setTakeState(String takeState) {
        this.takeState = takeState;
    }

    public String getTakeId() {
        return takeId;
    }

    public void setTakeId(String takeId) {
        this.takeId = takeId;
    }

    /**
     * A remaining duration, so it only holds at the moment the reply arrived. Any countdown has to
     * start from then.
     */
    public long getSubmitEndTimeCountDownMills() {
        return submitEndTimeCountDownMills;
    }

    public void setSubmitEndTimeCountDownMills(long submitEndTimeCountDownMills) {
        this.submitEndTimeCountDownMills = submitEndTimeCountDownMills;
    }

    /**
     * Split on "|" to get the example images. String.split takes a regex, so use "\\|"; a bare "|"
     * splits between every character. The same applies to Step.screenshot.
     */
    public String getSubmitScreenshotRequired() {
        return submitScreenshotRequired;
    }

    public void setSubmitScreenshotRequired(String submitScreenshotRequired) {
        this.submitScreenshotRequired = submitScreenshotRequired;
    }

    public int getReviewTime() {
        return reviewTime;
    }

    public void setReviewTime(int reviewTime) {
        this.reviewTime = reviewTime;
    }

    public static class Step implements Serializable {

        private String description;
        //截图, 以|分隔
        private String screenshot;

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getScreenshot() {
            return screenshot;
        }

        public void setScreenshot(String screenshot) {
            this.screenshot = screenshot;
        }
    }
}
