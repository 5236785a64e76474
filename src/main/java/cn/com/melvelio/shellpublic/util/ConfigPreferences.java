package cn.com.melvelio.shellpublic.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.melvelio.commonlibrary.util.Const;
import cn.com.melvelio.shellpublic.module.resume.ResumeModel;

import com.alibaba.fastjson.JSON;

/**
 * 用户与应用配置 (SharedPreferences "config"): login data, cached resume, chosen city, API
 * environment and one-off flags. String getters never return null.
 */
public class ConfigPreferences {

    private static final String PREFS_NAME = "config";

    private static final String KEY_TOKEN = "token";
    private static final String KEY_USERID = "userId";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_NAME = "name";
    private static final String KEY_HEADURL = "headUrl";
    private static final String KEY_SEXCODE = "sexCode";
    private static final String KEY_IDCARD = "idCard";
    private static final String KEY_USERINFO = "userInfo";
    private static final String KEY_INFOCOMPLETE = "infoComplete";
    private static final String KEY_PERCENT = "percent";
    private static final String KEY_PAYPSD = "payPsd";
    private static final String KEY_DIALOG = "dialog";
    private static final String KEY_FIRSTTIME = "firstTime";
    private static final String KEY_APISWITCH = "apiSwitch";
    private static final String KEY_CITY = "city";
    private static final String KEY_CITYCODE = "cityCode";
    private static final String KEY_PROVINCE = "province";

    private static ConfigPreferences instance;
    private final Context mContext;
    private final SharedPreferences preferences;

    private ConfigPreferences(Context context) {
        mContext = context;
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * One instance per application context.
     */
    public static synchronized ConfigPreferences getInstance(Context context) {
        // Falls back to the given context when no application context is available; a different
        // application context replaces the instance.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.mContext != appContext) {
            instance = new ConfigPreferences(appContext);
        }
        return instance;
    }

    private String getString(String key, String defValue) {
        // The default applies only when the key is absent; a stored "" is returned as "".
        return preferences.getString(key, defValue);
    }

    private void putString(String key, String value) {
        // null is stored as "", so string getters never return null; for city this means getCity()
        // then returns "" rather than Const.CITY.
        preferences.edit().putString(key, value == null ? "" : value).apply();
    }

    /* ------------------------------ login ------------------------------ */

    public String getToken() {
        return getString(KEY_TOKEN, "");
    }

    public void setToken(String token) {
        putString(KEY_TOKEN, token);
    }

    public String getUserId() {
        return getString(KEY_USERID, "");
    }

    public void setUserId(String userId) {
        putString(KEY_USERID, userId);
    }

    /**
     * Logged in means a token is saved; clearUserInfo() logs out.
     */
    public boolean getIsLogin() {
        // setToken(null) stores "", which also counts as logged out.
        return !getToken().equals("");
    }

    /**
     * The last phone number used to log in; kept after logout so the login screen can show it.
     */
    public String getPhone() {
        return getString(KEY_PHONE, "");
    }

    public void setPhone(String phone) {
        putString(KEY_PHONE, phone);
    }

    /* ------------------------------ user info ------------------------------ */

    /**
     * Caches the resume and copies name, photo, sex and ID number into their own keys.
     */
    public void setUserInfo(ResumeModel resumeModel) {
        if (resumeModel == null) {
            return;
        }
        // One apply for all five keys; null fields are stored as "" so the key getters never
        // return null.
        preferences.edit()
                .putString(KEY_USERINFO, JSON.toJSONString(resumeModel))
                .putString(KEY_NAME, nonNull(resumeModel.getName()))
                .putString(KEY_HEADURL, nonNull(resumeModel.getPhotoUrl()))
                .putString(KEY_SEXCODE, nonNull(resumeModel.getSexCode()))
                .putString(KEY_IDCARD, nonNull(resumeModel.getIdCard()))
                .apply();
    }

    /**
     * The cached resume; an empty ResumeModel when none is cached.
     */
    public ResumeModel getUserInfo() {
        String json = getString(KEY_USERINFO, "");
        ResumeModel resumeModel = null;
        if (!json.equals("")) {
            // A parse that yields null falls through to the empty model below.
            resumeModel = JSON.parseObject(json, ResumeModel.class);
        }
        if (resumeModel == null) {
            // Before the first resume answer: the "no value" of the fields the screens compare.
            resumeModel = new ResumeModel();
            resumeModel.setSexCode("");
            resumeModel.setIdentity("");
            resumeModel.setIsHealthCard("");
            // "0" rather than "" is the no-value for identity status.
            resumeModel.setIdentityStatus("0");
        }
        return resumeModel;
    }

