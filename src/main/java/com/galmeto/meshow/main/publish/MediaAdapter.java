/*
 * Binds the publish screen's media cells, mapping each MediaItem type to its own layout: a media
 * menu, an add-image cell, a picked image or a picked video. Image and video cells load a
 * thumbnail from the path that ImagePickHelper resolves for the item's ImageItem. Every cell
 * registers its buttons as child click targets, so taps reach the adapter's item-child click
 * listener (PublishActivity here), which acts on them.
 */
package com.galmeto.meshow.main.publish;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.util.imagepicker.ImagePickHelper;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.sktv.R;
import com.ypx.imagepicker.bean.ImageItem;

import java.util.List;

public class MediaAdapter extends BaseMultiItemQuickAdapter<MediaItem, BaseViewHolder> {
    public MediaAdapter(List<MediaItem> data) {
        super(data);
        addItemType(MediaItem.MEDIA_ADD, R.layout.kk_item_publish_add);
        addItemType(MediaItem.IMG, R.layout.kk_item_publish_image);
        addItemType(MediaItem.IMG_ADD, R.layout.kk_item_publish_image_add);
        addItemType(MediaItem.VIDEO, R.layout.kk_item_publish_video);
    }

    @Override
    protected void convert(BaseViewHolder holder, MediaItem item) {
        // The holder's view type is the item's getItemType value, so each case matches one of the
        // four layouts registered in the constructor.
        switch (holder.getItemViewType()) {
            case MediaItem.MEDIA_ADD:
                holder.addOnClickListener(R.id.kk_publish_add_img)
                        .addOnClickListener(R.id.kk_publish_add_camera)
                        .addOnClickListener(R.id.kk_publish_add_video);
                break;
            case MediaItem.IMG_ADD:
                holder.addOnClickListener(R.id.kk_publish_image_add);
                break;
            case MediaItem.IMG:
                // imageItem is set only for IMG and VIDEO cells; the add cells are built with the
                // type-only constructor and leave it null, so only these two branches read it.
                ImageItem imgItem = item.imageItem;
                String imagePath = ImagePickHelper.getImagePath(mContext, imgItem);
                GlideImageUtil.loadImage(mContext, imagePath, holder.getView(R.id.kk_publish_image_));
                holder.addOnClickListener(R.id.kk_publish_image_del)
                        .addOnClickListener(R.id.kk_publish_image_);
                break;
            case MediaItem.VIDEO:
                ImageItem vItem = item.imageItem;
                String imagePath2 = ImagePickHelper.getImagePath(mContext, vItem);
                GlideImageUtil.loadImage(mContext, imagePath2, holder.getView(R.id.kk_publish_video_));
                holder.addOnClickListener(R.id.kk_publish_video_del)
                        .addOnClickListener(R.id.kk_publish_video_);
                break;
        }
    }
}
