package com.galmeto.meshow.push.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.pop.PopContent;
import com.galmeto.kkcommon.struct.ActorSeasonRankInfo;
import com.galmeto.kkcommon.struct.CurrentSeasonInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.room.pkseason.PKSeasonDataModel;
import com.galmeto.meshow.room.pkseason.PkSeasonListenerAdapter;

/**
 * Builds the content of the PK popup shown at the bottom of the room screen: invite and
 * random-match buttons, the season name and the user's own season score and rank. getView inflates
 * the layout once and keeps it, and showSeasonInfo and showRankInfo fill it afterwards.
 * showRankInfo does nothing until showSeasonInfo has stored a season, and the rank callback from
 * getSeasonRankCallback feeds season-data responses into it. Clicks go to the HappyPkPopupListener
 * passed to the constructor.
 */
public class HappyPkPopup implements PopContent {

    private Context context;
    private HappyPkPopupListener listener;

    private View rootView;
    private Button inviteButton;
    private TextView seasonNameText;
    private View winRewardsView;
    private CircleImageView headImage;
    private View integralLayout;
    private TextView integralText;
    private View rankLayout;
    private TextView rankText;
    private Button randomMatchButton;

    /**
     * Extra height subtracted in getYOffset only on devices where AppUtils.hasSmartBar() is true.
     */
    private int contentHeight;

    private CurrentSeasonInfo seasonInfo;

    private PKSeasonDataModel.DataListener rankCallback;

    /**
     * The context is cast to Activity here, so the popup must be created with an Activity context.
     */
    public HappyPkPopup(Context context, HappyPkPopupListener listener) {
        this.context = context;
        this.listener = listener;
        contentHeight = (int) (AppUtils.getStatusBarHeightOf((Activity) context) * CommonConfig.density);
    }

    /**
     * Distance from the top of the screen to the popup. Example: with density 3, a fallback screen
     * height of 2340 and no smart bar, 2340 - 807 - 0 = 1533.
     */
    @Override
    public int getYOffset() {
        int offset = !AppUtils.hasSmartBar() ? 0 : contentHeight;
        return CommonConfig.fallbackScreenHeight - (int) (269 * CommonConfig.density) - offset;
    }

    /**
     * Creates one listener on first use and then returns the same instance, so the caller can
     * register and later remove the same object.
     */
    public PKSeasonDataModel.DataListener getSeasonRankCallback() {
        if(rankCallback == null)
            rankCallback = new PkSeasonListenerAdapter() {
                @Override
                public void onActorRank(ActorSeasonRankInfo actorSeasonRankInfo) {
                    showRankInfo(actorSeasonRankInfo);
                }
            };
        return rankCallback;
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(R.color.kk_black_70);
    }

    /**
     * Views are created on the first call only; show methods called before this would act on null
     * views.
     */
    @Override
    public View getView() {
        if(rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.kk_push_room_happy_pk_pop_layout, null);
            inviteButton = rootView.findViewById(R.id.pk_invite_btn);
            inviteButton.setOnClickListener((v) -> {
                if(listener != null)
                    listener.onInvite();
            });

            // Reports the click with the open room id, then calls onSeasonInfoClick when a
            // listener is set.
            rootView.findViewById(R.id.my_season_info_rl).setOnClickListener(v -> {
                StatisticsReporter.insertRemark("401", "room_pk_random_match_info_click", "roomId", CommonConfig.openRoomId + "");
                ObjectUtils.ifNotEmpty(listener, lsr -> listener.onSeasonInfoClick());
            });
            seasonNameText = rootView.findViewById(R.id.season_name);
            winRewardsView = rootView.findViewById(R.id.season_win_rewards_tv);

            headImage = rootView.findViewById(R.id.my_season_head_cimg);
            integralLayout = rootView.findViewById(R.id.my_season_integreal_ll);
            integralText = rootView.findViewById(R.id.my_season_integral_tv);
            rankLayout = rootView.findViewById(R.id.my_season_rank_ll);
            rankText = rootView.findViewById(R.id.my_season_rank_tv);

            randomMatchButton = rootView.findViewById(R.id.random_match_btn);
            randomMatchButton.setOnClickListener((v) -> {
                if (listener != null)
                    listener.onRandomMatch();
                StatisticsReporter.insertRemark("401", "room_pk_random_match_click", "roomId", CommonConfig.openRoomId + "");
            });
            // Starts with the signed-in user's avatar from AppSettings; showRankInfo later loads
            // the avatar from the rank data.
            GlideImageUtil.loadAvatarWithSize(context, AppSettings.getInstance().getGender(),
                    AppUtils.dpToPxApp(24), AppSettings.getInstance().getPortraitUrl(), headImage);
        }

