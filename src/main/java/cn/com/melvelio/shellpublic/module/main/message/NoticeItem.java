package cn.com.melvelio.shellpublic.module.main.message;

import java.io.Serializable;

/**
 * One notice (system message or job news) of the user, stored in table NOTICE_ITEM and parsed
 * from the server's unread list.
 */
public class NoticeItem implements Serializable {

    /**
     * The key for saveOrUpdate. Notices without an id are dropped when parsing.
     */
    private String id;
    /**
     * Owner of the row; the unread count and JZBDbUtil filter notices by it.
     */
    private String userId;
    /**
     * This may be null or empty; the message list then shows the content instead.
     */
    private String title;
    private String content;
    /**
     * DialogueModel.TYPE_SYS (0) or DialogueModel.TYPE_JOB (1).
     */
    private int msgType;
    /**
     * 0 unread, 1 read.
     */
    private int readFlag;
    /**
     * Time of the notice in ms.
     */
    private long register;

    /**
     * The no-argument constructor lets toJavaObject create the instance before setting its fields.
     */
    public NoticeItem() {
    }

    /**
     * All-columns constructor used by NoticeItemDao.
     */
    public NoticeItem(String id, String userId, String title, String content, int msgType, int readFlag, long register) {
        this.id = id;
        this.userId = userId;
        this.title = title;
        this.content = content;
        this.msgType = msgType;
        this.readFlag = readFlag;
        this.register = register;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getReadFlag() {
        return readFlag;
    }

    public void setReadFlag(int readFlag) {
        this.readFlag = readFlag;
    }

    public long getRegister() {
        return register;
    }

    public void setRegister(long register) {
        this.register = register;
    }
}
