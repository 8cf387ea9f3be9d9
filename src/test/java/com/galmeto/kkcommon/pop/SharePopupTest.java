package com.galmeto.kkcommon.pop;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galmeto.kkcommon.struct.ShareTypeBean;
import android.view.Gravity;

import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.share.FriendShareDialog;
import com.galmeto.kkcommon.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class SharePopupTest {

    @Test
    public void shareSheetShowsItsChannelsAtTheBottomAndIsReleasedWhenDismissed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PopupHelper helper = new PopupHelper(activity.findViewById(android.R.id.content));
        SharePopup sheet = new SharePopup(activity, "My room", "Come watch", "https://example.org/r/1", "");
        helper.setContent(sheet);
        helper.show(Gravity.BOTTOM);
        ShadowLooper.idleMainLooper();
        assertTrue(helper.isShowing());
        RecyclerView channels = sheet.getView().findViewById(R.id.kk_share_pop_rv);
        // WhatsApp, friends and squad come first whatever else is offered.
        assertTrue(channels.getAdapter().getItemCount() >= 3);
        helper.dismiss();
        assertFalse(helper.isShowing());
        assertNull(helper.getContent());
    }

    @Test
    public void copyLinkFallsBackToTheLongLinkWithoutADynamicLink() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PopupHelper helper = new PopupHelper(activity.findViewById(android.R.id.content));
        SharePopup sheet = new SharePopup(activity, "My room", "Come watch", "https://example.org/r/1", "");
        helper.setContent(sheet);
        helper.show(Gravity.BOTTOM);
        BaseQuickAdapter adapter = (BaseQuickAdapter) ((RecyclerView) sheet.getView().findViewById(R.id.kk_share_pop_rv)).getAdapter();
        int copy = -1;
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (((ShareTypeBean) adapter.getData().get(i)).type == 6) {
                copy = i;
            }
        }
        // The tap asks for a short link; the link service gives none, so the long link is copied.
        adapter.getOnItemClickListener().onItemClick(adapter, new View(activity), copy);
        ShadowLooper.idleMainLooper();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(String.valueOf(clipboard.getPrimaryClip()), clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("http"));
    }

    @Test
    public void friendsChannelOpensItsListOnASheetShownWithoutACancelListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PopupHelper helper = new PopupHelper(activity.findViewById(android.R.id.content));
        // As AppUtils.showPopupMenu shows a web page's share sheet: no cancel listener is set.
        AppUtils.showPopupMenu(activity, helper, "My room", "Come watch", "https://example.org/r/1", "");
        SharePopup sheet = (SharePopup) helper.getContent();
        BaseQuickAdapter adapter = (BaseQuickAdapter) ((RecyclerView) sheet.getView().findViewById(R.id.kk_share_pop_rv)).getAdapter();
        int friends = -1;
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (((ShareTypeBean) adapter.getData().get(i)).type == 0) {
                friends = i;
            }
        }
        adapter.getOnItemClickListener().onItemClick(adapter, new View(activity), friends);
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog() instanceof FriendShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
