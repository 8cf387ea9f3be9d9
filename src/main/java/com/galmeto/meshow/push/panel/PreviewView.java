/*
 * Runs the panel shown before a broadcast starts. It binds the preview views, lets the user switch
 * between video live, voice party and multi-video, and shows camera, beauty and clarity options
 * only for video. It also shows the user's avatar or the room poster with a reminder tip, and
 * uploads a new avatar picked from the gallery. The go-live button runs an actor auth request,
 * then an optional sign-state check, and both paths end in cancelPreview, which hands control back
 * to the listener. The constructor registers the panel on EventBus2 so onEvent receives share and
 * upload results; release must run to unregister it and delete the cached avatar file.
 */
package com.galmeto.meshow.push.panel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.signature.ObjectKey;
import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.apply.agreement.SignAgreementActivity;
import com.galmeto.kkcommon.event.EventBus2;
import com.galmeto.kkcommon.event.EventBus2.CountryListener;
import com.galmeto.kkcommon.event.MessageEvent;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.ActorInfoState;
import com.galmeto.kkcommon.okhttp.bean.BaseResponse;
import com.galmeto.kkcommon.okhttp.error.ErrorCodes;
import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.sns.download.DownloadRequest;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.Photo;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.util.SpanUtils;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.compress.CompressCallback;
import com.galmeto.kkcommon.util.imagepicker.ImagePickHelper;
import com.galmeto.kkcommon.upload2.UploadCallback;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.kkcommon.callback.VoidCallback;
import com.galmeto.kkpush.PushSettings;
import com.galmeto.kkpush.push.VideoResolution;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.push.popup.ClarityPopup;
import com.galmeto.meshow.push.widgets.KKPluginShareView;
import com.galmeto.meshow.room.request.ActorAuthRequest;
import com.galmeto.meshow.room.request.ServerListRequest;
import com.galmeto.meshow.room.request.TargetRefreshRequest;
import com.galmeto.meshow.room.struct.ActorAuthInfo;
import com.galmeto.meshow.room.struct.PlayItem;
import com.galmeto.meshow.room.overlay2.BasePanel;
import com.ypx.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Pre live setting/preview of different type of live
 *
 */
public class PreviewView extends BasePanel implements CountryListener {

    private static final String TAG = "h0";

    protected Context context;
    protected View previewRoot;
    /**
     * Set only in the constructor. bindViews reads it to choose which type button is selected and
     * whether the option row and its click listeners exist.
     */
    private PreviewType previewType = PreviewType.Video;
    /**
     * Created on the first showSpeedPopup call and reused for every later one.
     */
    private ClarityPopup sharePopupView;
    private View liveBtn;
    private View voicePartyBtn;
    private View videoPartyBtn;
    private Button goLiveBtn;
    private View optionLayout;
    private TextView cameraSwitchBtn;
    private TextView beautyBtn;
    private TextView clarityBtn;
    private KKPluginShareView shareView;
    private PopupHelper popup;
    protected PreviewListener listener;
    /**
     * Upload progress dialog, created on first use. It is also attached as the tag of each upload
     * request. loadingDialog below is a separate dialog for the auth and sign-state requests.
     */
    private KkProgressDialog progressDialog;
    protected TextView signAgreementTv;
    protected ImageView posterAvatarImg;
    protected TextView posterAvatarTip;
    protected TextView posterAvatarLabel;
    /**
     * When true, the image shows the room poster and a tap opens the poster list. When false, it
     * shows the user's avatar and a tap starts the permission-checked gallery upload.
     */
    protected boolean posterMode = false;
    /**
     * Set to true whenever a file or URL image is loaded into posterAvatarImg. updatePosterTip
     * hides the tip only when this is true and the first-show flag is off.
     */
    protected boolean hasAvatar = false;
    /**
     * Id returned by EventBus2.register in the constructor; release passes it to unregister.
     */
    private String callbackId;
    private KkProgressDialog loadingDialog;
    /**
     * Fixed cache path for the preview avatar. refreshAvatarPreview prefers this file over any
     * URL, and release deletes it.
     */
    protected static final String PREVIEW_AVATAR_PATH = CommonConfig.pictureCacheDir + "preview_avantar.jpg";

