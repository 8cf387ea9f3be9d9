/*
 * Binds recommended video entries into grid cells. Each bind loads the avatar from portrait with
 * the entry's gender and a size argument of 0, and loads the cover from imgUrl, both through
 * GlideImageUtil. It then fills in the nickname and like count. A selected position is stored for
 * the owning list, which reads and updates it before refreshing.
 */
package com.galmeto.meshow.main.homeFrag.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.okhttp.bean.DynamicVideoRecommendList;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.sktv.R;

public class CoolVideoAdapter extends BaseQuickAdapter<DynamicVideoRecommendList.DynamicVideoList, BaseViewHolder> {
    
    private int selectedPosition = 0;

    public CoolVideoAdapter() {
        super(R.layout.kk_item_home_cool_video);
    }

    @Override
    protected void convert(BaseViewHolder helper, DynamicVideoRecommendList.DynamicVideoList item) {
        ImageView avatar = helper.getView(R.id.kk_cool_video_avatar);
        ImageView cover = helper.getView(R.id.kk_cool_video_cover);

        GlideImageUtil.loadAvatarWithSize(mContext, item.gender, 0, item.portrait, avatar);
        GlideImageUtil.loadImage(mContext, item.imgUrl, cover);
        // praiseCount is turned into text with String.valueOf because an int passed to setText
        // would be read as a string resource id.
        helper.setText(R.id.kk_cool_video_name, item.nickname)
                .setText(R.id.kk_cool_video_like, String.valueOf(item.praiseCount));
        
        // 确保封面图显示
        ((ImageView) helper.getView(R.id.kk_cool_video_cover)).setVisibility(View.VISIBLE);
    }
    
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }
    
    public int getSelectedPosition() {
        return selectedPosition;
    }
}
