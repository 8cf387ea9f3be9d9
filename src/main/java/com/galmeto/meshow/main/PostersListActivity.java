/*
 * Screen that lists the user's posters in a grid and lets them add, delete, re-upload or set one
 * as cover. Loading, deleting and cover changes go through the presenter, which answers through
 * the PosterView methods here. Uploads instead go compress, then upload through UploadCallback,
 * and their outcome arrives later as a MessageEvent on the EventBus2 registration made in
 * initViews and dropped in onDestroy. Each grid item's count value picks which menu a tap opens.
 * Successful changes set activity result 17 and errors set 18, while lifecycle overrides also
 * report to the NBS instrumentation agent.
 */
package com.galmeto.meshow.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.galmeto.kkcommon.activity.BaseMvpActivity;
import com.galmeto.kkcommon.activity.lifecycle.DefaultActivityListener;
import com.galmeto.kkcommon.event.EventBus2;
import com.galmeto.kkcommon.event.MessageEvent;
import com.galmeto.kkcommon.okhttp.error.ErrorCodes;
import com.galmeto.kkcommon.sns.download.DownloadRequest;
import com.galmeto.kkcommon.struct.Photo;
import com.galmeto.kkcommon.ui.PresenterBinding;
import com.galmeto.kkcommon.upload2.UploadCallback;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.util.compress.CompressCallback;
import com.galmeto.kkcommon.util.imagepicker.ImagePickHelper;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.kkcommon.widget.ReportContextMenu;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.struct.PlayItem;
import com.galmeto.meshow.util.CustomGridView;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.ypx.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@PresenterBinding
@Route(path = "/KKMeshow/myPoster")
@NBSInstrumented
public class PostersListActivity extends BaseMvpActivity<PosterView, PosterPresenter> implements EventBus2.CountryListener, PosterView {

    private final String logTag = PostersListActivity.class.getSimpleName();
    private CustomGridView postersGrid;
    /**
     * Last list received from the presenter; onCoverSet edits its count values in place and finds
     * it null if no list has arrived yet.
     */
    private ArrayList<PlayItem> posters;
    private PosterAdapter posterAdapter;
    /**
     * Key returned by EventBus2.register; onDestroy needs it to unregister and nulls it afterwards
     * so that happens once.
     */
    private String registerKey;
    /**
     * Created lazily by showUploadDialog and reused across uploads; uploadFile also attaches it as
     * the request tag.
     */
    private KkProgressDialog uploadDialog;
    /**
     * Id of the failed poster being replaced during a reupload.
     */
    private long selectedPosterId;
    /**
     * True from choosing reupload until the next delete result or error; while it is set,
     * onDeleteSuccess skips its success toast, because that delete is only the first half of a
     * replace.
     */
    private boolean reuploading = false;

    /**
     * Routes a tap by the item's count: 1 offers delete only, 2 offers set-as-cover or delete, and
     * 3 offers reupload or delete after an upload error. Other values, including 4, which
     * onCoverSet gives the current cover, do nothing.
     */
    View.OnClickListener itemClickListener = v -> {
        PlayItem tag = (PlayItem) v.getTag();
        switch (tag.count) {
            case 1:
                showDeleteDialog(tag);
                break;
            case 2:
                showPosterActionDialog(tag);
                break;
            case 3:
                showUploadErrorDialog(tag);
                break;
        }
    };
    /**
     * Id chosen in the set-cover menu, kept until onCoverSet because that callback carries no id.
     */
    private long pendingPosterId;

    private void showUploadErrorDialog(PlayItem poster) {
        AppUtils.showDialogFull(this, getString(R.string.kk_poster_error_title), poster.roomName,
                getString(R.string.kk_poster_reupload), (dia, which) -> {
                    dia.dismiss();
                    // Deletes the failed poster and opens the picker at once without waiting for
                    // the delete result; reuploading is set before the delete so its success
                    // callback stays quiet.
                    selectedPosterId = poster.roomId;
                    reuploading = true;
                    mPresenter.deletePoster(selectedPosterId);
                    pickPosterImage();
                }, getString(R.string.kk_poster_delete), (dia, which) -> {
                    dia.dismiss();
                    mPresenter.deletePoster(poster.roomId);
                }, false);
    }

    private void setPoster(long posterId) {
        mPresenter.setCoverPoster(posterId);
    }

    private void initViews() {
        initTitleBar(getString(R.string.kk_poster_me));
        // Registering here means upload results reach onEvent while this activity lives;
        // loadPosters then fills the grid once the presenter responds.
        registerKey = EventBus2.getInstance().register(this);
        this.postersGrid = (CustomGridView) findViewById(R.id.posters_list);
        posterAdapter = new PosterAdapter(this);
        posterAdapter.setItemClickListener(itemClickListener);
        posterAdapter.setAddClickListener(addClickListener);
        postersGrid.setAdapter(posterAdapter);
        loadPosters();

    }

    private void dismissUploadDialog() {
        // Skips the dismiss when no dialog was ever created or the activity is already going away.
        if (uploadDialog != null && AppUtils.isActivityAlive(this)) {
            uploadDialog.dismiss();
        }
    }

