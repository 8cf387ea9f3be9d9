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
import com.ypx.imagepicker.a_2;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.c_2;
import com.ypx.imagepicker.d.b_2;
import com.ypx.imagepicker.e.h;
import com.ypx.imagepicker.widget.cropimage.Info;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Wraps picker setup and permission requests. Setters must be called before a pick or launch
 * method, since the fields are read only when the picker is built.
 */
public class ImagePickHelper {
    private Activity activity;
    private int maxCount = 1;
    /**
     * 60 * 1000 = 60000 and 5 * 1000 = 5000. minVideoDuration has no setter, so it is always 5000.
     */
    private long maxVideoDuration = 60 * 1000;
    private long minVideoDuration = 5 * 1000;
    /**
     * Stays null unless setSelectedImages is called, and is passed to the builders as is.
     */
    private ArrayList<ImageItem> selectedImages;
    private boolean cropMode;

    public ImagePickHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * On success, onImageSelected always receives the first item and is called before
     * onImagesSelected, which receives the full list. Only showPickerChooser calls
     * onOptionSelected.
     */
    public interface Callback {
        void onOptionSelected(final int option);
        void onImageSelected(ImageItem imageItem);
        void onImagesSelected(List<ImageItem> images);
        void onCancel();
        void onError(String reason);
    }

