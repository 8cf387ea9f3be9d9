package com.galmeto.meshow.room.UI.vert.mgr.hourRank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.okhttp.bean.PraiseResult;
import com.galmeto.kkcommon.pop.BottomPopupWindow;
import com.galmeto.kkcommon.room.gift.GiftManager;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.meshow.room.R;

public class HourRankCongratsPop extends BottomPopupWindow {
    private Button button;
    private View content;
    private View uncongratsView;
    private ImageView giftImage;
    private View rootView;


    public HourRankCongratsPop(Context context) {
        // The layout is inflated with a null parent, so the popup itself, not a container, decides
        // its size.
        super(LayoutInflater.from(context).inflate(R.layout.kk_hour_rank_congrats_pop, null));
        setAnimationStyle(R.style.KKRoomPopupShareAnimation);
        rootView = getContentView();
        initViews();

    }

    private void initViews() {
        button = rootView.findViewById(R.id.congrats_btn);
        content = rootView.findViewById(R.id.congrats_content_v);
        uncongratsView = rootView.findViewById(R.id.uncongrats_content_tv);
        giftImage = rootView.findViewById(R.id.congrats_gift_img);
        TextView giftCounts = rootView.findViewById(R.id.congrats_gift_counts_tv);
        button.setOnClickListener(v -> {
            dismiss();
            StatisticsReporter.insertNormalPage("praise_result_pop", "iknow");
        });
    }

    public void showResult(PraiseResult praiseResult) {
        // A null result returns early and leaves the views as the layout or an earlier call left
        // them.
        if (praiseResult == null)
            return;
        // Only ifReward equal to 1 counts as a reward. Any other value, such as 0 or 2, takes the
        // no-reward branch.
        if (praiseResult.ifReward == 1) {
            // The reward animation replaces the constructor's default style only when isAllowBack
            // returns false. Otherwise the default style stays.
            if (!KKCommonApplication.getInstance().isAllowBack()) {
                setAnimationStyle(R.style.HourPraiseResultAnim);
            }
            button.setText(AppUtils.getStringRes(R.string.kk_i_know));
            content.setVisibility(View.VISIBLE);
            uncongratsView.setVisibility(View.GONE);
            // The icon is looked up by giftId through GiftManager and loaded with the application
            // context, not the popup's context.
            GlideImageUtil.loadObjectImage(AppUtils.getAppContext(), GiftManager.getInstance().getGiftIcon(praiseResult.giftId), giftImage);
            StatisticsReporter.insertNormalPage("praise_result_pop", "hour_rank_praise_gift_show");
        } else {
            button.setText(AppUtils.getStringRes(R.string.kk_ok));
            content.setVisibility(View.GONE);
            uncongratsView.setVisibility(View.VISIBLE);
        }
    }
}
