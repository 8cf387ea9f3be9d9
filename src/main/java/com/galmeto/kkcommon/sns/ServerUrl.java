/*
 * Collects the app's server endpoints, web pages, data files and a few other fixed strings as
 * constants, each holding up to four values: url, backupUrl, and optional testUrl and
 * testBackupUrl. A caller asks a constant for getUrl, which runs pickUrl to choose one slot from
 * ServerUrls.flag and the StatisticsSwitch test and debug switches, then returns whatever
 * ServerUrls.local makes of that choice. The switches are read on each call rather than stored, so
 * the same constant can yield different values as they change. getHttpServer and getRoomHttpServer
 * are shortcuts for two of the entries.
 */
package com.galmeto.kkcommon.sns;

import android.text.TextUtils;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.config.StatisticsSwitch;
import com.galmeto.kkcommon.config.ServerUrls;

/**
 * Each constant holds up to four addresses, and getUrl picks one based on ServerUrls.flag,
 * StatisticsSwitch.isTest and StatisticsSwitch.isDebug, so read addresses through getUrl rather than the fields.
 * Values ending in "=" or "?" are prefixes that callers complete. Not every value is an HTTP
 * address: XMPP_SERVER is a bare host, and some entries use mailto:, market: or fb: schemes.
 */
public enum ServerUrl {

    /** UNI3GNET 地址 */
    HTTP_UNI3GNET_URL("http://203.0.113.1:86/videoalliance",
            "http://203.0.113.2:8090/video"),

    /** UNI3GNET 赠送花 */
    HTTP_UNI3GNET_SEND_FLOWER_URL("http://203.0.113.1:86/videoif/sendFlowers.do?",
            "http://203.0.113.2:8092/videoif/sendFlowers.do?"),

    /** HTTP地址 */
    HTTP_SERVER("http://203.0.113.3:9091/meShow/entrance?parameter=","https://api.alpha.example/meShow/entrance?parameter=" ,
            "http://balancer.example:9099/meShow/entrance?parameter=" , "http://203.0.113.4:9090/meShow/entrance?parameter=" ),

    /** 网站地址 */
    DOMAIN_SERVER("http://203.0.113.3:9091",
            "https://api.alpha.example/" , "https://api.beta.example/" , "http://203.0.113.4:9090/"),

    /** WEB */
    HTTP_SERVER_WEB( "http://203.0.113.3:9091" , "https://www.alpha.example",null, "http://beta.gamma.example:88"),


    /** 新的支付地址 */
    HTTP_CHARGE_API("http://203.0.113.6:91/api8s/s0?params=" , "https://api8.alpha.example:9191/api8/s0?params=" ,
            "https://api8.beta.example:9191/api8/s0?params=" ,"http://203.0.113.4:9191/api8/s0?params=" ),

    /**
     * Uses the same hosts and ports as HTTP_CHARGE_API in all four slots; only the final path
     * segment differs, so both entries resolve to the same server under any switch setting.
     */
    HTTP_CONFIRM_ORDER_API("http://203.0.113.6:91/api8s/s1?params=","https://api8.alpha.example:9191/api8/s1?params=" ,
            "https://api8.beta.example:9191/api8/s1?params=" ,"http://203.0.113.4:9191/api8/s1?params=" ),

    /** 老的充值接口 */
    HTTP_CHARGE_API_OLD("http://203.0.113.6:91/api8s/entrance?parameter=","https://api8.alpha.example:9191/api8/entrance?parameter=" ,
            "https://api8.beta.example:9191/api8/entrance?parameter=" , "http://203.0.113.4:9191/api8/entrance?parameter="),

