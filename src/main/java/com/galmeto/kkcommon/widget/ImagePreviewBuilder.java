/*
 * Collects image sources for a preview popup: photo nodes, arbitrary objects and picker image
 * items, plus a start position and an optional source ImageView. show() builds a new
 * PreviewImagePop, registers it with an XPopup builder and hands over only the sources that are
 * non-null and non-empty. It then passes the animate flag, the view and position, and a Glide
 * loader, and shows the popup. Each call to show() makes a fresh popup from the builder's current
 * state.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.lxj.xpopup.XPopup;
import com.galmeto.kkcommon.pop.PreviewImagePop;
import com.galmeto.kkcommon.struct.Photo;
import com.galmeto.kkcommon.util.GlideImageLoader;
import com.ypx.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览弹窗
 */
public class ImagePreviewBuilder {

    private Context context;

    private List<Photo> photoNodes;

    /**
     * Starts as an empty list. setObjects replaces it with the caller's own list, which setImage
     * then clears and refills in place.
     */
    private List<Object> objects;

    private List<ImageItem> imageItems;

    private int position;

    private ImageView imageView;

    private boolean animate = true;

    public ImagePreviewBuilder(Context context) {
        this.context = context;
        photoNodes = new ArrayList<>();
        objects = new ArrayList<>();
    }

    public static ImagePreviewBuilder create(Context context) {
        return new ImagePreviewBuilder(context);
    }

    public ImagePreviewBuilder setObjects(List<Object> objects) {
        this.objects = objects;
        return this;
    }

    public ImagePreviewBuilder setPhotoNodes(List<Photo> nodes) {
        this.photoNodes = nodes;
        return this;
    }

    public ImagePreviewBuilder setImageItems(List<ImageItem> items) {
        this.imageItems = items;
        return this;
    }

    /**
     * Makes object the only object source, at position 0. The objects list must be non-null here,
     * so calling setObjects(null) first makes this throw.
     */
    public ImagePreviewBuilder setImage(@Nullable ImageView imageView, Object object) {
        objects.clear();
        objects.add(object);
        setImageView(imageView, 0);
        return this;
    }

    public ImagePreviewBuilder setImageView(@Nullable ImageView imageView, int position) {
        this.imageView = imageView;
        this.position = position;
        return this;
    }

    public ImagePreviewBuilder setAnimate(boolean animate) {
        this.animate = animate;
        return this;
    }

    public void show() {
        XPopup.Builder builder = new XPopup.Builder(context);
        PreviewImagePop popupView = new PreviewImagePop(context);
        builder.asCustom(popupView);

        // 获取popUp view
        PreviewImagePop imagePop = popupView;

        // Null or empty sources are never passed to the popup. Any combination of the three can be
        // non-empty and passed together.
        if (photoNodes != null && !photoNodes.isEmpty()) {
            imagePop.setPhotoNodes(photoNodes);
        }
        if (objects != null && !objects.isEmpty()) {
            imagePop.loadImage(objects);
        }
        if (imageItems != null && !imageItems.isEmpty()) {
            imagePop.setImageItems(imageItems);
        }

        // The animation flag, anchor view and position are set after the image sources and before
        // show().
        imagePop.setAnimate(animate);
        imagePop.setImageView(imageView, position);
        imagePop.setImageLoader(new GlideImageLoader());
        imagePop.show();
    }
}
