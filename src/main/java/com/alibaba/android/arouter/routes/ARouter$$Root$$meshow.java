package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * The route table ARouter's annotation processor writes for the app's @Route classes (the build
 * runs javac with -proc:none): groups KKMeshow, meshowFragment and kkfillmoney.
 */
public class ARouter$$Root$$meshow implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        routes.put("KKMeshow", ARouter$$Group$$KKMeshow.class);
        routes.put("meshowFragment", ARouter$$Group$$meshowFragment.class);
        routes.put("kkfillmoney", ARouter$$Group$$kkfillmoney.class);
    }
}
