/*
 * Maps public /route/... paths to internal router paths. The table is filled once in the static
 * initializer, and BaseRouteUriReplaceService.forUri looks it up by exact, case-sensitive path.
 * Several keys can share one target; for example, /route/dynamic and /route/home both lead to
 * /KKMeshow/Main.
 */
package com.galmeto.kkcommon.route;

import java.util.HashMap;
import java.util.Map;

/**
 * 路由path映射
 */
public class RoutePathMap {

    /**
     * Public, static and mutable, so any code can add or replace entries at runtime, and the next
     * forUri call sees the change.
     */
    public static Map<String, String> routeMap = new HashMap<>();

    static {
        //H5
        routeMap.put("/route/h5", "/meshowFragment/h5");
        //个人主页
        routeMap.put("/route/user", "/KKMeshow/user");
        //动态
        routeMap.put("/route/dynamic", "/KKMeshow/Main");
        //话题
        routeMap.put("/route/topic", "/KKMeshow/topic");
        //消息
        routeMap.put("/route/im", "/meshowFragment/im");
        //商店
        routeMap.put("/route/store", "/KKMeshow/store");
        //房间
        routeMap.put("/route/room", "/KKCommon/room");
        //VIP
        routeMap.put("/route/vip", "/KKMeshow/vip");
        //我的背包
        routeMap.put("/route/myBag", "/KKMeshow/myBag");
        //支付记录
        routeMap.put("/route/payRecord", "/kkfillmoney/payRecord");
        //勋章墙
        routeMap.put("/route/badgeWall", "/KKMeshow/badgeWall");
        //荣耀墙
        routeMap.put("/route/gloryWall", "/KKMeshow/gloryWall");
        //幸运指数
        routeMap.put("/route/luckyPaisa", "/KKMeshow/luckyPaisa");
        //等级
        routeMap.put("/route/upgradeLevel", "/meshowFragment/upgradeLevel");
        //入驻申请
        routeMap.put("/route/applySign", "/KKCommon/applySign");
        //我的海报
        routeMap.put("/route/myPoster", "/KKMeshow/myPoster");
        //工资结算
        routeMap.put("/route/wageSettle", "/KKMeshow/wageSettle");
        //签约申请页
        routeMap.put("/route/signAdd", "/KKMeshow/signAdd");
        //首页
        routeMap.put("/route/home", "/KKMeshow/Main");
    }

}
