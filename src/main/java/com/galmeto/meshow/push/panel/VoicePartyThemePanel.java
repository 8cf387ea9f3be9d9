/*
 * Shows a voice-party theme picker and applies themes for the current room. At construction it
 * asks the server for the user's themes and applies the first one. showThemeList places a reusable
 * list popup inside the caller's host popup. The list's callbacks either open a preview or buy
 * popup in a second helper over the container, or apply a chosen theme to the inherited themeView
 * and close the list. Each list action is reported to statistics with the page id the list was
 * opened from.
 */
package com.galmeto.meshow.push.panel;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.BaseResponse;
import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.struct.VoicePartyThemeInfo;
import com.galmeto.kkcommon.struct.VoicePartyThemeListInfo;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.push.popup.ThemeBuyPopup;
import com.galmeto.meshow.push.popup.ThemePreviewPopup;
import com.galmeto.meshow.push.popup.VoicePartyThemePop;
import com.galmeto.meshow.push.widgets.VoicePartyThemePage;
import com.galmeto.meshow.room.UI.vert.mgr.voiceparty.VoicePartyThemePresenter;

public class VoicePartyThemePanel extends VoicePartyThemePresenter {
    private VoicePartyThemePop themeListPopup;
    private ThemePreviewPopup tryPopup;
    private ThemeBuyPopup buyPopup;

    /**
     * Handed to the list popup when showThemeList first creates it, so these callbacks run while
     * that list is on screen.
     */
    private VoicePartyThemePage.ThemePageListener themeListListener = new VoicePartyThemePage.ThemePageListener() {
        @Override
        public void onRelease() {
            // The host popup belongs to the caller, so the store tab is opened only while the host
            // is showing and its content is this panel's list.
            if (hostPopup != null && hostPopup.isShowing() && hostPopup.getContent() instanceof VoicePartyThemePop) {
                if (themeListPopup != null) {
                    themeListPopup.showStore();
                }
            }
            // The page id falls back to the string "null" both when no list exists yet and when
            // its id is null, so the report always gets a value.
            String fromPageId = themeListPopup != null ? themeListPopup.getFromPageId() : "null";
            StatisticsReporter.insertRemark("voice_party_theme_pop", "voice_party_theme_get_more_click", new String[]{"fromPageId", fromPageId == null ? "null" : fromPageId});
        }

        @Override
        public void onThemeClick(VoicePartyThemeInfo themeInfo) {
            showBuyPopup(themeInfo);
            String fromPageId = themeListPopup != null ? themeListPopup.getFromPageId() : "null";
            StatisticsReporter.insertRemark("voice_party_theme_pop", "voice_party_theme_buy_click", "fromPageId", fromPageId == null ? "null" : fromPageId, "themeId", themeInfo != null ? String.valueOf(themeInfo.id) : "null");
        }

        @Override
        public void onThemeTry(VoicePartyThemeInfo themeInfo) {
            showTryPopup(themeInfo);
            String fromPageId = themeListPopup != null ? themeListPopup.getFromPageId() : "null";
            StatisticsReporter.insertRemark("voice_party_theme_pop", "voice_party_theme_try_click", "fromPageId", fromPageId == null ? "null" : fromPageId, "themeId", themeInfo != null ? String.valueOf(themeInfo.id) : "null");
        }

        // Unlike changeTheme, this only updates the inherited themeView and sends no server
        // request here.
        @Override
        public void onThemeSelected(VoicePartyThemeInfo themeInfo) {
            if (themeView != null) {
                themeView.setThemeInfo(themeInfo);
            }
            if (hostPopup != null && hostPopup.isShowing() && hostPopup.getContent() instanceof VoicePartyThemePop) {
                if (themeListPopup != null) {
                    hostPopup.dismiss();
                }
            }
            String fromPageId = themeListPopup != null ? themeListPopup.getFromPageId() : "null";
            StatisticsReporter.insertRemark("voice_party_theme_pop", "voice_party_change_theme_click", "fromPageId", fromPageId == null ? "null" : fromPageId, "themeId", themeInfo != null ? String.valueOf(themeInfo.id) : "null");
        }
    };

    /**
     * Passed to the buy popup; it closes the buy popup, which is the content of themePopup, after
     * a purchase or on request.
     */
    private ThemeBuyPopup.ThemeBuyCallback buyListener = new ThemeBuyPopup.ThemeBuyCallback() {
        @Override
        public void onThemeBought(long userId) {
            if (themePopup != null && themePopup.isShowing()) {
                themePopup.dismiss();
            }
            //如果是自己，切换到自己的选项卡
            if (userId == CommonSetting.getInstance().getCurrentUserId()) {
                // The switch to the "mine" tab needs the list still showing in the host popup;
                // otherwise only the buy popup is closed.
                if (hostPopup != null && hostPopup.isShowing() && themeListPopup != null
                        && hostPopup.getContent() instanceof VoicePartyThemePop) {
                    themeListPopup.showMine();
                }
            }
        }

        @Override
        public void dismiss() {
            if (themePopup != null && themePopup.isShowing()) {
                themePopup.dismiss();
            }
        }
    };

