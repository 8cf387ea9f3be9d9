/*
 * Shows friends with an avatar, name and check icon, and keeps a checked flag per row in a map
 * keyed by adapter position. setNewData resets every row to unchecked, addData gives appended rows
 * the current select-all value, selectAll overwrites every row, and toggleItem flips a single row.
 * Each rebinding reads the map to pick the icon. hasChecked and isAllChecked scan keys 0 to
 * size-1, which relies on the keys being consecutive positions from zero, as these methods write
 * them.
 */
package com.galmeto.kkcommon.share;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.okhttp.bean.FriendInfoBean;
import com.galmeto.kkcommon.util.GlideImageUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FriendSelectAdapter extends BaseQuickAdapter<FriendInfoBean, BaseViewHolder> {

    private boolean allChecked;
    /**
     * Maps position to checked flag. Only positions written by the methods below have entries, so
     * a missing key means the row has no state yet.
     */
    private HashMap<Integer, Boolean> checkedMap = new LinkedHashMap<>();

    public FriendSelectAdapter(int titleRes) {
        super(R.layout.kk_item_room_share_friends);
    }

    public void selectAll(boolean isChecked) {
        allChecked = isChecked;
        for (int i = 0; i < mData.size(); i++) {
            checkedMap.put(i, isChecked);
        }
        notifyDataSetChanged();
    }

    @Override
    public void addData(@NonNull Collection<? extends FriendInfoBean> newData) {
        super.addData(newData);

        if (checkedMap == null) {
            return;
        }

        // Appended rows occupy the last newData.size() positions; for example, 10 existing rows
        // plus 5 new ones give keys 10 to 14.
        for (int i = mData.size() - newData.size(); i < mData.size(); i++) {
            checkedMap.put(i, allChecked);
        }
    }

    public void toggleItem(int position) {
        // A position never recorded in the map is ignored rather than toggled.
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

        for (int i = 0; i < checkedMap.size(); i++) {
            if (!checkedMap.get(i)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void setNewData(@Nullable List<FriendInfoBean> data) {
        super.setNewData(data);

        if (checkedMap == null) {
            return;
        }

        checkedMap.clear();
        for (int i = 0; i < mData.size(); i++) {
            checkedMap.put(i, false);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, FriendInfoBean originItem) {
        GlideImageUtil.loadAvatarWithSize(mContext, originItem.gender, 0, originItem.portrait, (ImageView) helper.getView(R.id.kk_item_room_share_friends_avatar));
        helper.setText(R.id.kk_item_room_share_friends_name, originItem.nickname);
        // getLayoutPosition ties the icon to the row's current position, the same index used as
        // the map key.
        Boolean checked = checkedMap.get(helper.getLayoutPosition());
        if (checkedMap != null && checked != null) {
            helper.setImageResource(R.id.kk_item_room_share_friends_choose, checked ?
                    R.drawable.kk_share_friends_choose_icon : R.drawable.kk_share_friends_not_choose_icon);
        }
    }

    public Map<Integer, Boolean> getCheckedMap() {
        return checkedMap;
    }
}
