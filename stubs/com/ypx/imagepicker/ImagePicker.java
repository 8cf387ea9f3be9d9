// Stand-in for YImagePicker (com.ypx.imagepicker, not served): starts a pick from the
// system gallery or camera through a headless fragment and hands the chosen media (cropped to the
// set ratio when asked) to the listener, or the reason there is none.
package com.ypx.imagepicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.bean.PickerError;
import com.ypx.imagepicker.bean.selectconfig.CropConfig;
import com.ypx.imagepicker.builder.MultiPickerBuilder;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;
import com.ypx.imagepicker.data.OnImagePickCompleteListener2;
import com.ypx.imagepicker.data.ProgressSceneEnum;
import com.ypx.imagepicker.presenter.IPickerPresenter;
import com.ypx.imagepicker.utils.PBitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class ImagePicker {
    private static final String TAG = "ImagePickerFragment";

    public static MultiPickerBuilder withMulti(IPickerPresenter presenter) {
        return new MultiPickerBuilder(presenter);
    }

    /** Takes one photo with the camera. */
    public static void takePhoto(Activity activity, String imageName, boolean isCopyInDCIM, OnImagePickCompleteListener listener) {
        CropConfig config = new CropConfig();
        start(activity, new PickFragment(null, MimeType.ofImage(), config, false, true, listener));
    }

    /** Takes one photo with the camera and crops it to the config's ratio. */
    public static void takePhotoAndCrop(Activity activity, IPickerPresenter presenter, CropConfig config, OnImagePickCompleteListener listener) {
        start(activity, new PickFragment(presenter, MimeType.ofImage(), config, true, true, listener));
    }

    public static void startPick(Activity activity, IPickerPresenter presenter, Set<MimeType> mimeTypes, CropConfig config,
                                 boolean crop, OnImagePickCompleteListener listener) {
        start(activity, new PickFragment(presenter, mimeTypes, config, crop, false, listener));
    }

    private static void start(Activity activity, PickFragment fragment) {
        if (!(activity instanceof FragmentActivity) || activity.isFinishing()) {
            fail(fragment.listener, PickerError.MEDIA_NOT_FOUND);
            return;
        }
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    static void fail(OnImagePickCompleteListener listener, PickerError error) {
        if (listener instanceof OnImagePickCompleteListener2) {
            ((OnImagePickCompleteListener2) listener).onPickFailed(error);
        } else if (listener != null && error != PickerError.CANCEL) {
            listener.onImagePickComplete(new ArrayList<>());
        }
    }

    public static class PickFragment extends Fragment {
        private static final int REQUEST = 0x1A9;
        private final IPickerPresenter presenter;
        private final Set<MimeType> mimeTypes;
        private final CropConfig config;
        private final boolean crop;
        private final boolean camera;
        final OnImagePickCompleteListener listener;

        public PickFragment() {
            this(null, MimeType.ofImage(), new CropConfig(), false, false, null);
        }

        PickFragment(IPickerPresenter presenter, Set<MimeType> mimeTypes, CropConfig config, boolean crop, boolean camera,
                     OnImagePickCompleteListener listener) {
            this.presenter = presenter;
            this.mimeTypes = mimeTypes.isEmpty() ? EnumSet.allOf(MimeType.class) : mimeTypes;
            this.config = config;
            this.crop = crop;
            this.camera = camera;
            this.listener = listener;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState != null) {
                return;
            }
            Intent intent;
            if (camera) {
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            } else {
                boolean video = true;
                boolean image = true;
                for (MimeType type : mimeTypes) {
                    video &= MimeType.isVideo(type.getMimeType());
                    image &= !MimeType.isVideo(type.getMimeType());
                }
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType(image ? "image/*" : video ? "video/*" : "*/*");
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, config.getMaxCount() > 1);
            }
            try {
                startActivityForResult(intent, REQUEST);
            } catch (Exception e) {
                finish(null, camera ? PickerError.CAMERA_EXCEPTION : PickerError.MEDIA_NOT_FOUND);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode != REQUEST) {
                return;
            }
            if (resultCode != Activity.RESULT_OK) {
                finish(null, PickerError.CANCEL);
                return;
            }
            ArrayList<ImageItem> items = new ArrayList<>();
            if (camera) {
                ImageItem item = fromCamera(data);
                if (item != null) {
                    items.add(item);
                }
            } else if (data != null) {
                List<Uri> uris = new ArrayList<>();
                ClipData clip = data.getClipData();
                if (clip != null) {
                    for (int i = 0; i < clip.getItemCount(); i++) {
                        uris.add(clip.getItemAt(i).getUri());
                    }
                } else if (data.getData() != null) {
                    uris.add(data.getData());
                }
                for (Uri uri : uris) {
                    ImageItem item = fromUri(uri);
                    if (item != null && items.size() < Math.max(1, config.getMaxCount())) {
                        items.add(item);
                    }
                }
            }
            if (crop && !items.isEmpty()) {
                DialogInterface progress = presenter == null ? null : presenter.showProgressDialog(getActivity(), ProgressSceneEnum.crop);
                ImageItem cropped = cropItem(items.get(0));
                if (progress != null) {
                    progress.dismiss();
                }
                items.clear();
                if (cropped == null) {
                    finish(null, PickerError.CROP_EXCEPTION);
                    return;
                }
                items.add(cropped);
            }
            if (items.isEmpty()) {
                finish(null, PickerError.MEDIA_NOT_FOUND);
                return;
            }
            if (presenter != null && presenter.interceptPickerCompleteClick(getActivity(), items, config)) {
                finish(null, null);
                return;
            }
            finish(items, null);
        }

        private void finish(ArrayList<ImageItem> items, PickerError error) {
            if (isAdded()) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (items != null) {
                if (listener != null) {
                    listener.onImagePickComplete(items);
                }
            } else if (error != null) {
                fail(listener, error);
            }
        }

        private File newFile(String suffix) {
            File dir = new File(requireContext().getCacheDir(), "imagepicker");
            dir.mkdirs();
            return new File(dir, System.currentTimeMillis() + suffix);
        }

        private ImageItem fromCamera(Intent data) {
            Bitmap bitmap = data == null || data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
            if (bitmap == null) {
                return null;
            }
            File file = newFile(".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            } catch (Exception e) {
                return null;
            }
            ImageItem item = new ImageItem();
            item.path = file.getAbsolutePath();
            item.mimeType = MimeType.JPEG.getMimeType();
            item.width = bitmap.getWidth();
            item.height = bitmap.getHeight();
            item.time = file.lastModified();
            return item;
        }

        private ImageItem fromUri(Uri uri) {
            ImageItem item = new ImageItem();
            String mime = requireContext().getContentResolver().getType(uri);
            if (mime == null) {
                String ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
                mime = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
            }
            if (mime != null && !allowed(mime)) {
                return null;
            }
            item.mimeType = mime;
            item.setVideo(MimeType.isVideo(mime));
            if ("file".equals(uri.getScheme())) {
                item.path = uri.getPath();
            } else {
                item.path = uri.toString();
                item.setUriPath(uri.toString());
            }
            if (item.isVideo()) {
                item.duration = "file".equals(uri.getScheme()) ? PBitmapUtils.getLocalVideoDuration(item.path) : 0;
                if (item.duration > 0 && (item.duration < config.getMinVideoDuration() || item.duration > config.getMaxVideoDuration())) {
                    return null;
                }
            } else {
                int[] size = PBitmapUtils.getImageWidthHeight(requireContext(), uri);
                item.width = size[0];
                item.height = size[1];
            }
            item.time = System.currentTimeMillis();
            return item;
        }

        private boolean allowed(String mime) {
            for (MimeType type : mimeTypes) {
                if (type.getMimeType().equalsIgnoreCase(mime)) {
                    return true;
                }
            }
            return false;
        }

        /** Cuts the largest centred rectangle of the config's ratio out of the image. */
        private ImageItem cropItem(ImageItem item) {
            if (item.isVideo()) {
                return null;
            }
            Bitmap source;
            try (InputStream in = requireContext().getContentResolver().openInputStream(item.getUri())) {
                source = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                return null;
            }
            if (source == null) {
                return null;
            }
            int rx = Math.max(1, config.getCropRatioX());
            int ry = Math.max(1, config.getCropRatioY());
            int w = source.getWidth();
            int h = source.getHeight();
            int cw = Math.min(w, h * rx / ry);
            int ch = Math.min(h, cw * ry / rx);
            Bitmap cropped = Bitmap.createBitmap(source, (w - cw) / 2, (h - ch) / 2, Math.max(1, cw), Math.max(1, ch));
            File file = newFile(".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 95, out);
            } catch (Exception e) {
                return null;
            }
            item.setCropUrl(file.getAbsolutePath());
            item.width = cropped.getWidth();
            item.height = cropped.getHeight();
            return item;
        }
    }
}
