/*
 * Serializable holder for a dialogue id and both users' ids, names and avatars, with no time,
 * content or type fields. The presenter in this package fills it with fastjson through the
 * implicit no-argument constructor and the setters. Only response keys that match these property
 * names are copied, so receiveUserId stays null unless the response carries it.
 */
package cn.dorvilix.module.dialogueid;

import java.io.Serializable;

public class DialogueModel implements Serializable{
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
}
