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

import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.error.ErrorCodes;
import com.galmeto.kkcommon.pop.KKPopupWindow;
import com.galmeto.kkcommon.struct.ActorSeasonRankInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.meshow.room.R;

/**
 * One season's rank detail: on each show the actor rank of the season set by setSeasonId is
 * requested and shown (avatar, nickname, season range, rank and points); a failed request shows
 * the error text. An answer for another season than the current one is ignored.
 */
public class SeasonRankPopup extends KKPopupWindow {

    private final Context context;
    private final ImageView avatar;
    private final TextView nameText;
    private final TextView rangeText;
    private final TextView rankText;
    private final TextView pointsText;
    private long seasonId;

    public SeasonRankPopup(Context context) {
        super(new LinearLayout(context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.context = context;
        LinearLayout root = (LinearLayout) getContentView();
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        int pad = AppUtils.dpToPxApp(16f);
        root.setPadding(pad, pad, pad, pad);
        avatar = new ImageView(context);
        root.addView(avatar, new LinearLayout.LayoutParams(pad * 4, pad * 4));
        nameText = addText(root);
        rangeText = addText(root);
        rankText = addText(root);
        pointsText = addText(root);
        setAnimationStyle(R.style.AnimationRightFade);
    }

    private TextView addText(LinearLayout root) {
        TextView text = new TextView(context);
        text.setTextColor(Color.DKGRAY);
        root.addView(text);
        return text;
    }

    public void setSeasonId(long seasonId) {
        this.seasonId = seasonId;
    }

    public void show(View anchorView) {
        long requested = seasonId;
        nameText.setText(R.string.kk_loading);
        rangeText.setText(null);
        rankText.setText(null);
        pointsText.setText(null);
        ApiManager.getInstance().getActorRankInfoBySeasonId(requested, new ApiCallback<ActorSeasonRankInfo>() {
            @Override
            public void onSuccess(ActorSeasonRankInfo info) {
                if (requested == seasonId && info != null) {
                    bind(info);
                }
            }

            @Override
            public void onError(long err, String msg) {
                if (requested == seasonId) {
                    nameText.setText(ErrorCodes.getErrorMessage(err));
                }
            }
        });
        showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
    }

    private void bind(ActorSeasonRankInfo info) {
        String portrait = TextUtils.isEmpty(info.pathPrefix) || TextUtils.isEmpty(info.portrait)
                ? info.portrait : info.pathPrefix + info.portrait;
        GlideImageUtil.loadImage(context, portrait, avatar);
        nameText.setText(TextUtils.isEmpty(info.nickname) ? "" : info.nickname);
        rangeText.setText(AppUtils.getStringFormatted(R.string.kk_pk_season_range,
                new Object[]{AppUtils.formatDateSlash(info.startTime), AppUtils.formatDateSlash(info.endTime)}));
        rankText.setText(AppUtils.getStringRes(info.isOngoing == 1 ? R.string.kk_pk_season_current_rank : R.string.kk_pk_season_final_rank)
                + " " + (TextUtils.isEmpty(info.rankEn) ? AppUtils.getStringRes(R.string.kk_none_small) : info.rankEn));
        pointsText.setText(AppUtils.getStringRes(R.string.kk_pk_season_poins) + " "
                + (info.integral < 0 ? AppUtils.getStringRes(R.string.kk_none_small) : String.valueOf(info.integral)));
    }
}
