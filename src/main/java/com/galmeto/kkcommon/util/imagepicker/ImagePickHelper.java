/*
 * Wraps the ypx ImagePicker library in a chained-setter helper bound to one Activity. Callers
 * first set crop mode, maximum count, maximum video duration and earlier selections, then call
 * pickImage, pickSingleImage, pickVideo or showPickerChooser. The launchers read those fields only
 * when a picker opens, so setters called afterwards have no effect on it. Every picker listener
 * feeds the same Callback. A cancel code goes to onCancel and other failures go to onError. A
 * non-empty result calls onImageSelected with the first item and then onImagesSelected with the
 * whole list. compressImage and getImagePath are standalone helpers for the returned items.
 */
package com.galmeto.kkcommon.util.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.compress.CompressCallback;
import com.galmeto.kkcommon.util.compress.ImageCompressor;
import com.galmeto.kkcommon.util.permission.PermissionCallback;
import com.galmeto.kkcommon.util.permission.PermissionConstants.PermissionType;
import com.galmeto.kkcommon.util.permission.PermissionRequest;
import com.ypx.imagepicker.ImagePicker;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.builder.MultiPickerBuilder;
import com.ypx.imagepicker.data.OnImagePickCompleteListener2;
import com.ypx.imagepicker.widget.cropimage.Info;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagePickHelper {
    private Activity activity;
    /**
     * Upper bound for multi-selection, default 1. Only the non-crop branch of launchImagePicker
     * passes it to the builder.
     */
    private int maxCount = 1;
    /**
     * Both durations are in milliseconds: 60 * 1000 = 60000 ms (60 s) and 5 * 1000 = 5000 ms (5
     * s). Only launchVideoPicker reads them, and only the maximum has a setter.
     */
    private long maxVideoDuration = 60 * 1000;
    private long minVideoDuration = 5 * 1000;
    /**
     * Stays null until setSelectedImages is called. The gallery and video pickers receive it
     * through setLastImageList, and the camera path does not use it.
     */
    private ArrayList<ImageItem> selectedImages;
    /**
     * Switches launchImagePicker and launchSingleImagePicker between their crop and plain flows.
     * launchVideoPicker ignores it.
     */
    private boolean cropMode;

    public ImagePickHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * onOptionSelected is fired only by showPickerChooser. The other four methods come from the
     * picker listeners, and a successful pick always calls onImageSelected before
     * onImagesSelected.
     */
    public interface Callback {
        void onOptionSelected(final int option);
        void onImageSelected(ImageItem imageItem);
        void onImagesSelected(List<ImageItem> images);
        void onCancel();
        void onError(String reason);
    }

    /**
     * Opens the gallery. The crop branch never calls setMaxCount, so maxCount applies only to the
     * plain multi-select branch below.
     */
    private void launchImagePicker(Callback callback) {
        if (cropMode) {
            MultiPickerBuilder builder = ImagePicker.withMulti(new KKPickerDelegate());
            builder.mimeTypes(MimeType.ofImage());
            builder.filterMimeTypes(new MimeType[] {MimeType.GIF});
            builder.cropSaveInDCIM(false);
            builder.setCropRatio(1, 1);
            builder.cropRectMinMargin(50);
            builder.showCamera(true);
            builder.cropStyle(1);
            builder.setLastImageList(selectedImages);
            builder.cropGapBackgroundColor(0);

            // The cropped result comes back through this listener, using the same cancel, error
            // and success mapping as the other launchers.
            builder.cropForResult(activity, new OnImagePickCompleteListener2() {
                @Override
                public void onPickFailed(com.ypx.imagepicker.bean.PickerError error) {
                    // Cancellation is matched by comparing getCode() values with CANCEL, not by identity.
                    // Any other result is reported through onError with getMessage().
                    if (callback != null) {
                        if (error.getCode() == com.ypx.imagepicker.bean.PickerError.CANCEL.getCode())
                            callback.onCancel();
                        else
                            callback.onError(error.getMessage());
                    }
                }

                @Override
                public void onImagePickComplete(ArrayList<ImageItem> items) {
                    if (callback != null) {
                        // A null or empty list is reported as a MEDIA_NOT_FOUND error, so
                        // items.get(0) below is reached only with at least one item.
                        if (items == null || items.isEmpty()) {
                            callback.onError(com.ypx.imagepicker.bean.PickerError.MEDIA_NOT_FOUND.getMessage());
                        } else {
                            ImageItem image = items.get(0);
                            callback.onImageSelected(image);
                            callback.onImagesSelected(items);
                        }
                    }
                }
            });
        } else {
            // Plain gallery flow: multi-select up to maxCount with preview, offering the camera
            // and excluding GIF from the image types.
            MultiPickerBuilder builder = ImagePicker.withMulti(new KKPickerDelegate());
            builder.setMaxCount(maxCount);
            builder.mimeTypes(MimeType.ofImage());
            builder.filterMimeTypes(new MimeType[] {MimeType.GIF});
            builder.showCamera(true);
            builder.setPreview(true);
            builder.setSinglePickImageOrVideoType(true);
            builder.setOriginal(false);
            builder.setSelectMode(0);
            builder.setLastImageList(selectedImages);

            // The listener mirrors the crop branch: a code equal to CANCEL's calls onCancel, and
            // anything else calls onError with the message.
            builder.pick(activity, new OnImagePickCompleteListener2() {
                @Override
                public void onPickFailed(com.ypx.imagepicker.bean.PickerError error) {
                    if (callback != null) {
                        if (error.getCode() == com.ypx.imagepicker.bean.PickerError.CANCEL.getCode())
                            callback.onCancel();
                        else
                            callback.onError(error.getMessage());
                    }
                }

                @Override
                public void onImagePickComplete(ArrayList<ImageItem> items) {
                    if (callback != null) {
                        if (items == null || items.isEmpty()) {
                            callback.onError(com.ypx.imagepicker.bean.PickerError.MEDIA_NOT_FOUND.getMessage());
                        } else {
                            ImageItem image = items.get(0);
                            callback.onImageSelected(image);
                            callback.onImagesSelected(items);
                        }
                    }
                }
            });
        }
    }

    /**
     * Camera capture path. Crop mode uses takePhotoAndCrop with a square CropConfig, and plain
     * mode uses takePhoto without cropping.
     */
    private void launchSingleImagePicker(Callback callback) {
        if (cropMode) {
            com.ypx.imagepicker.bean.selectconfig.CropConfig cropConfig = new com.ypx.imagepicker.bean.selectconfig.CropConfig();
            cropConfig.setCropRestoreInfo((Info)null);
            // A 1:1 ratio with a 100 margin and setCircle(false) produces a square crop box. The
            // gallery crop flow uses the same ratio but a minimum margin of 50.
            cropConfig.setCropRatio(1, 1);
            cropConfig.setCropRectMargin(100);
            cropConfig.setCircle(false);
            cropConfig.saveInDCIM(false);
            cropConfig.setCropStyle(1);
            cropConfig.setCropGapBackgroundColor(0);

            ImagePicker.takePhotoAndCrop(activity, new KKPickerDelegate(), cropConfig, new OnImagePickCompleteListener2() {
                @Override
                public void onPickFailed(com.ypx.imagepicker.bean.PickerError result) {
                    if (callback != null) {
                        if (result.getCode() == com.ypx.imagepicker.bean.PickerError.CANCEL.getCode())
                            callback.onCancel();
                        else
                            callback.onError(result.getMessage());
                    }
                }

                @Override
                public void onImagePickComplete(ArrayList<ImageItem> image) {
                    if (callback != null) {
                        if (image == null || image.isEmpty()) {
                            callback.onError(com.ypx.imagepicker.bean.PickerError.MEDIA_NOT_FOUND.getMessage());
                        } else {
                            ImageItem item = image.get(0);
                            callback.onImageSelected(item);
                            callback.onImagesSelected(image);
                        }
                    }
                }
            });
        } else {
            // Takes a photo without cropping. Results are mapped to the Callback exactly as in the
            // other launchers.
            ImagePicker.takePhoto(activity, null, true, new OnImagePickCompleteListener2() {
                @Override
                public void onPickFailed(com.ypx.imagepicker.bean.PickerError error) {
                    if (callback != null) {
                        if (error.getCode() == com.ypx.imagepicker.bean.PickerError.CANCEL.getCode())
                            callback.onCancel();
                        else
                            callback.onError(error.getMessage());
                    }
                }

                @Override
                public void onImagePickComplete(ArrayList<ImageItem> items) {
                    if (callback != null) {
                        // Uses the same empty-result rule as the gallery: null or empty becomes a
                        // MEDIA_NOT_FOUND error rather than a selection.
                        if (items == null || items.isEmpty()) {
                            callback.onError(com.ypx.imagepicker.bean.PickerError.MEDIA_NOT_FOUND.getMessage());
                        } else {
                            ImageItem image = items.get(0);
                            callback.onImageSelected(image);
                            callback.onImagesSelected(items);
                        }
                    }
                }
            });
        }
    }

    /**
     * Neither cropMode nor maxCount is consulted here. Only the previous selection and the
     * duration limits shape this picker.
     */
    private void launchVideoPicker(Callback callback) {
        // Uses MimeType.ofVideo() where the image pickers use MimeType.ofImage(), and applies both duration limits.
        MultiPickerBuilder builder = ImagePicker.withMulti(new KKPickerDelegate());
        builder.mimeTypes(MimeType.ofVideo());
        builder.setLastImageList(selectedImages);
        builder.setPreview(true);
        builder.showCamera(true);
        builder.setMinVideoDuration(minVideoDuration);
        builder.setMaxVideoDuration(maxVideoDuration);

        builder.pick(activity, new OnImagePickCompleteListener2() {
            @Override
            public void onPickFailed(com.ypx.imagepicker.bean.PickerError error) {
                if (callback != null) {
                    if (error.getCode() == com.ypx.imagepicker.bean.PickerError.CANCEL.getCode())
                        callback.onCancel();
                    else
                        callback.onError(error.getMessage());
                }
            }

            @Override
            public void onImagePickComplete(ArrayList<ImageItem> items) {
                if (callback != null) {
                    if (items == null || items.isEmpty()) {
                        callback.onError(com.ypx.imagepicker.bean.PickerError.MEDIA_NOT_FOUND.getMessage());
                    } else {
                        ImageItem image = items.get(0);
                        callback.onImageSelected(image);
                        callback.onImagesSelected(items);
                    }
                }
            }
        });
    }

    /**
     * Asks for CAMERA and STORAGE together. The camera opens only when onGranted reports
     * allGranted as true, so partial grants open nothing.
     */
    public void pickSingleImage(Callback callback) {
        PermissionRequest request = PermissionRequest.with(activity);
        request.setOptions(true, false);
        request.addPermission(PermissionType.CAMERA);
        request.addPermission(PermissionType.STORAGE);
        request.setCallback(new PermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean allGranted) {
                if (allGranted) {
                    launchSingleImagePicker(callback);
                }
            }

            @Override
            public void onDenied(List<String> unauthorizedPermissions) {

            }
        });
    }

    /**
     * Static factory matching the constructor, so calls can chain, for example
     * create(activity).setCropMode(true).pickImage(cb).
     */
    public static ImagePickHelper create(@NonNull Activity activity) {
        return new ImagePickHelper(activity);
    }

    /**
     * Builds a two-row dialog whose row order matches the switch indexes. Row 0 is the camera
     * string and row 1 is the gallery string. This path opens pickers directly, without a
     * PermissionRequest.
     */
    public void showPickerChooser(Callback callback) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        builder.items(new CharSequence[] {AppUtils.getStringRes(R.string.kk_take_photo_camera), AppUtils.getStringRes(R.string.kk_take_photo_grallery)});
        builder.itemsCallback((dialog, view, which, text) -> {
            // onOptionSelected fires before any picker opens, with the raw row index.
            if(callback != null)
                callback.onOptionSelected(which);

            // 0: camera, 1: gallery
            switch (which) {
                // Row 0 goes to the camera launcher and row 1 to the gallery launcher. Any other
                // index only triggers onOptionSelected.
                case 0:
                    launchSingleImagePicker(callback);
                    break;

                case 1:
                    launchImagePicker(callback);
                    break;
            }
        });
        MaterialDialog chooser = builder.build();
        // If the Activity is no longer alive, the dialog is built but never shown, so no Callback
        // method fires.
        if (AppUtils.isActivityAlive(activity))
            chooser.show();
    }

    /**
     * Takes effect on the next launch of the gallery or camera picker.
     */
    public ImagePickHelper setCropMode(boolean cropModeEnabled) {
        this.cropMode = cropModeEnabled;
        return this;
    }

    /**
     * Read only by the non-crop gallery picker. The crop and camera flows return what the library
     * supplies.
     */
    public ImagePickHelper setMaxCount(int count) {
        maxCount = count;
        return this;
    }

    /**
     * Value in milliseconds. For example, 30000 limits the video picker to 30 s, while the 5000 ms
     * minimum stays fixed.
     */
    public ImagePickHelper setMaxVideoDuration(long maxVideoDuration) {
        this.maxVideoDuration = maxVideoDuration;
        return this;
    }

    /**
     * Stores the list reference as given. A later launch passes that same list to
     * setLastImageList.
     */
    public ImagePickHelper setSelectedImages(ArrayList<ImageItem> selectedImages) {
        this.selectedImages = selectedImages;
        return this;
    }

    /**
     * Uses the same CAMERA and STORAGE request as pickSingleImage, but opens the gallery picker
     * once all permissions are granted.
     */
    public void pickImage(Callback callback) {
        PermissionRequest request = PermissionRequest.with(activity);
        request.setOptions(true, false);
        request.addPermission(PermissionType.CAMERA);
        request.addPermission(PermissionType.STORAGE);
        request.setCallback(new PermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean allGranted) {
                if (allGranted) {
                    launchImagePicker(callback);
                }
            }

            @Override
            public void onDenied(List<String> unauthorizedPermissions) {

            }
        });
    }

    /**
     * Asks only for STORAGE, not CAMERA, before opening the video picker.
     */
    public void pickVideo(Callback callback) {
        PermissionRequest request = PermissionRequest.with(activity);
        request.setOptions(true, false);
        request.addPermission(PermissionType.STORAGE);
        request.setCallback(new PermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean allGranted) {
                if (allGranted) {
                    launchVideoPicker(callback);
                }
            }

            @Override
            public void onDenied(List<String> unauthorizedPermissions) {

            }
        });
    }

    /**
     * Compresses one file into CommonConfig.lubanCacheDir at quality 100. The listener forwards
     * onStart, onSuccess and onError to the caller, and a null callback simply drops them.
     */
    public void compressImage(String imagePath, CompressCallback callback) {
        ImageCompressor.CompressBuilder builder = ImageCompressor.with(activity);
        builder.load(imagePath);
        builder.setQuality(100);
        builder.setTargetDir(CommonConfig.lubanCacheDir);
        // GIFs are left uncompressed
        builder.setFilter(candidate -> !TextUtils.isEmpty(candidate) && !candidate.toLowerCase().endsWith(".gif"));
        builder.setCompressListener(new CompressCallback() {
            @Override
            public void onSuccess(File file) {
                if (callback != null)
                    callback.onSuccess(file);
            }

            @Override
            public void onStart() {
                if (callback != null)
                    callback.onStart();
            }

            @Override
            public void onError(Throwable e) {
                if (callback != null)
                    callback.onError(e);
            }
        });

        // Must come after load, filter and listener are set, because these configure the
        // compression this call starts.
        builder.launch();
    }

    public static String getImagePath(Context context, ImageItem item) {
        if (item == null)
            return null;

        // The choice follows item.isUriPath(), the same test createImageItem branches on. A null item
        // returns null.
        return item.isUriPath() ? AppUtils.getRealPathFromUri(context, item.getUri()) : item.path;
    }
}
