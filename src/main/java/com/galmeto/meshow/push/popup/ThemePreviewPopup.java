/*
 * Shows a voice-party theme in a preview popup: a still image for static themes, or a looping
 * video for motion themes once the theme file has downloaded. setTheme is called before getView,
 * and the released flag stops a download that finishes after release or reset from starting the
 * player. The close button runs the callback.
 */
package com.galmeto.meshow.push.popup;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.liulishuo.okdownload.core.cause.EndCause;
import com.galmeto.kkcommon.callback.VoidCallback;
import com.galmeto.kkcommon.pop.PopContent;
import com.galmeto.kkcommon.struct.VoicePartyThemeInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.room.UI.vert.mgr.voiceparty.ThemeDownloader;
import com.galmeto.meshow.room.screencapture.TextureVideoPlayer;

public class ThemePreviewPopup implements PopContent {
    private Context context;
    private VoidCallback listener;
    private View rootView;
    private ImageView largeImage;
    private TextureVideoPlayer videoPlayer;
    private VoicePartyThemeInfo theme;
    /**
     * Set to false by getView and to true by release and reset; checked in the download callback
     * before playing.
     */
    private boolean released;

    public ThemePreviewPopup(Context context, VoidCallback callback) {
        this.context = context;
        listener = callback;
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(android.R.color.transparent);
    }

    @Override
    public View getView() {
        // Cleared at the start of each showing, so a download that finishes while this showing is
        // open can play.
        released = false;
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.kk_voice_party_theme_preview_layout, null);
            rootView.findViewById(R.id.theme_preview_close_img).setOnClickListener(v -> ObjectUtils.ifNotEmpty(listener, callback -> callback.run()));
            largeImage = rootView.findViewById(R.id.theme_preview_large_img);
            videoPlayer = rootView.findViewById(R.id.theme_preview_video_player);
        }
        if (theme != null) {
            // isMotion 1 selects the video path; any other value shows the static resourceUrl
            // image.
            if (theme.isMotion == 1) {
                // 视频
                ThemeDownloader.getInstance().downloadTheme(theme, (id, status, path) -> {
                    // Plays only when the download completed and the popup has not been released
                    // since; other end causes leave the view as it was.
                    if (status == EndCause.COMPLETED && !released) {
                        largeImage.setVisibility(View.GONE);
                        videoPlayer.setVisibility(View.VISIBLE);
                        videoPlayer.setDataSource(path, null);
                        videoPlayer.setAutoReplay(true);
                        videoPlayer.play();
                    }
                });
            } else {
                // 静态图
                videoPlayer.setVisibility(View.GONE);
                largeImage.setVisibility(View.VISIBLE);
                GlideImageUtil.loadImage(context, theme.resourceUrl, largeImage);
            }
        }
        return rootView;
    }

    @Override
    public int getAnimationStyle() {
        return R.style.KKRoomPopupLoginAnimation;
    }

    @Override
    public boolean isFocusable() {
        return true;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 0;
    }

    @Override
    public int getHeight() {
        // Fixed size of 290 by 516 dp, converted to pixels.
        return AppUtils.dpToPxApp(516.0F);
    }

    @Override
    public int getWidth() {
        return AppUtils.dpToPxApp(290.0F);
    }

    @Override
    public void release() {
        stopVideo();
        // released makes a pending download callback ignored; the theme is cleared and must be set
        // again before the next getView.
        theme = null;
        released = true;
    }

    private void stopVideo() {
        if (videoPlayer != null) {
            videoPlayer.release();
        }
    }

    /**
     * 设置主题数据
     */
    public void setTheme(VoicePartyThemeInfo themeInfo) {
        theme = themeInfo;
    }

    /**
     * 清空
     */
    public void reset() {
        stopVideo();
        // Same as release, but also drops the close callback, so the close button does nothing
        // until a new popup is built.
        listener = null;
        theme = null;
        released = true;
    }
}
