/*
 * Drives the skill photo pick-and-upload flow around a horizontal RecyclerView: a tap on the add
 * tile opens the picker, the chosen image is compressed, size-checked and sent through
 * UploadManager2, and each returned url is stored with its local path in uploadedImages. After
 * each successful upload the whole list is rebuilt from uploadedImages by refreshImages, which
 * appends an add tile while fewer than three images exist. Deletes and previews arrive as child
 * clicks from SkillImageAdapter, and the owner learns of failures, successes and an emptied list
 * through SkillUploadCallback. One progress dialog spans compression and upload.
 */
package com.galmeto.meshow.main.skill.upload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galmeto.kkcommon.struct.Photo;
import com.galmeto.kkcommon.upload2.UploadListener;
import com.galmeto.kkcommon.upload2.UploadManager2;
import com.galmeto.kkcommon.upload2.UploadTask;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.compress.CompressCallback;
import com.galmeto.kkcommon.util.imagepicker.ImagePickHelper;
import com.galmeto.kkcommon.widget.ImagePreviewBuilder;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.meshow.main.skill.adapter.SkillImageAdapter;
import com.galmeto.meshow.main.skill.model.SkillImageItem;
import com.galmeto.sktv.R;
import com.ypx.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SkillImageUploader implements BaseQuickAdapter.OnItemChildClickListener {

    private static final String TAG = "s";

    private Context context;
    private RecyclerView recyclerView;
    private Handler handler;

    private SkillImageAdapter adapter;
    /**
     * Backing list handed to the adapter; refreshImages clears and refills this same instance,
     * with image rows first and any add tile last.
     */
    private List<SkillImageItem> imageItems;
    /**
     * Uploaded photos in upload order, each built from the returned url and the local file path;
     * the source for getImageUrls, previews and list rebuilds.
     */
    private ArrayList<Photo> uploadedImages;

    private KkProgressDialog progressDialog;

    private SkillUploadCallback callback;

    public interface SkillUploadCallback {
        void onUploadFailed();

        void onAllRemoved();

        void onSuccess();
    }

    public SkillImageUploader(RecyclerView recyclerView, Context context) {
        this.recyclerView = recyclerView;
        this.context = context;
        // Main-looper handler that runOnMainThread posts to when list changes start on another
        // thread.
        this.handler = new Handler(Looper.getMainLooper());

        initView();
    }

    private void openImagePicker() {
        // The context must be an Activity; the cast throws otherwise.
        ImagePickHelper.create((Activity) context)
                .showPickerChooser(new ImagePickHelper.Callback() {
                    @Override
                    public void onImageSelected(ImageItem imageItem) {
                        // Only a single pick leads to compression; the multi-select and option
                        // callbacks below do nothing.
                        String path = ImagePickHelper.getImagePath(context, imageItem);
                        compressImage(path);
                    }

                    @Override
                    public void onImagesSelected(List<ImageItem> imageItems) {

                    }

                    @Override
                    public void onOptionSelected(int selectedPosition) {

                    }

                    @Override
                    public void onError(String errorMessage) {
                        AppUtils.showShortToast(errorMessage);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    private void initView() {
        imageItems = new ArrayList<>();
        uploadedImages = new ArrayList<>();

        // The list starts with only the add tile, so the first tap always opens the picker.
        imageItems.add(new SkillImageItem(0));
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new SkillImageAdapter(imageItems);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(this);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Routes child clicks by view id: delete removes, the add tile picks, and an image opens
        // the preview.
        switch (view.getId()) {
            case R.id.kk_skill_upload_del:
                removeImage(position);
                break;
            case R.id.kk_skill_upload_image_add:
                openImagePicker();
                break;
            case R.id.kk_skill_upload_image:
                previewImages(view, position);
                break;
        }
    }

    public void setCallback(SkillUploadCallback callback) {
        this.callback = callback;
    }

    public void showProgress() {
        // Created once and reused for later uploads.
        if (progressDialog == null)
            progressDialog = AppUtils.createNetworkDialog(context,
                    context.getString(R.string.kk_uploading));

        if (progressDialog != null && !progressDialog.isShowing()) {
            // Showing and dismissing only happen while AppUtils reports the activity alive.
            if (AppUtils.isActivityAlive(context)) {
                progressDialog.show();
            }
        }
    }

    private void compressImage(String path) {
        ImagePickHelper.create((Activity) context)
                .compressImage(path, new CompressCallback() {
                    @Override
                    public void onStart() {
                        // The dialog opens as soon as compression begins and stays up through the
                        // upload.
                        showProgress();
                    }

                    @Override
                    public void onSuccess(File file) {
                        // A true result means the file exceeds the limit: no upload starts and the dialog closes.
                        if(!AppUtils.checkFileSizeLimitFile(file,5)){
                            // uploadImage calls showProgress again, which does nothing while the
                            // dialog is already showing.
                            uploadImage(file.getPath());
                        } else {
                            hideProgress();
                            ObjectUtils.ifNotEmpty(callback, item -> callback.onUploadFailed());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // compression failed: fall back to uploading the original file
                        if(!AppUtils.checkFileSizeLimit(path,5)){
                            uploadImage(path);
                        } else {
                            hideProgress();
                            ObjectUtils.ifNotEmpty(callback, item -> callback.onUploadFailed());
                        }
                    }
                });
    }

    public void uploadImage(String path) {
        showProgress();

        // 1003 is passed as the upload type for images; the video uploader passes 1004.
        UploadTask task = new UploadTask(context, 1003, path, new UploadListener() {
            @Override
            public void onProgress(int current, int total, JSONObject response) {

            }

            @Override
            public void onSuccess(JSONObject response) {
                // The dialog is closed before the response checks, so it closes on every outcome.
                hideProgress();
                // A null response, a missing url field or an empty url each report onUploadFailed
                // and leave the list unchanged.
                if (response == null) {
                    ObjectUtils.ifNotEmpty(callback, item -> callback.onUploadFailed());
                    return;
                }
                if (!response.has("url")) {
                    ObjectUtils.ifNotEmpty(callback, item -> callback.onUploadFailed());
                    return;
                }
                String url = response.optString("url");
                if (TextUtils.isEmpty(url)) {
                    ObjectUtils.ifNotEmpty(callback, item -> callback.onUploadFailed());
                    return;
                }
                DebugLog.verbose(TAG, "response url == " + url);
                DebugLog.verbose(TAG, "LocalMedia path == " + path);

                // Each success grows uploadedImages by one, pairing the remote url with the local
                // path.
                uploadedImages.add(new Photo(url, path));
                // Rebuilds every row from uploadedImages instead of inserting one row.
                refreshImages(uploadedImages);

                ObjectUtils.ifNotEmpty(callback, item -> callback.onSuccess());
            }

            @Override
            public void onFailure(Throwable error, JSONObject response) {
                hideProgress();
                ObjectUtils.ifNotEmpty(callback, item -> callback.onUploadFailed());
            }
        });
        UploadManager2.getInstance().upload(task);
    }

    public String getImageUrls() {
        // Returns null rather than an empty string when nothing has been uploaded.
        if (uploadedImages == null || uploadedImages.isEmpty()) {
            return null;
        }
        // Example: urls a and b give "[a, b]" from toString, which the replacements turn into
        // "a,b"; any brackets or whitespace inside a url are stripped too.
        List<String> urls = new ArrayList<>();
        for (Photo photo : uploadedImages) {
            urls.add(photo.photoUrl);
        }
        // comma-separated list without brackets or whitespace
        return urls.toString().replace("[", "").replace("]", "")
                .replaceAll("\\s*", "");
    }

    public void removeImage(int position) {
        // Positions with no adapter item are ignored.
        if (adapter.getItem(position) == null) return;
        runOnMainThread(() -> {
            // The adapter position is used as the index into uploadedImages; this lines up because
            // delete buttons exist only on image rows, which come before the add tile.
            uploadedImages.remove(position);
            adapter.remove(position);
            // Example: three photos leave no add tile; removing one leaves two, so an add tile is
            // appended. At other counts an add tile is already present and is kept.
            if (uploadedImages.size() == 2) {
                adapter.addData(new SkillImageItem(0));
            }
            // Only the removal that empties the list fires onAllRemoved.
            if (uploadedImages.isEmpty()) {
                ObjectUtils.ifNotEmpty(callback, item -> callback.onAllRemoved());
            }
        });
    }

    public void refreshImages(ArrayList<Photo> photos) {
        runOnMainThread(() -> {
            imageItems.clear();
            // With no photos the strip shows only the add tile.
            if (photos == null || photos.isEmpty()) {
                imageItems.add(new SkillImageItem(0));
                adapter.setNewData(imageItems);
                return;
            }
            for (Photo photo : photos) {
                imageItems.add(new SkillImageItem(photo.photoUrl, photo.extra, 1));
            }
            // Example: two photos give size 2, so an add tile follows; three photos fill the strip
            // and none is added.
            if (imageItems.size() < 3) {
                imageItems.add(new SkillImageItem(0));
            }
            adapter.setNewData(imageItems);
        });
    }

    private void previewImages(View view, int position) {
        // Nothing is previewed before the first successful upload.
        if (uploadedImages == null || uploadedImages.isEmpty()) return;
        ImagePreviewBuilder builder = ImagePreviewBuilder.create(context);
        builder.setPhotoNodes(uploadedImages);
        // The tapped position is used as the starting index into uploadedImages.
        builder.setImageView(((ImageView) view), position);
        builder.show();
    }

    private void runOnMainThread(Runnable runnable) {
        // Runs at once on the main thread, otherwise posts, so adapter changes always happen on
        // the main thread.
        if (AppUtils.isMainThread()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void hideProgress() {
        // Mirrors showProgress: only a showing dialog in a live activity is dismissed.
        if (progressDialog != null && progressDialog.isShowing()) {
            if (AppUtils.isActivityAlive(context)) {
                progressDialog.dismiss();
            }
        }
    }
}