    /**
     * Two-value entries like these four leave testUrl and testBackupUrl null, so pickUrl returns
     * the first value whenever ServerUrls.flag is set and the second whenever it is clear,
     * regardless of StatisticsSwitch.
     */
    HTTP_PAY_TM_URL("https://paygray.beta.example/api/v1/paytm/init?","http://www.delta.example:80/api/v1/paytm/init?"),
    HTTP_PAY_UPI_URL("https://paygray.beta.example/api/v1/paytmupi/init?","http://www.delta.example:80/api/v1/paytmupi/init?"),
    HTTP_UPI_ORDER_STATUS_URL("https://paygray.beta.example/api/v1/paytm/inquire?","http://www.delta.example:80/api/v1/paytm/inquire?"),
    HTTP_PAY_TM_CALLBACK_URL("https://paygray.beta.example/api/v1/paytm/callback?","http://www.delta.example:80/api/v1/paytm/callback?"),

    /**
     * Both slots hold the same value, so pickUrl gives one address under every switch setting.
     */
    HTTP_FACEBOOK_API("http://203.0.113.5:8080/meShow-abroad/entrance?parameter=","http://203.0.113.5:8080/meShow-abroad/entrance?parameter="),

    /** 进房间的HTTP接口 */
    ROOM_HTTP_SERVER("http://203.0.113.3:86/?roomId=" , "https://into1.alpha.example/?roomId=" , 
            "https://into1.beta.example/?roomId=" , "http://203.0.113.4:81/?roomId=" ),

    /** 获取socket的地址 */
    DOMAIN_SOCKET_SERVER("http://203.0.113.3:86/" ,
            "https://into1.alpha.example/" , "https://into1.beta.example/" , "http://203.0.113.4:81/" ),

    /** 购买门票地址 */
    BUY_TICKET_URL("http://10.0.0.2:100/Extra/ticket","http://www.zeta.example/extra/ticket"),

    /**充值结果查询*/
    HTTP_PAY_ORDER_QUERY("https://203.0.113.3:9191/api8/s3?params=" , "https://api8.alpha.example:9191/api8/s3?params="),

    HTTP_3GCHARGE_API("http://api8.zeta.example:8080/api8/s3?params=" , "http://api8.zeta.example:8080/api8/s3?params="),

    /**
     * Unlike HTTP_SERVER, this ends at the entrance path with no parameter= query prefix.
     */
    HTTP_FILE_UPLOAD_URL("http://203.0.113.3:9090/meShow/entrance" , "http://api.alpha.example:9090/meShow/entrance" ,
            "http://api.beta.example:9090/meShow/entrance" ,"http://203.0.113.4:9090/meShow/entrance" ),

    /**
     * Points at a JSON file rather than an API. With ServerUrls.flag set, the file under
     * test_config is returned, otherwise the one under config.
     */
    HTTP_SERVER_WEB_SHARE("https://rescdn.beta.example/share/mobile/test_config/config_a_zh_CN.json","https://rescdn.alpha.example/share/mobile/config/config_a_zh_CN.json"),

    HTTP_SERVER_MIC_TEMPLATE( "https://rescdn.beta.example/share/download/kk_templates_onmic.json", "https://rescdn.alpha.example/share/download/kk_templates_onmic.json"),

    /* 授权地址 */
    AUTHORIZE_URL("http://10.0.0.2:9595/OpenServer/oauth2/authorize" , "http://open.gamma.example/OpenServer/oauth2/authorize"),

    /** HTTP地址 */
    HTTP_SERVER_EXTERNAL("http://10.0.0.2:9595/OpenServer/getClientList?type=","http://open.gamma.example:9595/OpenServer/getClientList?type="),

    /** Socket地址 */
    XMPP_SERVER("10.0.0.81","t.gamma.example"),


    /**
     * 动态服务器
     */
    SHARE_DYNAMIC_URL("http://203.0.113.3:9091/news?newsId=","https://h5.alpha.example/news?newsId="),


    /*******************
     * 个人中心
     *******************/
    /** VIP商店页面 */
    KK_SHOP_VIP_URL( "http://203.0.113.3:9091", "https://h5.alpha.example/APP/shop?type=vip"),

    /** 邀请有礼 */
    KK_MY_INVITES_URL("http://www.epsilon.example/app/myinvites/index.html","https://h5.alpha.example/my/myinvites"),

