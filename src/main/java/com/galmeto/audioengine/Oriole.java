package com.galmeto.audioengine;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import base.logging.AppLog;

import java.io.File;

/**
 * JNI bridge to the native audio engine. Instances come only from getInstance(), which loads the
 * native library before the first instance is built.
 */
public class Oriole {

	public native int create(String[] mobilInfo);

	public native int destroy();

	public native int start();

	public native int stop();

	/**
	 * @param pcmData
	 *            用来输出数据的buffer
	 * @param offsetInBytes
	 *            起始位置
	 * @param bufferLen
	 *            buffer 长度
	 * @return 返回值为 读了多少数据，单位是 字节
	 */
	public native int orioleDataBlockRead(Object pcmData, int offsetInBytes, int bufferLen);

    public native int initVoiceChange(int context);

    public native int enableVoiceChange(boolean isEnable);

    public native int enableReverb(boolean isEnable);

    public native int releaseVoiceChange();

	public native int playMusic(String path, int volume);

	public native int playSoundsnap(String path, int volume);

    public native int stopSoundsnap();

    /**
	 * 暂停当前播放的音乐
	 */
	public native int pauseMusic();

    /**
     * 停止音乐播放
     */
	public native int stopMusic();

    /**
     * 当前播放的时间：ms
     */
	public native int getMp3CurrentTime();

    /**
     * 设置混音输入增益
     */
	public native void setMixerInputGain(int par, int gain);

	public native int getMixerInputGain(int par);

    public native void setMixerOutputGain(int par, int gain);

	public native int getMixerOutputGain(int par);

    public native void enableMixerInput(int par, boolean bEnable);


    @Deprecated
    public native int startMusic();

    /**
	 * 切换音频模式
	 */
	public native int changedMode(int mode);

    /**
	 * @param context 用于获取音频服务
	 * @return 机型信息数组
	 */
    public static String[] getMobilInfo(Context context) {
		// Six entries in a fixed order: storage path, brand, model, SDK level, output sample rate,
		// frames per buffer. create() receives them by position.
		String[] info = new String[6];
		//外存储路径
		info[0] = Environment.getExternalStorageDirectory().getAbsolutePath();

		//品牌
		info[1] = android.os.Build.BRAND;
		//设备型号
		info[2] = android.os.Build.MODEL;

		//Android版本号
		info[3] = String.valueOf(android.os.Build.VERSION.SDK_INT);

		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		//输出采样率
		String property = audioManager
				.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
		// parseInt throws NumberFormatException if the property is null or not numeric. Only a
		// parsed 0 falls back to 44100.
		int outputSampleRate = Integer.parseInt(property);
		outputSampleRate = outputSampleRate == 0 ? 44100 : outputSampleRate;
		info[4] = String.valueOf(outputSampleRate);

		property = audioManager
				.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
		// The same rule applies here: a parsed 0 becomes 256, and a null or non-numeric value
		// throws.
		int outputFramesPerBuffer = Integer.parseInt(property);
		outputFramesPerBuffer = outputFramesPerBuffer == 0 ? 256 : outputFramesPerBuffer;
		info[5] = String.valueOf(outputFramesPerBuffer);

		return info;
	}

	/**
	 * Throws IllegalArgumentException when the path is missing or is a directory. Otherwise
	 * returns the duration metadata in milliseconds, and Integer.valueOf throws if that metadata
	 * is absent.
	 */
	public  static int getDuration(String assetPath) {
		File audioFile = new File(assetPath);
		if(!audioFile.exists() || audioFile.isDirectory()){
			throw new IllegalArgumentException("can't find file : " + assetPath);
		}
		MediaMetadataRetriever retr = new MediaMetadataRetriever();
		try {
			retr.setDataSource(assetPath);
			String durationText = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			AppLog.log(durationText);
			return Integer.valueOf(durationText);
		} finally {
			try {
				retr.release();
			} catch (Exception e) {
				// release failure does not affect the result
			}
		}
	}

	private Oriole() {
    }

    private static Oriole instance = null;

    /**
     * The library load and construction happen once, inside the class lock. Later calls return the
     * same instance without locking.
     */
    public static Oriole getInstance() {
        if (instance == null) {
            synchronized (Oriole.class) {
                if (instance == null) {
                    System.loadLibrary("audioengine-oriole-jni");
                    instance = new Oriole();
                }
            }
        }
        return instance;
    }

	@Deprecated
	private void onMusicReady(){
		AppLog.trace();
	}

	/**
	 * The listener is dereferenced without a check, so setOrioleListener must have been called
	 * before this runs.
	 */
	private void onMusicStart(){
		AppLog.trace();
		listener.onMusicStart();
	}

	private void onMusicStop(){
		AppLog.trace();
		listener.onMusicStop();
	}

    private OrioleListener listener = null;
    public void setOrioleListener(OrioleListener orioleListener) {
        listener = orioleListener;
    }
}