    public String getName() {
        return getString(KEY_NAME, "");
    }

    public String getHeadUrl() {
        return getString(KEY_HEADURL, "");
    }

    /**
     * "1" man, "2" woman, "" unknown.
     */
    public String getSexCode() {
        return getString(KEY_SEXCODE, "");
    }

    public String getIdCard() {
        return getString(KEY_IDCARD, "");
    }

    public void setInfoComplete(boolean infoComplete) {
        preferences.edit().putBoolean(KEY_INFOCOMPLETE, infoComplete).apply();
    }

    /**
     * Resume completeness in percent, as text (e.g. "80").
     */
    public void setPercent(String percent) {
        putString(KEY_PERCENT, percent);
    }

    /**
     * Logs out: removes the token, user id, cached resume and the per-user flags. The phone
     * number, city, API switch and first-run flag stay.
     */
    public void clearUserInfo() {
        // The pay-password prompt flag (KEY_DIALOG) also stays, so a prompt dismissed by one user
        // stays dismissed after logout.
        preferences.edit()
                .remove(KEY_TOKEN)
                .remove(KEY_USERID)
                .remove(KEY_USERINFO)
                .remove(KEY_NAME)
                .remove(KEY_HEADURL)
                .remove(KEY_SEXCODE)
                .remove(KEY_IDCARD)
                .remove(KEY_INFOCOMPLETE)
                .remove(KEY_PERCENT)
                .remove(KEY_PAYPSD)
                .apply();
    }

    /* ------------------------------ wallet ------------------------------ */

    public boolean isSetPayPsd() {
        // False until setPayPsd(); cleared by clearUserInfo().
        return preferences.getBoolean(KEY_PAYPSD, false);
    }

    /**
     * Records that the user has set a pay password.
     */
    public void setPayPsd() {
        preferences.edit().putBoolean(KEY_PAYPSD, true).apply();
    }

    /**
     * Whether the "set a pay password" prompt may still be shown automatically.
     */
    public boolean isDialog() {
        // True until setNotDialog(); not cleared by clearUserInfo().
        return preferences.getBoolean(KEY_DIALOG, true);
    }

    public void setNotDialog() {
        preferences.edit().putBoolean(KEY_DIALOG, false).apply();
    }

    /* ------------------------------ app ------------------------------ */

    /**
     * True only on the first call after installation: reading the flag clears it, so the guide
     * pages open once.
     */
    public boolean isFirstTime() {
        // Reading clears the flag, so a second call in the same run already returns false; read it
        // once and keep the result.
        boolean firstTime = preferences.getBoolean(KEY_FIRSTTIME, true);
        if (firstTime) {
            preferences.edit().putBoolean(KEY_FIRSTTIME, false).apply();
        }
        return firstTime;
    }

    /**
     * API environment: "1" production (default), "2" development, "3" test.
     */
    public String getApiSwitch() {
        // Kept as a string code, not an int.
        return getString(KEY_APISWITCH, "1");
    }

    public void setApiSwitch(String apiSwitch) {
        putString(KEY_APISWITCH, apiSwitch);
    }

    /* ------------------------------ city ------------------------------ */

    /**
     * Chosen city name; the default city (Const.CITY) until one is picked.
     */
    public String getCity() {
        // City, city code and province are separate keys; a caller changing the city should set
        // all three to keep them matched.
        return getString(KEY_CITY, Const.CITY);
    }

    public void setCity(String city) {
        putString(KEY_CITY, city);
    }

    /**
     * Zone code of the chosen city; until one is picked, the default city's (Const.CITYCODE names
     * its 不限 area, the code with "*").
     */
    public String getCityCode() {
        // Removing "*" turns the default city's 不限 area code into its zone code.
        return getString(KEY_CITYCODE, Const.CITYCODE.replace("*", ""));
    }

    public void setCityCode(String cityCode) {
        putString(KEY_CITYCODE, cityCode);
    }

    /**
     * Province code of the chosen city; the default city's (福建省) until a city is picked.
     */
    public String getProvince() {
        return getString(KEY_PROVINCE, "350000");
    }

    public void setProvince(String province) {
        putString(KEY_PROVINCE, province);
    }

    /**
     * Same null-to-"" rule as putString, for the batched edit in setUserInfo.
     */
    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
