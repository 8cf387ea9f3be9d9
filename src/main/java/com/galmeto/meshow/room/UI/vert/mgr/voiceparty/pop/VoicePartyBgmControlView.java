/*
 * Compact background-music bar that keeps a local play state and play mode and turns button taps
 * into ControlListener commands. Song choice comes from the PlaylistManager singleton, whose
 * current song also fills the name and singer labels. Audio-mixing callbacks update playState. On
 * a stop, userPaused decides between starting the next song and settling in stopped. On an error
 * the bar skips ahead, or stops when every saved song is invalid. The volume button opens a
 * seek-bar popup above the bar whose values go to changeVolume.
 */
package com.galmeto.meshow.room.UI.vert.mgr.voiceparty.pop;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupPosition;
import com.galmeto.kkcommon.struct.Music;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.voiceparty.PlayMode;
import com.galmeto.meshow.room.UI.vert.mgr.voiceparty.PlayState;
import com.galmeto.meshow.room.UI.vert.mgr.voiceparty.PlaylistManager;
import android.util.Log;

import java.util.List;

public class VoicePartyBgmControlView extends LinearLayout {

    private final static String TAG = VoicePartyBgmControlView.class.getSimpleName();

    /**
     * Assigned only in setPlayState; starting at idle makes the first play tap start a song.
     */
    private PlayState playState = PlayState.idle;

    /**
     * Passed to PlaylistManager whenever a next song is picked.
     */
    private PlayMode playMode = PlayMode.sequential;

    private TextView currentNameTv;
    private TextView currentSingerTv;
    private ImageView playPauseImg;
    private ImageView nextImg;
    private ImageView playModeImg;
    private ImageView volumeImg;

    private ControlListener listener;

    private VoicePartyBgmSeekBarPop seekBarPop;

    /**
     * Set when the user pauses or the bar is stopped and hidden, and cleared on every start or
     * resume; onAudioMixingStopped reads it to tell a user stop from a song ending.
     */
    private boolean userPaused;

    private Context context;

    public VoicePartyBgmControlView(Context context) {
        this(context,null);
    }

    public VoicePartyBgmControlView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoicePartyBgmControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * 切换播放状态
     */
    public void changePlayState(){
        Log.d(TAG,"changePlayState mCurrentPlayState = " + playState);
        // From idle or stopped, replays PlaylistManager's current song if one is set; otherwise it
        // takes the next song for the current play mode.
        if(playState == PlayState.idle || playState == PlayState.stoped){
            userPaused = false;
            Music currentMusic = PlaylistManager.getInstance().getCurrentPlayingMusic();
            Music nextMusic = null;
            if(currentMusic == null){
                nextMusic = PlaylistManager.getInstance().getNextSongWithSingleLoop(playMode);
            }else{
                nextMusic = currentMusic;
            }
            if(listener != null){
                listener.startPlay(nextMusic);
            }
        }else if(playState == PlayState.playing){
            if(listener != null){
                listener.pause();
            }
            userPaused = true;
            setAction("pause_click");
        } else if (playState == PlayState.paused) {
            userPaused = false;
            if(listener != null){
                listener.resume();
            }
            setAction("resume_click");
        }
        // Runs in every branch and then forces the bar visible, undoing stopAndHide.
        refreshCurrentPlayingLabel();
        setVisibility(View.VISIBLE);
    }

    public void setAction(String action){
        StatisticsReporter.insertNormalPage("music_playerControl_page",action);
    }

    private void changePlayMode(){
        Log.d(TAG,"changePlayMode before mCurrentPlayMode = " + playMode);
        // A tap moves sequential to singleLoop, singleLoop to random, and random back to
        // sequential.
        if(playMode == PlayMode.sequential){
            playMode = PlayMode.singleLoop;
        }else if(playMode == PlayMode.singleLoop){
            playMode = PlayMode.random;
        }else if(playMode == PlayMode.random){
            playMode = PlayMode.sequential;
        }
        Log.d(TAG,"changePlayMode after mCurrentPlayMode = " + playMode);
        refreshPlayModeIcon();
    }

