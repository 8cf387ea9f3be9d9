package com.galmeto.kkcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;
import android.content.Intent;

import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.EventBus2;
import com.galmeto.kkcommon.event.EventMessage;
import com.galmeto.kkcommon.event.MessageEvent;
import com.galmeto.kkcommon.receiver.NetWorkStateReceiver;
import com.galmeto.kkcommon.struct.PKSearchInfoBean;
import com.galmeto.kkcommon.struct.UserDetail;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** App-wide state: the application's page stack, the initializer, the settings and the buses. */
@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class AppStateTest {

    @Test
    public void initializerMeasuresTheScreenAndReenteringARoomDropsThePagesAboveIt() {
        KKCommonApplication app = KKCommonApplication.getInstance();
        KKAppInitializer.initNoNeedPermissions(app, 35, false);
        assertTrue(CommonConfig.minScreenHeight > 0);
        assertTrue(CommonConfig.minScreenHeight <= CommonConfig.fallbackScreenHeight);

        app.pushPage("MainActivity");
        app.pushPage("KKRoomActivity");
        app.pushPage("UserInfoActivity");
        app.pushPage("KKRoomActivity");
        assertTrue(app.isTopRoom());
        app.removePage("KKRoomActivity");
        assertEquals("MainActivity", app.peekPage());
    }

    @Test
    public void savedProfileIsKeptAndFollowsAreAnsweredNotAdded() {
        CommonSetting settings = CommonSetting.getInstance();
        UserDetail profile = new UserDetail();
        profile.setNickName("Ann");
        profile.setCityId(12);
        profile.setActorTag(1);
        settings.saveMyProfile(profile);
        assertEquals(12, settings.getCityId());
        assertEquals("Ann", settings.getNickName());
        assertTrue(settings.isActor());

        assertFalse(settings.isFollowing(5));
        assertFalse(settings.isFollowing(5));
        settings.addFollowId(5);
        assertTrue(settings.isFollowing(5));
    }

    @Test
    public void followingAnIdThatIsPartOfAnotherIsKept() {
        CommonSetting settings = CommonSetting.getInstance();
        settings.addFollowId(12345);
        settings.addFollowId(1234);
        assertTrue(settings.isFollowing(1234));
        settings.cancelFollowId(1234);
        assertFalse(settings.isFollowing(1234));
        assertTrue(settings.isFollowing(12345));
    }

    public static class Subscriber {
        final List<Integer> types = new ArrayList<>();

        @Subscribe
        public void onEvent(EventMessage message) {
            types.add(message.type);
        }
    }

    @Test
    public void busesDeliverToRegisteredListenersOnly() {
        Subscriber subscriber = new Subscriber();
        EventBus.register(subscriber);
        EventBus.post(new EventMessage(-65399));
        EventBus.unregister(subscriber);
        EventBus.post(new EventMessage(-65398));
        assertEquals(1, subscriber.types.size());
        assertEquals(-65399, (int) subscriber.types.get(0));

        // The network receiver reports a connectivity change on EventBus2.
        List<MessageEvent> events = new ArrayList<>();
        String key = EventBus2.getInstance().register(events::add);
        new NetWorkStateReceiver().onReceive(KKCommonApplication.getInstance(), new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        EventBus2.getInstance().unregister(key);
        assertEquals(1, events.size());
        assertEquals(-65467, events.get(0).getType());
    }

    @Test
    public void theFirstPkSearchIsKeptInTheHistory() {
        CommonSetting settings = CommonSetting.getInstance();
        PKSearchInfoBean invited = new PKSearchInfoBean();
        invited.userId = 7001;
        invited.nickName = "Bo";
        settings.addPkSearchHistory(invited);
        assertEquals(7001, settings.getPkSearchHistory().get(0).userId);
    }

    @Test
    public void aMaskedProfileNumberKeepsTheBoundPhone() {
        CommonSetting settings = CommonSetting.getInstance();
        settings.setPhoneNumWithCode("13800001234"); // bound on the phone screen
        settings.setPhoneNum("138****1234"); // the profile answers with a masked copy
        assertEquals("13800001234", settings.getPhoneNum());
    }
}
