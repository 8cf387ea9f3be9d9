/*
 * Binds each CommitRecordList.CommitRecord into a BaseQuickAdapter row inflated from the layout id
 * given to the constructor, filling a name-and-id label, a detail text and a time text.
 */
package com.galmeto.meshow.userreport;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.meshow.struct.CommitRecordList;
import com.galmeto.sktv.R;

public class CommitRecordAdapter extends BaseQuickAdapter<CommitRecordList.CommitRecord, BaseViewHolder> {

    public CommitRecordAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, CommitRecordList.CommitRecord report) {
        // Joins name and id as "name (id)", so a record with name n and id 42 shows "n (42)".
        baseViewHolder.setText(R.id.kk_report_result_name_id, report.name + " (" + report.id + ")");
        baseViewHolder.setText(R.id.kk_report_result_desc, report.detail);
        baseViewHolder.setText(R.id.kk_report_result_time, report.time);
    }
}