    private void initViews(){
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true the layout is added to this view, and the children are looked up
        // in it.
        View view = inflater.inflate(R.layout.kk_voice_party_bgm_control_layout,this,true);
        currentNameTv = view.findViewById(R.id.current_palying_name);
        currentSingerTv = view.findViewById(R.id.current_playing_singer);
        playPauseImg = view.findViewById(R.id.bgm_play_pause_img);
        playPauseImg.setOnClickListener(v -> {
            changePlayState();
        });
        nextImg = view.findViewById(R.id.bgm_next_img);
        // Next leaves playState and the labels alone; the listener receives whatever song
        // PlaylistManager picks for playMode.
        nextImg.setOnClickListener(v -> {
            setAction("next_click");
            ObjectUtils.ifNotEmpty(listener, t -> {
                t.playNext(PlaylistManager.getInstance().getNextSong(playMode));
            });
        });
        playModeImg = view.findViewById(R.id.bgm_play_mode_img);
        playModeImg.setOnClickListener(v -> {
            changePlayMode();
            // getModelStr runs after the switch, so the reported 0, 1 or 2 is the new mode.
            trackAction("mode_click","mode", getModelStr());
        });

        volumeImg = view.findViewById(R.id.bgm_volume_icon_img);
        volumeImg.setOnClickListener(v -> {
            setAction("volume_change");
            showVolumePop();
        });
        refreshCurrentPlayingLabel();
    }

    private String getModelStr() {
        switch (playMode){
            case sequential:
                return "0";
            case singleLoop:
                return "1";
            case random:
                return "2";
            default:
                return "";
        }
    }

    private void refreshPlayStateIcon(){
        Log.d(TAG,"refershPlayStateIcon mCurrentPlayState = " + playState);
        // Every state other than playing, including idle, paused and stopped, shows the pause-icon
        // resource.
        if(playState == PlayState.playing){
            playPauseImg.setImageResource(R.drawable.kk_voice_party_bgm_play_icon);
        }else{
            playPauseImg.setImageResource(R.drawable.kk_voice_party_bgm_pause_icon);
        }
    }

    private void showVolumePop(){
        // The popup is built on the first tap, attached above bgm_control_bar without a shadow,
        // and reused; each volume it reports goes straight to the listener.
        if(seekBarPop == null){
            XPopup.Builder builder = new XPopup.Builder(context);
            builder.atView(findViewById(R.id.bgm_control_bar));
            builder.hasShadowBg(false);
            builder.popupPosition(PopupPosition.Top);
            seekBarPop = (VoicePartyBgmSeekBarPop) builder.asCustom(new VoicePartyBgmSeekBarPop(context));
            seekBarPop.setListener(volume -> {
                ObjectUtils.ifNotEmpty(listener, t-> {
                    t.changeVolume(volume);
                });
            });
        }
        seekBarPop.show();
    }

    public void refreshCurrentPlayingLabel(){
        Music currentMusic = PlaylistManager.getInstance().getCurrentPlayingMusic();
        Log.d(TAG,"refreshCurrentPlayingLabel currentMusic = " + currentMusic);
        // A missing song, name or artist shows "--", so the labels are never left blank.
        if(currentMusic == null){
            currentNameTv.setText("--");
            currentSingerTv.setText("--");
        }else{
            currentNameTv.setText(TextUtils.isEmpty(currentMusic.name) ? "--" : currentMusic.name);
            currentSingerTv.setText(TextUtils.isEmpty(currentMusic.artist) ? "--" : currentMusic.artist);
        }
    }

    public void refreshPlayModeIcon(){
        switch (playMode){
            case sequential:
                playModeImg.setImageResource(R.drawable.kk_voice_party_bgm_play_mode_order);
                break;
            case singleLoop:
                playModeImg.setImageResource(R.drawable.kk_voice_party_bgm_play_mode_circle);
                break;
            case random:
                playModeImg.setImageResource(R.drawable.kk_voice_party_bgm_play_mode_random);
                break;
        }
    }

    public void stopAndHide(){
        // userPaused is set so a later stopped event does not start the next song, and the current
        // song is cleared first so the refreshed labels fall back to "--".
        userPaused = true;
        PlaylistManager.getInstance().setCurrentPlayingMusic(null);
        setPlayState(PlayState.stoped);
        refreshCurrentPlayingLabel();
        setVisibility(GONE);
    }

