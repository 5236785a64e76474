/*
 * Carries the same dialogue fields and ChatMsgBean reply list as DialogueModel, plus Telephone and
 * DeptCode, all with plain getters and setters that store values unchanged. The two classes share
 * no supertype beyond Object, so neither can be passed where the other is expected.
 */
package cn.dorvilix.chat.model;

import java.io.Serializable;
import java.util.List;

public class DialogueReplyModel implements Serializable {
    /**
     * This matches DialogueModel's value, but the stream records the class name, so a serialized
     * instance of one class never deserializes as the other.
     */
    private static final long serialVersionUID = 1L;

    private String Status;
    private String TitleName;
    private String CreatorId;
    /**
     * Stored as a plain string; this class does not parse or check the time format.
     */
    private String CreateTime;
    private String OrgName;
    private String DialogueName;
    private String TargetName;
    private String TargetId;
    private String IconUrl;
    private String OrgCode;
    private String CreatorSex;
    private String TargetType;
    private String Id;
    /**
     * Also text, so any numeric use needs a parse that can fail on empty or non-numeric input.
     */
    private String CreatorAge;
    private String DeptName;
    private String CreatorName;
    private String AnswerStatus;
    /**
     * Telephone and DeptCode are the only fields DialogueModel lacks; their accessors sit above
     * the Replys field but work like the rest.
     */
    private String Telephone;
    private String DeptCode;

    public String getDeptCode() {
        return DeptCode;
    }

    /**
     * The bare assignment reaches the field because the parameter name differs from it in case.
     */
    public void setDeptCode(String deptCode) {
        DeptCode = deptCode;
    }

    public String getTelephone() {
        return Telephone;
    }

    public void setTelephone(String telephone) {
        Telephone = telephone;
    }
    /**
     * The list reference is shared: setReplys stores the caller's list and getReplys returns that
     * same object, so outside edits change this model.
     */
    private List<ChatMsgBean> Replys;

    public void setStatus(String Status) {
        this.Status = Status;
    }

    public void setTitleName(String TitleName) {
        this.TitleName = TitleName;
    }

    public void setCreatorId(String CreatorId) {
        this.CreatorId = CreatorId;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public void setOrgName(String OrgName) {
        this.OrgName = OrgName;
    }

    public void setDialogueName(String DialogueName) {
        this.DialogueName = DialogueName;
    }

    public void setTargetName(String TargetName) {
        this.TargetName = TargetName;
    }

    public void setAnswerStatus(String AnswerStatus) {
        this.AnswerStatus = AnswerStatus;
    }

    public void setTargetId(String TargetId) {
        this.TargetId = TargetId;
    }

    public void setIconUrl(String IconUrl) {
        this.IconUrl = IconUrl;
    }

    public void setOrgCode(String OrgCode) {
        this.OrgCode = OrgCode;
    }

    public void setCreatorSex(String CreatorSex) {
        this.CreatorSex = CreatorSex;
    }

    public void setTargetType(String TargetType) {
        this.TargetType = TargetType;
    }


    public void setReplys(List<ChatMsgBean> Replys) {
        this.Replys = Replys;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public void setCreatorAge(String CreatorAge) {
        this.CreatorAge = CreatorAge;
    }

    public void setDeptName(String DeptName) {
        this.DeptName = DeptName;
    }

    public void setCreatorName(String CreatorName) {
        this.CreatorName = CreatorName;
    }

    public String getStatus() {
        return Status;
    }

    public String getTitleName() {
        return TitleName;
    }

    public String getCreatorId() {
        return CreatorId;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public String getOrgName() {
        return OrgName;
    }

    public String getDialogueName() {
        return DialogueName;
    }

    public String getTargetName() {
        return TargetName;
    }

    public String getAnswerStatus() {
        return AnswerStatus;
    }

    public String getTargetId() {
        return TargetId;
    }


    public String getIconUrl() {
        return IconUrl;
    }

    public String getOrgCode() {
        return OrgCode;
    }

    public String getCreatorSex() {
        return CreatorSex;
    }

    public String getTargetType() {
        return TargetType;
    }


    public List<ChatMsgBean> getReplys() {
        return Replys;
    }

    public String getId() {
        return Id;
    }

    public String getCreatorAge() {
        return CreatorAge;
    }

    public String getDeptName() {
        return DeptName;
    }

    public String getCreatorName() {
        return CreatorName;
    }
}