    /** 我的骑士 */
    KK_SHOP_GUARD_URL( "http://203.0.113.3:9091/appshop/guardReferral", "https://h5.alpha.example/appshop/guardReferral"),

    /**座驾商店*/
    KK_SHOP_CAR_URL("http://203.0.113.3:9091/appshop/?type=car", "https://h5.alpha.example/APP/shop?type=car"),

    /**靓号商店 */
    KK_SHOP_PRETTY_URL("http://203.0.113.3:9091/appshop/ticket", "https://h5.alpha.example/appshop/ticket"),

    /** 座驾购买 */
    KK_SHOP_BUY_CAR("http://203.0.113.3:9091/car/buy?propId=", "https://h5.alpha.example/car/buy?propId="),

    /** Vip购买 */
    KK_SHOP_BUY_VIP("http://203.0.113.3:9091/appshop/vip", "https://h5.alpha.example/appshop/openVip?propId="),
    /**
     * Shares KK_SHOP_BUY_VIP's first value, but its second already carries a propId value, so that
     * address is complete, whereas KK_SHOP_BUY_VIP's second ends in propId= for the caller to
     * fill.
     */
    KK_SHOP_BUY_VIP_GO("http://203.0.113.3:9091/appshop/vip", "https://h5.alpha.example/appshop/openVip?propId=100001"),

    /** 购买门票地址 */
    KK_BUY_TICKET_URL("http://10.0.0.2:100/extra/ticket", "http://www.zeta.example/extra/ticket"),

    /** 小米支付登录地址 */
    KK_BUY_MI_LOGIN_URL("http://api8.eta.example:9191/payment/entrance?parameter=", "http://api8.zeta.example:8080/api8/entrance?parameter="),

    /** 小米支付支付地址 */
    KK_BUY_MI_PAY_URK("http://api8.eta.example:9191/payment/s0?params=", "http://api8.zeta.example:8080/api8/s0?params="),

    /** 统计是否上传接口 */
    KK_STATISTICS_IS_UPLOAD_URL("http://10.4.15.133:81/md/LS" , "http://md.alpha.example/md/LS"),

    /** 统计上传地址*/
    KK_STATISTICS_UPLOAD_DATA_URL("http://10.4.15.133:81/md/ANDROID/","http://md.alpha.example/md/ANDROID"),

    /** 获取通过 动态 分享H5的可否分享标志位 */
    KK_DYNAMIC_SHARE_URL("http://10.0.0.2:100/extra/share_state?newsId=", "http://www.zeta.example/extra/share_state?newsId="),

    /**
     * 动态详情页面
     */
    KK_H5_SHARE_URL("http://203.0.113.3:9091/", "https://h5.alpha.example/"),

    /**转盘*/
    KK_LOTTERY_URL("http://10.4.15.78:1600/rotate", "http://h5-game.theta.example/rotate"),

    /**统计分析接口*/
    KK_ANALYTICS_URL("http://10.4.15.133:81/apm-store-web/messagePosted", "http://md.alpha.example/apm-store-web/messagePosted"),

    /**
     * A four-value entry: with ServerUrls.flag clear and StatisticsSwitch.isDebug set, pickUrl
     * returns the third value, and with flag and StatisticsSwitch.isTest both set, it returns the
     * fourth.
     */
    PK_RANK_INTEGRAL_RULE("http://10.4.15.78:1222/novice/tt", "http://m.zeta.example/novice/tt",
            "http://10.4.15.78:1223/novice/tt", "http://10.0.13.22:1222/novice/tt"),


    /**
     * This entry and the four help-page entries after it repeat one address in both slots and
     * differ from each other only in the noticeId query value.
     */
    KK_APPLY_ANCHOR_CHANGE_FAMILY_URL( "http://www.theta.example/help/content?noticeId=927", "http://www.theta.example/help/content?noticeId=927"),