    private void launchImagePicker(Callback callback) {
        // The crop branch never passes maxCount. Only the non-crop branch below uses it.
        if (cropMode) {
            b_2 builder = a_2.b(new KKPickerDelegate());
            builder.b(c_2.c());
            builder.a(new c_2[] {c_2.GIF});
            builder.a(false);
            builder.a(1, 1);
            builder.b(50);
            builder.b(true);
            builder.c(1);
            builder.a(selectedImages);
            builder.a(0);

            builder.a(activity, new h() {
                @Override
                public void a(com.ypx.imagepicker.bean.d error) {
                    // Cancellation is matched by comparing a() codes with CANCEL, not by identity.
                    // Any other result is reported through onError with b().
                    if (callback != null) {
                        if (error.a() == com.ypx.imagepicker.bean.d.CANCEL.a())
                            callback.onCancel();
                        else
                            callback.onError(error.b());
                    }
                }

                @Override
                public void a(ArrayList<ImageItem> items) {
                    if (callback != null) {
                        // A null or empty result is reported as MEDIA_NOT_FOUND rather than as a
                        // success with no items.
                        if (items == null || items.isEmpty()) {
                            callback.onError(com.ypx.imagepicker.bean.d.MEDIA_NOT_FOUND.b());
                        } else {
                            ImageItem image = items.get(0);
                            callback.onImageSelected(image);
                            callback.onImagesSelected(items);
                        }
                    }
                }
            });
        } else {
            b_2 builder = a_2.b(new KKPickerDelegate());
            builder.d(maxCount);
            builder.b(c_2.c());
            builder.a(new c_2[] {c_2.GIF});
            builder.b(true);
            builder.e(true);
            builder.c(true);
            builder.d(false);
            builder.e(0);
            builder.a(selectedImages);

            builder.b(activity, new h() {
                @Override
                public void a(com.ypx.imagepicker.bean.d error) {
                    if (callback != null) {
                        if (error.a() == com.ypx.imagepicker.bean.d.CANCEL.a())
                            callback.onCancel();
                        else
                            callback.onError(error.b());
                    }
                }

                @Override
                public void a(ArrayList<ImageItem> items) {
                    if (callback != null) {
                        if (items == null || items.isEmpty()) {
                            callback.onError(com.ypx.imagepicker.bean.d.MEDIA_NOT_FOUND.b());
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

    private void launchSingleImagePicker(Callback callback) {
        // In crop mode, neither selectedImages nor maxCount reaches the picker.
        if (cropMode) {
            com.ypx.imagepicker.bean.selectconfig.b_2 cropConfig = new com.ypx.imagepicker.bean.selectconfig.b_2();
            cropConfig.a((Info)null);
            cropConfig.a(1, 1);
            cropConfig.c(100);
            cropConfig.g(false);
            cropConfig.h(false);
            cropConfig.d(1);
            cropConfig.b(0);

            a_2.a(activity, new KKPickerDelegate(), cropConfig, new h() {
                @Override
                public void a(com.ypx.imagepicker.bean.d result) {
                    if (callback != null) {
                        if (result.a() == com.ypx.imagepicker.bean.d.CANCEL.a())
                            callback.onCancel();
                        else
                            callback.onError(result.b());
                    }
                }

                @Override
                public void a(ArrayList<ImageItem> image) {
                    if (callback != null) {
                        if (image == null || image.isEmpty()) {
                            callback.onError(com.ypx.imagepicker.bean.d.MEDIA_NOT_FOUND.b());
                        } else {
                            ImageItem item = image.get(0);
                            callback.onImageSelected(item);
                            callback.onImagesSelected(image);
                        }
                    }
                }
            });
        } else {
            a_2.a(activity, null, true, new h() {
                @Override
                public void a(com.ypx.imagepicker.bean.d error) {
                    if (callback != null) {
                        if (error.a() == com.ypx.imagepicker.bean.d.CANCEL.a())
                            callback.onCancel();
                        else
                            callback.onError(error.b());
                    }
                }

                @Override
                public void a(ArrayList<ImageItem> items) {
                    if (callback != null) {
                        if (items == null || items.isEmpty()) {
                            callback.onError(com.ypx.imagepicker.bean.d.MEDIA_NOT_FOUND.b());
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

    private void launchVideoPicker(Callback callback) {
        // Uses c_2.e() where the image pickers use c_2.c(), and applies both duration limits.
        b_2 builder = a_2.b(new KKPickerDelegate());
        builder.b(c_2.e());
        builder.a(selectedImages);
        builder.e(true);
        builder.b(true);
        builder.b(minVideoDuration);
        builder.a(maxVideoDuration);

        builder.b(activity, new h() {
            @Override
            public void a(com.ypx.imagepicker.bean.d error) {
                if (callback != null) {
                    if (error.a() == com.ypx.imagepicker.bean.d.CANCEL.a())
                        callback.onCancel();
                    else
                        callback.onError(error.b());
                }
            }

            @Override
            public void a(ArrayList<ImageItem> items) {
                if (callback != null) {
                    if (items == null || items.isEmpty()) {
                        callback.onError(com.ypx.imagepicker.bean.d.MEDIA_NOT_FOUND.b());
                    } else {
                        ImageItem image = items.get(0);
                        callback.onImageSelected(image);
                        callback.onImagesSelected(items);
                    }
                }
            }
        });
    }

    public void pickSingleImage(Callback callback) {
        PermissionRequest request = PermissionRequest.with(activity);
        // All three pick methods return silently on denial: onDenied is empty, so the callback
        // gets neither onCancel nor onError.
        request.setOptions(true, false);
        request.addPermission(PermissionType.CAMERA);
        request.addPermission(PermissionType.STORAGE);
        request.setCallback(new PermissionCallback() {
            @Override
            public void onResult(List<String> permissions, boolean allGranted) {
                // The picker opens only when every requested permission is granted.
                if (allGranted) {
                    launchSingleImagePicker(callback);
                }
            }

            @Override
            public void onDenied(List<String> unauthorizedPermissions) {

            }
        });
    }

    public static ImagePickHelper create(@NonNull Activity activity) {
        return new ImagePickHelper(activity);
    }

    public void showPickerChooser(Callback callback) {
        // Unlike pickImage and pickSingleImage, this launches the pickers with no
        // PermissionRequest.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        builder.items(new CharSequence[] {AppUtils.getStringRes(R.string.kk_take_photo_camera), AppUtils.getStringRes(R.string.kk_take_photo_grallery)});
        builder.itemsCallback((dialog, view, which, text) -> {
            // Runs before the picker launches and receives the raw index.
            if(callback != null)
                callback.onOptionSelected(which);

            // 0: camera, 1: gallery
            switch (which) {
                case 0:
                    launchSingleImagePicker(callback);
                    break;

                case 1:
                    launchImagePicker(callback);
                    break;
            }
        });
        MaterialDialog chooser = builder.b();
        // When the activity is no longer alive, nothing is shown and the callback is never
        // invoked.
        if (AppUtils.isActivityAlive(activity))
            chooser.show();
    }

    public ImagePickHelper setCropMode(boolean cropModeEnabled) {
        this.cropMode = cropModeEnabled;
        return this;
    }

    public ImagePickHelper setMaxCount(int count) {
        maxCount = count;
        return this;
    }

    public ImagePickHelper setMaxVideoDuration(long maxVideoDuration) {
        this.maxVideoDuration = maxVideoDuration;
        return this;
    }

    public ImagePickHelper setSelectedImages(ArrayList<ImageItem> selectedImages) {
        this.selectedImages = selectedImages;
        return this;
    }

    public void pickImage(Callback callback) {
        PermissionRequest request = PermissionRequest.with(activity);
        request.setOptions(true, false);
        request.addPermission(PermissionType.CAMERA);
        request.addPermission(PermissionType.STORAGE);
        request.setCallback(new PermissionCallback() {
            @Override
            public void onResult(List<String> permissions, boolean allGranted) {
                if (allGranted) {
                    launchImagePicker(callback);
                }
            }

            @Override
            public void onDenied(List<String> unauthorizedPermissions) {

            }
        });
    }

    public void pickVideo(Callback callback) {
        PermissionRequest request = PermissionRequest.with(activity);
        request.setOptions(true, false);
        // Only STORAGE is requested here, while the image pickers also request CAMERA.
        request.addPermission(PermissionType.STORAGE);
        request.setCallback(new PermissionCallback() {
            @Override
            public void onResult(List<String> permissions, boolean allGranted) {
                if (allGranted) {
                    launchVideoPicker(callback);
                }
            }

            @Override
            public void onDenied(List<String> unauthorizedPermissions) {

            }
        });
    }

    public void compressImage(String imagePath, CompressCallback callback) {
        ImageCompressor.CompressBuilder builder = ImageCompressor.with(activity);
        builder.load(imagePath);
        builder.setQuality(100);
        builder.setTargetDir(CommonConfig.lubanCacheDir);
        // GIFs are left uncompressed
        builder.setFilter(candidate -> !TextUtils.isEmpty(candidate) && !candidate.toLowerCase().endsWith(".gif"));
        // Wraps the caller's callback so a null callback is accepted and every event is
        // null-checked.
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

        builder.launch();
    }

    public static String getImagePath(Context context, ImageItem item) {
        if (item == null)
            return null;

        // The choice follows item.B(), the same test createImageItem branches on. A null item
        // returns null.
        return item.B() ? AppUtils.getRealPathFromUri(context, item.s()) : item.n;
    }
}
