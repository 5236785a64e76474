/*
 * Serializable bean for the whole resume: name, photo, personal data, contacts, self-evaluation,
 * identity card and verification status, plus the education and skill lists as JSON text. Every
 * field is a String and starts as null. Because null fields are left out when the model is sent, a
 * caller builds a partial update by setting only the fields that change. There is only get/set
 * logic.
 */
package cn.com.melvelio.shellpublic.module.resume;

import java.io.Serializable;

/**
 * The user's resume/profile. educations and skills are JSON array strings of ResumeEduModel and
 * ResumeSkillModel. Null fields are left out when it is sent, so a partly filled model updates only
 * those fields.
 */
public class ResumeModel implements Serializable {

    /**
     * Numbers and flags are kept as strings on purpose. An unset one stays null and is left out of
     * a partial update, whereas an int field would default to 0 and be sent.
     */
    private String name;
    private String photoUrl;
    //1男 2女
    private String sexCode;
    //yyyy-MM-dd
    private String birthday;
    //1学生 2社会人士
    private String identity;
    private String finishSchool;
    private String addressNow;
    /**
     * Height and weight are free text. No unit or range is enforced here.
     */
    private String height;
    private String weight;
    //1有 0无
    private String isHealthCard;
    private String phone;
    private String qq;
    private String weixin;
    //自我评价
    private String evaluate;
    /**
     * This holds text, not a list. To change one entry, parse the array into ResumeEduModel
     * objects, edit them, and store the whole array string again.
     */
    private String educations;
    /**
     * Works the same way as educations but with ResumeSkillModel entries. An empty list should be
     * written as an array string and not left null when the intent is to clear it, because a null
     * value is left out and so changes nothing.
     */
    private String skills;
    /**
     * The number is stored as entered, and its format is not checked here.
     */
    private String idCard;
    //实名认证 0未认证 1审核中 2已认证 3驳回
    private String identityStatus;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getSexCode() {
        return sexCode;
    }

    public void setSexCode(String sexCode) {
        this.sexCode = sexCode;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getFinishSchool() {
        return finishSchool;
    }

    public void setFinishSchool(String finishSchool) {
        this.finishSchool = finishSchool;
    }

    public String getAddressNow() {
        return addressNow;
    }

    public void setAddressNow(String addressNow) {
        this.addressNow = addressNow;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    /**
     * Returns "1" or "0" as text instead of a boolean, so null can still mean the field is left
     * out of an update.
     */
    public String getIsHealthCard() {
        return isHealthCard;
    }

    public void setIsHealthCard(String isHealthCard) {
        this.isHealthCard = isHealthCard;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public String getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(String evaluate) {
        this.evaluate = evaluate;
    }

    public String getEducations() {
        return educations;
    }

    public void setEducations(String educations) {
        this.educations = educations;
    }

    public String getSkills() {
        return skills;
    }

    public void setSkills(String skills) {
        this.skills = skills;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    /**
     * The four status codes are text and may be null, so compare them as
     * "2".equals(getIdentityStatus()) to avoid a NullPointerException.
     */
    public String getIdentityStatus() {
        return identityStatus;
    }

    public void setIdentityStatus(String identityStatus) {
        this.identityStatus = identityStatus;
    }
}
