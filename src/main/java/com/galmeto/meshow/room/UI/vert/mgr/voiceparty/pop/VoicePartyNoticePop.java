/*
 * Supplies the content of a popup that shows a room's id, title, tag icon and notice, with OK and
 * edit buttons. The view is inflated on the first getView call and refreshed from roomId and
 * roomInfo on every call, so setters take effect at the next getView. Button taps are passed to
 * the listener, and clearListener detaches it. The remaining overrides give fixed window settings:
 * focusable, transparent background, full width, wrapped height and no offset.
 */
package com.galmeto.meshow.room.UI.vert.mgr.voiceparty.pop;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.okhttp.bean.VoicePartyRoomInfo;
import com.galmeto.kkcommon.okhttp.bean.VoicePartyTagsConfigBean;
import com.galmeto.kkcommon.pop.PopContent;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.util.config.VoicePartyTagsConfigManager;
import com.galmeto.meshow.room.R;

public class VoicePartyNoticePop implements PopContent {
    private Context context;
    private View rootView;
    private TextView roomIdText;
    private TextView roomTitleText;
    private ImageView tagImage;
    private TextView noticeText;
    private View editButton;
    private VoicePartyRoomInfo roomInfo;
    private long roomId;
    private VoicePartyNoticeListener listener;

    public VoicePartyNoticePop(Context context, VoicePartyNoticeListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public void clearListener() {
        listener = null;
    }
    
    /**
     * Uses views created in getView, so getView must have run first. The edit button is only ever
     * made visible here, never hidden again.
     */
    public void updateViews(){
        if(KKCommonApplication.getInstance().isAllowBack()){
            editButton.setVisibility(View.VISIBLE);
        }
        // A non-positive room id shows an empty text.
        roomIdText.setText(roomId > 0 ? String.valueOf(roomId) : "");

        if (roomInfo != null) {
            roomTitleText.setText(!TextUtils.isEmpty(roomInfo.roomTitle) ? roomInfo.roomTitle : "");
            // The tag icon is looked up by label id and loaded only when a tag with a non-empty
            // url exists; otherwise the previous image stays.
            VoicePartyTagsConfigBean.ValueBean tag = VoicePartyTagsConfigManager.getInstance().getTagById(roomInfo.labelId);
            if (tag != null && !TextUtils.isEmpty(tag.url)) {
                GlideImageUtil.loadImage(context, tag.url, tagImage);
            }
            noticeText.setText(!TextUtils.isEmpty(roomInfo.notice) ? roomInfo.notice : "");
        }
    }

    @Override
    public View getView() {
        // Inflation and listener setup happen once; later calls reuse the same views.
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.kk_voice_party_notice_pop, null);
            roomIdText = rootView.findViewById(R.id.voice_party_notice_room_id_tv);
            roomTitleText = rootView.findViewById(R.id.voice_party_notice_room_title_tv);
            tagImage = rootView.findViewById(R.id.voice_party_notice_room_tag_img);
            noticeText = rootView.findViewById(R.id.voice_party_notice_room_notice_tv);
            editButton = rootView.findViewById(R.id.kk_voice_noticy_edit_btn);
            editButton.setOnClickListener(v -> {
                ObjectUtils.ifNotEmpty(listener, l -> {
                    l.onEditClick(roomInfo);
                });

                // The edit click is reported even when no listener is attached.
                StatisticsReporter.insertNormalPage("voice_party_room_notice", "voice_party_room_notice_edit_click");
            });
            rootView.findViewById(R.id.kk_voice_noticy_ok_btn)
                    .setOnClickListener(v -> ObjectUtils.ifNotEmpty(listener, l-> l.onOkClick()));
        }
        
        updateViews();

        return rootView;
    }

    public void setRoomInfo(VoicePartyRoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    @Override
    public int getAnimationStyle() {
        return R.style.KKRoomPopupLoginAnimation;
    }

    @Override
    public boolean isFocusable() {
        return true;
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(android.R.color.transparent);
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 0;
    }

    @Override
    public int getHeight() {
        return RelativeLayout.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getWidth() {
        return RelativeLayout.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void release() {

    }

    public interface VoicePartyNoticeListener {

        void onOkClick();

        void onEditClick(VoicePartyRoomInfo roomInfo);
    }
}
