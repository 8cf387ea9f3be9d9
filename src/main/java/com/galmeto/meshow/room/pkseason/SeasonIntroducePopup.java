package com.galmeto.meshow.room.pkseason;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.pop.KKPopupWindow;
import com.galmeto.kkcommon.struct.ActorSeasonRankInfo;
import com.galmeto.kkcommon.struct.CurrentSeasonInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.meshow.room.R;

/**
 * The PK season introduction sheet: the current season (poster, name, range, gold pool), the
 * actor's rank in it (tap for the actor's season history), the rules and the last seasons' pools.
 * Season and rank arrive from the controller whenever they are loaded; clear drops the listener.
 */
public class SeasonIntroducePopup extends KKPopupWindow {

    public interface SeasonIntroduceListener {
        void onRulesClick();

        void onLastPoolClick();

        void onActorClick(long userId);
    }

    private final Context context;
    private SeasonIntroduceListener listener;
    private final ImageView poster;
    private final TextView seasonText;
    private final TextView rangeText;
    private final TextView poolText;
    private final TextView actorText;
    private long actorId = -1;

    public SeasonIntroducePopup(Context context, SeasonIntroduceListener listener) {
        super(new LinearLayout(context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.context = context;
        this.listener = listener;
        LinearLayout root = (LinearLayout) getContentView();
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int pad = AppUtils.dpToPxApp(16f);
        root.setPadding(pad, pad, pad, pad);
        poster = new ImageView(context);
        poster.setAdjustViewBounds(true);
        root.addView(poster, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        seasonText = addText(root);
        rangeText = addText(root);
        poolText = addText(root);
        actorText = addText(root);
        actorText.setOnClickListener(v -> {
            if (this.listener != null && actorId >= 0) {
                this.listener.onActorClick(actorId);
            }
        });
        LinearLayout buttons = new LinearLayout(context);
        root.addView(buttons);
        TextView rules = addText(buttons);
        rules.setText(R.string.kk_pk_season_rules);
        rules.setOnClickListener(v -> {
            if (this.listener != null) this.listener.onRulesClick();
        });
        TextView lastPool = addText(buttons);
        lastPool.setText(R.string.kk_Record);
        lastPool.setPadding(pad, 0, 0, 0);
        lastPool.setOnClickListener(v -> {
            if (this.listener != null) this.listener.onLastPoolClick();
        });
        setAnimationStyle(R.style.AnimationRightFade);
    }

    private TextView addText(LinearLayout parent) {
        TextView text = new TextView(context);
        text.setTextColor(Color.DKGRAY);
        text.setGravity(Gravity.CENTER_VERTICAL);
        parent.addView(text);
        return text;
    }

    public void showAtBottom(View anchorView) {
        showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
    }

    public void bindSeasonInfo(CurrentSeasonInfo info) {
        if (info == null) return;
        if (!TextUtils.isEmpty(info.poster)) {
            GlideImageUtil.loadImage(context, info.poster, poster);
        }
        seasonText.setText(TextUtils.isEmpty(info.seasonName) ? "" : info.seasonName);
        rangeText.setText(AppUtils.getStringFormatted(R.string.kk_pk_season_range,
                new Object[]{AppUtils.formatDateSlash(info.startTime), AppUtils.formatDateSlash(info.endTime)}));
        setGoldPool(info.goldPool);
    }

    public void setGoldPool(long goldPool) {
        poolText.setText(AppUtils.formatCount(goldPool));
    }

    public void bindActorRank(ActorSeasonRankInfo info) {
        if (info == null) return;
        actorId = info.userId;
        actorText.setText((TextUtils.isEmpty(info.nickname) ? "" : AppUtils.limitLength(info.nickname, 5)) + "  "
                + AppUtils.getStringRes(info.isOngoing == 1 ? R.string.kk_pk_season_current_rank : R.string.kk_pk_season_final_rank)
                + " " + (TextUtils.isEmpty(info.rankEn) ? AppUtils.getStringRes(R.string.kk_none_small) : info.rankEn));
    }

    public void clear() {
        listener = null;
    }
}