    /** 公会部分 申请主播 */
    KK_APPLY_ANCHOR_URL( "http://www.theta.example/help/content?noticeId=926", "http://www.theta.example/help/content?noticeId=926"),

    /** 公会部分 专属H5的地址 */
    KK_APPLY_ANCHOR_EXCLUSIVE_URL( "http://www.theta.example/help/content?noticeId=925", "http://www.theta.example/help/content?noticeId=925"),

    /** 公会部分 申请入驻 */
    KK_APPLY_ANCHOR_ENTER_URL( "http://www.theta.example/help/content?noticeId=924", "http://www.theta.example/help/content?noticeId=924"),

    /** 公会部分 申请入驻主播协议 */
    KK_APPLY_ANCHOR_AGREEMENT_URL( "http://www.theta.example/help/content?noticeId=923", "http://www.theta.example/help/content?noticeId=923"),

    /**
     * The return address ends in userId= for the caller to complete, while the cancel address on
     * the next line stands as written.
     */
    PAYPAL_RETURN_URL( "https://www.epsilon.example/payNotifySuccess?userId=", "https://www.delta.example/payNotifySuccess?userId="),
    PAYPAL_CANCEL_URL( "https://www.epsilon.example/payNotifyFailed", "https://www.delta.example/payNotifyFailed"),

    /**
     * These init addresses end in ? so the caller appends a whole query string; one entry below
     * instead ends in parameter=, so whatever is appended becomes that parameter's value.
     */
    EASYPAISA_URL( "https://paygray.beta.example/api/v2/easypaisa/init?", "https://localpayment.alpha.example/api/v2/easypaisa/init?"),
    JAZZCASH_URL( "http://www.iota.example/api/v1/jazz/init?", "https://www.delta.example/api/v1/jazz/init?"),
    MPESA_URL( "http://www.iota.example/api/v1/mpesa/init?parameter=", "https://www.delta.example/api/v1/mpesa/init?parameter="),
    BKASH_URL( "https://paygray.beta.example/api/v1/sslcommerz/init?", "https://www.delta.example/api/v1/sslcommerz/init?"),
    AAMARPAY_URL( "http://www.iota.example:8000/api/v1/aamarpay/init?", "https://www.delta.example/api/v1/aamarpay/init?"),
    NINE_APPS_URL("https://paygray.beta.example/api/v1/nineapps/init?", "https://www.delta.example/api/v1/nineapps/init?"),
    /**
     * Unlike the init entries above it, this notify address has no trailing query separator.
     */
    NINE_APPS_NOTIFY_URL("https://paygray.beta.example/api/v1/nineapps/notify", "https://www.delta.example/api/v1/nineapps/notify"),

    PAY_H5("http://203.0.113.3:9091/novice/checkoutPay","http://h5.alpha.example/novice/checkoutPay"),

    OAUTH_LICENSING("http://203.0.113.3:9091/novice/vShotAuthorize" ,  "http://h5.alpha.example/novice/vShotAuthorize"),

    ONE_TO_ONE_HELP("http://203.0.113.3:9091/help/assistant", "https://h5.alpha.example/1v1/guide"),

    /** 一对一进房间的HTTP接口 */
    ONE_TO_ONE_ROOM__SERVER("http://203.0.113.3:83/?userId=" , "https://1v1.alpha.example:83/?userId=" ,
            "http://room54.gamma.example:80/?userId=" ),

    ENG_GOOGLE_PLAY_SHARE_URL("http://203.0.113.3:9091/download", "https://h5.alpha.example/download"),


    /**
     * These two feedback entries, like PK_RANK_QUESTION_URL and USER_LOGIN_AGREEMENT below, repeat
     * one value in both slots, so the switches do not change what pickUrl returns.
     */
    FEEDBACK_FACKBOOK_LINK("https://www.facebook.com/exampleapp", "https://www.facebook.com/exampleapp"),
    FEEDBACK_EMAIL_LINK("mailto:support@mail.example", "mailto:support@mail.example"),

