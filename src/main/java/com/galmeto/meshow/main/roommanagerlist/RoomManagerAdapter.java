/*
 * Binds RoomNode items into rows with avatar, level icon and room name, and reads or removes
 * entries in its backing list by position or user id.
 */
package com.galmeto.meshow.main.roommanagerlist;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.struct.RoomNode;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.sktv.R;

public class RoomManagerAdapter extends BaseQuickAdapter<RoomNode, BaseViewHolder> {

    public RoomManagerAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, RoomNode item) {
        CircleImageView view =  helper.getView(R.id.kk_item_admin_head);
        view.setDrawBackground(false);
        // The avatar is requested at 50 dp converted to pixels, with the item's sex passed along.
        GlideImageUtil.loadAvatarWithSize(mContext, item.sex, AppUtils.dpToPxApp(50f), item.avatar, view);
        helper.setImageResource(R.id.kk_item_admin_lv, AppUtils.getResString(item.richLevel))
                .setText(R.id.kk_item_admin_name, item.roomName);
    }

    public long getUserId(int position) {
        // Null, empty or out-of-range positions give -1, e.g. position 3 in a list of 3 items.
        if (mData == null || mData.size() == 0 || position < 0 || position >= mData.size()) {
            return -1;
        }
        return mData.get(position).userId;
    }

    public int removeByUserId(long userId){
        if (mData == null || mData.size() == 0) {
            return -1;
        }
        int i = 0;
        for(;i< mData.size() ;i++){
            if(mData.get(i).userId == userId){
                break;
            }
            // Reaching the last index without a match sets -1; e.g. in [a, b, c] searching for c
            // breaks at 2, while searching for d gives -1.
            if(i == mData.size() - 1){
                i=-1;
                break;
            }
        }
        // Only the list changes; the caller must notify the view, as onRemoveSuccess does.
        if (i>=0) {
            mData.remove(i);
        }
        return i;
    }

}
