/*
 * Bottom popup that shows the hour-rank rules layout. Its single button closes the popup and logs
 * a statistics event.
 */
package com.galmeto.meshow.room.UI.vert.mgr.hourRank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.galmeto.kkcommon.pop.BottomPopupWindow;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.room.R;

public class HourRankRulesPop extends BottomPopupWindow {
    private View rootView;

    public HourRankRulesPop(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.kk_hour_rank_rules_pop, null));
        setAnimationStyle(R.style.KKRoomPopupShareAnimation);
        rootView = getContentView();
        // The button is looked up and bound once in the constructor, so the same listener serves
        // every time the popup is shown.
        rootView.findViewById(R.id.iknown_btn).setOnClickListener(v -> {
            dismiss();
            StatisticsReporter.insertNormalPage("hour_rank_detail_page", "auto_pop_iknow_click");
        });
    }

}
