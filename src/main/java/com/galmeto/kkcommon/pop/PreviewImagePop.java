/*
 * Fills the XPopup image viewer from picker items or Photo records, each turned into one path or
 * URL for setImageUrls. On save, it chains a storage permission request, a Glide bitmap load of
 * the current page and a JPEG write. A progress dialog is shown during the load and a toast gives
 * the result. The stored context serves the permission request, Glide and the dialog checks, and
 * must be an Activity because save casts it.
 */
package com.galmeto.kkcommon.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.struct.Photo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.imagepicker.ImagePickHelper;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.permission.PermissionCallback;
import com.galmeto.kkcommon.util.permission.PermissionConstants;
import com.galmeto.kkcommon.util.permission.PermissionRequest;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.ypx.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * An image viewer with a black background. save() saves the image currently shown as a JPEG under the
 * external Pictures directory, after asking for storage permission.
 */
public class PreviewImagePop extends ImageViewerPopupView {

    /**
     * Must be an Activity: save casts it, and the loading dialog uses it to check whether the
     * activity is alive.
     */
    private Context context;
    /**
     * Created on the first save and reused afterwards.
     */
    private KkProgressDialog loadingDialog;

    public PreviewImagePop(@NonNull Context context) {
        super(context);
        this.context = context;
        bgColor = ResUtil.getColor2(com.galmeto.kkcommon.R.color.kk_black_100); // 背景色
    }

    private void dismissLoading() {
        // Dismisses only while the dialog is showing and the activity is alive, so a callback that
        // arrives after the activity is gone leaves the dialog alone.
        if (null != loadingDialog && loadingDialog.isShowing() && AppUtils.isActivityAlive(context)) {
            loadingDialog.dismiss();
        }
    }

    private void showLoading() {
        if (null == loadingDialog) {
            // Built from getContext(), the view's context, while the alive checks use the stored
            // context.
            loadingDialog = AppUtils.createNetworkDialog(getContext(), getContext().getString(com.galmeto.kkcommon.R.string.kk_loading));
        }

        if (!loadingDialog.isShowing() && AppUtils.isActivityAlive(context)) {
            loadingDialog.show();
        }
    }

    /**
     * 设置预览图片数据
     */
    public void setImageItems(List<ImageItem> items) {
        // A null or empty list returns without calling setImageUrls, so the viewer keeps any URLs
        // it already had.
        if (items == null || items.isEmpty()) {
            return;
        }
        List<Object> pathList = new ArrayList<>();
        for (ImageItem item : items) {
            // Each item adds exactly one entry, so viewer positions match the item indices.
            pathList.add(ImagePickHelper.getImagePath(context, item));
        }
        setImageUrls(pathList);
    }

    /**
     * 设置预览图片数据
     */
    public void setPhotoNodes(List<Photo> photos) {
        if (photos == null || photos.isEmpty()) {
            return;
        }
        List<Object> pathList = new ArrayList<>();
        for (Photo photo : photos) {
            // Each photo uses the first non-empty of photoUrl, extra and thumbUrl, and a photo
            // with all three empty is skipped. For photos [A with url, B with none, C with thumb]
            // the list is [A.url, C.thumb], so C shows at position 1, not 2.
            if (!TextUtils.isEmpty(photo.photoUrl)) pathList.add(photo.photoUrl);
            else if (!TextUtils.isEmpty(photo.extra)) pathList.add(photo.extra);
            else if (!TextUtils.isEmpty(photo.thumbUrl)) pathList.add(photo.thumbUrl);
        }
        // When every photo is skipped, setImageUrls still receives an empty list.
        setImageUrls(pathList);
    }

    @Override
    protected void save() {
        // Throws ClassCastException when the viewer was built with a context that is not an
        // Activity.
        PermissionRequest request = PermissionRequest.with((Activity) context);
        request.setShowTips(true, true);
        request.permission(PermissionConstants.PermissionType.STORAGE);
        PermissionCallback callBack = new PermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                // urls and position are the parent viewer's fields; nothing is saved when no URLs
                // were set.
                if (null == urls || urls.isEmpty()) {
                    return;
                }
                // In infinite mode the position can run past the list, so it is wrapped: position
                // 7 with 3 URLs picks index 1.
                int position = isInfinite ? PreviewImagePop.this.position % urls.size() : PreviewImagePop.this.position;
                Object data = urls.get(position);
                loadImage(data);
            }

            @Override
            public void onDenied(List<String> permissions) {
            }
        };
        request.request(callBack);
    }

    private void loadImage(Object loadData) {
        // The dialog is shown before the request starts and dismissed in both listener callbacks.
        showLoading();
        // submit() starts the load with no target view, so the listener does all the work; each
        // callback returns false, which leaves Glide's own handling of the result in place.
        GlideHelper.getGlideRequests(context)
                .asBitmap()
                .load(loadData)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        dismissLoading();
                        AppUtils.showShortToastById(com.galmeto.kkcommon.R.string.kk_error_file_not_found);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        dismissLoading();

                        // The file goes into a subfolder named after the app-name string inside
                        // the external Pictures directory, named with the current time in
                        // milliseconds and a .jpg suffix.
                        String pictureDir = android.os.Environment.getExternalStorageDirectory()
                                .getAbsolutePath() + "/" + Environment.DIRECTORY_PICTURES;
                        File directory = new File(pictureDir);
                        if (!directory.exists()) {
                            directory.mkdirs();
                        }
                        String filePath = pictureDir + "/" + context.getString(com.galmeto.kkcommon.R.string.kk_app_name) + "/" + System.currentTimeMillis() + ".jpg";

                        // Quality 100 is the top JPEG quality; on success the toast shows the full
                        // file path.
                        boolean isSuccess = AppUtils.saveBitmap(resource, filePath, Bitmap.CompressFormat.JPEG,
                                100);
                        if (isSuccess) {
                            AppUtils.showShortToast(context.getString(com.galmeto.kkcommon.R.string.kk_save_image) +
                                    filePath);
                        } else {
                            AppUtils.showShortToast(context.getString(com.galmeto.kkcommon.R.string.kk_Save_failed));
                        }
                        return false;
                    }
                })
                .submit();

    }
}