    FEEDBACK_FAQ("https://www.epsilon.example/app/faq/index.html",
            "https://h5.alpha.example/app/faq/index.html"),

    ROOM_SHARE_URL("http://203.0.113.3:9091/","https://h5.alpha.example/"),

    PK_RANK_QUESTION_URL("http://m.zeta.example/question?noticeId=33", "http://m.zeta.example/question?noticeId=33"),

     GOLD_TASK_SHOP("http://203.0.113.3:9091/gold/mall" ,  "https://h5.alpha.example/gold/mall"),

    GOLD_TASK_LOTTER("http://203.0.113.3:9091/gold/draw" ,  "https://h5.alpha.example/gold/draw"),

    REBATE_INFO_URL("https://www.epsilon.example/app/cashbag/public_html/index.html",
            "https://www.delta.example/app/cashbag/public_html/index.html"),


    USER_WEALTH_LEVEL_URL( "https://h5.alpha.example/my/levelwealth", "https://h5.alpha.example/my/levelwealth"),

    USER_LOGIN_AGREEMENT("https://www.delta.example/agreement.html", "https://www.delta.example/agreement.html"),

    /**
     * Ends in userId=, so the caller appends a user id to whichever slot pickUrl picks.
     */
    ME_PROFILE_MY_LEVEL_URL( "http://10.4.15.78:20002/my/level/?userId=", "http://h5.alpha.example/my/level/?userId="),

    /**
     * Built from the running package name when the enum class initializes, once for the whole
     * process. Every later getUrl reuses that string, and an exception thrown by
     * KKCommonApplication.getInstance() or getPackageName() at that point fails initialization of
     * every ServerUrl constant, not just this one.
     */
    APP_STORE(  "market://details?id=" + KKCommonApplication.getInstance().getPackageName(),
            "market://details?id=" + KKCommonApplication.getInstance().getPackageName()),

    FACKBOOK_PAGE_ID(  "fb://page/0000000000000000",
            "fb://page/0000000000000000"),


    LUCK_PAISA_URL("http://www.epsilon.example/app/luckyguide/index.html", "http://www.delta.example/app/luckyguide/index.html"),

    PAY_ONEER_URL("http://www.epsilon.example/app/payoneer/index.html",
            "http://www.delta.example/app/payoneer/index.html"),

    Official_Account_URL( "http://www.epsilon.example/app/officialbadges/index.html" , "https://h5.alpha.example/novice/officialbadges"),

    Talent_level_Exp_URL("http://h5.alpha.example/my/talentlevel", "http://h5.alpha.example/my/talentlevel"),

    TOP_UP_URL("http://www.epsilon.example/app/topup/index.html", "http://www.delta.example/app/topup/index.html"),

    ACTOR_DAILY_TASK_DES_URL("https://www.epsilon.example/app/dailystar/index.html",
            "https://www.delta.example/app/dailystar/index.html"),

    /**
     * The two slots name different data files on different hosts, so which file is fetched follows
     * ServerUrls.flag.
     */
    PUSH_TRACK_DATA_URL("http://203.0.113.4/share/mobile/config/track_data.dat",
            "http://rescdn.alpha.example/app/agora_track_data.dat"),

    SIGN_TALENT_AGREE_URL( "http://203.0.113.3:9091/novice/talent", "https://h5.alpha.example/novice/talent"),

    LIVE_AGREE_URL( "http://www.epsilon.example/app/talentagreement/",
            "https://h5.alpha.example/my/talentagreement"),

    PK_SEASON_RULES_URL( "http://203.0.113.3:9091/novice/pkRule", "https://h5.alpha.example/novice/pkRule"),

    GROUP_TOP_RANK_RULE_URL( "http://203.0.113.3:9091/novice/groupRule", "https://h5.alpha.example/novice/groupRule"),

    HOUR_RANK_RULES_URL( "http://203.0.113.3:9091/novice/likeRule", "https://h5.alpha.example/novice/likeRule"),

    EARNINGS_H5_URL( "http://203.0.113.3:9091/earnings", "https://h5.alpha.example/earnings"),

