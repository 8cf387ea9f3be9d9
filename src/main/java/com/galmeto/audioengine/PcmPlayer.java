package com.galmeto.audioengine;

import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Environment;

import base.logging.AppLog;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * Plays pushData.pcm, the file PcmCapture writes, through an AudioTrack until the data runs out or
 * stop() is called.
 */
public class PcmPlayer implements Runnable {

	private static final int SAMPLE_RATE = 16000;
	/**
	 * CHANNELS 4 is AudioFormat.CHANNEL_OUT_MONO and SAMPLE_BITS 2 is ENCODING_PCM_16BIT, giving
	 * 16 kHz mono 16-bit output.
	 */
	private static final int CHANNELS = 4;
	private static final int SAMPLE_BITS = 2;
	private FileInputStream fis = null;
	private BufferedInputStream bis = null;
	private DataInputStream dis = null;
	final private static String sdPath = Environment
			.getExternalStorageDirectory().getAbsolutePath();
	final private static String pcmFilePath = sdPath + File.separator
			+ "pushData.pcm";

	@Override
	public void run() {
		try {
			fis = new FileInputStream(pcmFilePath);
			bis = new BufferedInputStream(fis);
			dis = new DataInputStream(bis);

			int bufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, CHANNELS,
					SAMPLE_BITS);

			AudioTrack mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
					SAMPLE_RATE, CHANNELS, SAMPLE_BITS, bufferSize,
					AudioTrack.MODE_STREAM);
			// Each write is a quarter of the minimum buffer size. For example, 2560 bytes gives
			// 640-byte chunks.
			byte[] buffer = new byte[bufferSize / 4];

			mAudioTrack.play();
			// The loop reads and plays chunks until the data runs out, including a final
			// partial chunk.
			int len;
			while (!stopFlag && (len = dis.read(buffer, 0, buffer.length)) > 0) {
				mAudioTrack.write(buffer, 0, len);
			}

			mAudioTrack.stop();
			mAudioTrack.release();
			// The finish listener fires once and is then cleared. It does not fire when an
			// exception ends playback.
			if (finishListener != null) {
				finishListener.onFinish();
				finishListener = null;
			}
			AppLog.log("play pcm over!!!");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				dis.close();
				bis.close();
				fis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private volatile boolean stopFlag = false;

	public void stop() {
		stopFlag = true;
	}

	private OnFinishListener finishListener;

	public void setOnFinishListener(OnFinishListener finishListener) {
		this.finishListener = finishListener;
	}

	public static interface OnFinishListener {
		public void onFinish();
	}
}
