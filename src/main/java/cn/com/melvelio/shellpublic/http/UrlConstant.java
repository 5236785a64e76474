/*
 * Builds full server addresses by joining an environment base with a fixed path. isNoraml picks
 * the environment, and every getter calls it again, so changing it moves all addresses together.
 * API getters join a base with no trailing slash to a path that starts with one. Page getters join
 * an H5 base that ends with a slash to a path that has none, so both kinds get exactly one
 * separator. Instances hold only fixed strings, so callers such as UploadHelper can simply create
 * a new one per use.
 */
package cn.com.melvelio.shellpublic.http;

/**
 * 接口地址常量类
 */

public class UrlConstant {

    /**
     * 接口地址
     **/
    private String APIBASEURL_NORMAL = "https://8080.app.example";//正式
    /**
     * The image bases are returned as they are by getPICBASEURL, and this class never joins a path
     * to them.
     */
    private String PICBASEURL_NORMAL = "http://image.app.example";//正式

    /**
     * The dev bases are reached only when isNoraml returns "2".
     */
    private String APIBASEURL_DEV = "http://8080.dev.app.example";//开发
    private String PICBASEURL_DEV = "http://image.dev.app.example";//开发

    /**
     * The test bases are reached for any value of isNoraml other than "1" or "2".
     */
    private String APIBASEURL_TEST = "http://8080.test.app.example";//测试
    private String PICBASEURL_TEST = "http://image.test.app.example";//测试

    //环境："1" 正式，"2" 开发，其他为测试
    public String isNoraml() {
        // Changing this one value switches the API, image and H5 bases at once; with "1",
        // getVERIFY yields APIBASEURL_NORMAL followed by /user/getValidateCode.
        return "1";
    }

    /**
     * This is private, so other classes reach API addresses only through the per-endpoint getters;
     * the nested ternary tests "1" first, then "2", and falls through to test.
     */
    private String getAPIBASEURL() {
        return isNoraml().equals("1") ? APIBASEURL_NORMAL : isNoraml().equals("2") ? APIBASEURL_DEV : APIBASEURL_TEST;
    }

    /**
     * Makes the same three-way choice as getAPIBASEURL, but it is public and joins no path.
     */
    public String getPICBASEURL() {
        return isNoraml().equals("1") ? PICBASEURL_NORMAL : isNoraml().equals("2") ? PICBASEURL_DEV : PICBASEURL_TEST;
    }

    //验证码
    private String VERIFY = "/user/getValidateCode";

    //注册
    private String REGISTER = "/user/register";

    //快捷登录
    private String QLOGIN = "/user/veryfyCodeLogin";

    //账号登录
    private String ALOGIN = "/user/passwordLogin";

    //用户实名认证
    private String IDENTIFY = "/user/identification/save";

    //获取用户的实名认证详细信息
    private String GETIDENTIFY = "/user/identification/getItem";

    //用户简历信息更新
    private String UPDATERESUME = "/user/updateResume";

    //获取用户基本信息
    private String GETRESUME = "/user/getUserBaseInfo";

    //修改登录密码
    private String UPDATEPSD = "/user/modifyPwd";

    //验证短信验证码
    private String VERIFYSMS = "/user/verifyVerificationSMS";

    //重置登录密码
    private String RESETPSD = "/user/resetPwd";

    //首页兼职列表
    private String JOBLIST = "/parttime/info/getList";

    //获取兼职收藏列表
    private String JOBFAVLIST = "/parttime/favorite/getFavoriteList";

    //获取附近招聘列表
    private String NEARJOBLIST = "/parttime/info/getNearby";

    //搜索招聘列表
    private String SEARCHJOBLIST = "/parttime/info/search";

    //公用上传文件
    private String UPLOAD = "/commons/ctrl-http/uploadFile";

    //获取地区列表
    private String AREADATA = "/dict/zone/getDict";

    //获取字典
    private String GETDICT = "/dict/getDict";

    //退出登录
    private String LOGOUT = "/user/logOut";

    //我的兼职列表
    private String MYJOB = "/parttime/relation/getJobList";

    //帮助问题列表
    private String QUESTION = "/question/questionhelp/getQuestionHelpList";

    //创建故障反馈
    private String FEEDBACK = "/question/feedbacksuggest/saveFeedbackSuggest";

    //获取反馈历史列表
    private String FBHISTORY = "/question/feedbacksuggest/getMyFeedbackSuggestList";

    //根据反馈的FeedbackId查找对应记录和聊天记录
    private String FBHISTORYCHHAT = "/question/feedbacksuggest/getDetailByFeedbackId";

    //获取完成信息
    private String INFOCOMPLETE = "/user/resumeCompleteJudge";

