/*
 * Card view showing a won gift's icon and name. It also carries fixed start and landing
 * coordinates, plus an animator that other code reads through the getters to move the card. The
 * coordinates are computed once in the constructor from CommonConfig screen values and dp offsets,
 * and they do not change afterwards.
 */
package com.galmeto.meshow.room.UI.vert.mgr.luckyshovel;

import android.animation.Animator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.okhttp.bean.LuckyWinInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.meshow.room.R;

public class LuckyShovelWinCard extends RelativeLayout {

    private Animator animator;

    /**
     * Starting x that centres a card of CARD_WIDTH: (minScreenHeight - 89dp) / 2. For example,
     * with minScreenHeight at 1080 px and 89dp at 267 px, this gives 406.
     */
    private int bangStartX;
    /**
     * 起始Y
     */
    private int bangStartY;
    /**
     * 卡片的宽高
     */
    public static final int CARD_WIDTH = AppUtils.dpToPxApp(89);
    /**
     * Both card dimensions are converted to pixels once, when the class loads.
     */
    public static final int CARD_HEIGHT = AppUtils.dpToPxApp(128.5f);
    /**
     * 最后落地的x坐标
     */
    private int finalEndX;
    /**
     * 最后落地的y坐标
     */
    private int finalEndY;

    private ImageView giftIcon;
    private TextView giftName;

    public LuckyShovelWinCard(Context context) {
        this(context, null);
    }

    public LuckyShovelWinCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LuckyShovelWinCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        bangStartX = (CommonConfig.minScreenHeight - AppUtils.dpToPxApp(89)) / 2;
        // Measured up from the bottom: fallbackScreenHeight minus extraHeight minus 277.65dp.
        bangStartY = CommonConfig.fallbackScreenHeight - CommonConfig.extraHeight - AppUtils.dpToPxApp(277.65f);
        finalEndX = bangStartX;
        // The landing point is 79.1dp from the top, and its x equals the start x, so the start and
        // landing points differ only vertically.
        finalEndY = AppUtils.dpToPxApp(72 + 7.1f);

        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.kk_lucky_shovel_win_card, this, true);

        ImageView bgImg = view.findViewById(R.id.shovel_win_card_bg_img);
        giftIcon = view.findViewById(R.id.shovel_gift_icon_img);
        giftName = view.findViewById(R.id.shovel_gift_name_tv);
    }

    public Animator getAnimator() {
        return animator;
    }

    public int getBangStartX() {
        return bangStartX;
    }

    public int getBangStartY() {
        return bangStartY;
    }

    public int getFinalEndX() {
        return finalEndX;
    }

    public int getFinalEndY() {
        return finalEndY;
    }

    /**
     * A null animator is ignored, so any animator already set stays in place.
     */
    public void setAnimtor(Animator animator) {
        if (animator == null) {
            return;
        }
        this.animator = animator;
    }

    public void setData(LuckyWinInfo info) {
        if (info == null) {
            return;
        }

        // Loads the icon with the application context rather than the view's context.
        GlideImageUtil.loadImage(AppUtils.getAppContext(), info.rewardIcon, giftIcon);
        // A null or empty name shows blank text.
        giftName.setText(TextUtils.isEmpty(info.name) ? "" : info.name);
    }
}
