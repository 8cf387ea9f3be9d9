/*
 * Centered XPopup dialog that plays a bundled looping video and offers three login choices.
 * onCreate sizes the video area, adds a VideoView built in code and wires the buttons. onShow
 * starts playback and onDismiss stops it. Each button logs a whatsapp_guide statistics event and
 * reports platform type 45, 48 or 61 to the listener given to setCallback, which may be null.
 */
package com.galmeto.meshow.account;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.sktv.R;

public class WhatsAppPreviewPop extends CenterPopupView {

    public Button confirmButton;
    private RelativeLayout playLayout;
    private View playView;
    private VideoView videoView;
    private View facebookView;
    private View googleView;
    /**
     * May stay null, so all three click handlers check it before calling.
     */
    private OnLoginSelectListener callback;

    public WhatsAppPreviewPop(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.kk_pop_whatsapp_preview;
    }

    private void setEventAction(String value) {
        StatisticsReporter.insertNormalPage("whatsapp_guide", value);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        playView = findViewById(R.id.kk_preview_play_view);
        ViewGroup.LayoutParams layoutParams = playView.getLayoutParams();
        // The height is 4/3 of the usable width. Example: a 900 px max width with 30 dp as 90 px
        // gives 810 * 1.3333334, about 1080 px.
        layoutParams.height = (int) ((getMaxWidth() - AppUtils.dpToPxApp(30.0F)) * 1.3333334F);
        playView.setLayoutParams(layoutParams);


        videoView = new VideoView(getContext());
        // Puts the VideoView's surface above its window, so the dialog's own views cannot cover
        // the video.
        videoView.setZOrderOnTop(true);
        videoView.setVideoURI(Uri.parse(
                //调用资源
                "android.resource://" + getContext().getPackageName() + "/" + R.raw.whatsapp_welcome));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                // Looping is switched on only after the first playback ends. This restart covers
                // the first repeat, and later repeats happen on their own.
                player.setLooping(true);
                player.start();
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                // Returning true marks the error as handled, so VideoView shows no error dialog
                // and the completion listener is not called.
                return true;
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                player.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            }
        });
        playLayout = findViewById(R.id.kk_preview_play_layout);
        // -1 is MATCH_PARENT for both sizes, and together with the four align rules the video
        // fills playLayout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        videoView.setLayoutParams(params);
        playLayout.addView(videoView);
        confirmButton = findViewById(R.id.kk_preview_confirm);

        facebookView = findViewById(R.id.kk_preview_facebook);
        googleView = findViewById(R.id.kk_preview_google);

        facebookView.setOnClickListener(v -> {
            setEventAction("login_facebook_click");
            if (callback != null) callback.onLoginSelected(45);
        });
        googleView.setOnClickListener(v -> {
            setEventAction("login_google_click");
            if (callback != null) callback.onLoginSelected(48);
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEventAction("login_whatsapp_i_know_click");
                if (callback != null) callback.onLoginSelected(61);
            }
        });
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        // Does nothing if onCreate has not yet created the VideoView.
        if (videoView != null) videoView.stopPlayback();
    }

    @Override
    protected void onShow() {
        super.onShow();
        startVideo();
    }

    private void startVideo() {
        if (videoView == null) return;
        videoView.start();
    }

    public void setCallback(OnLoginSelectListener callback) {
        this.callback = callback;
    }

    /**
     * Same action as startVideo; a call before onCreate does nothing.
     */
    public void playVideo() {
        if (videoView != null) videoView.start();
    }

    public interface OnLoginSelectListener {
        void onLoginSelected(int loginType);
    }
}