    //校验支付密码
    private String CHECKPAYPSD = "/user/paypassword/validatePwd";

    //修改支付密码
    private String UPDATEPAYPSD = "/user/paypassword/updatePwd";

    //获取消息列表
    private String INFO = "/newmessage/getList";

    //签到
    private String SIGN = "/parttime/sign/pub/sign";

    //我的兼职状态修改
    private String UPDATEMYJOB = "/parttime/relation/changeRelationState";

    //设置支付密码
    private String PAYPSDSET = "/user/paypassword/save";

    //APP设置支付密码
    private String SETPSD = "/user/paypassword/save";

    //重置支付密码
    private String GETPAYPSD = "/user/paypassword/resetPwd";

    //提交二维码
    private String QRCODE = "/qrCode/handle";

    //获取签到记录
    private String SIGNRECORD = "/parttime/sign/pub/getSigns";

    //获取支付记录
    private String PAYLIST = "/pay/order/getPayList";

    //获取分享信息
    private String GETSHARE = "/share/template/getShare";

    //提现
    private String WITHDRAW = "/pay/order/withdraw";

    //检查版本更新
    private String UPDATE = "/appVersion/checkUpdate";

    //获取banner
    private String BANNER = "/dict/menu/getList";

    //添加第三方推送
    private String ADDTHIRD = "/push/addThird";

    //获取对话者ID
    private String DIALOGUEID = "/im/getDialoguleId";

    //获取与一个人的消息记录
    private String CHATRECORD = "/im/getListBydialogule";

    //发送消息
    private String SENDMESSAGE = "/im/sendMsg";

    //根据消息IDlist获取数据
    private String MSGDETAIL = "/im/getMsgDetail";

    //设置消息已读
    private String READMSG = "/im/setReadByDialogule";

    //启动统计
    private String STARTUP = "/app/statistics/times/startup";

    //刷新token
    private String REFRESHTOKEN = "/user/refreshLogin";

    //获取未读通知
    private String UNREADMSG = "/app/notice/getUnReadList";

    //设置通知已读
    private String READNOTICE = "/app/notice/setNoticeToRead";

    //获取公司信息
    private String COMPANYINFO = "/platformInfo/getInfo";

    //我的收藏
    private String MYCOLLECT = "/parttime/info/getMyCollected";

    //收藏
    private String COLLECT = "/user/collect/saveCollect";

    //删除收藏
    private String DELETECOLLECT = "/user/collect/delCollect";


    //获取开通城市列表
    private String CITYLIST = "/establishCity/getEstablishCityList";

    //获取用户兼职偏好
    private String MYSET = "/parttime/favorite/getUserFavorite";

    //保存用户兼职偏好
    private String SAVEMYSET = "/parttime/favorite/saveFavorite";


    //兼职我的抢单
    private String MYONLINEJOB = "/onlinetask/take/getMyTakes";

    //线上任务列表
    private String ONLINEJOB = "/onlinetask/info/queryTasks";

    //线上任务详情
    private String ONLINEJOBDETAIL = "/onlinetask/info/getTaskInfo";

    //抢兼职
    private String TAKEONLINEJOB = "/onlinetask/take/takeTask";

    //提交兼职
    private String SUBMITONLINEJOB = "/onlinetask/submit/submitTask";


    /**
     * H5地址
     **/
    private String H5BASEURL_PUB_NORMAL = "https://5000.app.example/";//正式
    /**
     * Each environment has two H5 bases: getH5BASEURLPUB backs every page getter and
     * getDownloadPub, while this second base backs only getDownloadBus.
     */
    private String H5BASEURL_BUS_NORMAL = "https://4000.app.example/";//正式

    private String H5BASEURL_PUB_DEV = "http://5000.dev.app.example/";//开发
    private String H5BASEURL_BUS_DEV = "http://4000.dev.app.example/";//开发

    private String H5BASEURL_PUB_TEST = "http://5000.test.app.example/";//测试
    private String H5BASEURL_BUS_TEST = "http://4000.test.app.example/";//测试


    /**
     * These bases end in a slash, unlike the API bases, so they join to the page paths below,
     * which carry no leading slash.
     */
    public String getH5BASEURLPUB() {
        return isNoraml().equals("1") ? H5BASEURL_PUB_NORMAL : isNoraml().equals("2") ? H5BASEURL_PUB_DEV : H5BASEURL_PUB_TEST;
    }

    /**
     * Chosen the same way as the PUB base; getDownloadBus is the only getter in this class that
     * uses it.
     */
    public String getH5BASEURLBUS() {
        return isNoraml().equals("1") ? H5BASEURL_BUS_NORMAL : isNoraml().equals("2") ? H5BASEURL_BUS_DEV : H5BASEURL_BUS_TEST;
    }


