/*
 * Fills the profile header with a user's details: avatar, name, signature, ids, lucky-id badge,
 * level, VIP and activity icons, city, agency status, medals and group mark. The constructor looks
 * up every view and then sets the header background, so both steps need the layout and context it
 * receives. bindUser can run again with new data; it resets visibility for each optional part and
 * rebuilds the medal row, so earlier data does not linger in those parts.
 */
package com.galmeto.meshow.main.profile;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.sns.ServerUrl;
import com.galmeto.kkcommon.struct.City;
import com.galmeto.kkcommon.struct.UserDetail;
import com.galmeto.kkcommon.struct.UserMedal;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.SpanUtils;
import com.galmeto.kkcommon.util.WebLauncher;
import com.galmeto.kkcommon.widget.CommonAvatarView;
import com.galmeto.kkcommon.widget.ImagePreviewBuilder;
import com.galmeto.meshow.room.widget.NameCardGroupMarkView;
import com.galmeto.meshow.util.DrawableUtil;
import com.galmeto.sktv.R;

import java.util.ArrayList;

public class ProfileHeadHolder {
    private View view;

    private Context context;
    private LinearLayout rootView;
    private CommonAvatarView avatarView;
    private TextView nameView;
    private View agentStatusLayout;
    private TextView agentStatusView;
    private TextView idView;
    private TextView introView;
    private ImageView levelView;
    private ImageView actView;
    private TextView cityView;
    private ImageView vipView;
    private TextView luckyIdView;
    private LinearLayout medalLayout;
    private ImageView officialView;
    private NameCardGroupMarkView groupMarkView;

    /**
     * findViews must run first, because initViews sets the background on rootView.
     */
    public ProfileHeadHolder(Context context, View view) {
        this.context = context;
        this.view = view;
        findViews();
        initViews();
    }

    private void findViews() {
        if (view == null || context == null) return;

        rootView = view.findViewById(R.id.kk_me_profile_head_rootview);
        avatarView = view.findViewById(R.id.kk_me_profile_avatar_v);
        nameView = view.findViewById(R.id.kk_me_profile_name);
        agentStatusLayout = view.findViewById(R.id.kk_me_agent_status_rl);
        agentStatusView = view.findViewById(R.id.kk_me_agent_status_tv);
        idView = view.findViewById(R.id.kk_me_profile_id);
        introView = view.findViewById(R.id.kk_me_profile_intro);
        levelView = view.findViewById(R.id.kk_me_profile_lv);
        actView = view.findViewById(R.id.kk_me_profile_act);
        cityView = view.findViewById(R.id.kk_me_profile_city);
        vipView = view.findViewById(R.id.kk_me_profile_vip);
        luckyIdView = view.findViewById(R.id.kk_me_profile_luck_id);
        medalLayout = view.findViewById(R.id.kk_me_profile_medal);
        officialView = view.findViewById(R.id.kk_me_profile_official);
        groupMarkView = view.findViewById(R.id.group_mark_v);
    }

    private void initViews() {
        rootView.setBackground(DrawableUtil.getProfileBackground());
    }

