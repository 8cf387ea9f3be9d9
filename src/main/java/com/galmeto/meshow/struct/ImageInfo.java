/*
 * Serializable image description with url, tag, width, height and one boolean flag, all set
 * through the constructor and setters.
 */
package com.galmeto.meshow.struct;

import java.io.Serializable;

/**
 * 图片结构
 */
public class ImageInfo implements Serializable {
    private String url;
    private int width;
    private int height;
    private String tag;
    /**
     * The one flag behind isVideo: setVideo and setLoaded both write it, so whichever runs last
     * decides.
     */
    private boolean loaded;

    public ImageInfo(String url, String tag, int width, int height) {
        this.url = url;
        this.tag = tag;
        this.width = width;
        this.height = height;
    }

    public void setWidthHint(int widthHint) {
    }

    public int getHeight() {
        return height;
    }

    public String getUrl() {
        return url;
    }

    public void setWidth(int newWidth) {
        width = newWidth;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Whether the entry is a video (its thumbnail with a play icon), as setVideo marks it.
     */
    public boolean isVideo() {
        return loaded;
    }

    public void setVideo(boolean video) {
        loaded = video;
    }

    @Override
    public String toString() {
        // Fields are joined without separators, e.g. url a.png at 100 by 50 prints
        // image---->>url=a.pngwidth=100height50.
        return "image---->>url=" + url + "width=" + width + "height" + height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getTag() {
        return tag;
    }

    public void setLoaded(boolean isLoaded) {
        this.loaded = isLoaded;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
