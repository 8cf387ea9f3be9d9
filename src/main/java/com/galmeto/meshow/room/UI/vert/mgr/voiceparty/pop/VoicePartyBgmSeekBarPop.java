/*
 * Volume popup whose seek bar, numeric label and on/off checkbox are kept in step through
 * setVolume. The starting volume is read from CommonSetting when the object is built, and onCreate
 * applies it once, which also reports it to the listener. Releasing the seek bar or toggling the
 * checkbox goes through setVolume, which notifies the listener and then syncs all three widgets.
 */
package com.galmeto.meshow.room.UI.vert.mgr.voiceparty.pop;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.impl.PartShadowPopupView;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.room.R;

class VoicePartyBgmSeekBarPop extends PartShadowPopupView {

    private CheckBox volumeStateCb;
    private SeekBar seekBar;
    private TextView volumeValueTv;

    public VolumeChangeListener listener;

    /**
     * Updated only when a drag ends, not by the checkbox, so unchecking and then checking again
     * restores the dragged volume.
     */
    private int currentVolume = CommonSetting.getInstance().getVoicePartyBgmVolume();

    public VoicePartyBgmSeekBarPop(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.kk_pop_voice_party_bgm_seek_bar;
    }

    @Override
    protected void onCreate() {
        volumeStateCb = findViewById(R.id.bgm_volume_state_icon);// 控制音量的开关
        seekBar = findViewById(R.id.bgm_colume_seek_bar);// 控制音量大小
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // While dragging only the label changes; the volume is applied when the touch
                // ends.
                volumeValueTv.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                currentVolume = progress;
                setVolume(currentVolume);
            }
        });
        volumeValueTv = findViewById(R.id.bgm_current_volume_value_tv);// 现在音量值
        getPopupImplView().setBackgroundColor(ResUtil.getColor2(R.color.kk_white));
        volumeStateCb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked){
                // Turning on restores currentVolume, or 30 when it is 0, so checking never gives
                // silence: drag to 0, then check, and the volume becomes 30.
                setVolume(currentVolume == 0 ? 30 : currentVolume);
            }else{
                // The close event reports the volume stored in CommonSetting, not currentVolume.
                setVolume(0);
                // 播放器音量
                StatisticsReporter.insertRemark("music_playerControl_page", "volume_close_click","volume",String.valueOf(CommonSetting.getInstance().getVoicePartyBgmVolume()));
            }
        });
        setVolume(currentVolume);
    }

    /**
     * setChecked can re-enter the checkbox listener when the state flips: 0 while checked calls
     * setVolume(0) once more, and a positive value while unchecked calls setVolume(currentVolume),
     * so the listener may receive the value twice.
     */
    private void setVolume(int value){
        if (listener != null) {
            listener.onVolumeChanged(value);
        }
        volumeValueTv.setText(String.valueOf(value));
        seekBar.setProgress(value);
        volumeStateCb.setChecked(value > 0 ? true : false);
    }

    public void setListener(VolumeChangeListener listener) {
        this.listener = listener;
    }

    public interface VolumeChangeListener {

        void onVolumeChanged(int value);
    }
}
