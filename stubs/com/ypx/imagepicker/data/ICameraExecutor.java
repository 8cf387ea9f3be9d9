// Stand-in for YImagePicker (com.ypx.imagepicker, not served): lets a presenter start the camera.
package com.ypx.imagepicker.data;

public interface ICameraExecutor {
    void takePhoto();

    void takeVideo();
}
