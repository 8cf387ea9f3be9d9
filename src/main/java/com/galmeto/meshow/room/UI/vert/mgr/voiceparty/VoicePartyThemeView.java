/*
 * Shows a room theme either as a looping video or as a static image. setThemeInfo stores a theme
 * whose resourceUrl is not empty and applies it at once if the view is attached; otherwise
 * onAttachedToWindow applies it. Motion themes (isMotion == 1) are fetched through ThemeDownloader
 * and play once their download completes; other themes load resourceUrl into the image. Detaching
 * releases the video player.
 */
package com.galmeto.meshow.room.UI.vert.mgr.voiceparty;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.liulishuo.okdownload.core.cause.EndCause;
import com.galmeto.kkcommon.struct.VoicePartyThemeInfo;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.screencapture.TextureVideoPlayer;

public class VoicePartyThemeView extends RelativeLayout {
    private ImageView bgImage;
    private TextureVideoPlayer videoPlayer;
    private Context context;
    private VoicePartyThemeInfo themeInfo;

    public VoicePartyThemeView(Context context) {
        this(context, null);
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.kk_voice_party_theme_layout, this, true);
        bgImage = findViewById(R.id.voice_party_theme_bg_img);
        videoPlayer = findViewById(R.id.voice_party_theme_video_player);
    }

    private void refreshTheme() {
        if(themeInfo == null) return;
        if(themeInfo.isMotion == 1) {
            ThemeDownloader.getInstance().downloadTheme(themeInfo, (taskId, cause, path) -> {
                // The id and attach checks drop a late download: if theme A is replaced by theme B
                // before A finishes, A's id no longer matches and its file is ignored.
                if (taskId == themeInfo.id && isAttachedToWindow()) {
                    // Any other end cause leaves the current display as it is.
                    if (cause == EndCause.COMPLETED) {
                        // The previous playback is released before the new source is set.
                        stopVideo();
                        bgImage.setVisibility(GONE);
                        videoPlayer.setVisibility(VISIBLE);
                        videoPlayer.setDataSource(path, null);
                        videoPlayer.setAutoReplay(true);
                        videoPlayer.play();
                    }
                }
            });
        } else {
            // Switching to a static image releases any video that is playing.
            stopVideo();
            videoPlayer.setVisibility(GONE);
            bgImage.setVisibility(VISIBLE);
            GlideImageUtil.loadImage(context, themeInfo.resourceUrl, bgImage);
        }
    }

    private void stopVideo() {
        if(videoPlayer != null) {
            videoPlayer.release();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        refreshTheme();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A re-attach calls refreshTheme again with the stored theme, so the video or image comes
        // back.
        stopVideo();
    }

    public VoicePartyThemeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoicePartyThemeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public void setThemeInfo(VoicePartyThemeInfo themeInfo) {
        // A null theme or one with an empty URL is ignored, and the previous theme is kept.
        if(themeInfo == null || TextUtils.isEmpty(themeInfo.resourceUrl))
            return;
        this.themeInfo = themeInfo;
        if(isAttachedToWindow()) {
            refreshTheme();
        }
    }
}
