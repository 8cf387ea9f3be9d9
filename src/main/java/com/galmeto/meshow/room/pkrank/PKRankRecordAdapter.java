/*
 * Specialises the shared AnchorRankAdapter for PK rank records by supplying the row layout, the
 * contribution view layout and the down and up arrow drawables; it overrides nothing else.
 */
package com.galmeto.meshow.room.pkrank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galmeto.kkcommon.room.pkrank.AnchorRankAdapter;
import com.galmeto.meshow.room.R;

public class PKRankRecordAdapter extends AnchorRankAdapter {

    public PKRankRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(context).inflate(R.layout.kk_pk_rank_record_item, parent, false);
    }

    @Override
    protected View createContributionView() {
        // Inflated with no parent, so the root's layout attributes are ignored until the view is
        // added to a container.
        return LayoutInflater.from(context).inflate(R.layout.kk_pk_rank_record_contribution_item, null);
    }

    @Override
    protected int getArrowDownRes() {
        return R.drawable.kk_room_arrow_down_icon;
    }

    @Override
    protected int getArrowUpRes() {
        return R.drawable.kk_room_arrow_up_icon;
    }
}
