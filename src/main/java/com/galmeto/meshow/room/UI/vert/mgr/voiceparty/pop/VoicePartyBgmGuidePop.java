/*
 * Shows a bottom popup with a track's title and artist plus a looping finger SVGA animation. The
 * animation is decoded asynchronously from assets when the popup is built. When the popup is shown
 * before decoding finishes, the start is stored in pendingAction and run on completion. Dismissing
 * drops any pending start, and stopAnimation releases the drawable.
 */
package com.galmeto.meshow.room.UI.vert.mgr.voiceparty.pop;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.pop.BottomPopupWindow;
import com.galmeto.kkcommon.struct.Music;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.room.R;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

public class VoicePartyBgmGuidePop extends BottomPopupWindow {

    private TextView titleText;
    private TextView singerText;
    private SVGAImageView svgaImage;

    private View contentView;
    private SVGAParser svgaParser;
    /**
     * Written by the decode callback and read by showAtBottom.
     */
    private volatile boolean svgaLoaded;
    /**
     * Start request deferred until decoding completes; at most one is kept, and later requests
     * replace it.
     */
    private Runnable pendingAction;

    public VoicePartyBgmGuidePop(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.kk_voice_party_bgm_guide_layout, null));
        contentView = getContentView();
        initViews();

        // Clearing on dismiss stops a decode that finishes later from animating a popup that is no
        // longer shown.
        setOnDismissListener(() -> {
            pendingAction = null;
        });
        // Tapping anywhere on the content closes the popup.
        contentView.setOnClickListener(v -> dismiss());    
    }

    private void initViews() {
        titleText = contentView.findViewById(R.id.bgm_tip_title_tv);
        singerText = contentView.findViewById(R.id.bgm_tip_singer_tv);
        svgaImage = contentView.findViewById(R.id.bgm_tip_finger_svga);
        svgaParser = new SVGAParser(AppUtils.getAppContext());
        svgaParser.decodeFromAssets("kktv/kk_vocie_party_finger.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                svgaImage.setImageDrawable(new SVGADrawable(videoItem));
                svgaLoaded = true;
                // Start the animation if showing was requested before loading finished
                if (pendingAction != null) {
                    pendingAction.run();
                    pendingAction = null;
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * A null track leaves the previous texts in place; null or empty fields become empty strings.
     */
    public void bindMusic(Music music) {
        if (music == null) {
            return;
        }

        titleText.setText(TextUtils.isEmpty(music.name) ? "" : music.name);
        singerText.setText(!TextUtils.isEmpty(music.artist) ? music.artist : "");
    }

    /**
     * The window is shown first; the animation then starts right away if decoded and not already
     * running, or is deferred.
     */
    @Override
    public void showAtBottom(View view) {
        super.showAtBottom(view);
        if (svgaLoaded) {
            if (!svgaImage.isAnimating()) {
                svgaImage.startAnimation();
            }
        } else {
            pendingAction = () -> {
                svgaImage.startAnimation();
            };
        }
    }

    /**
     * Clears the drawable and resets svgaLoaded, so a later showAtBottom takes the deferred
     * branch.
     */
    public void stopAnimation() {
        if (svgaImage != null) {
            if (svgaImage.isAnimating()) {
                svgaImage.stopAnimation();
            }
            svgaImage.setImageDrawable(null);
            svgaLoaded = false;
        }
    }
}
