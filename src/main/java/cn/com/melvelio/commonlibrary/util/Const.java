/*
 * Holds shared constants as strings and numbers: status and type codes, the labels matched to job
 * statuses, city settings, request identifiers, server result codes and countdown timing.
 */
package cn.com.melvelio.commonlibrary.util;

public class Const {


    /**
     * Several groups reuse the same values "1" and "2", so a code's meaning depends on the field
     * it is compared against, not on the value alone.
     */
    public static final String MAN_CODE = "1";//男
    public static final String WOMAN_CODE = "2";//女
    public static final String STU_CODE = "1";//学生
    public static final String WORK_CODE = "2";//就业
    public static final String IDEN_CODE = "2";//已实名
    public static final String IDENING_CODE = "1";//待实名
    public static final String NOTIDEN_CODE = "0";//未实名
    public static final String IDENERROR_CODE = "3";//实名有误

    /**
     * Kept as a string, so it can be sent as a request parameter as it is.
     */
    public static final String PAGESIZE = "20";

    public static final String BUSINESSTYPE1 = "1";//农忙
    public static final String BUSINESSTYPE2 = "2";//工地
    public static final String BUSINESSTYPE3 = "3";//面试
    public static final String BUSINESSTYPE4 = "4";//装卸
    public static final String BUSINESSTYPE5 = "5";//红白喜事

    public static final String PUSH_001 = "push_001";//面试前一天推送
    public static final String PUSH_002 = "push_002";//实名失败
    public static final String PUSH_003 = "push_003";//实名成功推送
    public static final String PUSH_004 = "push_004";

    /**
     * Each JOBSTATUSn pairs with the JOBSTATUSSTRn label below that has the same digit.
     */
    public static final String JOBSTATUS0 = "0";
    public static final String JOBSTATUS1 = "1";
    public static final String JOBSTATUS2 = "2";
    public static final String JOBSTATUS3 = "3";
    public static final String JOBSTATUS4 = "4";
    public static final String JOBSTATUS5 = "5";//未扫码签到
    public static final String JOBSTATUS6 = "6";//已扫码签到
    public static final String JOBSTATUS7 = "7";//已结算

    public static final String JOBSTATUSSTR0 = "待录用";
    public static final String JOBSTATUSSTR1 = "未录用";//或已取消录用
    public static final String JOBSTATUSSTR2 = "已取消";
    public static final String JOBSTATUSSTR3 = "已录用";
    public static final String JOBSTATUSSTR4 = "已完结";
    public static final String JOBSTATUSSTR5 = "未签到";
    public static final String JOBSTATUSSTR6 = "已签到";
    public static final String JOBSTATUSSTR7 = "已结算";

    //　S 正式
    public static final String CITYCODE = "*350200";//城市代码
    /**
     * Latitude and longitude in decimal degrees, paired with CITYCODE and CITY.
     */
    public static final double LAT_XM = 24.492864;
    public static final double LONG_XM = 118.193888;
    public static final String CITY = "厦门市";
    //　E 正式

    public static final String TERMINAL = "JZB_PUB";

    public static final String APPCODE = "JZB_PUB_ADR";
    public static final String API_VERSION = "1.1.0000";
    public static final String USERAGENT = "ytkjapp";

    public static final int UNREGISTERCODE = 10101;//未注册
    /**
     * A result code of 0 marks success, and the other codes mark specific server outcomes.
     */
    public static final int HTTPSUCCESSCODE = 0;
    public static final int TOKENINVALIDCODE = 10004;
    public static final int PAYPSDCODE = 10011;

    //腾讯bugly
    public static final String BUGLYAPPID = "YOUR_BUGLY_APP_ID";

    //通用
    public static final String HEAL_CODE = "1";//已体检
    public static final String NOTHEAL_CODE = "0";//未体检
    //友盟
    public static final String UMENGKEY = "YOUR_UMENG_APP_KEY";

    public static final String PARTYPE_FAST = "0";//零工直通车招工已招满的默认招工需要

    //倒计时 1分钟
    public static final long COUNTDOWN_INTERVAL = 1 * 1000;
    /**
     * A one-second tick over sixty seconds gives sixty ticks for a one-minute countdown.
     */
    public static final long MILLIS_IN_FUTURE = 60 * 1000;


}
