package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.galmeto.kkcommon.route.BaseRouteUriReplaceService;

import java.util.Map;

/**
 * Generated-style provider table of kkcommon: the path replace and degrade services ARouter asks
 * for by interface.
 */
public class ARouter$$Providers$$kkcommon implements IProviderGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> providers) {
        RouteMeta service = RouteMeta.build(RouteType.PROVIDER, BaseRouteUriReplaceService.class, "/KKCommon/BaseRouteUriReplaceService", "KKCommon", null, -1, Integer.MIN_VALUE);
        providers.put("com.alibaba.android.arouter.facade.service.PathReplaceService", service);
        providers.put("com.alibaba.android.arouter.facade.service.DegradeService", service);
    }
}
