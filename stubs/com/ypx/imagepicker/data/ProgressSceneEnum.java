// Stand-in for YImagePicker (com.ypx.imagepicker, not served): what a progress dialog waits for.
package com.ypx.imagepicker.data;

public enum ProgressSceneEnum {
    crop, loadMediaItem
}