    /**
     * Shows either the preview or the buy popup; each show first dismisses whatever is there, so
     * at most one of them is visible.
     */
    private PopupHelper themePopup;
    /**
     * Supplied by the caller and used for the theme list.
     */
    private PopupHelper hostPopup;


    public VoicePartyThemePanel(Context context, View container, PopupHelper hostPopup) {
        super(context, container);
        themePopup = new PopupHelper(container);
        this.hostPopup = hostPopup;
        // The request starts at construction; on success the first returned theme is applied
        // through changeTheme.
        loadThemeList();
    }

    /**
     * The popup objects are reset or cleared rather than dropped, so a later show reuses the same
     * instances.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (themePopup != null) {
            if (themePopup.isShowing()) {
                themePopup.dismiss();
            }
        }
        if(themeListPopup != null) {
            themeListPopup.clear();
        }
        if (tryPopup != null) {
            tryPopup.reset();
        }
        if (buyPopup != null) {
            buyPopup.reset();
        }
    }

    /**
     * A null or empty list, or an error, leaves the current theme unchanged.
     */
    public void loadThemeList() {
        ApiManager.getInstance().getVoicePartyMyThemes(new ApiCallback<VoicePartyThemeListInfo>() {
            @Override
            public void onSuccess(VoicePartyThemeListInfo voicePartyThemeListInfo) {
                if (voicePartyThemeListInfo != null && voicePartyThemeListInfo.themeList != null
                        && voicePartyThemeListInfo.themeList.size() > 0) {
                    changeTheme(voicePartyThemeListInfo.themeList.get(0));
                }
            }

            @Override
            public void onError(long code, String msg) {
            }
        });
    }

    private void showTryPopup(VoicePartyThemeInfo themeInfo) {
        if (themePopup == null || context == null || themeInfo == null) {
            return;
        }
        if (themePopup.isShowing()) {
            themePopup.dismiss();
        }
        if (tryPopup == null) {
            // Created once and reused; its close action dismisses the shared themePopup.
            tryPopup = new ThemePreviewPopup(context, () -> themePopup.dismiss());
        }
        tryPopup.setTheme(themeInfo);
        themePopup.show(tryPopup);
        // The preview is centred, while the buy popup opens at the bottom.
        themePopup.showAtGravity(Gravity.CENTER);
    }

    @Override
    public void onRoomSwitched(RoomInfo3 roomInfo) {
        super.onRoomSwitched(roomInfo);
        // Closes any open preview or buy popup so it does not stay open after the room changes.
        if (themePopup != null && themePopup.isShowing()) {
            themePopup.dismiss();
        }
    }

    @Override
    public void onRoomLoaded(RoomInfo3 roomInfo) {
        super.onRoomLoaded(roomInfo);
    }

    private void showBuyPopup(VoicePartyThemeInfo themeInfo) {
        if (themePopup == null || context == null || themeInfo == null) {
            return;
        }
        if (themePopup.isShowing()) {
            themePopup.dismiss();
        }
        if (buyPopup == null) {
            buyPopup = new ThemeBuyPopup(context, buyListener);
        }
        // Forwards the same page id, or the string "null", that the panel's own reports use.
        String fromPageId = themeListPopup != null ? themeListPopup.getFromPageId() : "null";
        buyPopup.setFromPageId(fromPageId);
        buyPopup.setTheme(themeInfo);
        themePopup.show(buyPopup);
        themePopup.showAtGravity(Gravity.BOTTOM);
    }

    /**
     * themeInfo must be non-null, because its id is read before any check. The view is updated
     * only after the server accepts the change, and an error leaves the previous theme shown.
     */
    public void changeTheme(VoicePartyThemeInfo themeInfo) {
        ApiManager.getInstance().useVoicePartyTheme(themeInfo.id, new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                ObjectUtils.ifNotEmpty(themeView, voicePartyThemeView -> {
                    voicePartyThemeView.setThemeInfo(themeInfo);
                });
            }

            @Override
            public void onError(long code, String msg) {
            }
        });
    }

    /**
     * Left empty; in this panel the initial theme comes from loadThemeList.
     */
    @Override
    protected void requestThemeInfo() {
    }

    public void showThemeList(String fromPageId) {
        if (hostPopup == null || context == null) {
            return;
        }
        if (hostPopup.isShowing()) {
            hostPopup.dismiss();
        }

        // The list popup is built once and kept; only its page id changes between showings, and it
        // is set before the list is shown.
        if (themeListPopup == null) {
            themeListPopup = new VoicePartyThemePop(context, themeListListener);
        }
        themeListPopup.setFromPageId(fromPageId);
        hostPopup.show(themeListPopup);
        hostPopup.showAtGravity(Gravity.BOTTOM);
    }

}
