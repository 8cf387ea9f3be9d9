/*
 * Binds invite list items, each one wrapping a FriendInfoBean and an integer status, into rows
 * with an avatar, a name and an invite button. The button's look and enabled state come from the
 * status, and it is hidden on the current user's own row. Taps on the avatar and button are
 * registered as child clicks, so they reach the adapter's child-click listener.
 */
package com.galmeto.meshow.room.UI.vert.mgr.voiceparty.pop;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.okhttp.bean.FriendInfoBean;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.meshow.room.R;
import com.noober.background.drawable.DrawableCreator;

public class VoicePartyInviteAdapter extends BaseQuickAdapter<VoicePartyInviteItem, BaseViewHolder> {

    /**
     * Both backgrounds are built once per adapter with 12dp corners and shared by all rows. Status
     * 0 uses this one.
     */
    private Drawable normalBackground = new DrawableCreator.Builder()
            .setCornersRadius(AppUtils.dpToPxApp(12.0F))
            .setSolidColor(ResUtil.getColor2(R.color.kk_F0F2F5))
            .build();

    private Drawable followedBackground = new DrawableCreator.Builder()
            .setCornersRadius(AppUtils.dpToPxApp(12.0F))
            .setSolidColor(ResUtil.getColor2(R.color.kk_d9298b))
            .build();

    public VoicePartyInviteAdapter() {
        super(R.layout.kk_voice_party_item_invite);
    }

    @Override
    protected void convert(BaseViewHolder helper, VoicePartyInviteItem item) {
        FriendInfoBean data = item.mData;
        // Rows whose item has no data are left unbound.
        if (data == null)
            return;
        GlideImageUtil.loadAvatarWithSize(mContext, data.gender, 0, data.portrait, helper.getView(R.id.kk_voice_party_invite_avatar));
        helper.setText(R.id.kk_voice_party_invite_name, data.nickname)
                .addOnClickListener(R.id.kk_voice_party_invite_avatar)
                .addOnClickListener(R.id.kk_voice_party_invite_btn);
        Button button = helper.getView(R.id.kk_voice_party_invite_btn);
        // Only status 1 enables the button.
        button.setEnabled(item.status == 1);
        // current user can't invite self
        button.setVisibility(data.userId == CommonSetting.getInstance().getCurrentUserId() ? View.GONE : View.VISIBLE);
        // Status 0 gets the grey background, grey text and the kk_Invite_Sent string. Any other
        // status gets the colored background, white text and the kk_invite string.
        button.setBackground(item.status == 0 ? normalBackground : followedBackground);
        button.setTextColor(ResUtil.getColor2(item.status == 0 ? R.color.kk_C0C2CC : R.color.kk_white));
        button.setText(ResUtil.getString3(item.status == 0 ? R.string.kk_Invite_Sent : R.string.kk_invite));
    }
}
