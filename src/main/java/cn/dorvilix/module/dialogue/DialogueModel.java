/*
 * Serializable holder for one message or conversation entry: the ids, names and avatars of sender
 * and receiver, a time value, the text and a numeric type. The presenter in this package builds it
 * from a server response with fastjson, which uses the no-argument constructor and the setters.
 * The full constructor fills every field at once.
 */
package cn.dorvilix.module.dialogue;

import java.io.Serializable;

public class DialogueModel implements Serializable {
	private String dialoguleId;
	private String receiveUserId;
	//接收方头像
	private String receiveHeadIcon;
	//接收方姓名
	private String receiveUserName;
	//发信方头像
	private String sendHeadIcon;
	//发信方姓名
	private String sendUserName;
	//发信方id
	private String sendUserId;
	//时间戳
	private long register;
	//内容
	private String content;
	private int msgType;

	/**
	 * Values for msgType: TYPE_SYS is 0 and TYPE_JOB is 1, and each has a matching _STR label.
	 * TYPE_IM, 1001, has no label.
	 */
	public static final int TYPE_SYS = 0;
	public static final String TYPE_SYS_STR = "系统消息";
	public static final int TYPE_JOB = 1;
	public static final String TYPE_JOB_STR = "兼职动态";
	public static final int TYPE_IM = 1001;

	/**
	 * Bracketed marker texts, one for a picture and one for voice, that can be placed in content.
	 */
	public static final String CONTENT_PIC = "[图片]";

	public static final String CONTENT_VOICE = "[语音]";

	/**
	 * Parameter order is not field order: the receiver's icon and name come before its id, and the
	 * sender's icon and name come before its id, so callers passing arguments by position must
	 * follow this signature.
	 */
	public DialogueModel(String dialoguleId, String receiveHeadIcon, String receiveUserName, String receiveUserId, String sendHeadIcon, String sendUserName, String sendUserId, long register, String content, int msgType) {
		this.dialoguleId = dialoguleId;
		this.receiveHeadIcon = receiveHeadIcon;
		this.receiveUserName = receiveUserName;
		this.receiveUserId = receiveUserId;
		this.sendHeadIcon = sendHeadIcon;
		this.sendUserName = sendUserName;
		this.sendUserId = sendUserId;
		this.register = register;
		this.content = content;
		this.msgType = msgType;
	}

	/**
	 * fastjson's parseObject needs this constructor to create the object before it fills the
	 * fields through the setters.
	 */
	public DialogueModel(){}

	public String getReceiveHeadIcon() {
		return receiveHeadIcon;
	}

	public void setReceiveHeadIcon(String receiveHeadIcon) {
		this.receiveHeadIcon = receiveHeadIcon;
	}

	public String getReceiveUserName() {
		return receiveUserName;
	}

	public void setReceiveUserName(String receiveUserName) {
		this.receiveUserName = receiveUserName;
	}

	public String getSendHeadIcon() {
		return sendHeadIcon;
	}

	public void setSendHeadIcon(String sendHeadIcon) {
		this.sendHeadIcon = sendHeadIcon;
	}

	public String getSendUserName() {
		return sendUserName;
	}

	public void setSendUserName(String sendUserName) {
		this.sendUserName = sendUserName;
	}

	public String getDialoguleId() {
		return dialoguleId;
	}

	public void setDialoguleId(String dialoguleId) {
		this.dialoguleId = dialoguleId;
	}

	public String getReceiveUserId() {
		return receiveUserId;
	}

	public void setReceiveUserId(String receiveUserId) {
		this.receiveUserId = receiveUserId;
	}

	public long getRegister() {
		return register;
	}

	public void setRegister(long register) {
		this.register = register;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSendUserId() {
		return sendUserId;
	}

	public void setSendUserId(String sendUserId) {
		this.sendUserId = sendUserId;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}
}
