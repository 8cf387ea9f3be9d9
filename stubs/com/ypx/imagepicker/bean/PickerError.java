// Stand-in for YImagePicker (com.ypx.imagepicker, not served): why a pick returned no media.
package com.ypx.imagepicker.bean;

public enum PickerError {
    CANCEL(-26883, "cancel"),
    MEDIA_NOT_FOUND(-26884, "media not found"),
    PRESENTER_NOT_FOUND(-26885, "presenter not found"),
    SELECT_CONFIG_NOT_FOUND(-26886, "select config not found"),
    CROP_EXCEPTION(-26887, "crop exception"),
    CAMERA_EXCEPTION(-26888, "camera exception");

    private final int code;
    private final String message;

    PickerError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
