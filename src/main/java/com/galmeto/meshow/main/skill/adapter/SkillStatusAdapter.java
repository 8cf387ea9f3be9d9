/*
 * Renders the skill application state as one of five row layouts chosen by item type: 0 initial, 1
 * waiting, 2 success, 3 failed, 4 not signed. Types 0 and 4 each build a nested two-column grid of
 * SkillTypeAdapter from the item's typeList and pass taps to the OnTypeSelectListener given to
 * setSelectListener. Other buttons surface as child clicks for the adapter's owner, and the failed
 * row formats its message from the item's url string.
 */
package com.galmeto.meshow.main.skill.adapter;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.okhttp.bean.StarTalentApplyParameter;
import com.galmeto.meshow.main.skill.model.SkillStatusItem;
import com.galmeto.sktv.R;

import java.util.List;

public class SkillStatusAdapter extends BaseMultiItemQuickAdapter<SkillStatusItem, BaseViewHolder> {

    /**
     * Optional; nested grid taps do nothing while it is null.
     */
    private OnTypeSelectListener listener;

    public SkillStatusAdapter(List<SkillStatusItem> data) {
        super(data);
        addItemType(0, R.layout.kk_item_skill_status_initial);
        addItemType(1, R.layout.kk_item_skill_status_wait);
        addItemType(2, R.layout.kk_item_skill_status_success);
        addItemType(3, R.layout.kk_item_skill_status_failed);
        addItemType(4, R.layout.kk_item_skill_status_not_sign);
    }

    public void setSelectListener(OnTypeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, SkillStatusItem item) {
        switch (helper.getItemViewType()) {
            case 0:
                RecyclerView rv = helper.getView(R.id.kk_skill_status_type_rv);
                // A fresh layout manager and inner adapter are made on every bind, so a recycled
                // row never keeps the previous item's type list.
                rv.setLayoutManager(new GridLayoutManager(mContext, 2));
                SkillTypeAdapter adapter = new SkillTypeAdapter();
                rv.setAdapter(adapter);
                adapter.setNewData(item.typeList);
                adapter.setOnItemClickListener((adapter1, view, position) -> {
                    if (listener != null) {
                        // Forwards the type object found at the tapped position in the inner
                        // adapter's data.
                        listener.onTypeSelected(adapter.getItem(position));
                    }
                });
                break;
            // Type 1, the waiting row, has no case and binds nothing.
            case 2:
                helper.addOnClickListener(R.id.kk_skill_success_go);
                break;
            case 3:
                // The item's url string is inserted as the format argument of the failure message.
                helper.setText(R.id.kk_skill_failed_reason, mContext.getString(R.string.kk_skill_verification_failed, item.url));
                helper.addOnClickListener(R.id.kk_skill_failed_again);
                break;
            case 4:
                RecyclerView rv1 = helper.getView(R.id.kk_skill_status_type_rv);
                rv1.setLayoutManager(new GridLayoutManager(mContext, 2));
                SkillTypeAdapter adapter1 = new SkillTypeAdapter();
                rv1.setAdapter(adapter1);
                adapter1.setNewData(item.typeList);

                helper.addOnClickListener(R.id.kk_skill_status_become_sign);
                adapter1.setOnItemClickListener((quickAdapter, view, position) -> {
                    if (listener != null) {
                        // In the not-signed row a type tap reports null rather than the tapped
                        // type, so listeners must accept null.
                        listener.onTypeSelected(null);
                    }
                });
                break;
        }
    }

    /**
     * Receives the tapped skill type, or null when the tap came from the not-signed row.
     */
    public interface OnTypeSelectListener {
        void onTypeSelected(StarTalentApplyParameter.StarTypeList typeList);
    }
}