    /**
     * bindViews has selection buttons for Video, VoiceParty and MultiVideo only; MultiAudio has no
     * button on this panel.
     */
    public enum PreviewType {
        //视频直播
        Video,
        //多人视频
        MultiVideo,
        //多人音频
        MultiAudio,
        //语音开黑
        VoiceParty,
    }
    public PreviewView(Context context, View parent, PreviewType type, boolean posterMode,PopupHelper popupHelper, PreviewListener listener) {
        new PushNetworkQualityHelper.TestCallback() {

        };
        // Fields are assigned before bindViews because its selection state, option row and click
        // handlers read previewType, posterMode and listener.
        this.context = context;
        this.previewType = type;
        this.posterMode = posterMode;
        this.popup = popupHelper;
        this.listener = listener;
        bindViews(parent);
        // Must follow bindViews, since it writes to posterAvatarLabel, posterAvatarImg and
        // signAgreementTv, which bindViews looks up.
        refreshAvatarPreview();
        // Registration lets onEvent receive share results and the avatar upload result (code 206);
        // the returned id is kept for release.
        callbackId = EventBus2.getInstance().register(this);
    }


    /**
     * Host callbacks. getRoomId is read when the auth request is built. Because release sets the
     * listener to null, callers check it before use.
     */
    static public interface PreviewListener{
        void onLiveSelected();
        void onVoicePartySelected();
        void onMultiVideoSelected();
        void onCameraSwitch();
        void onSignRequired();
        void onSettingsChanged();
        void onBeautyClicked();
        int getRoomId();
    }


