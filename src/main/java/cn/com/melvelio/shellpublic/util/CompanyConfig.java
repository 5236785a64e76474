package cn.com.melvelio.shellpublic.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.melvelio.shellpublic.module.common.MyCompanyModel;

/**
 * 平台联系方式缓存: the platform phone, QQ and mail from the company info request, and the
 * compareTime sent back with the next request.
 */
public class CompanyConfig {

    private static final String NAME = "company_config";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_QQ = "qq";
    private static final String KEY_MAIL = "mail";
    private static final String KEY_TIME = "compareTime";

    private static CompanyConfig instance;

    private final Context mContext;
    private final SharedPreferences sp;

    private CompanyConfig(Context context) {
        mContext = context;
        sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * One instance per application context.
     */
    public static synchronized CompanyConfig getInstance(Context context) {
        // Falls back to the given context when no application context is available; a different
        // application context replaces the instance.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.mContext != appContext) {
            instance = new CompanyConfig(appContext);
        }
        return instance;
    }

    /**
     * Overwrites the cache with the model; a null model clears it.
     */
    public void setCompanyInfo(MyCompanyModel companyModel) {
        if (companyModel == null) {
            // clear() removes every key, so getTime() returns 0 and the phone and QQ become ""
            // again.
            sp.edit().clear().apply();
            return;
        }
        // One apply for all four keys, so readers never see old and new values mixed.
        sp.edit()
                .putString(KEY_PHONE, companyModel.getPlatformTelephone())
                .putString(KEY_QQ, companyModel.getPlatformQq())
                .putString(KEY_MAIL, companyModel.getPlatformMail())
                .putLong(KEY_TIME, companyModel.getCompareTime())
                .apply();
    }

    public String getPhone() {
        // "" when nothing is cached.
        return sp.getString(KEY_PHONE, "");
    }

    public String getQQ() {
        return sp.getString(KEY_QQ, "");
    }

    /**
     * compareTime of the cached info; 0 when nothing is cached.
     */
    public long getTime() {
        return sp.getLong(KEY_TIME, 0);
    }
}
