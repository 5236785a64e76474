package cn.com.melvelio.shellpublic.module.feedback;

import cn.com.melvelio.shellpublic.module.MyApplication;
import cn.com.melvelio.shellpublic.util.ConfigPreferences;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

/**
 * One page of feedback threads (FBHISTORY) or of the messages of one thread (FBHISTORYCHHAT);
 * page is the total page count.
 */
public class FBHistoryModel implements Serializable {

    //总页数
    private int page;
    /**
     * Null when the response has no list field.
     */
    private List<HistoryItemModel> list;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public List<HistoryItemModel> getList() {
        return list;
    }

    public void setList(List<HistoryItemModel> list) {
        this.list = list;
    }

    /**
     * Non-static inner class: FBChatctivity creates extra picture items with
     * new FBHistoryModel().new HistoryItemModel().
     */
    public class HistoryItemModel implements Serializable, MultiItemEntity {

        /**
         * View types of FBChatAdapter: replies of the service on the left (adapter_fbchat1/2), the
         * user's own messages on the right (adapter_fbchat3/4), each as text or picture.
         */
        public static final int OTHER_TEXT = 1;
        /**
         * These values are the adapter's view types; renumbering them changes which layout each
         * item gets.
         */
        public static final int OTHER_PIC = 2;
        public static final int MINE_TEXT = 3;
        public static final int MINE_PIC = 4;

        private String feedbackId;
        private String content;
        //反馈类型 0/1
        private int mold;
        private String createTime;
        //处理状态, 1 = status1
        private int status;
        //图片, 多张以|分隔
        private String pictureUrl;
        //发送人
        private String userId;

        public String getFeedbackId() {
            return feedbackId;
        }

        public void setFeedbackId(String feedbackId) {
            this.feedbackId = feedbackId;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getMold() {
            return mold;
        }

        public void setMold(int mold) {
            this.mold = mold;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getPictureUrl() {
            return pictureUrl;
        }

        public void setPictureUrl(String pictureUrl) {
            this.pictureUrl = pictureUrl;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        /**
         * A message with text is a text bubble, one without text shows its picture; the side depends
         * on whether the logged-in user wrote it.
         */
        @Override
        public int getItemType() {
            // A message with both text and pictures shows as text only. One with neither shows as
            // a picture item.
            boolean text = content != null && !content.equals("");
            // The stored user id is read on every call. If the item's userId is null, the message
            // counts as someone else's. For example, empty content written by the logged-in user
            // gives MINE_PIC, which is 4.
            boolean mine = userId != null && userId.equals(ConfigPreferences.getInstance(MyApplication.getContext()).getUserId());
            if (mine) {
                return text ? MINE_TEXT : MINE_PIC;
            }
            return text ? OTHER_TEXT : OTHER_PIC;
        }
    }
}
