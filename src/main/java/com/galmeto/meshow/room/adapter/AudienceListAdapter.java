/*
 * Binds each RoomMember in the audience list to one row of kk_meshow_room_mem_item_user, working
 * out the badge icons, name color, level images and medals from the member's fields.
 * BaseQuickAdapter calls convert each time a row is bound. Apart from the list data, the only
 * state is currentUserId, set from outside through setCurrentUserId. It decides the fallback
 * identity icon and which of the two level images is shown. Rows are recycled, so every block sets
 * each view's visibility on every path, and no icon from a previously bound member survives.
 */
package com.galmeto.meshow.room.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.UserMedal;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.widget.CommonAvatarView;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.struct.LiveState;

import java.io.File;
import java.util.ArrayList;

public class AudienceListAdapter extends BaseQuickAdapter<RoomMember, BaseViewHolder> {

    /**
     * Compared with each member's user id in convert. Until it is set it stays 0, so it matches
     * only a member whose id is 0.
     */
    private long currentUserId;

    public AudienceListAdapter() {
        super(R.layout.kk_meshow_room_mem_item_user);
    }

    /**
     * convert reads this field at bind time, so only rows bound after this call use the new value.
     */
    public void setCurrentUserId(long currentUserId) {
        this.currentUserId = currentUserId;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, RoomMember member) {
        CommonAvatarView avatar = holder.getView(R.id.user_avatar);
        // The avatar is sized from 44 converted by dpToPxApp, and its background comes from the
        // member's sex, background type and background value.
        avatar.setAvatarUrlWithWide(member.getSex(), AppUtils.dpToPxApp(44.0F), member.getPortraitUrl());
        avatar.setAvatarBg(member.getSex(), member.getAvatarBgType(), member.getAvatarBg());
        ImageView luckIcon = holder.getView(R.id.luck_icon);
        // A stealth member gets the stealth drawable in the lucky-id slot, and the lucky-id check
        // is skipped entirely, so that member's lucky id never shows.
        if (member.isStealth()) {
            luckIcon.setVisibility(View.VISIBLE);
            luckIcon.setImageResource(R.drawable.kk_room_stealth_v_icon);
        } else {
            // Only types 1, 3 and 4 with state 1 pick a drawable. Levels 1, 2 and 3 map to black,
            // purple and red, and any other level maps to orange. Example: type 3, state 1, level
            // 7 gives kk_lucky_id_orange, while type 2 leaves icon at 0.
            if (member.luckyId > 0) {
                int icon = 0;
                int luckType = member.luckyIdType;
                if (luckType == 1 || luckType == 3 || luckType == 4) {
                    if (member.luckyIdState == 1) {
                        switch (member.luckyIdLevel) {
                            case 1:
                                icon = R.drawable.kk_lucky_id_black;
                                break;
                            case 2:
                                icon = R.drawable.kk_lucky_id_purple;
                                break;
                            case 3:
                                icon = R.drawable.kk_lucky_id_red;
                                break;
                            default:
                                icon = R.drawable.kk_lucky_id_orange;
                                break;
                        }
                    } else {
                        luckIcon.setVisibility(View.GONE);
                    }
                }
                // icon is still 0 whenever no drawable was picked, and that case hides the view.
                if (icon != 0) {
                    luckIcon.setVisibility(View.VISIBLE);
                    luckIcon.setImageResource(icon);
                } else {
                    luckIcon.setVisibility(View.GONE);
                }
            } else {
                luckIcon.setVisibility(View.GONE);
            }
        }
        ImageView identity = holder.getView(R.id.identity_icon);

        // The identity code picks the badge drawable, and codes 4, 7, 8 and 9 share one icon. Any
        // code not listed falls through to the default branch.
        switch (member.identity) {

            // For identity 2 the drawable depends on vip type: 100001 gives admin2, 100004 gives
            // admin3 and any other value gives admin1. A stealth member has the badge hidden and
            // no drawable set.
            case 2:
                identity.setVisibility(member.isStealth() ? View.GONE : View.VISIBLE);
                if (!member.isStealth()) {
                    if (member.getVipType() == 100001) {
                        identity.setImageResource(R.drawable.kk_room_admin2_icon);
                    } else if (member.getVipType() == 100004) {
                        identity.setImageResource(R.drawable.kk_room_admin3_icon);
                    } else {
                        identity.setImageResource(R.drawable.kk_room_admin1_icon);
                    }
                }
                break;
            case 11:
                identity.setVisibility(View.VISIBLE);
                identity.setImageResource(R.drawable.kk_agency_assistant_icon);
                break;
            case 5:
                identity.setVisibility(View.VISIBLE);
                identity.setImageResource(R.drawable.kk_room_agency_icon);
                break;
            case 10:
                identity.setVisibility(View.VISIBLE);
                identity.setImageResource(R.drawable.kk_room_guard_icon);
                break;
            case 4:
            case 7:
            case 8:
            case 9:
                identity.setVisibility(View.VISIBLE);
                identity.setImageResource(R.drawable.kk_room_offical_icon);
                break;
            default:
                // For unlisted identities, the owner icon appears only on the row whose user id
                // equals currentUserId.
                if (currentUserId == member.getUserId()) {
                    identity.setVisibility(View.VISIBLE);
                    identity.setImageResource(R.drawable.kk_room_owner_icon);
                } else {
                    identity.setVisibility(View.GONE);
                }
                break;
        }
        TextView userName = holder.getView(R.id.user_name);
        userName.setText(AppUtils.limitLength(member.getNickName(), 15));
        // Vip type 100004 colors the name kk_D0265E, and every other value uses kk_EDEDED.
        userName.setTextColor(member.getVipType() == 100004 ? mContext.getResources().getColor(R.color.kk_D0265E) : mContext.getResources().getColor(R.color.kk_EDEDED));
        ImageView platformIcon = holder.getView(R.id.platform_icon);
        // Platform codes 2, 3 and 4 map to the android, iphone and ipad client icons, and any
        // other code hides the icon.
        switch (member.platform) {
            case 2:
                platformIcon.setVisibility(View.VISIBLE);
                platformIcon.setImageResource(R.drawable.kk_client_icon_android);
                break;
            case 3:
                platformIcon.setVisibility(View.VISIBLE);
                platformIcon.setImageResource(R.drawable.kk_client_icon_iphone);
                break;
            case 4:
                platformIcon.setVisibility(View.VISIBLE);
                platformIcon.setImageResource(R.drawable.kk_client_icon_ipad);
                break;
            default:
                platformIcon.setVisibility(View.GONE);
                break;
        }

        ImageView liveIcon = holder.getView(R.id.live_icon);
        liveIcon.setVisibility(member.liveState == LiveState.LIVE_STATE_PLAY.getValue() ? View.VISIBLE : View.GONE);

        ImageView aLv = holder.getView(R.id.a_lv);
        ImageView rlv = holder.getView(R.id.r_lv);
        // Both level images are loaded on every bind, but only one is visible. The row matching
        // currentUserId shows the actor-level image, and every other row shows the rich-level
        // image.
        int aLvResId = AppUtils.getIntRes(member.actorLevel);
        int rLvResId = AppUtils.getResString(member.getRichLevel());
        aLv.setVisibility(currentUserId == member.getUserId() ? View.VISIBLE : View.GONE);
        rlv.setVisibility(currentUserId == member.getUserId() ? View.GONE : View.VISIBLE);
        GlideImageUtil.loadResImage(mContext, aLvResId, aLv);
        GlideImageUtil.loadResImage(mContext, rLvResId, rlv);

        ImageView vipIcon = holder.getView(R.id.vip_icon);
        // Only vip types 100001 and 100004 have icons. Any other positive value reaches the
        // default branch and hides the view, just as zero or a negative value does.
        if (member.getVipType() > 0) {
            vipIcon.setVisibility(View.VISIBLE);
            switch (member.getVipType()) {
                case 100001:
                    vipIcon.setImageResource(R.drawable.kk_nomal_vip_icon);
                    break;
                case 100004:
                    vipIcon.setImageResource(R.drawable.kk_super_vip_icon);
                    break;
                default:
                    vipIcon.setVisibility(View.GONE);
                    break;
            }
        } else {
            vipIcon.setVisibility(View.GONE);

        }

        // url is replaced only when a type-2 medal is found, and an empty or null URL leaves the
        // rank icon hidden.
        String url = "";
        ImageView rank_icon = holder.getView(R.id.rank_icon);
        UserMedal medal2 = UserMedal.findByType(member.getMedals(), 2);
        if (medal2 != null) {
            url = medal2.getImageUrl();
        }
        if (!TextUtils.isEmpty(url)) {
            rank_icon.setVisibility(View.VISIBLE);
            // The rank image is requested at 40 times CommonConfig.density pixels on each side,
            // truncated to int.
            GlideImageUtil.loadImageSize(mContext, url, (int) (40.f * CommonConfig.density), (int) (40.f * CommonConfig.density), rank_icon);
        } else {
            rank_icon.setVisibility(View.GONE);
        }
        ImageView activityMedalOne = holder.getView(R.id.activity_medal_one);
        ImageView activityMedalTwo = holder.getView(R.id.activity_medal_two);
        ImageView activityMedalThree = holder.getView(R.id.activity_medal_three);
        // recycled rows must not keep medals of a previous member
        activityMedalOne.setVisibility(View.GONE);
        activityMedalTwo.setVisibility(View.GONE);
        activityMedalThree.setVisibility(View.GONE);
        // Up to three activity medals fill slots one, two and three in list order. A medal counts
        // only if it is non-null, has type 3, 4 or 5 and status 1, and has both an image URL and a
        // name. j counts only medals that qualify, so a fourth qualifying medal matches no slot
        // and is skipped. Example: qualifying medals of types 2, 3 and 4 leave the type-2 medal
        // out and fill slots one and two, so slot three stays hidden.
        if (member.getMedals()!=null && member.getMedals().size() > 0){
            int j = 0;
            ArrayList<UserMedal> userMedals = member.getMedals();
            for (int i = 0;i < userMedals.size() ;i++) {
                UserMedal userMedal = userMedals.get(i);
                if (userMedal!=null && (userMedal.getMedalType() == 3 || userMedal.getMedalType() == 4 || userMedal.getMedalType() == 5)&& userMedal.getStatus() == 1){
                    String path = userMedal.getImageUrl();
                    if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(userMedal.getName())){
                        j = j +1;
                        // The cache path is avatarCacheDir followed by the URL's hashCode. If that
                        // file exists, it is shown straight from disk through setImageURI;
                        // otherwise the URL is loaded with GlideImageUtil at 16 times density
                        // pixels square.
                        String logoUrl = CommonConfig.avatarCacheDir + path.hashCode();
                        File file = new File( logoUrl);
                        if (j==1){
                            activityMedalOne.setVisibility(View.VISIBLE);
                            if (file.exists()){
                                activityMedalOne.setImageURI(Uri.parse(logoUrl));
                            }else {
                                GlideImageUtil.loadImageSize(mContext,path, (int) (16.f * CommonConfig.density), (int) (16.f * CommonConfig.density), activityMedalOne);
                            }
                        }
                        if (j==2){
                            activityMedalTwo.setVisibility(View.VISIBLE);
                            if (file.exists()){
                                activityMedalTwo.setImageURI(Uri.parse(logoUrl));
                            }else {
                                GlideImageUtil.loadImageSize(mContext,path, (int) (16.f * CommonConfig.density), (int) (16.f * CommonConfig.density), activityMedalTwo);
                            }
                        }
                        if (j==3){
                            activityMedalThree.setVisibility(View.VISIBLE);
                            if (file.exists()){
                                activityMedalThree.setImageURI(Uri.parse(logoUrl));
                            }else {
                                GlideImageUtil.loadImageSize(mContext,path, (int) (16.f * CommonConfig.density), (int) (16.f * CommonConfig.density), activityMedalThree);
                            }
                        }
                    }
                }

            }

        }

    }
}
