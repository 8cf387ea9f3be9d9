/*
 * TextureView that fits or fills its frame with a video by setting a transform matrix. Both
 * methods first scale the content back to the video's own pixel size and center it. They then
 * scale it uniformly about the view's center, and rotate it about the center when the rotation is
 * non-zero. The fit variant uses the smaller ratio so the whole video shows; the fill variant uses
 * the larger so the view is covered.
 */
package com.galmeto.meshow.dynamic.view;

import android.content.Context;
import android.graphics.Matrix;
import android.view.TextureView;

public class VideoTextureView extends TextureView {

    public VideoTextureView(Context context) {
        super(context);
    }

    public void applyFitTransform(int videoWidth, int videoHeight, int effectiveRotation) {
        // Normalises the rotation into 0..359 for inputs of -360 and above; for example, -90
        // becomes 270.
        int degrees = (effectiveRotation + 360) % 360;
        int width = getWidth();
        int height = getHeight();

        // For a quarter turn the view's sides are swapped, so the ratios compare the rotated video
        // with the view. For example, a 1080x1920 view and a 1920x1080 video at 90 give 1920/1920
        // and 1080/1080, both 1.
        if (degrees == 90 || degrees == 270) {
            width = getHeight();
            height = getWidth();
        }

        float tvRatio = width / (float) videoWidth; //TextureView width/ videoWidth
        float tvHRatio = height / (float) videoHeight;
        Matrix matrix = new Matrix();
        // The TextureView stretches its content over the view. The preScale by video size over
        // view size undoes that, and the translation centers the video at its pixel size.
        matrix.preTranslate((getWidth() - videoWidth) / 2, (getHeight() - videoHeight) / 2);
        float videoHRatio = videoHeight / (float) getHeight();
        float videoVRatio = videoWidth / (float) getWidth();
        matrix.preScale(videoVRatio, videoHRatio);

        // Picks the smaller ratio so the whole video fits. A 1080x1920 view and a 1920x1080 video
        // with no rotation give 0.5625 and 1.778, so the video is shown at 1080x608.
        if (tvRatio >= tvHRatio) {
            matrix.postScale(tvHRatio, tvHRatio, getWidth() / 2, getHeight() / 2);
        } else {
            matrix.postScale(tvRatio, tvRatio, getWidth() / 2, getHeight() / 2);
        }

        if (degrees > 0)
            matrix.postRotate(degrees, getWidth() / 2, getHeight() / 2);

        setTransform(matrix);
        postInvalidate();
    }

    public void applyFillTransform(int videoWidth, int videoHeight, int effectiveRotation) {
        int degrees = (effectiveRotation + 360) % 360;
        int width = getWidth();
        int height = getHeight();

        if (degrees == 90 || degrees == 270) {
            width = getHeight();
            height = getWidth();
        }

        float tvRatio = width / (float) videoWidth; //TextureView width/ videoWidth
        float tvHRatio = height / (float) videoHeight;
        Matrix matrix = new Matrix();
        // Fill takes the larger ratio instead. In the same example, 1.778 scales the video to
        // about 3413x1920, cropping the sides.
        float ratio = Math.max(tvRatio, tvHRatio);
        matrix.preTranslate((getWidth() - videoWidth) / 2, (getHeight() - videoHeight) / 2);
        float videoHRatio = videoHeight / (float) getHeight();
        float videoVRatio = videoWidth / (float) getWidth();
        matrix.preScale(videoVRatio, videoHRatio);
        matrix.postScale(ratio, ratio, getWidth() / 2, this.getHeight() / 2);
        if (degrees > 0)
            matrix.postRotate(degrees, getWidth() / 2, this.getHeight() / 2);
        setTransform(matrix);
        postInvalidate();
    }

}