    /**
     * Request permission for changing avatar/poster
     */
    protected void requestChangePermission(int type,VoidCallback callback){
        // The callback runs only on a successful response. Errors never call it, so the gallery is
        // not opened when permission is refused.
        ApiManager.getInstance().checkChangeProfilePermission(type, new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                // ifNotEmpty skips a null callback instead of calling it.
                ObjectUtils.ifNotEmpty(callback,cb->cb.run());
            }

            @Override
            public void onError(long errCode, String message) {
                // Code 5101130501 shows a toast chosen by VIP type: 100001, 100004, or anything
                // else. Other codes show a dialog only when ErrorCodes.needsDialog accepts them,
                // and otherwise nothing appears.
                if(errCode == 5101130501L){
                    if (AppSettings.getInstance().getUserVipType() == 100001) {
                        AppUtils.showShortToastById(R.string.kk_change_permission_limit_vip);
                    } else if (AppSettings.getInstance().getUserVipType() == 100004) {
                        AppUtils.showShortToastById(R.string.kk_change_permission_limit_svip);
                    } else {
                        AppUtils.showShortToastById(R.string.kk_change_permission_limit_normal);
                    }
                }else if(ErrorCodes.needsDialog(errCode, ErrorCodes.getErrorMessage(errCode))) {
                    // The dialog needs an Activity, so context is cast here; the panel therefore
                    // expects an Activity as its context.
                    AppUtils.showUnknownErrorDialog((Activity) context, ErrorCodes.getErrorMessage(errCode), 51011305);
                }
            }
        });
    }
    /**
     * Every click handler set here first checks isActive(), so taps on an inactive panel do
     * nothing.
     */
    protected void bindViews(View parent){
        previewRoot = parent.findViewById(R.id.privew_root);
        posterAvatarImg = parent.findViewById(R.id.preview_poster_avatar_img);
        posterAvatarImg.setOnClickListener(view->{
            if(!isActive()) return;
            hidePosterTip();
            // Any tap on the image clears the first-show tip flag. Once hasAvatar is true,
            // updatePosterTip will then keep the tip hidden.
            AppSettings.getInstance().setFirstShowPreviewAvatarTip(false);
            if(posterMode){
                openPostersList();
                StatisticsReporter.insertNormalPage("preview_page","poster_click");
            }else{
                // Permission type 2 is checked first; the gallery opens only from the success
                // callback.
                requestChangePermission(2,()-> pickImageFromGallery());
                StatisticsReporter.insertNormalPage("preview_page","upload_avatar");
            }
        });
        posterAvatarLabel = parent.findViewById(R.id.preivew_poster_avatar_label_tv);
        shareView = parent.findViewById(R.id.preview_share_view);
        posterAvatarTip = parent.findViewById(R.id.preview_poster_avatar_tip_tv);
        signAgreementTv = parent.findViewById(R.id.preview_sign_agreement_tv);
        // Paint.setFlags replaces the paint's whole flag set with just the underline flag.
        signAgreementTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        signAgreementTv.setOnClickListener(view->{
            if(!isActive()) return;
            context.startActivity(new Intent(context,SignAgreementActivity.class));
            StatisticsReporter.insertNormalPage("preview_page","apply_talent_click");
        });
        liveBtn = parent.findViewById(R.id.live_btn);
        // Each type button starts selected only if it matches previewType. Tapping the already
        // selected type returns early, so only a switch to another type reaches the listener.
        liveBtn.setSelected(previewType == PreviewType.Video);
        liveBtn.setOnClickListener(view -> {
            if(!isActive()) return;
            if(previewType == PreviewType.Video)
                return;
            if(!AppUtils.allowAction())
                return;
            if(listener != null) {
                listener.onLiveSelected();
                // The room source value is saved only when a listener exists. The statistics event
                // below is reported either way.
                PushSettings.getInstance().setLastPushRoomSource(9);
            }
            StatisticsReporter.insertNormalPage("preview_page","live_type_click");
        });

        voicePartyBtn = parent.findViewById(R.id.voice_party_btn);
        voicePartyBtn.setSelected(previewType == PreviewType.VoiceParty);
        voicePartyBtn.setOnClickListener(view -> {
            if(!isActive()) return;
            if(previewType == PreviewType.VoiceParty)
                return;
            if(!AppUtils.allowAction())
                return;
            if(listener != null) {
                listener.onVoicePartySelected();
                // Same pattern as the live button, with its own room source value.
                PushSettings.getInstance().setLastPushRoomSource(31);
            }
            StatisticsReporter.insertNormalPage("preview_page","voice_party_type_click");
        });

        videoPartyBtn = parent.findViewById(R.id.video_party_btn);
        videoPartyBtn.setSelected(previewType == PreviewType.MultiVideo);
        videoPartyBtn.setOnClickListener(view -> {
            if(!isActive()) return;
            if(previewType == PreviewType.MultiVideo)
                return;
            if(!AppUtils.allowAction())
                return;
            if(listener != null) {
                listener.onMultiVideoSelected();
                // Same pattern as the live button, with its own room source value.
                PushSettings.getInstance().setLastPushRoomSource(23);
            }
            StatisticsReporter.insertNormalPage("preview_page","video_party_type_click");
        });


        goLiveBtn = parent.findViewById(R.id.preview_go_live_btn);
        // The statistics event is reported right after requestGoLive is started, not after the
        // auth result arrives.
        goLiveBtn.setOnClickListener(view -> {
            if(!isActive()) return;
            if(!AppUtils.allowAction())
                return;
            requestGoLive();

            StatisticsReporter.insertNormalPage("preview_page","go_live_click");
        });


        optionLayout = parent.findViewById(R.id.preivew_option_ll);
        cameraSwitchBtn = parent.findViewById(R.id.camera_switch_btn);

        beautyBtn = parent.findViewById(R.id.beauty_btn);
        // The beauty button is hidden on API level 19 or lower. Its click listener is still
        // attached below for video previews.
        if (Build.VERSION.SDK_INT <= 19) {
            beautyBtn.setVisibility(View.GONE);
        }
        clarityBtn = parent.findViewById(R.id.clarity_btn);
        parent.findViewById(R.id.push_test_result_v);
        ImageView testResultImg = parent.findViewById(R.id.push_test_result_icon_img);
        TextView testResultTv = parent.findViewById(R.id.push_test_result_content_tv);

        // Camera, beauty and clarity listeners are attached only for Video. For other types the
        // option row is hidden and these buttons get no listeners.
        if(previewType == PreviewType.Video) {
            optionLayout.setVisibility(View.VISIBLE);
            cameraSwitchBtn.setOnClickListener(view -> {
                if(!isActive()) return;
                if(listener != null)
                    listener.onCameraSwitch();
                StatisticsReporter.insertNormalPage("preview_page","switch_camera_click");
            });

            beautyBtn.setOnClickListener(view -> {
                if(!isActive()) return;
                if(listener != null)
                    listener.onBeautyClicked();
                StatisticsReporter.insertNormalPage("preview_page","beauty_click");
            });

            clarityBtn.setOnClickListener(view -> {
                if(!isActive()) return;
                showSpeedPopup();
                StatisticsReporter.insertNormalPage("preview_page","conn_speed_click");
            });
        }else {
            optionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns false when previewRoot was not found in the layout, as well as when it is hidden.
     */
    public boolean isPreviewVisible() {
        return previewRoot != null && previewRoot.getVisibility() == View.VISIBLE;
    }


    /**
     * Only delegates to BasePanel. The active flag it sets is what the isActive() checks in every
     * click handler read.
     */
    @Override
    public void setActive(boolean active) {
        super.setActive(active);
    }

    public void setPreviewVisible(boolean visible) {
        if(previewRoot != null)
            previewRoot.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * onClarityChosen acts only when both the resolution and the listener are non-null. If the
     * chosen code differs from the saved one, it starts the network test, saves the new code and
     * notifies the listener. Choosing the current resolution just closes the popup. A null
     * resolution or null listener leaves the popup open.
     */
    private ClarityPopup.ClarityPopupListener popupCallback = new ClarityPopup.ClarityPopupListener() {
        @Override
        public void onCancel() {
            if(popup != null && popup.isShowing()){
                popup.dismiss();
            }
        }

        @Override
        public void onClarityChosen(VideoResolution resolution) {
            if(resolution != null && listener != null) {
                if(PushSettings.getInstance().getResolution()!= resolution.getCode()) {
                    startNetworkTest();
                    PushSettings.getInstance().setResolution(resolution.getCode());
                    listener.onSettingsChanged();
                }
                if(popup != null && popup.isShowing()){
                    popup.dismiss();
                }
            }
        }
    };

    /**
     * Any popup already showing is dismissed first, so this clarity popup replaces it.
     */
    private void showSpeedPopup() {
        if(popup == null || context == null || popupCallback == null)
            return;
        if(popup.isShowing())
            popup.dismiss();
        if(sharePopupView == null) {
            sharePopupView = new ClarityPopup(context,popupCallback);
        }
        popup.show(sharePopupView);
        popup.showAtGravity(Gravity.BOTTOM);

    }

    /**
     * Stop network testing, notify the listener and hide the preview
     */
    protected void cancelPreview(){
        stopNetworkTest();
        ObjectUtils.ifNotEmpty(listener,l->listener.onSignRequired());
        setPreviewVisible(false);
    }

    /**
     * Check the actor's auth before going live
     */
    private void requestGoLive() {
        // Without a listener or context nothing happens, and no loading dialog is shown.
        if(listener == null || context == null) return;
        showLoading();
        TaskDispatcher.getInstance().submit(new ActorAuthRequest(context, AppSettings.getInstance().getUserId(),
                listener.getRoomId(),result-> {
            // The loading dialog closes on any result. A failed result ends the flow silently and
            // leaves the preview as it is.
            dismissLoading();
            if (result.isSuccess()) {
                checkAuth(result.getValue());
            }
        }));



    }


    /**
     * Only writes a log line; onClarityChosen calls it before saving a changed resolution.
     */
    private void startNetworkTest() {
        DebugLog.info(TAG,"startNetworkTesting");
    }

    /**
     * Only writes a log line; cancelPreview calls it before notifying the listener.
     */
    protected void stopNetworkTest() {
        DebugLog.info(TAG,"stopNetworkTesting");
    }

    @Override
    public void destroy() {
        super.destroy();
        release();
    }

    /**
     * Frees the share view and clears PushNetworkQualityHelper. It then deletes the cached preview
     * avatar so a later preview falls back to the saved URL or the server. It also drops the
     * listener, resets the tip flag, closes the upload dialog and unregisters from EventBus2.
     */
    public void release() {
        if(shareView != null) {
            shareView.release();
        }
        PushNetworkQualityHelper.getInstance().clearAll();
        try {
            File avatarFile = new File(PREVIEW_AVATAR_PATH);
            if (avatarFile.exists()) {
                // The return value of delete is ignored, and any exception is only printed, so
                // release always continues past this block.
                avatarFile.delete();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // After this, pending async paths such as checkAuth and the clarity popup see a null
        // listener and skip their listener calls.
        listener = null;

        AppSettings.getInstance().setFirstShowPreviewAvatarTip(false);
        dismissUploadDialog();
        if(callbackId != null)
            EventBus2.getInstance().unregister(callbackId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 39 is the one showSignDialog uses when signing is not forced. Coming back
        // from that screen ends the preview whatever resultCode holds. Request code 222 from
        // openPostersList is not handled here.
        if(!isActive())return;
        if(requestCode == 39) {
            cancelPreview();
        }
    }

    /**
     * The tip is hidden only if the first-show flag is off and an image was loaded. For example,
     * with the flag still on, the tip shows even when hasAvatar is true.
     */
    protected void updatePosterTip() {
        if(posterAvatarTip == null) return;
        if(!AppSettings.getInstance().isFirstShowPreviewAvatarTip() && hasAvatar){
            hidePosterTip();
        }else {
            showNoAvatarTip();
        }
    }

    /**
     * Show avatar/ poster reminder tip
     */
    protected void showNoAvatarTip() {
        if (posterAvatarTip == null) return;
        // The same view carries either the poster or the avatar message, chosen by posterMode.
        posterAvatarTip.setText(AppUtils.getStringRes(posterMode
                ? R.string.kk_preview_no_poster_tip
                : R.string.kk_preview_no_avatar_tip));
        posterAvatarTip.setVisibility(View.VISIBLE);
    }

    /**
     * Hide avatar/poster tip
     */
    protected void hidePosterTip() {
        if(posterAvatarTip != null && posterAvatarTip.getVisibility() == View.VISIBLE){
            posterAvatarTip.setVisibility(View.GONE);
        }
    }

    /**
     * Update available poster
     */
    private void loadPosterFromRoom(){
        // Picks the first poster whose count is 4, or failing that the first whose count is 1, and
        // loads its extra field as the URL. For example, a list of [count 1 → A, count 4 → B]
        // shows B.
        if(context == null)
            return;
        TaskDispatcher.getInstance().submit(new ServerListRequest(context,result->{
            if(result.isSuccess()){
                String posterUrl = null;
                ArrayList<PlayItem> playList = result.posters;
                if(playList != null && playList.size() > 0){
                   for(PlayItem item : playList){
                       if(item.count == 4) {
                           posterUrl = item.extra;
                           break;
                       }
                   }
                   if(TextUtils.isEmpty(posterUrl)){
                       for(PlayItem item : playList){
                           if(item.count == 1){
                               posterUrl = item.extra;
                               break;
                           }
                       }
                   }
                   if(!TextUtils.isEmpty(posterUrl)){
                       // Returning here also skips updatePosterTip, so the tip is left as it was
                       // when the activity is gone.
                       if(!AppUtils.isActivityAlive(context))
                           return;
                       //加载封面
                       GlideHelper.getGlideRequests(context).load(posterUrl)
                               .override(128,128)
                               .placeholder(R.drawable.kk_preview_poster_avatar_default)
                               .into(posterAvatarImg);
                       hasAvatar = true;
                   }
                }
            }
            // Runs on failure and on an empty list too, so the no-poster tip appears when nothing
            // was loaded.
            updatePosterTip();
        }));
    }

    /**
     * Load the avatar preview from the cached file or the saved url, otherwise load it from the server
     */
    protected void refreshAvatarPreview() {
        if(!posterMode) {
            posterAvatarLabel.setText(AppUtils.getStringRes(R.string.kk_preview_change_avatar));
            File avatarFile = new File(PREVIEW_AVATAR_PATH);
            if (avatarFile.exists()) {
                if(!AppUtils.isActivityAlive(context))
                    return;
                // Disk caching is off and the signature is the current time, so Glide reads the
                // file fresh each time. Otherwise a new upload saved at the same path could show a
                // stale cached copy.
                GlideHelper.getGlideRequests(context).load(avatarFile).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                        .override(128, 128)
                        .signature(new ObjectKey("" + System.currentTimeMillis()))
                        .into(posterAvatarImg);
                hasAvatar = true;
                updatePosterTip();
            } else if (!TextUtils.isEmpty(AppSettings.getInstance().getSelfAvatarUrl())) {
                if(!AppUtils.isActivityAlive(context))
                    return;
                GlideHelper.getGlideRequests(context).load(AppSettings.getInstance().getSelfAvatarUrl()).
                        override(128,128)
                        .placeholder(R.drawable.kk_preview_poster_avatar_default)
                        .into(posterAvatarImg);
                hasAvatar = true;
                updatePosterTip();
            } else {
                loadServerAvatar();
            }
            // The sign agreement link is made visible only in avatar mode; poster mode leaves its
            // layout visibility as it is.
            signAgreementTv.setVisibility(View.VISIBLE);
        }else {
            posterAvatarLabel.setText(AppUtils.getStringRes(R.string.kk_preview_change_poster));
            loadPosterFromRoom();
        }
    }

    /**
     * Refresh the user info from the server and show its avatar
     */
    protected void loadServerAvatar() {
        // Refreshes the current user's info and then reads the avatar URL from AppSettings, not
        // from the result. The request is tagged so it can be managed with other requests under
        // the same tag.
        TaskDispatcher.getInstance().submitWithTag(new TargetRefreshRequest(context, (long) AppSettings.getInstance().getUserId(),
                true,result->{
                    if(result.isSuccess() && !TextUtils.isEmpty(AppSettings.getInstance().getSelfAvatarUrl())){
                        if(!AppUtils.isActivityAlive(context))
                            return;
                        GlideHelper.getGlideRequests(context).load(AppSettings.getInstance().getSelfAvatarUrl())
                                .override(128,128)
                                .placeholder(R.drawable.kk_preview_poster_avatar_default)
                                .into(posterAvatarImg);
                        hasAvatar = true;
                    }
                    // Runs whether or not an avatar was found, except when the activity is no
                    // longer alive.
                    updatePosterTip();
        }),"BaseKKPushRoom");
    }

    /**
     * Open the poster list to choose a poster
     */
    protected void openPostersList(){
        // The activity class is resolved by name at runtime. If it is missing, the exception is
        // only printed and nothing opens. The result comes back with request code 222.
        if(context != null && context instanceof Activity){
            try {
                Intent postersListIntent = new Intent(context,Class.forName("com.galmeto.meshow.main.PostersListActivity"));
                ((Activity)context).startActivityForResult(postersListIntent,222);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Choose picture file from gallery
     */
    protected void pickImageFromGallery(){
        // Only a single selected image is acted on. The other callbacks, including cancel and
        // error, do nothing, so no dialog is open to close at that point.
        ImagePickHelper.create((Activity) context).pickImage(new ImagePickHelper.Callback() {
            @Override
            public void onImageSelected(ImageItem imageItem) {
                String path = ImagePickHelper.getImagePath(context,imageItem);
                uploadAvatarPath(path);
            }

            @Override
            public void onOptionSelected(int i) {

            }

            @Override
            public void onImagesSelected(List<ImageItem> list) {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(String s) {

            }
        });
    }


    /**
     * Compress and upload picture file
     */
    private void uploadAvatarPath(String path){
        // onStart shows the upload dialog. On success the compressed file is size-checked with
        // limit 5, and a false result uploads it while a true result closes the dialog without
        // uploading. If compression fails, the original path goes through the same check.
        ImagePickHelper.create((Activity) context).compressImage(path, new CompressCallback() {
            @Override
            public void onSuccess(File file) {
                if(!AppUtils.checkFileSizeLimitFile(file, 5)) {
                    uploadImageFile(file.getPath());
                } else {
                    dismissUploadDialog();
                }
            }

            @Override
            public void onStart() {
                showUploadDialog();
            }

            @Override
            public void onError(Throwable e) {
                if(!AppUtils.checkFileSizeLimit(path, 5)) {
                    uploadImageFile(path);
                } else {
                    dismissUploadDialog();
                }
            }
        });
    }


    /**
     * Upload picture file
     */
    private void uploadImageFile(String path) {
        // An empty path shows a "file not found" toast and starts no upload; the dialog is not
        // shown.
        if (TextUtils.isEmpty(path)) {
            AppUtils.showShortToastById(R.string.kk_error_file_not_found);
            return;
        }
        showUploadDialog();
        final DownloadRequest tRequest = new DownloadRequest(path, 0);
        tRequest.setContext(context);
        // The progress dialog rides along as the request tag. The upload outcome arrives later as
        // event 206 in onEvent, which closes the dialog.
        tRequest.setTag(progressDialog);
        UploadCallback.create().startUpload(tRequest);
    }

    private void showUploadDialog() {
        // Created once and reused. It is shown only if it is not already showing, so repeated
        // calls from onStart and uploadImageFile show it once.
        if(progressDialog == null){
            progressDialog = AppUtils.createNetworkDialog(context, AppUtils.getStringRes(R.string.kk_uploading));
        }
        if(progressDialog != null && !progressDialog.isShowing())
            progressDialog.show();
    }

    private void dismissUploadDialog() {
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }

    }


    @Override
    public void onRoomLoaded(RoomInfo3 roomInfo) {

    }

    /**
     * Posts to the main thread, and does nothing if info is null. hasAuth of 1 leads to the
     * sign-state check when sign checking is enabled, or straight to cancelPreview when it is not,
     * in both cases only while a listener is set. Any other hasAuth shows the level limit.
     */
    private void checkAuth(ActorAuthInfo info) {
        runOnMainThread(()->ObjectUtils.ifNotEmpty(info,it->{
            if (it.hasAuth == 1) {
                if(listener != null){
                    if(CommonSetting.getInstance().isSignCheckEnabled())
                        checkActorState();
                    else
                        cancelPreview();
                }
            } else {
                showLevelLimit(it.limitLevel);
            }
        }));

    }

    private void showLevelLimit(String level) {
        // An empty level string shows no dialog, so the failed attempt passes with no feedback.
        if(context == null || TextUtils.isEmpty(level))
            return;
        AppUtils.showInfoDialog(context, AppUtils.getStringFormatted(R.string.kk_live_actor_level_limit, level));
    }


    @Override
    public void onEvent(MessageEvent messageEvent) {
        long result = messageEvent.getExtraLong();
        switch (messageEvent.getCode()) {
            case 10082:
                // Only 10082 shows feedback on both outcomes. A result of 0 marks its button
                // selected with a success toast, -1 resets index 0 with a failure toast, and -2
                // resets silently.
                if (0 == result) {
                    if(shareView != null && shareView.getShareWeiboBtn() != null)
                        shareView.getShareWeiboBtn().setSelected(true);
                    AppUtils.showShortToast(AppUtils.getStringRes(R.string.kk_room_share_weibo)
                            + AppUtils.getStringRes(R.string.kk_room_share_success));
                }else if(-1 == result) {
                    if(shareView != null)
                        shareView.resetSelected(0);
                    AppUtils.showShortToast(AppUtils.getStringRes(R.string.kk_room_share_weibo)
                            + AppUtils.getStringRes(R.string.kk_room_share_failed));
                }else if(-2 == result) {
                    if(shareView != null)
                        shareView.resetSelected(0);
                }
                break;
            case 10083:
                if (-1 == result) {
                    if(shareView != null)
                        shareView.resetSelected(2);
                }
                break;
            case 10084:
                if (-1 == result) {
                    if(shareView != null)
                        shareView.resetSelected(1);
                }
                break;
            case 10085:
                if (-1 == result) {
                    if(shareView != null)
                        shareView.resetSelected(3);
                }
                break;
            case 10086:
                if (-1 == result) {
                    if(shareView != null)
                        shareView.resetSelected(4);
                }
                break;
            case 100871:
                // Here any non-zero result resets index 5, not just -1.
                if (0 == result) {
                    AppUtils.showShortToast(AppUtils.getStringFormatted(R.string.kk_room_share_success, AppUtils.getStringRes(R.string.kk_room_share_facebook)));
                } else {
                    shareView.resetSelected(5);
                }
                break;
            case 100872:
                if (-1 == result) {
                    shareView.resetSelected(6);
                }
                break;
            case 100873:
                if (-1 == result) {
                    shareView.resetSelected(7);
                }
                break;
            case 100874:
                if (-1 == result) {
                    shareView.resetSelected(8);
                }
                break;
            case 206:
                // The upload result is handled only when extraInt is 0. A result of 0 means
                // success with a Photo as data; any other value shows the failure toast.
                if (messageEvent.getExtraInt() == 0) {
                    dismissUploadDialog();
                    DebugLog.info(TAG, "upload success-");
                    if (0 == result) {
                        Photo photo = (Photo) messageEvent.getData();
                        if (photo == null) {
                            AppUtils.showShortToastById(R.string.kk_upload_failed);
                            // This return leaves onEvent entirely, so nothing after the switch
                            // runs.
                            return;
                        }
                        // If the activity is gone, both the success toast and the hasAvatar update
                        // are skipped.
                        if(!AppUtils.isActivityAlive(context))
                            return;
                        GlideHelper.getGlideRequests(context).load(photo.photoUrl).
                                override(128,128)
                                .placeholder(R.drawable.kk_preview_poster_avatar_default)
                                .into(posterAvatarImg);
                        AppUtils.showShortToastById(R.string.kk_upload_success);
                        // updatePosterTip is not called here, so the tip keeps its current
                        // visibility until the next refresh.
                        hasAvatar = true;
                    }else {
                        AppUtils.showShortToastById(R.string.kk_upload_failed);
                    }
                }
                break;
        }
    }


    /**
     * Show sign dialog
     * @param reason sign failed reason
     */
    private void showSignDialog(String reason, boolean isFroce) {
        // The message is always the grey force or normal tip. A non-empty reason adds two line
        // breaks and the reason in red.
        SpannableStringBuilder sb;
        if (TextUtils.isEmpty(reason)) {
            SpanUtils spanUtils = new SpanUtils();
            spanUtils.append(context.getString(isFroce ? R.string.kk_sign_force_info_tip : R.string.kk_sign_info_tip));
            spanUtils.setForegroundColor(ResUtil.getColor2(R.color.kk_333333));
            sb = spanUtils.create();
        } else {
            SpanUtils spanUtils = new SpanUtils();
            spanUtils.append(context.getString(isFroce ? R.string.kk_sign_force_info_tip : R.string.kk_sign_info_tip));
            spanUtils.setForegroundColor(ResUtil.getColor2(R.color.kk_333333));
            spanUtils.appendLine();
            spanUtils.appendLine();
            spanUtils.append(context.getString(R.string.kk_sign_info_reason, reason));
            spanUtils.setForegroundColor(ResUtil.getColor2(R.color.kk_FF3333));
            sb = spanUtils.create();
        }
        // With "edit" chosen, a forced sign opens the sign-info screen and finishes the host
        // activity. Otherwise it opens the screen for result 39, which leads to cancelPreview in
        // onActivityResult.
        AppUtils.showDialogFull(context, null, sb, context.getString(R.string.kk_edit), (dialog, which) -> {
            dialog.dismiss();
            if (isFroce) {
                AppUtils.startActivityByName(context, "com.galmeto.meshow.main.hiredtalent.add.SignInfoAddActivity");
                if (context != null && context instanceof Activity)
                    ((Activity) context).finish();

            } else {
                AppUtils.startActivityForResultByName(context, "com.galmeto.meshow.main.hiredtalent.add.SignInfoAddActivity", 39);
            }
        }, isFroce ? null : context.getString(R.string.kk_Later), !isFroce ? (dd, ww) -> {
            dd.dismiss();
            cancelPreview();
        } : null, false);
    }


    /**
     * Query the actor's sign state, show the sign dialog for states 0 and 3
     */
    private void checkActorState(){
        showLoading();
        ApiManager.getInstance().getActorInfoState(new ApiCallback<ActorInfoState>() {
            @Override
            public void onSuccess(ActorInfoState actorInfoState) {
                dismissLoading();
                if (actorInfoState.state == 0 || actorInfoState.state == 3) {
                    showSignDialog(actorInfoState.result, actorInfoState.isForce == 1);
                } else {
                    cancelPreview();
                }
            }

            @Override
            public void onError(long code, String s) {
                dismissLoading();
            }
        });

    }

    /**
     * Created on first use. It is shown only while the activity is alive, so a late request cannot
     * show it on a finished activity.
     */
    private void showLoading(){
        if(context == null){
            return;
        }
        if(loadingDialog == null){
            loadingDialog = AppUtils.createNetworkDialog(context, context.getString(R.string.kk_loading));
        }
        if(loadingDialog != null && AppUtils.isActivityAlive(context)){
            loadingDialog.show();
        }
    }

    private void dismissLoading(){
        // Uses the same alive check as showLoading, so a dialog is not dismissed on a finished
        // activity.
        if(loadingDialog != null && AppUtils.isActivityAlive(context) ){
            loadingDialog.dismiss();
        }
    }

}
