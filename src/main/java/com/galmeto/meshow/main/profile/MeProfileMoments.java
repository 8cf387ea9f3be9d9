/*
 * Shows the profile's moments as a horizontal photo strip and runs the upload and delete flows for
 * those photos. The adapter's list holds one type-0 item first and then one type-1 item per photo,
 * so each adapter position is one ahead of its index in momentList; the click handlers subtract
 * one to make up for this. Uploads compress the image and then start an upload request. Their
 * results come back asynchronously as event code 206 through EventBus2, which is why the
 * constructor registers this object and unregister must later drop the subscription. Deletes
 * submit a request and report the removed index through the callback. All of this shares one
 * loading dialog.
 */
package com.galmeto.meshow.main.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.callback.VoidCallback;
import com.galmeto.kkcommon.event.EventBus2;
import com.galmeto.kkcommon.event.MessageEvent;
import com.galmeto.kkcommon.sns.download.DownloadRequest;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.Photo;
import com.galmeto.kkcommon.upload2.UploadCallback;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.compress.CompressCallback;
import com.galmeto.kkcommon.util.imagepicker.ImagePickHelper;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.meshow.room.request.CategoryKeywordRequest;
import com.galmeto.sktv.R;

import java.io.File;
import java.util.ArrayList;

public class MeProfileMoments implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemChildLongClickListener, EventBus2.CountryListener {

    private RecyclerView recyclerView;

    /**
     * Token returned by EventBus2.register; unregister needs it to drop the subscription.
     */
    private String subscribeId;

    private LinearLayoutManager layoutManager;

    private ProfileMomentsAdapter adapter;

    /**
     * The same list instance is handed to the adapter and refilled in place by setMoments.
     */
    private ArrayList<ProfileTypeItem> items;

    /**
     * Holds the caller's list itself, as assigned in setMoments, so later changes by the caller
     * show up in the click indices.
     */
    private ArrayList<Photo> momentList;

    private ProfileActionListener callback;

    private KkProgressDialog loadingDialog;

    private View rootView;

    private Context context;

    public MeProfileMoments(Context context, View rootView, ProfileActionListener callback) {
        this.context = context;
        this.rootView = rootView;
        this.callback = callback;
        initRecyclerView();
    }

    private void initRecyclerView() {
        if (rootView == null || context == null) return;
        // The subscription is made only when context and root view are non-null.
        subscribeId = EventBus2.getInstance().register(this);
        items = new ArrayList<>();
        recyclerView = rootView.findViewById(R.id.kk_me_profile_scroll_recyclerView);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ProfileMomentsAdapter(items);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(this);
        adapter.setOnItemChildLongClickListener(this);
    }

    private void showLoading() {
        if (context == null) return;
        // The dialog is created once and reused; it is shown only if not already showing and the
        // activity is still alive.
        ObjectUtils.runIfEmpty(loadingDialog, new VoidCallback() {
            @Override
            public void run() {
                loadingDialog = AppUtils.createNetworkDialog(context, context.getString(R.string.kk_loading));
            }
        });
        ObjectUtils.ifNotEmpty(loadingDialog, (dialog) -> {
            if (!dialog.isShowing() && AppUtils.isActivityAlive(context)) {
                loadingDialog.show();
            }
        });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (callback != null && context != null) {
            if (CommonSetting.getInstance().needsLoginPrompt()) {
                AppUtils.openLogin(context);
                return;
            }
            switch (view.getId()) {
                case R.id.kk_item_me_profile_moments_img:
                    if (!(momentList == null || momentList.isEmpty())) {
                        callback.onItemClick(view, position -1, momentList);
                    }
                    break;
                case R.id.kk_add_img:
                    callback.onDismiss();
                    break;
            }
        }
    }