    LUKCY_SHOVEL_RULES_URL( "http://203.0.113.3:9091/game/alibabaCaveRule", "https://h5.alpha.example/game/alibabaCaveRule"),
    MAGIC_LAMP_RULES_URL( "http://203.0.113.3:9091/novice/magicLampRule", "https://h5.alpha.example/novice/magicLampRule"),

    VIP_SVIP_DETAIL_URL( "http://203.0.113.3:9091/novice/privilegeRule", "https://h5.alpha.example/novice/privilegeRule"),

    // WhatsApp customer service numbers
    LOGIN_WHATSAPP_NUM("15550100001", "15550100002" , "15550100002"),

    /**
     * Same page as VIP_SVIP_DETAIL_URL but ending in vipIndex= so the caller can append an index;
     * the semicolon after it closes the constant list.
     */
    VIP_SVIP_PRIVILEGE_DETAIL_URL( "http://203.0.113.3:9091/novice/privilegeRule?vipIndex=" ,
    "https://h5.alpha.example/novice/privilegeRule?vipIndex=");

    /**
     * The four slots are public and non-final, so assigning one changes what getUrl returns for
     * every caller of that constant; slots a constructor does not set stay null.
     */
    public String url;
    public String backupUrl;
    public String testUrl;
    public String testBackupUrl;

    /**
     * Leaves testUrl and testBackupUrl null, which pickUrl treats as empty, so only url or
     * backupUrl can be returned.
     */
    ServerUrl(String url, String backupUrl) {
        this.url = url;
        this.backupUrl = backupUrl;
    }

    /**
     * Leaves testBackupUrl null. ONE_TO_ONE_ROOM__SERVER uses this form, so with flag clear and
     * isDebug set it returns its third value, while with flag set it always falls back to url.
     */
    ServerUrl(String url, String backupUrl, String testUrl) {
        this.url = url;
        this.backupUrl = backupUrl;
        this.testUrl = testUrl;
    }

    /**
     * Any slot may be null: HTTP_SERVER_WEB passes null as testUrl, so with ServerUrls.flag clear
     * and StatisticsSwitch.isDebug set it still gets backupUrl, while with flag and isTest set it
     * gets its fourth value.
     */
    ServerUrl(String url, String backupUrl, String testUrl, String testBackupUrl){
        this.url=url;
        this.backupUrl=backupUrl;
        this.testUrl=testUrl;
        this.testBackupUrl=testBackupUrl;
    }

    /**
     * Shortcut for HTTP_SERVER.getUrl(), so it follows the same switch rules as any other
     * constant.
     */
    public static String getHttpServer ( ) {
        return HTTP_SERVER.getUrl ( );
    }

    public static String getRoomHttpServer ( ) {
        return ROOM_HTTP_SERVER.getUrl ( );
    }

    /**
     * Both steps run on each call and nothing is cached, so the result can change between calls
     * when the switches or the fields change.
     */
    public String getUrl(){ return ServerUrls.local(pickUrl()); }

    // Picks the address for the current server environment; empty alternatives fall back.
    private String pickUrl(){
        // ServerUrls.flag chooses the pair: set means testBackupUrl or url, clear means testUrl or
        // backupUrl. For HTTP_SERVER with flag set and StatisticsSwitch.isTest set, the fourth
        // constructor value is returned; with isTest clear, the first.
        if (ServerUrls.flag) {
            if (StatisticsSwitch.isTest && !TextUtils.isEmpty(testBackupUrl)) {
                return testBackupUrl;
            } else {
                return url;
            }
        } else {
            // For HTTP_SERVER with flag clear and StatisticsSwitch.isDebug set, the third
            // constructor value is returned; with isDebug clear, or with testUrl null or empty,
            // backupUrl (the second value) is returned.
            if (StatisticsSwitch.isDebug && !TextUtils.isEmpty(testUrl)) {
                return testUrl;
            } else {
                return backupUrl;
            }
        }
    }
}