        return rootView;
    }

    /**
     * Needs getView to have run first, because it writes to views made there. The stored season
     * also unlocks showRankInfo.
     */
    public void showSeasonInfo(CurrentSeasonInfo seasonInfo) {
        if(seasonInfo == null)
            return;
        this.seasonInfo = seasonInfo;
        // During a season with an empty name the text and rewards view keep their previous state.
        if(seasonInfo.isOngoing == 1) {
            if(!TextUtils.isEmpty(seasonInfo.seasonName)) {
                winRewardsView.setVisibility(View.VISIBLE);
                seasonNameText.setText(TextUtils.isEmpty(seasonInfo.seasonName) ? "" : seasonInfo.seasonName);
            }
        }else{
            // 非赛季期间
            winRewardsView.setVisibility(View.GONE);
            // Between seasons the rewards view is hidden and the text names the next season, or a
            // generic next-season string when no name is given.
            if (!TextUtils.isEmpty(seasonInfo.nextSeasonName)) {
                seasonNameText.setText(AppUtils.getStringFormatted(R.string.kk_pk_match_out_seation, seasonInfo.nextSeasonName));
            } else {
                seasonNameText.setText(AppUtils.getStringFormatted(R.string.kk_pk_match_out_seation, AppUtils.getStringRes(R.string.kk_pk_match_next_season)));
            }
        }
    }

    /**
     * Returns early when there is no rank data, no stored season or no inflated view, so a rank
     * response that arrives before the season info is dropped.
     */
    public void showRankInfo(ActorSeasonRankInfo rankInfo) {
        if(rankInfo == null || seasonInfo == null || integralLayout == null)
            return;

        GlideImageUtil.loadAvatarWithSize(context, rankInfo.gender,
                AppUtils.dpToPxApp(24), rankInfo.portrait, headImage);

        // A negative integral is shown as "0".
        String integralStr = rankInfo.integral >= 0 ? String.valueOf(rankInfo.integral) : "0";

        if(rankInfo.isOngoing == 1) {
            // 如果是在赛季期间，显示标准赛季的状态
            if(rankInfo.haveInCurrentSeason == 1) {
                integralText.setText(integralStr);
                rankLayout.setVisibility(View.VISIBLE);
                // An empty rank string is replaced with the kk_none_small string from the room
                // module's resources.
                rankText.setText(TextUtils.isEmpty(rankInfo.rankEn) ? AppUtils.getStringRes(com.galmeto.meshow.room.R.string.kk_none_small) : rankInfo.rankEn);
            } else {
                integralText.setText(integralStr);
                rankLayout.setVisibility(View.GONE);
            }
        } else {
            // 非赛季期间，显示上次赛季的状态
            if(rankInfo.haveInHistorySeason == 1) {
                integralText.setText(integralStr);
                rankLayout.setVisibility(View.VISIBLE);
                rankText.setText(TextUtils.isEmpty(rankInfo.rankEn) ? AppUtils.getStringRes(com.galmeto.meshow.room.R.string.kk_none_small) : rankInfo.rankEn);
            } else {
                // No record in the last season shows zero points and hides the rank row, even if
                // rankInfo carries a score.
                integralText.setText("0");
                rankLayout.setVisibility(View.GONE);
            }
        }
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
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void release() {

    }

    /**
     * Callbacks for the popup's three clickable areas: the invite button, the season info row and
     * the random-match button.
     */
    public interface HappyPkPopupListener {

        void onInvite();

        void onSeasonInfoClick();

        void onRandomMatch();

    }

}
