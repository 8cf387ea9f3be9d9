package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * The route table ARouter's annotation processor writes for kkcommon's @Route classes (the build
 * runs javac with -proc:none): group KKCommon.
 */
public class ARouter$$Root$$kkcommon implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        routes.put("KKCommon", ARouter$$Group$$KKCommon.class);
    }
}
