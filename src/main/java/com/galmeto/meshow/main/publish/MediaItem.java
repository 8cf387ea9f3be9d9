/*
 * One cell in the publish media list: a type constant plus, for image and video cells, the picked
 * ImageItem. Equality and hash code use the type alone, so list lookups match any cell of a given
 * type.
 */
package com.galmeto.meshow.main.publish;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ypx.imagepicker.bean.ImageItem;

public class MediaItem implements MultiItemEntity {
    //媒体添加条目
    public static final int MEDIA_ADD = 0;
    //图片已添加条目
    public static final int IMG = 1;
    //添加图片条目
    public static final int IMG_ADD = 2;
    //视频
    public static final int VIDEO = 3;
    public ImageItem imageItem;
    private int type;

    public MediaItem(ImageItem imageItem, int type) {
        this.imageItem = imageItem;
        this.type = type;
    }

    /**
     * Used for the add cells, so imageItem stays null here.
     */
    public MediaItem(int type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || MediaItem.class != o.getClass()) return false;
        MediaItem item = (MediaItem) o;
        // Two IMG cells holding different images compare equal; removeMedia relies on this to ask
        // whether any IMG_ADD cell is already in the list.
        return type == item.type;
    }

    @Override
    public int getItemType() {
        return type;
    }

    @Override
    public int hashCode() {
        return type;
    }
}
