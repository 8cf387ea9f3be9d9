/*
 * Renders consignor users as rows, each with an avatar loaded from a prefix joined to the user's
 * portrait path, the nickname, a formatted ID and a selected or unselected status icon. The
 * adapter keeps one selected row index, where -1 means none; changing it redraws every row so the
 * old icon clears.
 */
package com.galmeto.meshow.main.hiredtalent.settle.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.okhttp.bean.ConsignorUserList;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.sktv.R;

public class SettlePartAdapter extends BaseQuickAdapter<ConsignorUserList.UserList, BaseViewHolder> {

    /**
     * Prepended as is to every portrait path; while empty, the portrait value alone is passed to
     * the loader.
     */
    private String portraitPrefix = "";

    private int selectedPosition = -1;

    public SettlePartAdapter() {
        super(R.layout.kk_item_settle_part);
    }

    public void setPortraitPrefix(String portraitPrefix) {
        this.portraitPrefix = portraitPrefix;
    }

    public void setSelectedPosition(int selectedPosition) {
        // A repeated value returns early, so tapping the row that is already selected causes no
        // refresh.
        if (selectedPosition == this.selectedPosition) {
            return;
        }

        this.selectedPosition = selectedPosition;
        // A full refresh is used because both the previous and the new selected rows must rebind
        // their status icons.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, ConsignorUserList.UserList userList) {
        ImageView portraitImage = holder.getView(R.id.kk_settle_part_avatar);
        String avatarUrl = portraitPrefix + userList.portrait;
        GlideImageUtil.loadUrlAvatar(mContext, userList.gender, avatarUrl, portraitImage);

        // The icon compares the holder's layout position with selectedPosition, so the selection
        // is tied to a row position, not to a user.
        holder.setText(R.id.kk_settle_part_name, userList.nickname)
                .setText(R.id.kk_settle_part_id, mContext.getString(R.string.kk_ID_, String.valueOf(userList.userId)))
                .setImageResource(R.id.kk_settle_part_status, selectedPosition == holder.getLayoutPosition() ? R.drawable.kk_settle_part_select_icon : R.drawable.kk_settle_part_un_select_icon);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