    //用户协议
    private String AGREEEMENT = "useAgreement";

    //兼职详情介绍
    private String JOBDETAIL = "jobs/jobDetail/";

    //资讯详情介绍
    private String INFODETAIL = "news/detail/";

    //问题详情
    private String QUESTIONDETAIL = "helpfeedback/help/helpcon/";

    //我的兼职状态
    private String MYJOBDETAIL = "my/jobDetail/";

    //商家端app下载
    private String DOWNLOAD_BUS = "download";
    //用户端app下载
    private String DOWNLOAD_PUB = "appDownload";

    /**
     * Each API getter recomputes the base on every call and caches nothing, so the result follows
     * isNoraml at call time.
     */
    public String getVERIFY() {
        return getAPIBASEURL() + VERIFY;
    }

    public String getREGISTER() {
        return getAPIBASEURL() + REGISTER;
    }

    public String getQLOGIN() {
        return getAPIBASEURL() + QLOGIN;
    }

    public String getALOGIN() {
        return getAPIBASEURL() + ALOGIN;
    }

    public String getIDENTIFY() {
        return getAPIBASEURL() + IDENTIFY;
    }

    public String getGETIDENTIFY() {
        return getAPIBASEURL() + GETIDENTIFY;
    }

    public String getUPDATERESUME() {
        return getAPIBASEURL() + UPDATERESUME;
    }

    public String getGETRESUME() {
        return getAPIBASEURL() + GETRESUME;
    }

    public String getUPDATEPSD() {
        return getAPIBASEURL() + UPDATEPSD;
    }

    public String getVERIFYSMS() {
        return getAPIBASEURL() + VERIFYSMS;
    }

    public String getRESETPSD() {
        return getAPIBASEURL() + RESETPSD;
    }

    public String getJOBLIST() {
        return getAPIBASEURL() + JOBLIST;
    }

    public String getJOBFAVLIST() {
        return getAPIBASEURL() + JOBFAVLIST;
    }

    public String getNEARJOBLIST() {
        return getAPIBASEURL() + NEARJOBLIST;
    }

    public String getSEARCHJOBLIST() {
        return getAPIBASEURL() + SEARCHJOBLIST;
    }

    /**
     * UploadHelper posts its multipart form to this address.
     */
    public String getUPLOAD() {
        return getAPIBASEURL() + UPLOAD;
    }

    public String getAREADATA() {
        return getAPIBASEURL() + AREADATA;
    }

    public String getGETDICT() {
        return getAPIBASEURL() + GETDICT;
    }

    public String getLOGOUT() {
        return getAPIBASEURL() + LOGOUT;
    }

    public String getMYJOB() {
        return getAPIBASEURL() + MYJOB;
    }

    public String getQUESTION() {
        return getAPIBASEURL() + QUESTION;
    }

    public String getFEEDBACK() {
        return getAPIBASEURL() + FEEDBACK;
    }

    public String getFBHISTORY() {
        return getAPIBASEURL() + FBHISTORY;
    }

    public String getFBHISTORYCHHAT() {
        return getAPIBASEURL() + FBHISTORYCHHAT;
    }

    public String getINFOCOMPLETE() {
        return getAPIBASEURL() + INFOCOMPLETE;
    }

    public String getCHECKPAYPSD() {
        return getAPIBASEURL() + CHECKPAYPSD;
    }

    public String getUPDATEPAYPSD() {
        return getAPIBASEURL() + UPDATEPAYPSD;
    }

    public String getINFO() {
        return getAPIBASEURL() + INFO;
    }

    public String getSIGN() {
        return getAPIBASEURL() + SIGN;
    }

    public String getUPDATEMYJOB() {
        return getAPIBASEURL() + UPDATEMYJOB;
    }

    public String getPAYPSDSET() {
        return getAPIBASEURL() + PAYPSDSET;
    }

    /**
     * PAYPSDSET and SETPSD hold the same path, so getPAYPSDSET and this getter return identical
     * addresses.
     */
    public String getSETPSD() {
        return getAPIBASEURL() + SETPSD;
    }

    /**
     * Despite the getter name, this resolves to the resetPwd path under /user/paypassword.
     */
    public String getGETPAYPSD() {
        return getAPIBASEURL() + GETPAYPSD;
    }

    public String getQRCODE() {
        return getAPIBASEURL() + QRCODE;
    }

    public String getSIGNRECORD() {
        return getAPIBASEURL() + SIGNRECORD;
    }

    public String getPAYLIST() {
        return getAPIBASEURL() + PAYLIST;
    }

