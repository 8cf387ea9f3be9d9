package com.galmeto.meshow.main.friends;

import static com.galmeto.meshow.main.MeTab.await;
import static com.galmeto.meshow.main.MeTab.server;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.okhttp.bean.FriendInfoBean;
import com.galmeto.meshow.main.MeTab;
import com.galmeto.sktv.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** People: the friends list holds the followed users who follow back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class FriendsListActivityTest {
    @BeforeClass
    public static void startServer() throws Exception {
        MeTab.start();
    }

    @Test
    public void mutualFollowsAreFriends() {
        server.state.user(10001).follows.add(10002L);
        server.state.user(10001).follows.add(10003L);
        server.state.user(10002).follows.add(10001L);
        MeTab.signIn(10001);
        // As the "me" tab's friends entry opens it.
        Intent intent = MeTab.intent(FriendsListActivity.class);
        intent.putExtra("userId", 10001L);
        intent.putExtra("action", 0);
        FriendsListActivity screen = MeTab.open(FriendsListActivity.class, intent);
        RecyclerView rows = screen.findViewById(R.id.kk_friends_list_rv);
        @SuppressWarnings("unchecked")
        BaseQuickAdapter<FriendInfoBean, ?> friends = (BaseQuickAdapter<FriendInfoBean, ?>) rows.getAdapter();
        await(() -> !friends.getData().isEmpty());
        assertEquals(1, friends.getData().size());
        assertEquals("Leo", friends.getData().get(0).nickname);
    }
}
