package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.galmeto.meshow.dynamic.TopicActivity;
import com.galmeto.meshow.honorwall.HonorWallActivity;
import com.galmeto.meshow.main.LoadingNew;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.PostersListActivity;
import com.galmeto.meshow.main.PropsListActivity;
import com.galmeto.meshow.main.badgewall.BadgeWallActivity;
import com.galmeto.meshow.main.hiredtalent.add.SignInfoStatusActivity;
import com.galmeto.meshow.main.hiredtalent.settle.SettleInfoActivity;
import com.galmeto.meshow.main.userprofile.UserProfileActivity;
import com.galmeto.meshow.treasure.view.TreasureActivity;

import java.util.HashMap;
import java.util.Map;

/** Generated-style route group KKMeshow (see ARouter$$Root$$meshow), with the injected extras' types. */
public class ARouter$$Group$$KKMeshow implements IRouteGroup {
    private static final int INT = 3, LONG = 4, STRING = 8;

    private static void put(Map<String, RouteMeta> atlas, String path, Class<?> screen, Map<String, Integer> params) {
        atlas.put(path, RouteMeta.build(RouteType.ACTIVITY, screen, path, "KKMeshow", params, -1, Integer.MIN_VALUE));
    }

    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        Map<String, Integer> main = new HashMap<>();
        main.put("tab", INT);
        main.put("dynamicId", INT);
        Map<String, Integer> topic = new HashMap<>();
        topic.put("topicId", LONG);
        topic.put("topicName", STRING);
        Map<String, Integer> wall = new HashMap<>();
        wall.put("type", INT);
        Map<String, Integer> user = new HashMap<>();
        user.put("userId", LONG);
        user.put("fromPageId", STRING);
        put(atlas, "/KKMeshow/LoadingNew", LoadingNew.class, null);
        put(atlas, "/KKMeshow/Main", MainActivity.class, main);
        put(atlas, "/KKMeshow/topic", TopicActivity.class, topic);
        put(atlas, "/KKMeshow/gloryWall", HonorWallActivity.class, wall);
        put(atlas, "/KKMeshow/luckyPaisa", TreasureActivity.class, null);
        put(atlas, "/KKMeshow/myPoster", PostersListActivity.class, null);
        put(atlas, "/KKMeshow/badgeWall", BadgeWallActivity.class, null);
        put(atlas, "/KKMeshow/user", UserProfileActivity.class, user);
        put(atlas, "/KKMeshow/wageSettle", SettleInfoActivity.class, null);
        put(atlas, "/KKMeshow/signAdd", SignInfoStatusActivity.class, null);
        put(atlas, "/KKMeshow/myBag", PropsListActivity.class, null);
    }
}
