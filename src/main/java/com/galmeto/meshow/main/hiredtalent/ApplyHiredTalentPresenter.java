/*
 * Handles image picking, compression, upload and the final submission for ApplyHiredTalentView.
 * pickIdImage opens a cropping picker, uploadFile compresses the chosen image and size-checks it
 * with a limit argument of 5, and uploadIdImage sends it through UploadManager2. The upload type
 * passed in is carried unchanged to onIdUploaded or onUploadFailed so the view can tell the ID
 * photo from the bank picture. submitApplication dispatches a StructRequest and forwards the
 * parser to onSubmitResult.
 */
package com.galmeto.meshow.main.hiredtalent;

import android.app.Activity;

import com.galmeto.kkcommon.upload2.UploadManager2;
import com.galmeto.kkcommon.upload2.UploadTask;
import com.galmeto.kkcommon.upload2.UploadListener;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.WithdrawInfo;
import com.galmeto.kkcommon.ui.BasePresenter;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.compress.CompressCallback;
import com.galmeto.kkcommon.util.imagepicker.ImagePickHelper;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.meshow.room.request.StructRequest;
import com.ypx.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class ApplyHiredTalentPresenter extends BasePresenter<ApplyHiredTalentView> {

    /**
     * The picked image is compressed before upload. When the size check returns true, nothing is
     * uploaded, the dialog is dismissed and the view is told the upload failed.
     */
    private void uploadFile(String filePath, int type, KkProgressDialog dialog) {
        // The context is cast to Activity, so this presenter must be attached to an Activity.
        ImagePickHelper.create((Activity) context).compressImage(filePath, new CompressCallback() {
            @Override
            public void onStart() {
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }

            @Override
            public void onSuccess(File compressedImage) {
                // On a successful compression the compressed file, not the original, is checked
                // and uploaded.
                if (!AppUtils.checkFileSizeLimitFile(compressedImage, 5)) {
                    uploadIdImage(compressedImage.getPath(), type, dialog);
                } else {
                    if (dialog.isShowing()) dialog.dismiss();
                    getView().onUploadFailed(type);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // fall back to the original file when compression fails
                if (!AppUtils.checkFileSizeLimit(filePath, 5)) {
                    // The original path is uploaded only if it passes the same size limit.
                    uploadIdImage(filePath, type, dialog);
                } else {
                    if (dialog.isShowing()) dialog.dismiss();
                    getView().onUploadFailed(type);
                }
            }
        });
    }

    /**
     * Crop mode is turned on before the chooser opens. A selected image goes to uploadFile using
     * its filter path, and a picker error becomes a toast. Cancel and option callbacks do nothing,
     * so the upload dialog never appears in those cases.
     */
    public void pickIdImage(int type, KkProgressDialog dialog) {
        ImagePickHelper helper = ImagePickHelper.create((Activity) context);
        helper.setCropMode(true);
        helper.showPickerChooser(new ImagePickHelper.Callback() {
            @Override
            public void onImageSelected(ImageItem path) {
                String filePath = path.getImageFilterPath();
                uploadFile(filePath, type, dialog);
            }

            @Override
            public void onOptionSelected(int index) {
            }

            @Override
            public void onImagesSelected(List<ImageItem> list) {

            }

            @Override
            public void onError(String msg) {
                AppUtils.showShortToast(msg);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    public void uploadIdImage(String filePath, int type, KkProgressDialog dialog) {
        // Shows the dialog if compression did not already show it, which covers direct calls to
        // this method.
        if (!dialog.isShowing()) dialog.show();
        UploadTask task = new UploadTask(getContext(), 1000, filePath,
                new UploadListener() {
                    @Override
                    public void onProgress(int progress, int max, JSONObject extra) {

                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (jsonObject != null) {
                            getView().onIdUploaded(jsonObject.optString("url"), filePath, type);
                        } else {
                            getView().onUploadFailed(type);
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, JSONObject jsonObject) {
                        if (dialog.isShowing())
                            dialog.dismiss();
                        getView().onUploadFailed(type);
                    }
                });
        UploadManager2.getInstance().upload(task);
    }

    /**
     * The response parser goes straight to the view, which decides success; no error handling
     * happens here.
     */
    public void submitApplication(WithdrawInfo request) {
        TaskDispatcher.getInstance().submit(new StructRequest(context,
                parser -> getView().onSubmitResult(parser), request));
    }
}
