/*
 * Holds one chat message, whether built by the constructor or through setters, and tells the chat
 * adapter which row layout to use. getItemType classifies a message by sender and content type: no
 * sender id means a system message, the current user's id gives a right-hand row, and any other id
 * gives a left-hand row. Content types are string codes (TYPE_*) and are separate from the integer
 * view types. The sending and resend flags drive the progress bar and resend icon in ChatAdapter,
 * and readFlag is what ChatDbUtil updates in bulk.
 */
package cn.dorvilix.module.chatrecord;

import cn.com.melvelio.shellpublic.module.MyApplication;
import cn.com.melvelio.shellpublic.util.ConfigPreferences;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class ChatItemModel implements Serializable, MultiItemEntity {
    public ChatItemModel() {
    }

    /**
     * Sets every scalar field in one call; senderUserInfo and receiveUserInfo are not among its
     * arguments and stay null, and the userId argument replaces the value that the field
     * initializer read from preferences.
     */
    public ChatItemModel(boolean isSending, boolean isShowResend, String duration, String filePath, String receiveNickname, String receiveHeadImgUrl, String sendNickname, String sendHeadImgUrl, String userId, int readFlag, String extendData, String sendTerminal, String batch, String content, String receiveTerminal, String sendUserId, String modify, String receiveUserId, String msgTime, String id, String dialoguleId, String contentType, String register, int status) {
        this.isSending = isSending;
        this.isShowResend = isShowResend;
        this.duration = duration;
        this.filePath = filePath;
        this.receiveNickname = receiveNickname;
        this.receiveHeadImgUrl = receiveHeadImgUrl;
        this.sendNickname = sendNickname;
        this.sendHeadImgUrl = sendHeadImgUrl;
        this.userId = userId;
        this.readFlag = readFlag;
        this.extendData = extendData;
        this.sendTerminal = sendTerminal;
        this.batch = batch;
        this.content = content;
        this.receiveTerminal = receiveTerminal;
        this.sendUserId = sendUserId;
        this.modify = modify;
        this.receiveUserId = receiveUserId;
        this.msgTime = msgTime;
        this.id = id;
        this.dialoguleId = dialoguleId;
        this.contentType = contentType;
        this.register = register;
        this.status = status;
    }

    /**
     * As a non-static inner class, each instance is bound to an enclosing ChatItemModel and can
     * only be created through one; serializing it also serializes that enclosing message.
     */
    public class ReceiveUserInfo implements Serializable {
        private String nickname;
        private String headImgUrl;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getHeadImgUrl() {
            return headImgUrl;
        }

        public void setHeadImgUrl(String headImgUrl) {
            this.headImgUrl = headImgUrl;
        }
    }


    /**
     * Same shape as ReceiveUserInfo, for the sender; ChatAdapter reads sendHeadImgUrl rather than
     * this object.
     */
    public class SenderUserInfo implements Serializable {
        private String nickname;
        private String headImgUrl;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getHeadImgUrl() {
            return headImgUrl;
        }

        public void setHeadImgUrl(String headImgUrl) {
            this.headImgUrl = headImgUrl;
        }
    }

    /**
     * Both flags default to false; ChatAdapter shows the progress bar while isSending is true and
     * the resend icon while isShowResend is true, on right-hand rows only.
     */
    private boolean isSending = false;
    private boolean isShowResend = false;
    /**
     * Kept as a string and shown as given with '' appended; null leaves the duration label empty.
     */
    private String duration;
    private String filePath;
    private SenderUserInfo senderUserInfo;
    private ReceiveUserInfo receiveUserInfo;
    private String receiveNickname;
    private String receiveHeadImgUrl;
    private String sendNickname;
    private String sendHeadImgUrl;
    /**
     * Read from preferences whenever an instance is built, including by the no-argument
     * constructor, so a new message carries the id of whoever is logged in at that moment unless
     * it is set later.
     */
    private String userId = ConfigPreferences.getInstance(MyApplication.getContext()).getUserId();
    /**
     * Compared against FLAG_UNREAD and FLAG_READ; ChatDbUtil writes '1' to mark a dialogue's
     * messages read.
     */
    private int readFlag;
    private String extendData;
    private String sendTerminal;
    private String batch;
    private String content;
    private String receiveTerminal;
    private String sendUserId;
    private String modify;
    private String receiveUserId;
    /**
     * ChatAdapter parses this with StringUtil.stringToLong to compare neighbouring messages when
     * deciding whether to show the time label.
     */
    private String msgTime;
    private String id;
    private String dialoguleId;
    private String contentType;
    private String register;
    private int status;

    /**
     * View types for ChatAdapter: 1 to 3 are incoming rows, 4 to 6 are the current user's rows,
     * and 7 is a system row.
     */
    public static final int LEFT_MSG_TEXT = 1;
    public static final int LEFT_MSG_PIC = 2;
    public static final int LEFT_MSG_VOICE = 3;
    public static final int RIGHT_MSG_TEXT = 4;
    public static final int RIGHT_MSG_PIC = 5;
    public static final int RIGHT_MSG_VOICE = 6;
    public static final int SYS_MSG = 7;

    public static final int FLAG_UNREAD = 0;
    public static final int FLAG_READ = 1;

    /**
     * Content-type codes do not line up with the view types; for example, a picture is "4" here
     * but LEFT_MSG_PIC is 2. Only text, picture and voice get rows of their own, and other codes
     * fall back to text rows.
     */
    public static final String TYPE_TEXT = "1";
    public static final String TYPE_PIC = "4";
    public static final String TYPE_VOICE = "2";
    public static final String TYPE_POI = "5";
    public static final String TYPE_FILE = "6";
    public static final String TYPE_VIDEO = "3";
    public static final String TYPE_SYS = "7";

    @Override
    public int getItemType() {
        // Starts as LEFT_MSG_TEXT, so an incoming message of an unlisted content type shows as
        // left text.
        int itemType = LEFT_MSG_TEXT;
        // An empty or null sendUserId returns SYS_MSG before contentType is read; otherwise
        // contentType must be non-null, since it is compared with equals. Example: with stored
        // user id "u1", sendUserId "u1" with contentType "2" gives RIGHT_MSG_VOICE, and "u1" with
        // "6" gives RIGHT_MSG_TEXT.
        if (sendUserId == null || sendUserId.equals("")) {
            itemType = SYS_MSG;
        } else if (ConfigPreferences.getInstance(MyApplication.getContext()).getUserId().equals(sendUserId)) {
            if (contentType.equals(TYPE_TEXT)) {
                itemType = RIGHT_MSG_TEXT;
            } else if (contentType.equals(TYPE_PIC)) {
                itemType = RIGHT_MSG_PIC;
            } else if (contentType.equals(TYPE_VOICE)) {
                itemType = RIGHT_MSG_VOICE;
            } else {
                itemType = RIGHT_MSG_TEXT;
            }
        } else {
            if (contentType.equals(TYPE_TEXT)) {
                itemType = LEFT_MSG_TEXT;
            } else if (contentType.equals(TYPE_PIC)) {
                itemType = LEFT_MSG_PIC;
            } else if (contentType.equals(TYPE_VOICE)) {
                itemType = LEFT_MSG_VOICE;
            }
        }
        return itemType;
    }

    public int getReadFlag() {
        return readFlag;
    }

    public void setReadFlag(int readFlag) {
        this.readFlag = readFlag;
    }

    public String getExtendData() {
        return extendData;
    }

    public void setExtendData(String extendData) {
        this.extendData = extendData;
    }

    public String getSendTerminal() {
        return sendTerminal;
    }

    public void setSendTerminal(String sendTerminal) {
        this.sendTerminal = sendTerminal;
    }

    public String getBatch() {
        return batch;
    }

    public void setBatch(String batch) {
        this.batch = batch;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReceiveTerminal() {
        return receiveTerminal;
    }

    public void setReceiveTerminal(String receiveTerminal) {
        this.receiveTerminal = receiveTerminal;
    }

    public String getSendUserId() {
        return sendUserId;
    }

    public void setSendUserId(String sendUserId) {
        this.sendUserId = sendUserId;
    }

    public String getModify() {
        return modify;
    }

    public void setModify(String modify) {
        this.modify = modify;
    }

    public String getReceiveUserId() {
        return receiveUserId;
    }

    public void setReceiveUserId(String receiveUserId) {
        this.receiveUserId = receiveUserId;
    }

    public String getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(String msgTime) {
        this.msgTime = msgTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDialoguleId() {
        return dialoguleId;
    }

    public void setDialoguleId(String dialoguleId) {
        this.dialoguleId = dialoguleId;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getRegister() {
        return register;
    }

    public void setRegister(String register) {
        this.register = register;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * isSending/setSending and getIsSending/setIsSending read and write the same field, and the
     * two resend accessor pairs below do the same for isShowResend.
     */
    public boolean isSending() {
        return isSending;
    }

    public void setSending(boolean sending) {
        isSending = sending;
    }

    public boolean getIsSending() {
        return isSending;
    }

    public void setIsSending(boolean isSending) {
        this.isSending = isSending;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isShowResend() {
        return isShowResend;
    }

    public void setShowResend(boolean showResend) {
        isShowResend = showResend;
    }

    public boolean getIsShowResend() {
        return isShowResend;
    }

    public void setIsShowResend(boolean isShowResend) {
        this.isShowResend = isShowResend;
    }

    /**
     * The nested sender and receiver objects are separate from the flat nickname and avatar
     * fields, and nothing here keeps them in step.
     */
    public SenderUserInfo getSenderUserInfo() {
        return senderUserInfo;
    }

    public void setSenderUserInfo(SenderUserInfo senderUserInfo) {
        this.senderUserInfo = senderUserInfo;
    }

    public ReceiveUserInfo getReceiveUserInfo() {
        return receiveUserInfo;
    }

    public void setReceiveUserInfo(ReceiveUserInfo receiveUserInfo) {
        this.receiveUserInfo = receiveUserInfo;
    }

    public String getReceiveNickname() {
        return receiveNickname;
    }

    public void setReceiveNickname(String receiveNickname) {
        this.receiveNickname = receiveNickname;
    }

    public String getReceiveHeadImgUrl() {
        return receiveHeadImgUrl;
    }

    public void setReceiveHeadImgUrl(String receiveHeadImgUrl) {
        this.receiveHeadImgUrl = receiveHeadImgUrl;
    }

    public String getSendNickname() {
        return sendNickname;
    }

    public void setSendNickname(String sendNickname) {
        this.sendNickname = sendNickname;
    }

    public String getSendHeadImgUrl() {
        return sendHeadImgUrl;
    }

    public void setSendHeadImgUrl(String sendHeadImgUrl) {
        this.sendHeadImgUrl = sendHeadImgUrl;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