    public void onMusicRemoved(Music music){
        Log.d(TAG,"onMusicRemoved music " + music + " mCurrentPlayState = " + playState);
        // Acts only while playing and only when the removed song's id matches the current one; the
        // bar is stopped and hidden before the listener is told to stop, and a removal while
        // paused leaves the song current.
        if(music == null || playState != PlayState.playing){
            return;
        }
        Music currentMusic = PlaylistManager.getInstance().getCurrentPlayingMusic();
        if(currentMusic == null){
            return;
        }
        if(music.id == currentMusic.id) {
            stopAndHide();
            if(listener != null){
                listener.stop();
            }
        }
    }

    public void onAudioMixingError(int state, int errorCode) {
        Log.d(TAG, "onAudioMixingStoped state = " + state + " errorCode = " + errorCode);
        // 播放失败
        int num  = 0;
        List<Music> list = PlaylistManager.getInstance().getSavedMusics();
        if(list != null && !list.isEmpty()){
            for (Music music:
                    list) {
                if(music.invalid){
                    num++;
                }
            }
        }
        if(num == PlaylistManager.getInstance().getSavedMusicCount()){
            // 全播放错误
            if(listener != null){
                listener.stop();
            }
            stopAndHide();
        }else{
            // In singleLoop the repeated song may be the broken one, so an invalid pick falls back
            // to a sequential pick instead of retrying it.
            Music nextMusic = PlaylistManager.getInstance().getNextSongWithSingleLoop(playMode);
            if(nextMusic.invalid && playMode == PlayMode.singleLoop){
                nextMusic = PlaylistManager.getInstance().getNextSongWithSingleLoop(PlayMode.sequential);
            }
            if(listener != null){
                listener.playNext(nextMusic);
            }
        }
    }

    public void onAudioMixingPaused(){
        Log.d(TAG,"onAudioMixingPaused");
        setPlayState(PlayState.paused);
    }

    public void onAudioMixingPlay(){
        Log.d(TAG,"onAudioMixingPlay");
        setPlayState(PlayState.playing);
    }

    public void onAudioMixingStopped(){
        Log.d(TAG,"onAudioMixingStoped");
        // A stop the user did not cause counts as the song ending, so the next song for playMode
        // starts; after a user pause or stopAndHide the state simply becomes stopped.
        if(!userPaused){
            Music nextMusic = PlaylistManager.getInstance().getNextSongWithSingleLoop(playMode);
            if(listener != null){
                listener.startPlay(nextMusic);
            }
            refreshCurrentPlayingLabel();
        }else{
            setPlayState(PlayState.stoped);
        }
    }


    /**
     * 播放音乐
     * @param music
     */
    public void playMusic(Music music){
        Log.d(TAG,"playMusic music = " + music);
        // Null is ignored; unlike the other start paths, this one records the song as
        // PlaylistManager's current song before telling the listener, so labels and later replays
        // use it.
        if(music == null) return;
        userPaused = false;
        PlaylistManager.getInstance().setCurrentPlayingMusic(music);
        if(listener != null){
            listener.startPlay(music);
        }
        refreshCurrentPlayingLabel();
        setVisibility(VISIBLE);
    }

    public void setBgmControListener(ControlListener listener) {
        this.listener = listener;
    }

    /**
     * The view issues these commands and learns their outcome only through the onAudioMixing
     * methods and setPlayState.
     */
    public interface ControlListener{
        /**
         * 开始播放传入的音乐
         */
        void startPlay(Music music);

        /**
         * 播放下一首
         * @param music
         */
        void playNext(Music music);

        /**
         * 暂停播放
         */
        void pause();

        /**
         * 继续播放
         */
        void resume();

        /**
         * 停止播放
         */
        void stop();


        /**
         * 音量调节
         * @param value
         */
        void changeVolume(int value);
    }

    public void trackAction(String action, String... params) {
        StatisticsReporter.insertRemark("music_playerControl_page", action, params);
    }

    public void setPlayState(PlayState playState){
        Log.d(TAG,"setPlayState playState = " + playState);
        // Null is ignored, so the last state and icon stay in place.
        if(playState == null){
            return;
        }
        this.playState = playState ;
        refreshPlayStateIcon();
    }
}
