package com.galmeto.meshow.room.pkseason;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.galmeto.kkcommon.pop.KKPopupWindow;
import com.galmeto.meshow.room.R;

/**
 * One season's rank detail: the actors' ranking of the season set by setSeasonId
 * (PKSeasonRankPage), in a bottom sheet of 60% of the screen height, loaded again on each show.
 */
public class SeasonRankPopup extends KKPopupWindow {

    private final PKSeasonRankPage page;

    public SeasonRankPopup(Context context) {
        this(context, new PKSeasonRankPage(context, PKSeasonRankPage.PKSeasonRankType.TYPY_TALENTS));
    }

    private SeasonRankPopup(Context context, PKSeasonRankPage page) {
        super(page.getView(), ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (context.getResources().getDisplayMetrics().heightPixels * 0.6f), true);
        this.page = page;
        page.setActive(true, false);
        setAnimationStyle(R.style.AnimationRightFade);
    }

    public void setSeasonId(long seasonId) {
        page.setSeasonId(seasonId);
    }

    public void show(View anchorView) {
        page.refresh();
        showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
    }
}