    @Override
    public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {

        if (CommonSetting.getInstance().needsLoginPrompt()) {
            AppUtils.openLogin(context);
            return false;
        }

        if (view.getId() == R.id.kk_item_me_profile_moments_img && callback != null) {
            if (!(momentList == null || momentList.isEmpty())) {
                callback.onItemLongClick(view, position - 1, momentList);
            }
        }
        return false;
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * When `removeNeeded` is set, `index` is removed from the caller's list before rebuilding, so
     * it must be in range. For example, photos [p0, p1, p2] with index 1 become [p0, p2], and
     * items become [add, p0, p2].
     */
    public void setMoments(ArrayList<Photo> moments, int index, boolean removeNeeded) {

        if (items == null || moments == null) return;

        if (removeNeeded) {
            moments.remove(index);
        }

        items.clear();
        momentList = moments;

        items.add(new ProfileTypeItem(0));
        if (!(moments == null || moments.isEmpty())) {
            for (Photo photo : moments) {
                items.add(new ProfileTypeItem(photo, 1));
            }
        }
        adapter.setNewData(items);
    }

    /**
     * An empty path shows a toast and stops. The upload's outcome is not returned here; it arrives
     * later in onEvent.
     */
    public void pickAndUpload(String cropImagePath, int subType) {
        if (TextUtils.isEmpty(cropImagePath)) {
            AppUtils.showShortToast(AppUtils.getStringRes(R.string.kk_error_file_not_found));
            return;
        }

        DownloadRequest request = new DownloadRequest(cropImagePath, subType);
        request.setTag(loadingDialog);
        request.setContext(context);
        UploadCallback.create().startUpload(request);
    }

    private void handleUploadResult(MessageEvent event) {
        // The dialog is closed first on every outcome. Error code 0 means the event data is a
        // Photo; any other code means it is a message string shown as a toast.
        dismissLoading();

        if (event.getErrorCode() == 0) {
            Photo uploadImg = (Photo) event.getData();
            if (uploadImg == null) {
                AppUtils.showShortToastById(R.string.kk_upload_failed);
                return;
            }
            // Only subtype 2 adds anything: a copy of the uploaded photo with a fixed preview
            // thumbnail is put first in CommonSetting's uploaded photos, and then onShow is
            // called.
            if (2 == event.getSubType()) {

                Photo photo = new Photo(uploadImg);
                //生成web预览地址
                photo.thumbUrl = "http://images.example/picture/offical/checkingpicture.jpg!128x96";
                CommonSetting.getInstance().getUploadedPhotos().add(0, photo);
                if (callback != null) {
                    callback.onShow();
                }
            }
        } else {
            AppUtils.showShortToast((String) event.getData());
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {


    }

    @Override
    public void onEvent(MessageEvent event) {
        switch (event.getEventCode()) {
            // image upload result
            case 206:
                handleUploadResult(event);
                break;
        }
    }

    public void unregister() {

        // Call this when the owner is done, so the subscription made in the constructor is
        // dropped.
        EventBus2.getInstance().unregister(subscribeId);
    }

    /**
     * Sends the photo's id and URL; only on success is `index` passed to onSelect. On failure the
     * dialog is just closed.
     */
    public void deleteMoment(int index, Photo photo) {

        showLoading();
        TaskDispatcher.getInstance().submit(new CategoryKeywordRequest(context, photo.photoId, photo.photoUrl, result -> {
            dismissLoading();
            if (result.isSuccess()) {
                if (callback != null) {
                    callback.onSelect(index);
                }
            }
        }));

    }

    /**
     * `context` is cast to Activity here, so this needs an Activity context.
     */
    public void uploadImage(String cropImagePath, int subType) {

        // compress first; on failure the original file is uploaded
        ImagePickHelper.create((Activity) context).compressImage(cropImagePath, new CompressCallback() {
            @Override
            public void onSuccess(File file) {
                // Both paths apply the same limit of 5 through AppUtils; an oversized file is not
                // uploaded, and only the dialog is closed.
                if (!AppUtils.isFileOverSize(file, 5)) {
                    pickAndUpload(file.getPath(), subType);
                } else {
                    dismissLoading();
                }
            }

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onError(Throwable e) {
                if (!AppUtils.isPathOverSize(cropImagePath, 5)) {
                    pickAndUpload(cropImagePath, subType);
                } else {
                    dismissLoading();
                }
            }
        });
    }
}
