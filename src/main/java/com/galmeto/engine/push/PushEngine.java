/*
 * Runs a live push engine and a local recording path on top of BaseEngine and its native methods.
 * createEngine checks the parameters, may pad the video size for hardware encoding, and creates
 * the native engine. Calls must then follow the order startPush, pushVideoData/pushAudioData,
 * stopPush: the data calls return -1 before creation and -3 unless the status is START. In
 * hardware mode, frames go into Java encoder queues with timestamps relative to startPushTime,
 * which the first audio frame sets; otherwise they go straight to native code. Recording feeds one
 * muxer from a TextureEncoder and an optional audio source, which share the pause, resume and
 * speed lists that stopRecording later hands to VideoDecoder and PostProcess.
 */
package com.galmeto.engine.push;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.galmeto.engine.live.BeautyFlag;
import com.galmeto.engine.live.EffectParam;
import com.galmeto.engine.push.lib.KkMediaMuxer;
import com.galmeto.engine.record.AudioCodec;
import com.galmeto.engine.record.MediaAudioEncoder;
import com.galmeto.engine.record.MediaEncoder;
import com.galmeto.engine.record.MediaMuxerWrapper;
import com.galmeto.engine.record.PostProcess;
import com.galmeto.engine.record.TransAacHandlerPure;
import com.galmeto.engine.record.VideoDecoder;
import com.galmeto.engine.utils.AndroidUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PushEngine extends BaseEngine{
	private static String TAG = "PushEngine";
	
	/**
	 * Loop flag for RunTextureVideo. setRunBackGround changes it only while pushing; stopPush and
	 * stopRecord clear it.
	 */
	private boolean runBackGround = false;
	
	private AndroidUtils androidUtils = null;
	
	private KkMediaMuxer mMuxer = null;

	/**
	 * Muxer for local recording. startRecord creates it, and stopRecording reads its sample time
	 * before setting it to null.
	 */
	private MediaMuxerWrapper mMuxer_record = null;
	private AudioCodec audioCodec;
	private TransAacHandlerPure mTransAacHandlerPure;
	/**
	 * Selects the recording sources (0, 1 or 2, as in the startRecord doc). It also picks the
	 * muxer encoder count: 1 for mode 0, otherwise 2.
	 */
	private int mRecordSvMode = 1;
	/**
	 * Output files of the recording muxer. getOutputPath reads index 1, so it needs startRecord to
	 * have run and at least two entries.
	 */
	private File[] mFiles = null;

	/**
	 * These lists are handed by reference to the recording encoders at start and to VideoDecoder
	 * at stop, so every stage sees the same objects.
	 */
	private List<Long> mVPauseTimeStamp 		= new ArrayList<>(); // 视频暂停时间戳
	private List<Long> mVResumeTimeStamp 	= new ArrayList<>(); // 视频恢复时间戳
	private List<Long> mAPauseTimeStamp 		= new ArrayList<>(); // 声音暂停时间戳
	private List<Long> mAResumeTimeStamp 	= new ArrayList<>(); // 声音恢复时间戳
	private List<Long> mVResumeFrameCountList=new ArrayList<>(); // 视频恢复时帧数
	private List<Long> mAResumeFrameCountList=new ArrayList<>(); // 声音恢复时帧数
	/**
	 * stopRecord copies the first timestamp and sample time from the TextureEncoder before
	 * discarding it. stopRecording sets the audio and mic sample times.
	 */
	private long vFirstTs = 0L;
	private long vSampleTime= 0L;
	private long aSampleTime= 0L;
	private long mMicSampleTime = 0L;

	private List<Boolean> mVList = new ArrayList<>();
	private List<Boolean> mAList = new ArrayList<>();

	/**
	 * Current speed. startRecord adds it as the first entry of the video and mic speed lists, and
	 * setSpeed forwards changes to the live components.
	 */
	private float mSpeed = 1f;
	private List<Float> mSpeedListV = new ArrayList<>();
	private List<Float> mSpeedListMusic = new ArrayList<>();
	private List<Float> mSpeedListMic = new ArrayList<>();

	/**
	 * While runBackGround is true and push mode is 2, calls bgFrameAvailable every 60 ms with an
	 * index that starts at 1 and increases by one per call.
	 */
	protected class RunTextureVideo implements Runnable {
		private int index = 0;
		private int baseTime = 60;

		public RunTextureVideo() {
			this.index = 1;
		}

		@Override
		public void run() {
			while (runBackGround) {
				if (pushParam.getPushMode() == 2 &&
						textureEncoder!= null) {
					textureEncoder.bgFrameAvailable(this.index++, this.baseTime);
				}

				try {
					// An interrupt is only printed and the loop continues, so clearing
					// runBackGround is the only way to end it.
					Thread.sleep(baseTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Switches to soft encoding (type 1) if the SDK is below KITKAT, the MediaCodec class is
	 * missing, EncodeVideo construction throws, or the reported color format is 0. Otherwise it
	 * pads width to a multiple of 32 and height to a multiple of 16.
	 */
	private void hardEncodeInit(PushParam pushParam) {
		Log.i(TAG,"hardEncodeInit");

		//判断当前sdk是否支持硬编
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			Log.i(TAG,"Phone does not support the MediaCodec API, SDK need > JELLY_BEAN_MR2");
			pushParam.setEncodeType(1);
			return;
		}
		
		try {
			Class.forName("android.media.MediaCodec");
			Log.i(TAG,"Phone supports the MediaCoded API");
		} catch (ClassNotFoundException e) {
			Log.i(TAG,"Phone does not support the MediaCodec API");
			pushParam.setEncodeType(1);
			return;
		}

		int videoWidth;
		int videoHeight;

		MRect videoRect = pushParam.getVideoRect();
		if(videoRect != null){
			//硬编的宽高必须是32 16的整数倍
			videoWidth = videoRect.right - videoRect.left;
			// Example: a rect width of 350 gives 350%32 = 30, so width and rect.right both grow by
			// 2, to 352. The following subtraction is then 0.
			if(videoWidth%32 != 0){
				videoRect.right += (32 - videoWidth%32);

				videoWidth += (32-videoWidth%32);
				videoWidth -= videoWidth%32;
				pushParam.setVideoWidth(videoWidth);
			}
			
			videoHeight = videoRect.bottom - videoRect.top;
			// Example: a height of 270 gives 270%16 = 14, so height and rect.bottom grow by 2, to
			// 272.
			if(videoHeight%16 != 0){
				videoHeight += (16-videoHeight%16);
				videoHeight -= videoHeight%16;
				videoRect.bottom += (16 - (videoRect.bottom - videoRect.top)%16);
				pushParam.setVideoHeight(videoHeight);
			}
		}else{
			// With no rect, the same padding is applied to the configured width and height.
			videoWidth = pushParam.getVideoWidth();
			if(videoWidth%32 != 0){
				videoWidth += (32-videoWidth%32);
				videoWidth -= videoWidth%32;
				pushParam.setVideoWidth(videoWidth);
			}

			videoHeight = pushParam.getVideoHeight();
			if(videoHeight%16 != 0){
				videoHeight += (16-videoHeight%16);
				videoHeight -= videoHeight%16;
				pushParam.setVideoHeight(videoHeight);
			}
		}

		// Smooth mode stops after padding. startPush creates its TextureEncoder, so no EncodeVideo
		// or buffer size is set up here.
		if(pushParam.getPushMode() == 2){
			return;
		}
		
		try {//创建EncodeVideo实例
			encodeVideo = new EncodeVideo(this, pushParam, null, true);
		} catch (Exception e) {
			pushParam.setEncodeType(1);
			return;
		}

		// Size of a 4:2:0 YUV frame: 352x272 gives 95744 * 3 / 2 = 143616 bytes.
		videoBufSize = videoWidth * videoHeight * 3 / 2;

		int videoFormat = encodeVideo.getColorFormat();
		if(videoFormat != 0){
			pushParam.setDstVideoFormat(videoFormat);
		}else{
			Log.e(TAG, "hard encode video color is not support, using soft encode !");
			pushParam.setEncodeType(1);
		}
	}

	/**
	 * Returns -1 for a null parameter, an unsupported channel, sample rate or video format, or
	 * smooth mode below JELLY_BEAN_MR2. Otherwise it returns the native create result. The
	 * parameter is stored only after native_create.
	 */
	public int createEngine(PushParam pushParam){
		Log.i(TAG,"PushEngine createEngine");

		//如果尚未设置参数
		if(pushParam == null){
			Log.e(TAG, "[PUSH] push param is null, please input param value!");
			return -1;
		}

		if (!PushParam.checkSupportType(pushParam.getAudioChannel(), 1)) {
			Log.e(TAG, "[PUSH] push param audio channel is not support, please input param value again!");
			return -1;
		}

		if (!PushParam.checkSupportType(pushParam.getAudioSampleRate(), 2)) {
			Log.e(TAG, "[PUSH] push param audio sample rate is not support, please input param value again!");
			return -1;
		}

		if (!PushParam.checkSupportType(pushParam.getVideoFormat(), 3)) {
			Log.e(TAG, "[PUSH] push param video format is not support, it support NV21, please input param value again!");			
			return -1;
		}

		// Set before hardEncodeInit, which may replace it with the color format reported by the
		// hardware encoder.
		pushParam.setDstVideoFormat(1342179345);

		//判断当前SDK是否支持平滑推流模式
		if(pushParam.getPushMode() == 2){
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
				Log.e(TAG, "[PUSH] push param push mode smooth is not support, the android sdk is too less!");
				return -1;
			}
			//在平滑模式下，强制使用硬编
			pushParam.setEncodeType(2);
		}

		//设置默认的编码模式
		if(pushParam.getEncodeType() == 2){
			hardEncodeInit(pushParam);
		}

		pushStatus = 0;
		long ret = native_create(pushParam);
		this.pushParam = pushParam;
		androidUtils = new AndroidUtils();
		Log.i(TAG, "PushEngine createEngine ret = " + ret + "       engineHandle = " + engineHandle);
		return (int)ret;
	}

	//流量校正时的视频码率是否跟随变化
	public int setChangeBitRate(boolean flag){
		int ret = native_setChangeBitRate(flag);
		if(ret != 0){
			Log.e(TAG, "setChangeBitRate ERROR ret = " + ret);
		}
		return ret;
	}

	//无视频时预推流的设置
	public int setNoVideoPrePush(boolean flag){
		int ret = native_setNoVideoPrePush(flag);
		if(ret != 0){
			Log.e(TAG, "setNoVideoPrePush ERROR ret = " + ret);
		}
		return ret;
	}

	//设置预览尺寸
	public int setPreviewSizeFormat(int width, int height, int format){
		return native_setPreviewSizeFormat(width, height, format);
	}

	//获取推流的端IP
	@Override
	public String   getPushIp(){
		return native_getPushIp();
	}

	//获取推流流量
	public long  getTransmitSize() {
		// androidUtils is built only in createEngine, so this needs the engine to be created
		// first.
		return androidUtils.getTotalBytes();
	}

	//获取推流延时
	public int      getPushDelay(){
		return native_getPushDelay();
	}

	//获取推流静音状态
	public boolean  isPushMuted(){
		return native_isMuted();
	}

	@Override
	public void setVideoFlip(int flip) {
		// Only the values 4, 2 and 0 reach native code; any other value is silently ignored.
		if (flip == 4 || flip == 2 || flip ==0) {
			native_setVideoFlip(flip);
		}
	}

	public void setVideoFlipMult(int[] filpType) {
		if (filpType != null && filpType.length != 0) {
			native_setVideoFlipMult(filpType);
		}
	}

	//设置静音推流
	public int      setPushMuted(boolean isBlockAudio){
		int ret = native_setMuted(isBlockAudio);
		if(ret != 0){
			Log.e(TAG, "setPushMuted ERROR ret = " + ret);
		}
		return ret;
	}

	//是否支持硬编模式
	public boolean  isSupportHWEncode(){
		if(pushParam == null){
			return false;
		}
		
		// Reflects any fallback done by hardEncodeInit, so this returns true only if type 2
		// survived setup.
		if(pushParam.getEncodeType() == 2){
			return true;
		}else{
			return false;
		}
	}

	//设置视频区域
	public int      setVideoRect(MRect dyVideoRect){
		return native_setVideoRect(dyVideoRect);
	}

	@Override
	public int setVideoRotate(int rotate) {
		return native_setVideoRotate(rotate);
	}

	public int pushVideoData(byte[] data, long pts){
		if(engineHandle == 0){
			Log.e(TAG, "pushVideoData: The engine is not create, please create first!!");
			return -1;
		}

		// Returns -1 if the engine was not created and -3 if it is not pushing. In smooth mode it
		// returns 0 and drops the frame, since video comes from the texture encoder.
		if(pushStatus != PushParam.KKPUSH_STATUS_START){
			Log.e(TAG, "pushVideoData: The engine is not start push, please wait!!");
			return -3;
		}
		int ret = 0;
		
		if(pushParam.getPushMode() == 2){
			return ret;
		}else if(pushParam.getEncodeType() == 2 && encodeVideo != null){
			// Video is held back with -2 until the first audio frame sets startPushTime, so both
			// tracks share one time base. Example: audio starts at pts 1000 and video pts 1040 is
			// queued as 40.
			if(startPushTime == 0){
				return -2;
			}
			videoData = new SendData(data, data.length, 0, 0, pts - startPushTime);
			videoQueue.offer(videoData);
			return ret;
		}else{
			ret = native_pushVideoData(data, 0, pts, getIsAdaptiveBitrate());
		}

		if(ret != 0){
			Log.e(TAG, "pushVideoData ERROR ret = " + ret);
		}
		return ret;
	}
	
	@Override
	public int pushAudioData(byte[] data, int len, long pts){
		if(engineHandle == 0){
			Log.e(TAG, "pushAudioData: The engine is not create, please create first!!");
			return -1;
		}

		if(pushStatus != PushParam.KKPUSH_STATUS_START){
			Log.e(TAG, "pushAudioData: The engine is not start push, please wait!!");
			return -3;
		}

		byte[] sendData = data;
		// When muted, a zero-filled buffer of the same length replaces the data, so audio timing
		// continues with empty samples.
		if(isPushMuted()){
			sendData = new byte[len];
			Arrays.fill(sendData, (byte) 0);
		}
		int ret = 0;
		if(pushParam.getEncodeType() == 2 && encodeAudio != null){
			// The first audio frame after startPush defines time zero for both queues.
			if(startPushTime == 0){
				startPushTime = pts;
			}
			audioData = new SendData(sendData, len, 0, 0, pts - startPushTime);
			audioQueue.offer(audioData);
			return ret;
		}else{
			ret = native_pushAudioData(sendData, len, pts);
		}

		if(ret != 0){
			Log.e(TAG, "pushAudioData ERROR ret = " + ret);
		}
		return ret;
	}
	
	//开始推流
	public int      startPush(String url){
		Log.i(TAG,"PushEngine startPush");

		if(pushStatus == PushParam.KKPUSH_STATUS_START){
			Log.e(TAG, "PushEngine[ startPush ] The engine pushStatus == PushParam.KKPUSH_STATUS_START!!");
			return -1;
		}
		
		if(engineHandle == 0){
			Log.e(TAG, "PushEngine[ startPush ] The engine is not create, please create first!!");
			return -1;
		}

		if(url == null || "".equalsIgnoreCase(url)){
			Log.e(TAG, "PushEngine[PUSH] push pushURL can not null!");
			return -1;
		}

		// In hardware mode, new encoders are created for each push, with a null muxer. Smooth mode
		// uses a TextureEncoder instead of EncodeVideo.
		if(pushParam.getEncodeType() == 2){
			try {
				mMuxer = null;
				
				encodeAudio = new EncodeAudio(this, pushParam, mMuxer, true);
				encodeAudio.start();
				if(pushParam.getPushMode() != 2){
					encodeVideo = new EncodeVideo(this, pushParam, mMuxer, true);
					encodeVideo.start();
				}else{
					textureEncoder = new TextureEncoder(mMuxer, true);
				}
			} catch (Exception e) {
				Log.e(TAG, "PushEnginestartPush hard encode is error!");
				stopHardEncoders();
				return -2;
			}
		}
		
		// Reset so that the next first audio frame re-bases timestamps for this push.
		startPushTime = 0;
		Log.i(TAG,"before PushEngine native_startPush");
		int ret = native_startPush(url);
		Log.i(TAG,"after PushEngine native_startPush");
		// A native failure tears down the hardware encoders and leaves pushStatus unchanged.
		if(ret != 0){
			Log.e(TAG, "PushEngine startPush ERROR ret = " + ret);
			stopHardEncoders();
		}else{
			pushStatus = PushParam.KKPUSH_STATUS_START;
		}
		return ret;
	}

	/**
	 * Does nothing in soft mode. Each queue is cleared before its thread is stopped, so pending
	 * frames are dropped rather than encoded.
	 */
	private void stopHardEncoders() {
		if (pushParam.getEncodeType() != 2) {
			return;
		}
		if (pushParam.getPushMode() == 2 && textureEncoder != null) {
			textureEncoder.stopRecording();
			textureEncoder = null;
		} else if (encodeVideo != null) {
			videoQueue.clear();
			encodeVideo.stopThread();
		}
		if (encodeAudio != null) {
			audioQueue.clear();
			encodeAudio.stopThread();
		}
	}

	public int stopPush(){
		Log.i(TAG,"PushEngine stopPush");

		if(engineHandle == 0){
			Log.e(TAG, "PushEngine[ stopPush ] The engine is not create, please create first!!");
			return -1;
		}

		// The status leaves START before the encoders stop, so any further
		// pushVideoData/pushAudioData calls return -3.
		pushStatus = 2;
		if(pushParam.getEncodeType() == 2){
			if(pushParam.getPushMode() == 2 &&
					textureEncoder != null){
				textureEncoder.stopRecording();
				textureEncoder = null;

			}else{
				if(encodeVideo != null){
					videoQueue.clear();
					encodeVideo.stopThread();

				}
			}

			if(encodeAudio != null){
				audioQueue.clear();
				encodeAudio.stopThread();
			}
		}
	
		runBackGround = false;
		startPushTime = 0;
		int ret = native_stopPush();
		if(ret != 0){
			Log.e(TAG, "PushEngine stopPush ERROR ret = " + ret);
		}else{
			pushStatus = 2;
		}
		
		Log.i(TAG,"leave stopPush, textureEncoder=" + textureEncoder);
		return ret;
	}

	/**
	 * Unlike stopPush, this keeps the texture encoder's timestamps for the decoder and blocks
	 * inside stopRecording. After the creation check it always returns 0.
	 */
	public int stopRecord() {
		if (engineHandle == 0) {
			Log.e(TAG, "PushEngine[ stopPush ] The engine is not create, please create first!!");
			return -1;
		}

		pushStatus = 2;
		if (pushParam.getEncodeType() == 2) {
			if (pushParam.getPushMode() == 2 && textureEncoder != null) {
				vFirstTs = textureEncoder.getFirstTs();
				vSampleTime = textureEncoder.getSampleTime();
				textureEncoder.stopRecording();
				textureEncoder = null;
			} else if (encodeVideo != null) {
				videoQueue.clear();
				encodeVideo.stopThread();
			}
			stopRecording();
		}

		runBackGround = false;
		startPushTime = 0;
		pushStatus = 2;
		return 0;
	}

	/**
	 * 开始录制
	 * @param mode 录制模式 0：仅视频 1：视频+音乐 2：视频+麦克风
	 * @param audioPath 音乐路径
	 * @param outPutPath 输出路径
	 */
	public int startRecord(Context mContext, int mode, String audioPath, String outPutPath) {

		if (engineHandle == 0) {
			Log.e(TAG, "PushEngine[ startRecordSV ] The engine is not create, please create first!!");
			return -1;
		}
		// Recording only happens in hardware mode. In soft mode the method just marks the status
		// as START and returns 0.
		if (pushParam.getEncodeType() == 2) { //如果是硬编码
			try {
				mRecordSvMode = mode;
				try {
					mMuxer_record = new MediaMuxerWrapper(".mp4", outPutPath);
					mFiles = mMuxer_record.getOutputFiles();
					mMuxer_record.setEncoderCount(mRecordSvMode == 0 ? 1 : 2);
					mSpeedListV.add(mSpeed);
					textureEncoder = new TextureEncoder(mMuxer_record, mVPauseTimeStamp, mVResumeTimeStamp,
							mVResumeFrameCountList, mVList, mSpeedListV, false);
					// In music mode, the root of external storage holds an intermediate AAC file.
					String strExternalDir = Environment.getExternalStorageDirectory().getAbsolutePath();
					switch (mRecordSvMode) {
						case 0: // video only
							break;
						case 1: // video + musicAudio
							Build.MODEL.toLowerCase();
							mTransAacHandlerPure = new TransAacHandlerPure(mContext, audioPath, strExternalDir + "/dawang.aac",
									mMuxer_record, mAPauseTimeStamp, mAResumeTimeStamp, mSpeedListMusic);
							mTransAacHandlerPure.setSpeed(mSpeed);
							mTransAacHandlerPure.start();
							break;
						case 2: // video + micAudio
							mSpeedListMic.add(mSpeed);
							// Mic mode adds its own speed entry and passes the shared audio resume
							// lists and the listener below to the encoder.
							mediaAudioEncoder = new MediaAudioEncoder(mMuxer_record, mMediaEncoderListener, mAResumeFrameCountList, mAList, mSpeedListMic);
							break;
						default:
							Log.e("", "Skipping unsupported record " + mRecordSvMode);
					}
					// The muxer is prepared and started only after every source for the mode has
					// been attached.
					mMuxer_record.prepare();
					mMuxer_record.startRecording();
				} catch (final IOException e) {
					Log.e(TAG, "startCapture:", e);
					return -2;
				}
			} catch (Exception e) {
				Log.e(TAG, "PushEngine startRecordSV startRecording is error!");
				return -2;
			}
		}
        pushStatus = PushParam.KKPUSH_STATUS_START;
		return 0;
	}

	// support with mMuxer_record
	private final MediaEncoder.MediaEncoderListener mMediaEncoderListener = new MediaEncoder.MediaEncoderListener() {
		@Override
		public void onPrepared(final MediaEncoder encoder) {

		}
		@Override
		public void onStopped(final MediaEncoder encoder) {

		}
	};

	// 停止录制
	private void stopRecording() {
		// The sample time is read before the muxer reference is dropped, so it can be passed to
		// VideoDecoder.
		if (mMuxer_record != null) {
			mMuxer_record.stopRecording(mRecordSvMode);
			mMicSampleTime = mMuxer_record.getSampleTime();
			mMuxer_record = null;
		}

		if (audioCodec != null){
			audioCodec.stopThread();
			audioCodec.release();
			audioCodec = null;
		}
		if (mTransAacHandlerPure != null) { //只有recordSVMode == 1时才不会为null
			aSampleTime = mTransAacHandlerPure.getSampleTime();
			mTransAacHandlerPure.stopThread();
			mTransAacHandlerPure = null;
		} else {
			// Without music, the value is scaled by speed. For example, at speed 2.0 it becomes
			// 52244.
			aSampleTime = (long)(26122 * mSpeed); //无音乐时暂时写死为26122
		}

		// The decoder receives the output files, the three sample times, every resume and type
		// list, the mode and the three speed lists.
		VideoDecoder manager = new VideoDecoder(mFiles, vSampleTime, aSampleTime, mMicSampleTime, //视频长度与音频长度
				mVResumeFrameCountList, mVList, //恢复时的视频帧数 视频类型
				mAResumeFrameCountList, mAList, //恢复时的音频帧数 音频类型
				mRecordSvMode, mSpeedListV, mSpeedListMusic, mSpeedListMic);
		Thread encodeThread = new Thread(manager);
		encodeThread.start();

		// Polls once per second, so the caller blocks until decoding ends; post-processing then
		// runs the same way.
		while (encodeThread.isAlive()) { // 等待线程结束
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		//后期处理
		runPostProcess("","");

	}

	/**
	 * Runs PostProcess on its own thread and blocks the caller, polling every second, until it
	 * finishes.
	 */
	public void runPostProcess(String path, String savePath) {
		//后期处理
		PostProcess postProcess = new PostProcess(path);
		Thread postThread = new Thread(postProcess);
		postThread.start();
		while (postThread.isAlive()) { // 等待线程结束
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Forwards the pause state only to the recording components that currently exist.
	 */
	public void changePauseState(boolean pauseFlag){
		if (textureEncoder != null) {
			textureEncoder.changePauseState(pauseFlag);
		}

		if (mTransAacHandlerPure != null) {
			mTransAacHandlerPure.changePauseState(pauseFlag);
		}

		if (mediaAudioEncoder != null){
			mediaAudioEncoder.changePauseState(pauseFlag);
		}
	}

	public void setSpeed(float speed){
		// Stored so that the next startRecord seeds its speed lists with it.
		mSpeed = speed;

		if(textureEncoder != null){
			textureEncoder.setSpeed(speed);
		}

		if (mTransAacHandlerPure != null) {
			mTransAacHandlerPure.setSpeed(speed);
		}

		if (mediaAudioEncoder != null) {
			mediaAudioEncoder.setSpeed(speed);
		}
	}

	/**
	 * Forwarded to the video, mic and music components that are present.
	 */
	public void delPreVClip() {
		if (textureEncoder != null) {
			textureEncoder.delPreVClip();
		}

		if (mediaAudioEncoder != null) {
			mediaAudioEncoder.delPreVClip();
		}

		if (mTransAacHandlerPure != null){
			mTransAacHandlerPure.delPreVClip();
		}
	}

	public String getOutputPath() {
		return mFiles[1].toString();
	}

	//摧毁引擎
	public int destoryEngine(){
		Log.i(TAG,"PushEngine destoryEngine");

		// Returns 0 if the engine was never created or was already destroyed. The handle is zeroed
		// even when native destroy fails, so a repeat call does nothing.
		if(engineHandle == 0){
			return 0;
		}
		
		pushStatus = 0;
		int ret = native_destory();
		if(ret != 0){
			Log.e(TAG, "PushEngine destoryEngine ERROR ret = " + ret);
		}

		engineHandle = 0;
		return ret;
	}

	@Override
	public void setEffect(int iBeautyParam, EffectParam efParam, int nEngineType) {
		// One engine-type flag forces model id 0 and another forces 14; any other type passes the
		// beauty parameter through.
		int iModelId = iBeautyParam;
		if (nEngineType == BeautyFlag.KK_ENGINE) {
			iModelId = 0;
		} else if (nEngineType == BeautyFlag.SENSEME_ENGINE) {
			iModelId = 14;
		}
		// Applied only when a texture encoder and parameters exist, using the possibly padded
		// video size.
		if((textureEncoder != null) && (pushParam != null)){
			textureEncoder.setEffectProgram(iModelId, pushParam.getVideoWidth(), pushParam.getVideoHeight(), efParam);
		}
	}

	public int setRunBackGround(boolean isBackGround){
		Log.i(TAG, "enter setRunBackGround, isBackGround = " + isBackGround);
		
		// Ignored unless pushing, and does nothing if the state is unchanged. Otherwise the
		// texture encoder is told first, and the native result is returned.
		if(pushStatus != PushParam.KKPUSH_STATUS_START){
			return 0;
		}
		
		if(this.runBackGround == isBackGround)
			return 0;
		
		this.runBackGround = isBackGround;
		if(textureEncoder != null){
			textureEncoder.setBackGround(this.runBackGround);
		}
		
		return native_setRunBackGround(isBackGround);
	}
	

	
	public Bitmap getCatureScreenBmp(){
		Bitmap bmp = null;
		// Returns null when no texture encoder exists.
		if(textureEncoder != null){
			bmp = textureEncoder.getCatureScreenBmp();
		}
		return bmp;
	}

}
