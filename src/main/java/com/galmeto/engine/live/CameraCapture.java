package com.galmeto.engine.live;

import android.hardware.Camera;
import android.util.Log;

import java.util.Collections;

/**
 * The camera of a preview (android.hardware.Camera): opens the front or back one, switches between
 * them, turns the torch on and off and focuses on a point.
 */
public class CameraCapture {
    private static final String TAG = "CameraCapture";

    /** How the preview fills its view: the whole frame letterboxed, or the view filled and cropped. */
    public enum PreviewSizeType {
        FIT, FILL
    }

    private Camera camera;
    private int cameraId = -1;
    private PreviewSizeType previewSizeType = PreviewSizeType.FILL;

    public boolean open(int cameraId) {
        close();
        try {
            camera = Camera.open(cameraId);
            this.cameraId = cameraId;
        } catch (RuntimeException e) {
            Log.e(TAG, "open camera " + cameraId + " failed: " + e);
            camera = null;
        }
        return camera != null;
    }

    public void close() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    public boolean isOpen() {
        return camera != null;
    }

    public int getCameraId() {
        return cameraId;
    }

    /** Opens the other camera; returns its id, or -1 when it cannot be opened. */
    public int switchCamera() {
        int next = cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        return open(next) ? next : -1;
    }

    public void turnLightOn() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void turnLightOff() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    public String getFlashMode() {
        return camera == null ? null : camera.getParameters().getFlashMode();
    }

    private void setFlashMode(String mode) {
        if (camera == null) {
            throw new IllegalStateException("camera not open");
        }
        Camera.Parameters params = camera.getParameters();
        params.setFlashMode(mode);
        camera.setParameters(params);
    }

    /** Focuses on a point given in the camera's -1000..1000 coordinates. */
    public void focus(int x, int y) {
        if (camera == null) return;
        Camera.Parameters params = camera.getParameters();
        int left = Math.max(-1000, Math.min(900, x - 50));
        int top = Math.max(-1000, Math.min(900, y - 50));
        params.setFocusAreas(Collections.singletonList(
                new Camera.Area(new android.graphics.Rect(left, top, left + 100, top + 100), 1000)));
        camera.setParameters(params);
    }

    public Camera.Size getPreviewSize() {
        return camera == null ? null : camera.getParameters().getPreviewSize();
    }

    public void setPreviewSizeType(PreviewSizeType type) {
        previewSizeType = type;
    }

    public PreviewSizeType getPreviewSizeType() {
        return previewSizeType;
    }
}
