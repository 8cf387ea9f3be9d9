/*
 * Preview screen for a voice party broadcast, built on PreviewView. Before going on through
 * cancelPreview it needs a non-empty room title and an avatar. When the room loads, the title and
 * the selected tag are saved through the API, and RoomSaveCallback stores the title so bindViews
 * can prefill it next time. The avatar is loaded from a local preview file, then from the user's
 * avatar URL, then from the server.
 */
package com.galmeto.meshow.push.panel;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkpush.PushSettings;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.room.UI.vert.mgr.view.VoicePartyTagsView;

import java.io.File;

public class VoicePartyPreview extends PreviewView {

    static final String TAG22 = VoicePartyPreview.class.getSimpleName();
    private EditText _Party_RoomTitleInput;
    private VoicePartyTagsView _TagsView;

    public VoicePartyPreview(Context context, View contentView, PreviewType type,
                             boolean isActFinish, PopupHelper popupHelper,
                             VoicePartyPreviewListener listener) {
        super(context, contentView, type, isActFinish, popupHelper, listener);
    }

    @Override
    protected void refreshAvatarPreview() {
        posterAvatarLabel.setText(AppUtils.getStringRes(R.string.kk_preview_change_avatar));
        File previewAvatarFile = new File(PREVIEW_AVATAR_PATH);
        if (previewAvatarFile.exists()) {
            GlideHelper.getGlideRequests(context).load(previewAvatarFile)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                    .override(128, 128)
                    .signature(new com.bumptech.glide.signature.ObjectKey("" + System.currentTimeMillis()))
                    .into(posterAvatarImg);
            hasAvatar = true;
        } else if (!TextUtils.isEmpty(AppSettings.getInstance().getSelfAvatarUrl())) {
            GlideHelper.getGlideRequests(context).load(AppSettings.getInstance().getSelfAvatarUrl()).override(128, 128).placeholder(R.drawable.kk_preview_poster_avatar_default).into(posterAvatarImg);
            hasAvatar = true;
        } else {
            loadServerAvatar();
        }
        if (!posterMode) {
            signAgreementTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void cancelPreview() {
        if (_Party_RoomTitleInput == null) {
            return;
        }
        String title = _Party_RoomTitleInput != null ? _Party_RoomTitleInput.getText().toString() : "";
        if (TextUtils.isEmpty(title)) {
            AppUtils.showShortToastById(R.string.kk_voice_party_title_empty_tip);
            return;
        }
        if (!hasAvatar) {
            AppUtils.showShortToastById(R.string.kk_voice_party_avatar_or_poster_empty_tip);
            return;
        }
        super.cancelPreview();
        StatisticsReporter.insertRemark("voice_party_push_room", "go_live_click",
                "roomTitle", title, "roomTAG", _TagsView != null ? String.valueOf(_TagsView.getSelectTagId()) : "null");
    }

    @Override
    public void onRoomLoaded(RoomInfo3 roomInfo) {
        super.onRoomLoaded(roomInfo);
        // Posted to the main thread because it reads the EditText; with an empty title nothing is
        // saved, and tag id 0 is sent when there is no tags view.
        runOnMainThread(() -> {
            if (_Party_RoomTitleInput == null) {
                return;
            }
            String title = _Party_RoomTitleInput != null ? _Party_RoomTitleInput.getText().toString() : "";
            if (TextUtils.isEmpty(title)) {
                return;
            }
            int voicePartyTagId = _TagsView != null ? _TagsView.getSelectTagId() : 0;
            ApiManager.getInstance().saveVoicePartyRoomInfo(voicePartyTagId, title, null, new RoomSaveCallback(VoicePartyPreview.this, title));
        });
    }

    @Override
    protected void bindViews(View contentView) {
        super.bindViews(contentView);
        _Party_RoomTitleInput = contentView.findViewById(R.id.party_room_title_input);
        // Prefilled with the title that RoomSaveCallback stored after the last successful save.
        _Party_RoomTitleInput.setText(CommonSetting.getInstance().getVoicePartyTitle());
        posterAvatarImg.setOnClickListener(v -> {
            // A tap does nothing while the preview is inactive.
            if (!isActive()) {
                return;
            }
            hidePosterTip();
            AppSettings.getInstance().setFirstShowPreviewAvatarTip(false);
            // The gallery opens only through requestChangePermission's callback.
            requestChangePermission(2, () -> pickImageFromGallery());
            StatisticsReporter.insertNormalPage("preview_page", "upload_avatar");
        });
        // On ACTION_DOWN outside the title input the keyboard is hidden; returning false lets the
        // touch go on to other handlers.
        previewRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!isTouchInside(_Party_RoomTitleInput, event)) {
                        AppUtils.hideKeyboardForText(context, _Party_RoomTitleInput);
                    }
                }
                return false;
            }
        });
        _TagsView = (VoicePartyTagsView) contentView.findViewById(R.id.voice_party_tags_v);
        contentView.findViewById(R.id.voice_party_preview_room_theme_red_img)
                .setVisibility(PushSettings.getInstance().hasShownPreviewTheme() ? View.GONE : View.VISIBLE);
        contentView.findViewById(R.id.voice_party_preview_room_theme_ll).setOnClickListener(v -> {
            if (listener != null && listener instanceof VoicePartyPreviewListener) {
                ((VoicePartyPreviewListener) listener).onThemeClick();
            }
            // The first click stores the flag and hides the dot, so later clicks only notify the
            // listener and record statistics.
            if (!PushSettings.getInstance().hasShownPreviewTheme()) {
                PushSettings.getInstance().setPreviewThemeShown(true);
                contentView.findViewById(R.id.voice_party_preview_room_theme_red_img)
                        .setVisibility(View.GONE);
            }
            StatisticsReporter.insertNormalPage("preview_page", "voice_party_theme_click");
        });
    }

    @Override
    protected void showNoAvatarTip() {
    }

    @Override
    protected void updatePosterTip() {
    }

    /**
     * Compares raw screen coordinates with the view's on-screen box, edges included. Example: a
     * view at (100, 200) sized 300 by 50 contains raw point (400, 250) but not (401, 250).
     */
    private boolean isTouchInside(View view, MotionEvent event) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];

        if (event.getRawX() < x || event.getRawX() > x + view.getWidth()
                || event.getRawY() < y || event.getRawY() > y + view.getHeight()) {
            return false;
        }
        return true;
    }

    /**
     * Adds a theme-entry click to the preview listener; the theme row calls it only when the
     * listener is of this type.
     */
    public interface VoicePartyPreviewListener extends PreviewListener {
        void onThemeClick();
    }
}
