/*
 * Drives the cover shown on a mic seat: a blurred avatar backdrop, a round avatar, an animated
 * sound wave and a mute icon, all looked up once from the given view. bindCover loads the images
 * and can start the wave, and onAudioMuted swaps the wave for the mute icon. Every method checks
 * its views for null before using them.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.widget.AudioWave;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.room.R;

public class MicCoverHolder {


    private static final String TAG = "o0";

    private View background;
    private ImageView coverImage;
    private CircleImageView coverCircle;
    private AudioWave audioWave;
    private ImageView muteImage;
    private Context context;

    public MicCoverHolder(Context context,View view) {
        // With a null context or view, all fields stay null, and every later call returns without
        // doing anything.
        if (context == null || view == null) {
            return;
        }
        this.context = context;
        background = view.findViewById(R.id.kk_vert_mic_backgound);
        coverImage = (ImageView) view.findViewById(R.id.kk_mic_cover_image);
        coverCircle = (CircleImageView) view.findViewById(R.id.kk_mic_cover_circle);
        audioWave = (AudioWave) view.findViewById(R.id.kk_mic_cover_wave);
        muteImage = (ImageView) view.findViewById(R.id.kk_mic_cover_audio_mute_img);
	}

    public void bindCover(String headUrl,int imageSize,int gender,boolean showCover, boolean showWave){

        if (coverImage == null || coverCircle == null || audioWave == null || context == null) {
            return;
        }

        coverCircle.setDrawBackground(false);

		// showCover only controls the round avatar; the blurred backdrop below is loaded on every
		// call.
		if (showCover){

            GlideImageUtil.loadCircleImage(context, gender, imageSize, headUrl, coverCircle);

        }

        GlideImageUtil.loadBlurredAvatar(context,gender,headUrl,coverImage);

        // With showWave false, the wave keeps whatever visibility it already had; it is neither
        // hidden nor stopped here.
        if (showWave) {
            audioWave.setVisibility(View.VISIBLE);
            audioWave.setCicleGender(gender);
            audioWave.setSize(imageSize);
            audioWave.startWaves();
        }
	}

	public void hideWave() {
		if (audioWave != null && audioWave.getVisibility() != View.GONE) {
            audioWave.setVisibility(View.GONE);
		}
	}

    public void setBackgroundVisibility(int visible) {
        if (background != null) {
            background.setVisibility(visible);
        }
    }

    public void onAudioMuted(boolean isMuted){

        if (muteImage == null){
            return;
        }
        boolean currentVisible = muteImage.getVisibility() == View.VISIBLE;
        DebugLog.info(TAG, "onAudioMuted isMuted = " + isMuted + " currentVisible = " + currentVisible);
        if (isMuted){

            // Muting hides the wave, but unmuting does not show it again; that takes another
            // bindCover call with showWave true.
            hideWave();

        }
        // Visibility is written only when it differs: being muted while the icon is already
        // visible changes nothing.
        if (isMuted != currentVisible) {

            muteImage.setVisibility(isMuted ? View.VISIBLE : View.GONE);
        }
        if (isMuted) {
            // Raising the icon keeps it drawn above its sibling views.
            muteImage.bringToFront();
        }

    }
    public boolean isBackgroundShown(){
        if (background == null){
            return  false;
        }
        // isShown is false if any ancestor is hidden, not only when the background view itself is.
        return background.isShown();
    }
}
