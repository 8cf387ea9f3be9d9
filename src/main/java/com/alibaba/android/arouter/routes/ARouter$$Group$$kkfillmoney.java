package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.galmeto.fillmoney.PayRecordActivity;

import java.util.Map;

/** Generated-style route group kkfillmoney (see ARouter$$Root$$meshow): the pay records. */
public class ARouter$$Group$$kkfillmoney implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/kkfillmoney/payRecord", RouteMeta.build(RouteType.ACTIVITY, PayRecordActivity.class, "/kkfillmoney/payRecord", "kkfillmoney", null, -1, Integer.MIN_VALUE));
    }
}
