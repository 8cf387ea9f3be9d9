package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.kkcommon.apply.agreement.SignAgreementActivity;
import com.galmeto.kkcommon.route.BaseRouteUriReplaceService;

import java.util.HashMap;
import java.util.Map;

/**
 * Generated-style route group KKCommon (see ARouter$$Root$$kkcommon): the live room host (with the
 * types of its injected extras), the talent sign-up screen and the path replace service.
 */
public class ARouter$$Group$$KKCommon implements IRouteGroup {
    private static final int LONG = 4, INT = 3, STRING = 8;

    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        Map<String, Integer> roomParams = new HashMap<>();
        roomParams.put("roomId", LONG);
        roomParams.put("roomSource", INT);
        roomParams.put("screenType", INT);
        roomParams.put("enterFrom", STRING);
        roomParams.put("fromType", INT);
        atlas.put("/KKCommon/room", RouteMeta.build(RouteType.ACTIVITY, KKRoomActivity.class, "/KKCommon/room", "KKCommon", roomParams, -1, Integer.MIN_VALUE));
        atlas.put("/KKCommon/applySign", RouteMeta.build(RouteType.ACTIVITY, SignAgreementActivity.class, "/KKCommon/applySign", "KKCommon", null, -1, Integer.MIN_VALUE));
        atlas.put("/KKCommon/BaseRouteUriReplaceService", RouteMeta.build(RouteType.PROVIDER, BaseRouteUriReplaceService.class, "/KKCommon/BaseRouteUriReplaceService", "KKCommon", null, -1, Integer.MIN_VALUE));
    }
}
