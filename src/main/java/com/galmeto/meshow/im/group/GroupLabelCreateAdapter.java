/*
 * Lets the user pick up to three labels for a new group from gradient buttons. Two structures
 * track the selection: checkedStates maps each adapter position to its checked flag, and
 * selectedIds holds the chosen label ids in the order they were picked. setNewData resets both,
 * toggleSelection flips one position and updates both, and getSelectedIdsString flattens the ids
 * into a comma-separated string. The three-item cap lives only in isSelectionLimitReached, which
 * callers check before toggling.
 */
package com.galmeto.meshow.im.group;

import android.graphics.drawable.Drawable;
import android.util.SparseBooleanArray;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.okhttp.bean.GroupLabelBean;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.callback.ValueCallback;
import com.galmeto.sktv.R;
import com.noober.background.drawable.DrawableCreator;

import java.util.ArrayList;
import java.util.List;

public class GroupLabelCreateAdapter extends BaseQuickAdapter<GroupLabelBean, BaseViewHolder> {

    /**
     * Receives true after each selection and false only when the last selection is cleared.
     */
    private ValueCallback listener;
    /**
     * Keys are the positions seeded by setNewData. A missing key means the position was never
     * registered.
     */
    private SparseBooleanArray checkedStates = new SparseBooleanArray();

    private List<Integer> selectedIds = new ArrayList<>();


    public GroupLabelCreateAdapter(int layoutResId) {
        super(R.layout.kk_item_group_label_create);
    }

    /**
     * Each id from 1 to 8 has its own gradient end colour, and any other id falls back to id 1's
     * colour.
     */
    private int getEndColor(int id) {
        switch (id) {
            case 1:
                return ResUtil.getColor2(R.color.kk_00D18B);
            case 2:
                return ResUtil.getColor2(R.color.kk_3B90FF);
            case 3:
                return ResUtil.getColor2(R.color.kk_FF6E00);
            case 4:
                return ResUtil.getColor2(R.color.kk_AAB2BD);
            case 5:
                return ResUtil.getColor2(R.color.kk_FF5634);
            case 6:
                return ResUtil.getColor2(R.color.kk_FF38A7);
            case 7:
                return ResUtil.getColor2(R.color.kk_00B8FF);
            case 8:
                return ResUtil.getColor2(R.color.kk_A149FF);
        }
        return ResUtil.getColor2(R.color.kk_00D18B);
    }

    /**
     * Start colours pair with getEndColor by id and use the same fallback to id 1.
     */
    private int getStartColor(int id) {
        switch (id) {
            case 1:
                return ResUtil.getColor2(R.color.kk_00E6BC);
            case 2:
                return ResUtil.getColor2(R.color.kk_6DC3FF);
            case 3:
                return ResUtil.getColor2(R.color.kk_FFB83D);
            case 4:
                return ResUtil.getColor2(R.color.kk_D5D9E0);
            case 5:
                return ResUtil.getColor2(R.color.kk_FF8E63);
            case 6:
                return ResUtil.getColor2(R.color.kk_FF69D3);
            case 7:
                return ResUtil.getColor2(R.color.kk_00DDFF);
            case 8:
                return ResUtil.getColor2(R.color.kk_CE7FFF);
        }
        return ResUtil.getColor2(R.color.kk_00E6BC);
    }


    public void setListener(ValueCallback listener) {
        this.listener = listener;
    }

    /**
     * 获取选中的id列表
     */
    public String getSelectedIdsString() {
        // Returns null, not an empty string, when nothing is picked.
        if (null == selectedIds || selectedIds.isEmpty()) {
            return null;
        }
        String string = selectedIds.toString();
        // For example, [2, 5, 7] becomes "2,5,7": the brackets are stripped and all whitespace is
        // removed.
        return string.replace("[", "").replace("]", "").replaceAll("\\s*", "");
    }

    @Override
    public void setNewData(@Nullable List<GroupLabelBean> data) {
        // super runs first so that mData holds the new list before the loop sizes the map from it.
        // Resetting drops selections that pointed into the old list.
        super.setNewData(data);
        checkedStates.clear();
        selectedIds.clear();

        for (int i = 0; i < mData.size(); i++) {
            checkedStates.put(i, false);
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, GroupLabelBean item) {
        holder.getView(R.id.kk_item_group_label_create_btn).setBackground(createGradientBackground(item));
        holder.setText(R.id.kk_item_group_label_create_btn, item.name);

        int position = holder.getLayoutPosition();
        // Only positions registered in checkedStates get the selected or unselected arrow image.
        if (null != checkedStates && checkedStates.indexOfKey(holder.getLayoutPosition()) >= 0) {
            holder.setImageResource(R.id.kk_item_group_label_create_arrow, checkedStates.get(position) ?
                    R.drawable.kk_group_create_label_selected : R.drawable.kk_group_create_label_un_selected);
        }
    }

    /**
     * Flips the checked flag at position and adds or removes id in selectedIds. Positions missing
     * from the map are ignored. This method does not enforce the three-item limit.
     */
    public void toggleSelection(int position, int id) {
        if (null != checkedStates && checkedStates.indexOfKey(position) >= 0) {
            // The index is looked up before the flag changes. remove(index) takes an int, so it
            // removes by list position rather than by value.
            int index = selectedIds.indexOf(id);
            if (checkedStates.get(position)) {
                checkedStates.put(position, false);
                if (index >= 0) {
                    selectedIds.remove(index);
                }
                if (null != listener && selectedIds.isEmpty()) {
                    listener.accept(false);
                }

            } else {
                checkedStates.put(position, true);
                selectedIds.add(id);
                if (null != listener) {
                    listener.accept(true);
                }
            }
            // Only this row rebinds, which refreshes its arrow.
            notifyItemChanged(position);
        }
    }

    /**
     * 背景
     */
    private Drawable createGradientBackground(GroupLabelBean item) {
        return new DrawableCreator.Builder()
                .setRipple(true, ResUtil.getColor2(R.color.kk_black_10))
                .setCornersRadius(AppUtils.dpToPxApp(25.0F))
                .setGradientAngle(360)
                .setGradientColor(getStartColor(item.id), getEndColor(item.id))
                .build();
    }

    /**
     * 未选中且已选满3个时返回true
     */
    public boolean isSelectionLimitReached(int position) {
        // get on a missing key returns false, so an unregistered position counts as unchecked. For
        // example, with three ids chosen, an unchecked label returns true, while a checked one
        // returns false so it can still be cleared.
        return !checkedStates.get(position) && selectedIds.size() == 3;
    }
}
