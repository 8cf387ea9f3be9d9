package com.galmeto.audioengine;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Reads 8192-byte blocks from the engine and appends them to pushData.pcm until stop() is called.
 * The constructor already creates the engine with the device info.
 */
public class PcmCapture implements Runnable {

	public PcmCapture(Context context) {
		mContext = context;
		mKkaudio = Oriole.getInstance();
		mKkaudio.create(Oriole.getMobilInfo(mContext));
	}

	private static final int DATA_LEN = 8192;
	final private static String sdPath = Environment
			.getExternalStorageDirectory().getAbsolutePath();
	final private static String pcmFilePath = sdPath + File.separator
			+ "pushData.pcm";
	private byte[] byteArray = new byte[DATA_LEN];
	private ByteBuffer outData = ByteBuffer.allocateDirect(DATA_LEN);
	private Oriole mKkaudio = null;
	private Context mContext = null;

	@Override
	public void run() {
		if (mKkaudio != null) {
			mKkaudio.changedMode(1);
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(pcmFilePath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		int bytesRead;
		if (mKkaudio != null) {
			mKkaudio.start();
		}

		// The buffer is copied on every pass, but only a full 8192-byte read is written. A short
		// read sleeps 10 seconds before reading again.
		while (!stopFlag) {
			bytesRead = mKkaudio.orioleDataBlockRead(outData, 0, DATA_LEN);
			outData.get(byteArray, 0, byteArray.length);
			// get() advanced the position to the end, so clear() resets it to 0 for the next
			// native read.
			outData.clear();

			if (DATA_LEN == bytesRead) {
				try {
					fos.write(byteArray);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				try {
					Thread.sleep(10000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

		// 释放资源
		try {

			// stop() runs before destroy(), and the field is nulled so the engine is not reused.
			if (mKkaudio != null) {
				mKkaudio.stop();
				mKkaudio.destroy();
				mKkaudio = null;
			}

			fos.close();
			mContext = null;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Volatile, so a stop() call from another thread ends the loop.
	 */
	private volatile boolean stopFlag = false;

	public void stop() {
		stopFlag = true;
	}

}
