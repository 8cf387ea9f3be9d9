/*
 * Lists a group's recent posts as thumbnails and shows a cover overlay on video items. Each
 * thumbnail is loaded from a prefix plus the item's url, and the prefix depends on the item type.
 */
package com.galmeto.meshow.im.group;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.okhttp.bean.GroupNewsListBean;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.sktv.R;

public class GroupDynamicAdapter extends BaseQuickAdapter<GroupNewsListBean.PreviewNewsList, BaseViewHolder> {
    /**
     * Both prefixes default to empty, so until the setters run the item url is loaded as it is.
     * The setters don't refresh rows, so call them before data is bound.
     */
    private String imagePrefix = "";
    private String coverPrefix = "";

    public GroupDynamicAdapter() {
        super(R.layout.kk_item_group_dynamic);
    }

    public void setImagePrefix(String imagePrefix) {
        this.imagePrefix = imagePrefix;
    }

    public void setCoverPrefix(String coverPrefix) {
        this.coverPrefix = coverPrefix;
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupNewsListBean.PreviewNewsList item) {
        // 是否视频
        helper.setGone(R.id.kk_group_dynamic_cover, item.type == 2);
        // 图片
        String imageUrl = item.type == 2 ? coverPrefix : imagePrefix;
        GlideImageUtil.loadImageWithPlaceholder(mContext, imageUrl + item.url, R.drawable.kk_image_placeholder_bg, (ImageView) helper.getView(R.id.kk_group_dynamic_image));

    }
}
