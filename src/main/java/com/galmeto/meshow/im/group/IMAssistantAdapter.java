/*
 * Binds assistant messages to rows showing an avatar chosen by the adapter-wide role, the title, a
 * relative time, the description and an optional arrow. The content area is registered as a child
 * click for the host to handle.
 */
package com.galmeto.meshow.im.group;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.okhttp.bean.IMAssistantBean;
import com.galmeto.meshow.room.util.RoomUtils;
import com.galmeto.sktv.R;

public class IMAssistantAdapter extends BaseQuickAdapter<IMAssistantBean.MessageListBean, BaseViewHolder> {

    /**
     * Stays 0 until setRole is called, which selects the talent icon. It is read on each bind, so
     * rows already shown keep their icon until they are bound again.
     */
    private int role;

    public IMAssistantAdapter(int layoutResId) {
        super(R.layout.kk_item_im_assistant);
    }

    public void setRole(int role) {
        this.role = role;
    }

    @Override
    protected void convert(BaseViewHolder helper, IMAssistantBean.MessageListBean item) {
        // Only role 12 selects the user icon; every other value selects the talent icon.
        helper.setImageResource(R.id.kk_im_assistant_avatar,
                role == 12 ? R.drawable.kk_im_assistant_user_icon : R.drawable.kk_im_assistant_talent_icon)
                .setText(R.id.kk_im_assistant_title, item.title)
                .setText(R.id.kk_im_assistant_timer,
                        RoomUtils.getRelativeTimeLabel(mContext, item.msgtime))
                .setText(R.id.kk_im_assistant_content, item.describe)
                .addOnClickListener(R.id.kk_im_assistant_content_view);
        View arrow = helper.getView(R.id.kk_im_assistant_arrow);
        View contentView = helper.getView(R.id.kk_im_assistant_content_view);
        // Mode 1 uses the tinted three-corner background and any other mode uses the white one.
        contentView.setBackgroundResource(
                item.mode == 1 ?
                        R.drawable.kk_bg_with_3corner_edd1ff : R.drawable.kk_bg_with_3corner_white);
        // INVISIBLE rather than GONE keeps the arrow's space, so the content width is the same
        // whether or not the arrow shows.
        if (item.processLogicType == 1 || item.processLogicType == 2) {
            arrow.setVisibility(View.VISIBLE);
        } else {
            arrow.setVisibility(View.INVISIBLE);
        }
    }
}
