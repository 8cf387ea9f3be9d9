package com.galmeto.meshow.push.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.galmeto.kkcommon.BitFlags;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkpush.activity.GoLiveTest;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.room.RoomEnterTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

/** The voice party broadcast's themes, from its preview: the theme list on the store's themes (each with its price), buying and trying one. */
@RunWith(RobolectricTestRunner.class)
public class VoicePartyThemeTest {
    @After
    public void closeTheRoom() {
        GoLiveTest.close();
    }


    /** A store theme tapped opens its buy popup; bought, the coins go and the list turns to the actor's themes, with its end; tried there it previews, used the room hears it. */
    @Test
    public void aThemeBoughtFromTheStoreIsTheActorsOwnToUse() throws Exception {
        View list = openThemeList();
        openStoreBuyPopup(list).findViewById(R.id.buy_theme_rl).performClick();

        RoomEnterTest.await(() -> laidOut(list) && RoomEnterTest.shows(list, "Ends "));
        RoomEnterTest.await(() -> GoLiveTest.server.state.user(10004).money == 400);

        // tried from the actor's own themes, it shows in the preview
        ViewGroup mine = (ViewGroup) ((ViewGroup) list.findViewById(R.id.voice_party_theme_vp)).getChildAt(0);
        mine.findViewById(R.id.theme_try_tv).performClick();
        View tried = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(tried.findViewById(R.id.theme_preview_large_img).isShown());
        tried.findViewById(R.id.theme_preview_close_img).performClick();

        // used from the actor's own themes, the party room is told its new theme
        List<String> heard = GoLiveTest.viewer(10004, 10003);
        ((ViewGroup) mine.findViewById(R.id.voice_party_themes_rcv)).getChildAt(0).performClick();
        assertTrue(GoLiveTest.heard(heard, "\"MsgTag\":61000067", "\"title\":\"Starry night\""));
        // the theme in use, the list closes
        RoomEnterTest.await(() -> !list.isAttachedToWindow());
    }

    /** The buy popup's gift to a friend: the friend's id typed and confirmed, the theme bought is the friend's. */
    @Test
    public void aThemeIsBoughtForAFriend() throws Exception {
        View buy = openStoreBuyPopup(openThemeList());

        buy.findViewById(R.id.gift_to_friend_tv).performClick();
        ((EditText) buy.findViewById(R.id.acount_friend_id_et)).setText("10002");
        buy.findViewById(R.id.gift_to_friend_tv).performClick();
        RoomEnterTest.await(() -> buy.findViewById(R.id.acount_id_tv).isShown());
        buy.findViewById(R.id.buy_theme_rl).performClick();
        RoomEnterTest.await(() -> GoLiveTest.server.state.ownsTheme(10002, 1));
    }

    /** The actor's themes' get-more button turns to the store; a store theme's try button shows the theme's preview, which its close button closes. */
    @Test
    public void aStoreThemesTryButtonPreviewsIt() throws Exception {
        View list = openThemeList();
        ViewPager pages = list.findViewById(R.id.voice_party_theme_vp);
        pages.getChildAt(0).findViewById(R.id.voice_parth_theme_get_more_rl).performClick();
        assertEquals(1, pages.getCurrentItem());

        ViewGroup store = (ViewGroup) ((ViewGroup) list.findViewById(R.id.voice_party_theme_vp)).getChildAt(1);
        store.findViewById(R.id.theme_try_tv).performClick();
        PopupWindow tried = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(tried.getContentView().findViewById(R.id.theme_preview_large_img).isShown());

        tried.getContentView().findViewById(R.id.theme_preview_close_img).performClick();
        assertFalse(tried.isShowing());
    }

    /** A bought theme the server refuses to use (its time ran out while the list was open): the in-use badge does not stay on it. */
    @Test
    public void aThemeTheServerRefusesIsNotLeftInUse() throws Exception {
        View list = openThemeList();
        Map<Integer, JsonObject> onSale = ReflectionHelpers.getField(GoLiveTest.backend(), "themes");
        onSale.get(1).addProperty("isEnable", 0);
        openStoreBuyPopup(list).findViewById(R.id.buy_theme_rl).performClick();
        RoomEnterTest.await(() -> laidOut(list) && RoomEnterTest.shows(list, "Ends "));
        Map<Long, Map<Integer, Long>> owned = ReflectionHelpers.getField(GoLiveTest.backend(), "themesOwned");
        owned.get(10004L).put(1, 0L);

        ViewGroup rows = ((ViewGroup) list.findViewById(R.id.voice_party_theme_vp)).getChildAt(0).findViewById(R.id.voice_party_themes_rcv);
        rows.getChildAt(0).performClick();
        String tryAgain = RuntimeEnvironment.getApplication().getString(R.string.kk_voice_party_try_again);
        RoomEnterTest.await(() -> tryAgain.equals(ShadowToast.getTextOfLatestToast()));
        laidOut(list);
        assertFalse(rows.getChildAt(0).findViewById(R.id.theme_in_use_icon_img).isShown());
    }

    /** Opens the party's preview and its theme list, and waits until the store's theme shows with its price. */
    private static View openThemeList() throws Exception {
        GoLiveTest.backend().addTheme(1, "Starry night", 7, 100);
        Fragment preview = GoLiveTest.open(10004, 10004, BitFlags.secondFlagTypeSix, 31, 3);

        preview.getView().findViewById(R.id.voice_party_preview_room_theme_ll).performClick();

        View list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // the popup's first frame: a device draws it before any answer (its traversal holds the main queue back)
        List<?> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mRoots");
        ReflectionHelpers.callInstanceMethod(windows.get(windows.size() - 1), "doTraversal");
        RoomEnterTest.await(() -> laidOut(list) && RoomEnterTest.shows(list, "100/"));
        return list;
    }

    /** Lays the popup out as a frame on the device does (the pager makes its pages, the lists their rows). */
    private static boolean laidOut(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 1080, v.getMeasuredHeight());
        return true;
    }

    /** With 500 coins, the store's first theme (Starry night) tapped: its buy popup. */
    private static View openStoreBuyPopup(View list) throws Exception {
        GoLiveTest.server.state.user(10004).money = 500;
        CommonSetting.getInstance().setMoney(500);
        ViewGroup store = (ViewGroup) ((ViewGroup) list.findViewById(R.id.voice_party_theme_vp)).getChildAt(1);
        ((ViewGroup) store.findViewById(R.id.voice_party_themes_rcv)).getChildAt(0).performClick();
        View buy = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RoomEnterTest.await(() -> RoomEnterTest.shows(buy, "Starry night"));
        return buy;
    }
}
