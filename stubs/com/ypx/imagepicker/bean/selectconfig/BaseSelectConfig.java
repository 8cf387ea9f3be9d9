// Stand-in for YImagePicker (com.ypx.imagepicker, not served): what a pick may return.
package com.ypx.imagepicker.bean.selectconfig;

import com.ypx.imagepicker.bean.MimeType;

import java.util.EnumSet;
import java.util.Set;

public class BaseSelectConfig {
    protected int maxCount = 1;
    protected Set<MimeType> mimeTypes = MimeType.ofImage();
    protected long minVideoDuration;
    protected long maxVideoDuration = Long.MAX_VALUE;

    public int getMaxCount() {
        return maxCount;
    }

    public Set<MimeType> getMimeTypes() {
        return mimeTypes;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public long getMinVideoDuration() {
        return minVideoDuration;
    }

    public void setMinVideoDuration(long duration) {
        minVideoDuration = duration;
    }

    public long getMaxVideoDuration() {
        return maxVideoDuration;
    }

    public void setMaxVideoDuration(long duration) {
        maxVideoDuration = duration;
    }

    public void setMimeTypes(Set<MimeType> types) {
        mimeTypes = types == null || types.isEmpty() ? EnumSet.allOf(MimeType.class) : EnumSet.copyOf(types);
    }

    public boolean isVideoOnly() {
        for (MimeType type : mimeTypes) {
            if (!MimeType.isVideo(type.getMimeType())) {
                return false;
            }
        }
        return !mimeTypes.isEmpty();
    }
}
