/*
 * Manages the image attachments of a feedback form. A horizontal list shows up to three uploaded
 * images plus an add tile, and a child click on a tile starts picking, deleting or previewing. A
 * picked image passes a size check, is compressed, is checked again and is uploaded; on success
 * its returned URL is stored in images and refreshItems rebuilds the list. images holds the
 * uploaded photos in display order and items mirrors them as adapter rows, so a row position is
 * also an index into images. UI changes go through runOnMain, and buildImageList joins the stored
 * URLs into one comma-separated string.
 */
package com.galmeto.meshow.main.freshdesk.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.struct.Photo;
import com.galmeto.kkcommon.upload2.UploadListener;
import com.galmeto.kkcommon.upload2.UploadManager2;
import com.galmeto.kkcommon.upload2.UploadTask;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.util.compress.CompressCallback;
import com.galmeto.kkcommon.util.imagepicker.ImagePickHelper;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.kkcommon.widget.ImagePreviewBuilder;
import com.galmeto.kkcommon.callback.VoidCallback;
import com.galmeto.meshow.main.freshdesk.adapter.FeedbackPostAdapter;
import com.galmeto.meshow.main.freshdesk.adapter.FeedbackPostItem;
import com.galmeto.sktv.R;
import com.ypx.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FeedbackImagePoster {

    private FeedbackPostAdapter postAdapter;
    private RecyclerView postRecycler;
    private KkProgressDialog uploadDialog;
    /**
     * Uploaded photos in tile order; each holds the server URL and the local path.
     */
    private ArrayList<Photo> images;
    private Context context;
    /**
     * Bound to the main looper so upload callbacks can update the adapter from any thread.
     */
    private Handler handler;
    /**
     * Adapter rows rebuilt from images by refreshItems; the same list instance is handed to the
     * adapter each time.
     */
    private List<FeedbackPostItem> items;
    private View rootView;

    public FeedbackImagePoster(View rootView, Context ctx) {
        this.rootView = rootView;
        context = ctx;
        handler = new Handler(Looper.getMainLooper());
        initViews();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Shows the progress dialog and sends the file through UploadManager2. On success it appends a
     * Photo only when the response has a "url" key, then redraws the tiles. Either result closes
     * the dialog; a failure only shows a toast and leaves images unchanged.
     */
    private void upload(String path) {
        showUploadDialog();
        UploadTask task = new UploadTask(context, 1001, path, new UploadListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                dismissUploadDialog();
                if (jsonObject != null && jsonObject.has("url")) {
                    images.add(new Photo(jsonObject.optString("url"), path));
                }
                refreshItems(images);
            }

            @Override
            public void onFailure(Throwable throwable, JSONObject jsonObject) {
                dismissUploadDialog();
                AppUtils.showShortToast(context.getString(R.string.kk_upload_failed));
            }

            @Override
            public void onProgress(int progress, int maxProgress, JSONObject jsonObject) {
            }
        });
        UploadManager2.getInstance().upload(task);
    }

    private void pickImage() {
        trackEvent("feedback_img_add_click");
        // Casting context to Activity means this class must be built with an Activity context.
        ImagePickHelper.create((Activity)context).pickImage(new ImagePickHelper.Callback(){
            @Override
            public void onImageSelected(ImageItem item) {
                String path = ImagePickHelper.getImagePath(context, item);
                // Only a file for which checkFileSizeLimit with a limit of 2 returns false goes on
                // to compression; otherwise the selection is dropped without notice.
                if (!AppUtils.checkFileSizeLimit(path, 2)) {
                    compressAndUpload(path);
                }
            }

            @Override
            public void onImagesSelected(List<ImageItem> items) {

            }

            @Override
            public void onOptionSelected(int option) {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(String error) {
                AppUtils.showShortToast(error);
            }
        });
    }

    private void initViews() {
        images = new ArrayList<>();
        items = new ArrayList<>();
        postRecycler = rootView.findViewById(R.id.kk_feedback_post_rv);
        postRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        // Starts empty; the first rows come from refreshItems.
        postAdapter = new FeedbackPostAdapter(null);
        postRecycler.setAdapter(postAdapter);
        postAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.kk_item_feedback_post_add:
                    pickImage();
                    break;
                case R.id.kk_item_feedback_post_del:
                    removeImage(position);
                    break;
                case R.id.kk_item_feedback_post_image:
                    previewImage(view, position);
                    break;
                default:
                    break;
            }
        });
    }

    // Uploaded image URLs joined by commas, without brackets or whitespace
    public String buildImageList() {
        if (images == null || images.isEmpty()) {
            return null;
        }

        List<String> urls = new ArrayList<>();
        for (Photo node : images) {
            urls.add(node.photoUrl);
        }
        // List.toString gives "[a, b]"; the replaces strip the brackets and every whitespace run,
        // leaving "a,b".
        return urls.toString().replace("[", "").replace("]", "").replaceAll("\\s*", "");
    }

    public void showUploadDialog() {
        // The dialog is created once and reused. The isShowing check lets compression and upload
        // both call this without stacking dialogs.
        if (uploadDialog == null) {
            uploadDialog = AppUtils.createNetworkDialog(context, context.getString(R.string.kk_uploading));
        }
        if (uploadDialog != null && !uploadDialog.isShowing() && AppUtils.isActivityAlive(context)) {
            uploadDialog.show();
        }
    }

    private void removeImage(int position) {
        trackEvent("feedback_img_del_click");
        // Tile positions match indexes in images because the add tile, when present, is always
        // last.
        FeedbackPostItem item = postAdapter.getItem(position);
        if (item == null) {
            return;
        }
        runOnMain(() -> {
            images.remove(position);
            postAdapter.remove(position);
            // Three images leave no add tile, so dropping to two must append it back; with fewer
            // than three images the add tile is already there.
            if (images.size() == 2) {
                postAdapter.addData(new FeedbackPostItem(0));
            }
        });
    }

    public void dismissUploadDialog() {
        if (uploadDialog != null && uploadDialog.isShowing() && AppUtils.isActivityAlive(context)) {
            uploadDialog.dismiss();
        }
    }

    private void previewImage(View view, int position) {
        if (images == null || images.isEmpty() || !(view instanceof ImageView)) {
            return;
        }

        ImagePreviewBuilder previewBuilder = ImagePreviewBuilder.create(context);
        previewBuilder.setPhotoNodes(images);
        // The preview starts at the tapped position within images, without the opening animation.
        previewBuilder.setAnimate(false);
        previewBuilder.setImageView((ImageView) view, position);
        previewBuilder.show();
    }

    /**
     * The parameter shadows the items field; callers pass the images list. Two photos give three
     * rows (two images and an add tile), three photos give three image rows and no add tile, and
     * an empty or null list gives only the add tile.
     */
    public void refreshItems(ArrayList<Photo> items) {
        runOnMain(() -> {
            this.items.clear();
            if (items == null || items.isEmpty()) {
                this.items.add(new FeedbackPostItem(0));
                postAdapter.setNewData(this.items);
                return;
            }

            for (Photo node : items) {
                this.items.add(new FeedbackPostItem(node.photoUrl, node.extra, 1));
            }
            if (this.items.size() < 3) {
                this.items.add(new FeedbackPostItem(0));
            }
            postAdapter.setNewData(this.items);
        });
    }

    public void releaseHandler() {
        // Drops any posted UI updates that have not run yet, so a pending tile refresh is lost
        // after this call.
        ObjectUtils.ifNotEmpty(handler, it -> handler.removeCallbacksAndMessages(null));
    }

    public void clearImages() {
        // Clears the data lists but does not redraw the adapter.
        ObjectUtils.ifNotEmpty(images, list -> images.clear());
        ObjectUtils.ifNotEmpty(items, list -> items.clear());
    }

    public void onEvent(VoidCallback callback) {
    }

    private void trackEvent(String eventId) {
        StatisticsReporter.insertNormalPage("feedback_post_page", eventId);
    }

    private void compressAndUpload(String path){
        // showUploadDialog in onStart covers the compression time; upload then shows the same
        // dialog again without creating a second one.
        ImagePickHelper.create((Activity) context)
                .compressImage(path, new CompressCallback() {
                    @Override
                    public void onStart() {
                        showUploadDialog();
                    }

                    @Override
                    public void onSuccess(File file) {
                        if (!AppUtils.checkFileSizeLimitFile(file,5))
                            upload(file.getPath());
                        else
                            dismissUploadDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // If compression fails, the original file is uploaded instead, provided it
                        // passes the check with a limit of 5.
                        if (!AppUtils.checkFileSizeLimit(path, 5))
                            upload(path);
                        else
                            dismissUploadDialog();
                    }
                });
    }

    private void runOnMain(Runnable runnable) {
        // On the main thread the work runs inline, so callers see the change at once; from other
        // threads it is queued and runs later.
        if (AppUtils.isMainThread()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}