    public String getGETSHARE() {
        return getAPIBASEURL() + GETSHARE;
    }

    public String getWITHDRAW() {
        return getAPIBASEURL() + WITHDRAW;
    }

    /**
     * This joins /appVersion/checkUpdate and is unrelated to getUPDATERESUME, getUPDATEPSD and
     * getUPDATEPAYPSD, which share only the name prefix.
     */
    public String getUPDATE() {
        return getAPIBASEURL() + UPDATE;
    }

    public String getBANNER() {
        return getAPIBASEURL() + BANNER;
    }

    public String getADDTHIRD() {
        return getAPIBASEURL() + ADDTHIRD;
    }

    public String getDIALOGUEID() {
        return getAPIBASEURL() + DIALOGUEID;
    }

    public String getCHATRECORD() {
        return getAPIBASEURL() + CHATRECORD;
    }

    public String getSENDMESSAGE() {
        return getAPIBASEURL() + SENDMESSAGE;
    }

    public String getMSGDETAIL() {
        return getAPIBASEURL() + MSGDETAIL;
    }

    /**
     * getREADMSG uses an /im path while getREADNOTICE uses /app/notice, so they are separate
     * endpoints.
     */
    public String getREADMSG() {
        return getAPIBASEURL() + READMSG;
    }

    public String getSTARTUP() {
        return getAPIBASEURL() + STARTUP;
    }

    public String getREFRESHTOKEN() {
        return getAPIBASEURL() + REFRESHTOKEN;
    }

    public String getUNREADMSG() {
        return getAPIBASEURL() + UNREADMSG;
    }

    public String getREADNOTICE() {
        return getAPIBASEURL() + READNOTICE;
    }

    public String getCOMPANYINFO() {
        return getAPIBASEURL() + COMPANYINFO;
    }

    /**
     * getMYCOLLECT reads from /parttime/info, while saving and deleting go through /user/collect,
     * so the three collect addresses do not share a prefix.
     */
    public String getMYCOLLECT() {
        return getAPIBASEURL() + MYCOLLECT;
    }

    public String getCOLLECT() {
        return getAPIBASEURL() + COLLECT;
    }

    public String getDELETECOLLECT() {
        return getAPIBASEURL() + DELETECOLLECT;
    }

    public String getCITYLIST() {
        return getAPIBASEURL() + CITYLIST;
    }

    public String getMYSET() {
        return getAPIBASEURL() + MYSET;
    }

    public String getSAVEMYSET() {
        return getAPIBASEURL() + SAVEMYSET;
    }


    /**
     * The online task getters use the /onlinetask prefix on the same API base as all other
     * endpoints; there is no separate base for them.
     */
    public String getMYONLINEJOB() {
        return getAPIBASEURL() + MYONLINEJOB;
    }

    public String getONLINEJOB() {
        return getAPIBASEURL() + ONLINEJOB;
    }

    public String getONLINEJOBDETAIL() {
        return getAPIBASEURL() + ONLINEJOBDETAIL;
    }

    public String getTAKEONLINEJOB() {
        return getAPIBASEURL() + TAKEONLINEJOB;
    }

    public String getSUBMITONLINEJOB() {
        return getAPIBASEURL() + SUBMITONLINEJOB;
    }


    /**
     * Page getters use the PUB H5 base; AGREEEMENT has no trailing slash, so the result is a
     * complete page address.
     */
    public String getAGREEEMENT() {
        return getH5BASEURLPUB() + AGREEEMENT;
    }

    /**
     * JOBDETAIL ends in a slash, so the returned address ends in one too and a further segment can
     * be appended directly; INFODETAIL, QUESTIONDETAIL and MYJOBDETAIL behave the same way.
     */
    public String getJOBDETAIL() {
        return getH5BASEURLPUB() + JOBDETAIL;
    }

    public String getINFODETAIL() {
        return getH5BASEURLPUB() + INFODETAIL;
    }

    public String getQUESTIONDETAIL() {
        return getH5BASEURLPUB() + QUESTIONDETAIL;
    }

    public String getMYJOBDETAIL() {
        return getH5BASEURLPUB() + MYJOBDETAIL;
    }

    /**
     * With isNoraml returning "1", this yields H5BASEURL_BUS_NORMAL followed by download.
     */
    public String getDownloadBus() {
        return getH5BASEURLBUS() + DOWNLOAD_BUS;
    }

    /**
     * Unlike getDownloadBus, this uses the PUB base, so the two download addresses differ in base
     * as well as in path.
     */
    public String getDownloadPub() {
        return getH5BASEURLPUB() + DOWNLOAD_PUB;
    }

}
