/*
 * Shows groups with an avatar, name and check icon, and tracks a checked flag per position in a
 * map that row binding reads to choose the icon. A new list begins fully selected, and allChecked
 * carries the select-all choice into rows appended by addData. toggleItem changes one row,
 * selectAll rewrites them all and refreshes the whole list, and hasChecked and isAllChecked scan
 * keys from 0 up to the map size.
 */
package com.galmeto.kkcommon.share;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.okhttp.bean.GroupInfo;
import com.galmeto.kkcommon.util.GlideImageUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class GroupSelectAdapter extends BaseQuickAdapter<GroupInfo, BaseViewHolder> {

    private boolean allChecked;
    private HashMap<Integer, Boolean> checkedMap = new LinkedHashMap<>();

    public GroupSelectAdapter() {
        super(R.layout.kk_item_room_share_friends);
    }

    /**
     * Also records the choice in allChecked so later pages follow it; after selectAll(false), an
     * appended page of 10 arrives unchecked.
     */
    public void selectAll(boolean isChecked) {
        allChecked = isChecked;
        for (int i = 0; i < mData.size(); i++) {
            checkedMap.put(i, isChecked);
        }
        notifyDataSetChanged();
    }

    @Override
    public void addData(@NonNull Collection<? extends GroupInfo> newData) {
        super.addData(newData);

        if (checkedMap == null) {
            return;
        }

        // The start index is the old list length: 20 rows after adding 10 gives keys 10 to 19.
        for (int i = mData.size() - newData.size(); i < mData.size(); i++) {
            checkedMap.put(i, allChecked);
        }
    }

    public void toggleItem(int position) {
        if (checkedMap == null || checkedMap.get(position) == null) {
            return;
        }

        if (checkedMap.get(position)) {
            checkedMap.put(position, false);
        } else {
            checkedMap.put(position, true);
        }
        notifyItemChanged(position);
    }

    public boolean hasChecked() {
        if (checkedMap == null) {
            return false;
        }

        // Stops at the first true entry; an empty map returns false.
        for (int i = 0; i < checkedMap.size(); i++) {
            if (checkedMap.get(i)) {
                return true;
            }
        }
        return false;
    }

    public boolean isAllChecked() {
        if (checkedMap == null) {
            return false;
        }

        // An empty map returns true, since no entry is false.
        for (int i = 0; i < checkedMap.size(); i++) {
            if (!checkedMap.get(i)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void setNewData(@Nullable List<GroupInfo> data) {
        // Every group starts checked, and pages added afterwards are checked too until select-all
        // changes the state.
        super.setNewData(data);

        if (checkedMap == null) {
            return;
        }

        checkedMap.clear();
        allChecked = true;
        for (int i = 0; i < mData.size(); i++) {
            checkedMap.put(i, true);
        }
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, GroupInfo item) {
        GlideImageUtil.loadGroupAvatar(mContext, item.portrait, (ImageView) helper.getView(R.id.kk_item_room_share_friends_avatar));
        helper.setText(R.id.kk_item_room_share_friends_name, item.name);
        Boolean checked = checkedMap.get(helper.getLayoutPosition());
        if (checkedMap != null && checked != null) {
            helper.setImageResource(R.id.kk_item_room_share_friends_choose, checked ?
                    R.drawable.kk_share_friends_choose_icon : R.drawable.kk_share_friends_not_choose_icon);
        }
    }
}
