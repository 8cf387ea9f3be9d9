/*
 * Sets the TextureView's transform so a video frame keeps its aspect ratio, either wholly inside
 * the view (fit) or covering it (fill). Both methods undo the default stretch of the frame to the
 * view size, centre it, scale it uniformly about the view centre and then rotate it about that
 * centre. The two methods differ only in whether they pick the smaller or the larger scale. They
 * read getWidth and getHeight, so they need the view to be laid out.
 */
package com.galmeto.meshow.room.screencapture;

import android.content.Context;
import android.graphics.Matrix;
import android.view.TextureView;

public class AspectTextureView extends TextureView {
    public AspectTextureView(Context context) {
        super(context);
    }

    public void setFitTransform(int videoWidth, int videoHeight, int videoRotation) {
        // Maps negative angles into 0..359, so -90 becomes 270; this holds for inputs down to
        // -360.
        videoRotation = (videoRotation + 360) % 360;
        int w = getWidth();
        int h = getHeight();
        // A quarter turn swaps the view's sides, so the fit is measured against the rotated
        // bounds.
        if (videoRotation == 90 || videoRotation == 270) {
            w = getHeight();
            h = getWidth();
        }
        float scaleSrcW = w / (float) videoWidth;
        float scaleSrcH = h / (float) videoHeight;
        Matrix matrix = new Matrix();
        matrix.preTranslate((getWidth() - videoWidth) / 2, (getHeight() - videoHeight) / 2);
        matrix.preScale(videoWidth/(float)getWidth(), videoHeight/(float)getHeight());
        // The smaller ratio keeps the whole frame visible. A 1280x720 video in a 1080x1920 view
        // gives 0.84 and 2.67, so it picks 0.84 and shows about 1080x608.
        if (scaleSrcW >= scaleSrcH) {
            matrix.postScale(scaleSrcH, scaleSrcH, getWidth() / 2, getHeight() / 2);
        }else {
            matrix.postScale(scaleSrcW, scaleSrcW, getWidth() / 2, getHeight() / 2);
        }
        if (videoRotation > 0) {
            matrix.postRotate(videoRotation, getWidth() / 2,getHeight() / 2);
        }
        setTransform(matrix);
        postInvalidate();
    }

    public void setFillTransform(int videoWidth, int videoHeight, int videoRotation) {
        videoRotation = (videoRotation + 360) % 360;
        int w = getWidth();
        int h = getHeight();
        if (videoRotation == 90 || videoRotation == 270) {
            w = getHeight();
            h = getWidth();
        }
        float scaleSrcW = w / (float) videoWidth;
        float scaleSrcH = h / (float) videoHeight;
        Matrix matrix = new Matrix();
        // The larger ratio covers the view and crops the rest; the example above scales by 2.67 to
        // about 3413x1920.
        float scaleW = Math.max(scaleSrcW, scaleSrcH);
        float scaleH = scaleW;
        matrix.preTranslate((getWidth() - videoWidth) / 2, (getHeight() - videoHeight) / 2);
        matrix.preScale(videoWidth/(float)getWidth(), videoHeight/(float)getHeight());
        matrix.postScale(scaleW, scaleH, getWidth() / 2, getHeight() / 2);
        if (videoRotation > 0) {
            matrix.postRotate(videoRotation, getWidth() / 2,getHeight() / 2);
        }
        setTransform(matrix);
        postInvalidate();
    }
}
