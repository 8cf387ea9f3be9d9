package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.galmeto.meshow.ActionWebview;
import com.galmeto.meshow.im.MeshowIMDetailActivity;
import com.galmeto.meshow.room.upgrade.UpgradeLevelPhotoActivity;

import java.util.HashMap;
import java.util.Map;

/** Generated-style route group meshowFragment (see ARouter$$Root$$meshow): web pages, chats and the level-up photo. */
public class ARouter$$Group$$meshowFragment implements IRouteGroup {
    private static final int INT = 3, LONG = 4, STRING = 8;

    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        Map<String, Integer> web = new HashMap<>();
        web.put("url", STRING);
        web.put("title", STRING);
        web.put("titleBg", INT);
        Map<String, Integer> im = new HashMap<>();
        im.put("identify", STRING);
        im.put("userId", LONG);
        Map<String, Integer> upgrade = new HashMap<>();
        upgrade.put("picture", STRING);
        upgrade.put("upgradeLevel", INT);
        upgrade.put("dtime", LONG);
        atlas.put("/meshowFragment/upgradeLevel", RouteMeta.build(RouteType.ACTIVITY, UpgradeLevelPhotoActivity.class, "/meshowFragment/upgradeLevel", "meshowFragment", upgrade, -1, Integer.MIN_VALUE));
        atlas.put("/meshowFragment/h5", RouteMeta.build(RouteType.ACTIVITY, ActionWebview.class, "/meshowFragment/h5", "meshowFragment", web, -1, Integer.MIN_VALUE));
        atlas.put("/meshowFragment/im", RouteMeta.build(RouteType.ACTIVITY, MeshowIMDetailActivity.class, "/meshowFragment/im", "meshowFragment", im, -1, Integer.MIN_VALUE));
    }
}