    /**
     * Returns early for a null user or context; otherwise it writes the views found by findViews,
     * and the click listeners capture this user.
     */
    public void bindUser(UserDetail user) {
        if (user == null || context == null) return;
        // The official icon is chosen from the user's official type.
        AppUtils.setOfficialIcon(officialView, user.getOfficialType());
        avatarView.setAvatarUrl(user.getAvatarType(), user.getAvatarUrl());
        avatarView.setAvatarBg(user.getAvatarType(), user.getAvatarBgType(), user.avatarBgUrl);
        // The intro view is made visible only for a non-empty signature and is hidden
        // otherwise.
        nameView.setText(user.getNickName());
        // userinfo
        if (!TextUtils.isEmpty(user.getSignature())) {
            introView.setVisibility(View.VISIBLE);
            introView.setText(user.getSignature());
        } else {
            introView.setVisibility(View.GONE);
        }

        idView.setText(context.getString(R.string.kk_room_namecard_userid, String.valueOf(user.getUserId())));

        // The lucky id appears only when it is positive, and its text starts in the default
        // kk_da298b colour.
        if (user.getLuckyId() > 0) {
            luckyIdView.setVisibility(View.VISIBLE);
            int textColor = context.getResources().getColor(R.color.kk_da298b);
            Drawable drawable = null;
            // Only lucky-id types 1, 3 and 4 get an icon; any other type shows coloured text with
            // no icon, because drawable stays null.
            if (user.getLuckyIdType() == 1 || user.getLuckyIdType() == 3 || user.getLuckyIdType() == 4) {
                drawable = context.getResources().getDrawable(R.drawable.kk_lucky_id_orange);
                // Colour levels 1 to 4 pick a matching text colour and icon, so type 3 at level 2
                // gives purple text and the purple icon; any other level keeps the orange icon and
                // the default colour.
                if (user.getLuckyColorLevel() == 1) {
                    textColor = context.getResources().getColor(R.color.kk_343434);
                    drawable = context.getResources().getDrawable(R.drawable.kk_lucky_id_black);
                } else if (user.getLuckyColorLevel() == 2) {
                    textColor = context.getResources().getColor(R.color.kk_9d12ff);
                    drawable = context.getResources().getDrawable(R.drawable.kk_lucky_id_purple);
                } else if (user.getLuckyColorLevel() == 3) {
                    textColor = context.getResources().getColor(R.color.kk_ff2424);
                    drawable = context.getResources().getDrawable(R.drawable.kk_lucky_id_red);
                } else if (user.getLuckyColorLevel() == 4) {
                    textColor = context.getResources().getColor(R.color.kk_ff9600);
                    drawable = context.getResources().getDrawable(R.drawable.kk_lucky_id_orange);
                }
                // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set
                // to its minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }
            luckyIdView.setCompoundDrawables(drawable, null, null, null);
            // Puts a 5 dp gap, converted to pixels, between the icon and the number.
            luckyIdView.setCompoundDrawablePadding(AppUtils.dpToPxApp(5.0F));
            luckyIdView.setTextColor(textColor);
            luckyIdView.setText(String.valueOf(user.getLuckyId()));
        } else {
            luckyIdView.setVisibility(View.GONE);
        }
        // The activity icon is always shown, with its image picked from actType.
        actView.setVisibility(View.VISIBLE);
        actView.setImageResource(AppUtils.getIntRes(user.actType));
        // Only VIP levels 100001 and 100004 show an icon, the normal and super icon respectively,
        // and any other value hides it.
        if (user.getVipLevel() == 100001) {
            vipView.setVisibility(View.VISIBLE);
            vipView.setImageResource(R.drawable.kk_nomal_vip_icon);
        } else if (user.getVipLevel() == 100004) {
            vipView.setVisibility(View.VISIBLE);
            vipView.setImageResource(R.drawable.kk_super_vip_icon);
        } else {
            vipView.setVisibility(View.GONE);
        }
        // The level badge image is looked up from the user level.
        levelView.setImageResource(AppUtils.getResString(user.getUserLevel()));

        cityView.setText(City.getCityName(user.getCityId(), true));

        // Tapping the avatar opens a preview built from the avatar's image view and the large
        // avatar URL.
        avatarView.setOnClickListener(v -> {
            ImagePreviewBuilder builder = ImagePreviewBuilder.create(context);
            builder.setImage(avatarView.getAvatarCImg(), user.getLargeAvatarUrl());
            builder.show();
        });
        // The site-admin badge, set from the admin type, opens the official account page after its
        // domain is replaced.
        avatarView.setSiteAdmin(user.getSiteAdminType(), v -> {
            WebLauncher web = new WebLauncher();
            web.setContext(context);
            web.setUrl(AppUtils.replaceDomain(ServerUrl.Official_Account_URL.getUrl()));
            web.open();
        });


        // Only admin type 5 shows the agency row, and every other type, whether listed or default,
        // hides it.
        switch (user.getSiteAdminType()) {
            case 5:
                // Builds the agency text as an icon, a 3 dp space, the verify label, a colon and
                // the trust label.
                SpanUtils sp = SpanUtils.with(agentStatusView);
                sp.appendImage(R.drawable.kk_room_agency_icon, 2);
                sp.appendSpace(AppUtils.dpToPxApp(3.0F));
                sp.append(AppUtils.getStringRes(R.string.kk_agency_verify));
                sp.append(":");
                sp.append(AppUtils.getStringRes(R.string.kk_agency_en_trust));
                sp.create();
                agentStatusLayout.setVisibility(View.VISIBLE);
                break;
            case 4:
                agentStatusLayout.setVisibility(View.GONE);
                break;
            case 7:
            case 8:
            case 9:
                agentStatusLayout.setVisibility(View.GONE);
                break;
            case 11:
                agentStatusLayout.setVisibility(View.GONE);
                break;
            default:
                agentStatusLayout.setVisibility(View.GONE);
        }

        ArrayList<UserMedal> medals = user.getMedals();
        // Clearing first keeps repeated binds from stacking medals.
        medalLayout.removeAllViews();
        if (medals != null && !medals.isEmpty()) {

            for (int index = 0; index < medals.size(); index++) {
                UserMedal medal = medals.get(index);
                // Null medals and empty URLs are skipped, so the row can end up empty.
                if (medal == null || medal.getImageUrl() == null || TextUtils.isEmpty(medal.getImageUrl()))
                    continue;
                ImageView imageView = new ImageView(context);
                imageView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                // Each medal loads into a new image view sized 20 dp square.
                GlideHelper.getGlideRequests(context).load(medal.getImageUrl()).override(AppUtils.dpToPxApp(20.0F), AppUtils.dpToPxApp(20.0F)).into(imageView);
                medalLayout.addView(imageView);
            }
        }

        // The group mark reloads prestige for this user under the page name "me".
        groupMarkView.setPageName("me");
        groupMarkView.refreshPrestige(user.getUserId());
    }
}
