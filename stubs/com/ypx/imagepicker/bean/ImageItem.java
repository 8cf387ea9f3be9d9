// Stand-in for YImagePicker (com.ypx.imagepicker, not served): one picked image or video.
package com.ypx.imagepicker.bean;

import android.net.Uri;

import java.io.File;
import java.io.Serializable;

public class ImageItem implements Serializable {
    public long id;
    public int width;
    public int height;
    public long time;
    public long duration;
    public String mimeType;
    public String path;
    private String uriPath;
    private String cropUrl;
    private boolean isVideo;

    public boolean isUriPath() {
        return path != null && path.startsWith("content://");
    }

    public void setUriPath(String uriPath) {
        this.uriPath = uriPath;
    }

    public Uri getUri() {
        if (uriPath != null && !uriPath.isEmpty()) {
            return Uri.parse(uriPath);
        }
        if (path == null) {
            return null;
        }
        return isUriPath() ? Uri.parse(path) : Uri.fromFile(new File(path));
    }

    public String getCropUrl() {
        return cropUrl;
    }

    public void setCropUrl(String cropUrl) {
        this.cropUrl = cropUrl;
    }

    /** The cropped file when there is one, else the picked path. */
    public String getImageFilterPath() {
        return cropUrl != null && !cropUrl.isEmpty() ? cropUrl : path;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public boolean isImage() {
        return !isVideo;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ImageItem)) {
            return false;
        }
        ImageItem other = (ImageItem) o;
        return path != null && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