    View.OnClickListener addClickListener = v -> pickPosterImage();

    private void pickPosterImage() {
        logEvent("poster_pop");
        // Three preconditions are checked in this order, each showing a toast and aborting:
        // mounted external storage, a logged-in profile and a network type code other than 0.
        if (!AppUtils.isExternalStorageMounted()) {
            AppUtils.showShortToastById(R.string.kk_no_sdcard);
            return;
        }

        if (AppSettings.getInstance().getUserProfile() == null) {
            AppUtils.showShortToastById(R.string.kk_login_not_yet);
            return;
        }

        if (AppUtils.getNetworkTypeCode(this) == 0) {
            AppUtils.showShortToastById(R.string.kk_error_no_network);
            return;
        }
        ImagePickHelper imagePickHelper = ImagePickHelper.create(this);
        // Crop mode is on for the chooser, and the picked image's filter path is what gets
        // uploaded.
        imagePickHelper.setCropMode(true);
        imagePickHelper.showPickerChooser(new ImagePickHelper.Callback() {
            @Override
            public void onImageSelected(ImageItem image) {
                String path = image.getImageFilterPath();
                uploadPhoto(path);
            }

            @Override
            public void onError(String msg) {
                AppUtils.showShortToast(msg);
            }

            @Override
            public void onOptionSelected(int option) {
                // Options 0 and 1 only record an analytics event; the image itself arrives later
                // in onImageSelected.
                switch (option) {
                    // 拍照
                    case 0:
                        trackEvent("poster_action_sheet", "poster_pop_camrea");
                        break;
                    // 相册
                    case 1:
                        trackEvent("poster_action_sheet", "poster_pop_albums");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onImagesSelected(List<ImageItem> images) {
                //暂不处理
            }
        });
    }

    private void loadPosters() {
        mPresenter.loadPosters();
    }

    private void showUploadDialog() {
        if (this.uploadDialog == null) {
            this.uploadDialog = AppUtils.createNetworkDialog(this, getResources().getString(R.string.kk_uploading));
        }
        // The isShowing check makes repeated calls harmless, which matters because uploadPhoto's
        // onStart and uploadFile both call this for a single upload.
        if (uploadDialog != null && !uploadDialog.isShowing() && AppUtils.isActivityAlive(this)) {
            uploadDialog.show();
        }
    }

    @Override
    public void showPosters(ArrayList<PlayItem> posters) {
        // Kept so onCoverSet can move the cover mark locally without reloading.
        this.posters = posters;
        posterAdapter.setPosters(posters);
    }

    @Override
    public void showErrorCode(long messageCode) {
        // Clearing reuploading here means a failed delete during a reupload does not silence the
        // next delete's toast.
        setResult(18);
        AppUtils.showShortToast(ErrorCodes.getErrorMessage(messageCode));
        reuploading = false;
    }

    @Override
    public void onCoverSet() {
        // Update UI
        setResult(17);
        final PlayItem poster = new PlayItem();
        // Probe item carrying only the pending id; indexOf finds the real item through
        // PlayItem.equals, so a match depends on that equality comparing roomId.
        poster.roomId = pendingPosterId;
        if (posters != null) {
            int index = posters.indexOf(poster);
            if (index != -1) {
                // Demotes the first item marked 4 to 2, then marks the chosen one 4, so the cover
                // mark moves rather than multiplying; for example counts [4, 2] with the second
                // item pending become [2, 4].
                for (int i = 0; i < posters.size(); i++) {
                    if (posters.get(i).count == 4) {
                        posters.get(i).count = 2;
                        break;
                    }
                }
                posters.get(index).count = 4;
            }
            // The grid is refreshed even when the pending id was not found in the list.
            posterAdapter.setPosters(posters);
        }
    }

    @Override
    public void onBackPressed() {
        // Sets the shared page id again before leaving, as onResume does on entry.
        DefaultActivityListener.pageId = "my_poster_page";
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(PostersListActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_posters);
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DebugLog.warn(logTag, ">>>onDestroy");
        // The null check covers a destroy that happens before initViews ran; clearing the key
        // prevents a second unregister.
        if (registerKey != null) {
            EventBus2.getInstance().unregister(registerKey);
            registerKey = null;
        }
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(PostersListActivity.class.getName());
        DefaultActivityListener.pageId = "my_poster_page";
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onDeleteSuccess() {
        //update UI
        setResult(17);
        // The toast is skipped for the delete that starts a reupload, and the flag is reset after
        // the reload is requested so the next delete toasts again.
        if (!reuploading) {
            AppUtils.showShortToastById(R.string.kk_poster_delete_success);
        }
        loadPosters();
        reuploading = false;
    }

    private void showDeleteDialog(PlayItem poster) {
        ReportContextMenu menu = new ReportContextMenu(this);
        menu.addColoredItem(R.string.kk_delete, R.color.kk_ff0000, v -> {
            menu.dismiss();
            // Clears any leftover reupload flag so this delete reports its success.
            reuploading = false;
            confirmDelete(poster);
        });
        menu.showList();
    }

    private void logEvent(String eventCode) {
        StatisticsReporter.insertNormalPage("my_poster_page", eventCode);
    }

    private void showPosterActionDialog(PlayItem poster) {
        ReportContextMenu menu = new ReportContextMenu(this);
        menu.addItemRes(R.string.kk_set_poster, v -> {
            // The id is stored before the request because onCoverSet reads it to know which item
            // to mark.
            pendingPosterId = poster.roomId;
            setPoster(pendingPosterId);
            menu.dismiss();
        });
        menu.addColoredItem(R.string.kk_delete, R.color.kk_ff0000, v -> {
            menu.dismiss();
            reuploading = false;
            confirmDelete(poster);
        });
        menu.showList();
    }

    private void uploadPhoto(final String path) {
        ImagePickHelper pickHelper = ImagePickHelper.create(this);
        pickHelper.compressImage(path, new CompressCallback() {
            @Override
            public void onStart() {
                showUploadDialog();
            }

            @Override
            public void onSuccess(File file) {
                // Uploads when the size check with limit argument 5 returns false; otherwise it
                // only closes the progress dialog, with no message.
                if (!AppUtils.checkFileSizeLimitFile(file, 5)) {
                    uploadFile(file.getPath(), 1);
                } else {
                    dismissUploadDialog();
                }
            }

            @Override
            public void onError(Throwable e) {
                // compression failed: upload the original file instead
                if (!AppUtils.checkFileSizeLimit(path, 5)) {
                    // Reached only when the path-based size check on the uncompressed original
                    // returns false.
                    uploadFile(path, 1);
                } else {
                    dismissUploadDialog();
                }
            }
        });
    }

    private void confirmDelete(PlayItem poster) {
        KkDialog.KkDialogBuilder kkDialogBuilder = new KkDialog.KkDialogBuilder(this);
        kkDialogBuilder.setMessageRes(R.string.kk_poster_delete_ensure);
        // Deletion happens only on confirm; the outcome returns through onDeleteSuccess or
        // showErrorCode.
        kkDialogBuilder.setPositiveButtonRes(R.string.kk_poster_sure, (dialog, which) -> mPresenter.deletePoster(poster.roomId));
        kkDialogBuilder.setNegativeButtonRes(R.string.kk_cancel, (dialog, which) -> dialog.dismiss());
        kkDialogBuilder.build().show();
    }

    private void handleUploadResult(final MessageEvent msg) {
        long rc = msg.getRc();
        DebugLog.warn(logTag, "uploadRc=" + rc);
        // rc 0 is success; any other rc only shows the failure toast.
        if (rc == 0) {
            DebugLog.info(logTag, "upload success->");
            Photo photo = (Photo) msg.getData();
            if (photo == null) {
                DebugLog.debug(logTag, "no photo data");
                AppUtils.showShortToastById(R.string.kk_poster_upload_failed);
                return;
            }
            DebugLog.info(logTag, "uploadtask.getUploadType()=" + msg.getUploadType());
            // 纯粹的发送照片的，在消息队列=完成的时候。会有相应的进行操作
            if (1 == msg.getUploadType()) {
                setResult(17);
                AppUtils.showShortToastById(R.string.kk_poster_upload_success);
                loadPosters();
            }
        } else {
            AppUtils.showShortToastById(R.string.kk_poster_upload_failed);
        }
    }

    private void uploadFile(String targetPath, int useType) {
        // An empty path aborts with a file-not-found toast; otherwise the request goes to
        // UploadCallback and its result comes back through onEvent.
        if (TextUtils.isEmpty(targetPath)) {
            dismissUploadDialog();
            AppUtils.showShortToastById(R.string.kk_error_file_not_found);
            return;
        }
        showUploadDialog();
        DownloadRequest downReq = new DownloadRequest(targetPath, useType);
        downReq.setContext(this);
        downReq.setTag(uploadDialog);
        UploadCallback.create().startUpload(downReq);
    }

    @Override
    public void onEvent(MessageEvent msg) {
        // Every event closes the upload dialog first, including events unrelated to uploads.
        dismissUploadDialog();
        DebugLog.info(logTag, "onMsg->" + msg.getType());
        // login token no longer valid
        if (msg.getRc() == 30001005L
                || msg.getRc() == 30001007L) {
            if (!isFinishing()) {
                AppUtils.showLoginInvalidDialog(this,
                        this.getString(com.lxj.xpopup.R.string.app_name),
                        this.getString(R.string.kk_error_http_invalid_token),
                        false);
            }
            return;
        }
        // The update dialog is shown only while this activity is on top; otherwise the event falls
        // through to the type check.
        if (msg.getRc() == 20001006L && AppUtils.isTopActivity(this)) {
            AppUtils.showUpdateDialog(this);
            return;
        }
        // Type 206 events go to handleUploadResult; all others are ignored once the dialog is
        // closed.
        if (msg.getType() == 206) {
            handleUploadResult(msg);
        }
    }

    private void trackEvent(String pageName, String eventCode) {
        StatisticsReporter.insertNormalPage(pageName, eventCode);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, PostersListActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(PostersListActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(PostersListActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(PostersListActivity.class.getName());
        super.onStop();
    }

}
