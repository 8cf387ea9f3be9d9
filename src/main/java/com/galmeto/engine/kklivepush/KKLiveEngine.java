/*
 * Abstract base for a live-streaming engine. It declares the operations a concrete engine must
 * supply, such as preview, push, recording, mixing and effects, and implements two pieces itself.
 * A static Accelerometer is shared by every instance and switched on and off through
 * registerAccelerometer and unregisterAccelerometer. Resample converts the sample rate and channel
 * layout of PCM data with FFmpeg's libswresample through JavaCPP. It keeps its SwrContext and
 * output capacity in instance fields across calls until a call with isInit false frees the
 * context.
 */
package com.galmeto.engine.kklivepush;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.galmeto.engine.KkLog;
import com.galmeto.engine.agroa.MyEngineEventHandler;
import com.galmeto.engine.live.CameraCapture;
import com.galmeto.engine.live.EffectParam;
import com.galmeto.engine.live.MAudioRecord;
import com.galmeto.engine.push.BaseEngine;
import com.galmeto.engine.render.KKImageRenderer;
import com.galmeto.engine.utils.Accelerometer;

import io.agora.rtc.live.LiveTranscoding;

import org.bytedeco.javacpp.avutil;
import org.bytedeco.javacpp.swresample;

/**
 * KKLiveEngine 封装直播比较统一的接口部分
 */
public abstract class KKLiveEngine {
	public static boolean VERBOSE = false;
	private static Accelerometer mAccelerometer;

	/**
	 * Builds and starts a new Accelerometer from the given Context on every call, storing it in
	 * the one static field that all engines share.
	 */
	public static void registerAccelerometer(Context context) {
		mAccelerometer = new Accelerometer(context);
		mAccelerometer.start();
	}

	/**
	 * Calling this when nothing is registered does nothing; otherwise the sensor is stopped and
	 * the reference is cleared, so a later register starts fresh.
	 */
	public static void unregisterAccelerometer() {
		if (mAccelerometer != null) {
			mAccelerometer.stop();
			mAccelerometer = null;
		}
	}

	/**
	 * 初始化 BaseEngine
	 * 
	 * @param context
	 * @param type
	 */
	public abstract void init(Context context, int type);
	
	/**
	 * 设置开播参数
	 * @param config
	 */
	public abstract void configEngine(KKPushConfig config);

	/**
	 * 创建engine
	 */
	public abstract void createEngine();

	/**
	 * 销毁engine
	 */
	public abstract void destroyEngine();
	
	/**
	 * 反初始化
	 */
	public abstract void uinit();

	/**
	 * 设置扬声器音量
	 * 
	 * @param volume
	 */
	public abstract int setSpeakerphoneVolume(int volume);

	/**
	 * 设置要监听的回调
	 * 
	 * @param previewListener
	 * @param pushListener
	 * @param audioListener
	 * @param mixTextureListener
	 */
	public abstract void setOnMessageListener(KKImageRenderer.OnPreviewMessageListener previewListener, BaseEngine.OnPushMessageListener pushListener, MAudioRecord.AudioInterface audioListener, KKImageRenderer.OnGetMixTextureListener mixTextureListener);

	/**
	 * 设置参数
	 * 
	 * @param params
	 */
	public abstract void setParameters(final String params);

	/**
	 * 开启美颜
	 * 
	 * @param level
	 */
	public abstract void setBeauty(float level);

	/**
	 * 更改美颜参数
	 * 
	 * @param key
	 * @param value
	 */
	public abstract void setBeautyPara(int key, int value);

	/**
	 * 切换竖屏和横屏
	 * 
	 * @param isLand
	 */
	public abstract void switchLand(boolean isLand);

	/**
	 * 设置是否镜像
	 * 
	 * @param setMirror
	 */
	public abstract void setFlipHorizontal(boolean setMirror);

	/**
	 * 角度改变
	 */
	public abstract void changedWorkMode(int degree);

	/**
	 * 设置本地渲染view
	 * 
	 * @param isOverlaySurfaceView
	 */
	public abstract void setProcessModel(int isOverlaySurfaceView);

	/**
	 * 设置（本地，远端）渲染view的类型
	 * 
	 * @param scaleType
	 */
	public abstract void setPreviewSizeType(CameraCapture.PreviewSizeType scaleType);
	
	/**
	 * 焦点
	 * @param x
	 * @param y
	 */
	public abstract void setFocus(int x,int y);

	/**
	 * 触摸对焦
	 * @param event
	 */
	public abstract void focusOnTouch(MotionEvent event);
	
	/**
	 * 创建一个渲染器
	 * @param context
	 */
	public abstract SurfaceView createRenderView(Context context);

	/**
	 * 开始预览
	 *
	 * @param cameraId
	 * @param renderView
	 * @param bOverlaySurfaceView
	 * @param isLand
	 * @return
	 */
	public abstract boolean startPreview(int cameraId, SurfaceView renderView, int bOverlaySurfaceView, boolean isLand);

	/**
	 * 停止预览
	 */
	public abstract void stopPreview();

	/**
	 * 动态更改码率
	 * @param bitRate
	 */
	public abstract void setBitrateOnFly(int bitRate);

	/**
	 * 是否使用硬编，true is hard， false is soft
	 * @param isHardEncode
	 */
	public abstract void setSoftEncode(boolean isHardEncode);

	/**
	 * 是否使用自适应码率
	 * @param isAdaptiveBitrate
	 * @param targetBitrate
	 */
	public abstract void setIsAdaptiveBitrate(boolean isAdaptiveBitrate, int targetBitrate);

	/**
	 * 进入或退出后台
	 * @param isBack
	 */
	public abstract void enterBackGroud(boolean isBack);



	/**
	 * 设置磨皮等级
	 * @param level
	 */
	public abstract void setFaceSkinSoftenLevel(int level);

	/**
	 * 设置脸的亮度系数
	 * @param level
	 */
	public abstract void setFaceBrightLevel(int level);

	/**
	 * 开始录屏
	 * @param recordType
	 * @param filePath
	 * @param fileName
	 * @return
	 */
	public abstract int startRecord(int recordType, String filePath, String fileName);

	/**
	 * 停止录屏
	 * @return
	 */
	public abstract int stopRecord();

	/**
	 * 启动推流
	 * @param startNew
	 * @param url
	 * @return
	 */
	public abstract int startPush(final String url, boolean startNew);

	/**
	 * 停止推流
	 * @return
	 */
	public abstract int stopPush();

	/**
	 * 转发自己的视屏流给对方
	 * @param isPushOther
	 * @param url
	 * @return
	 */
	public abstract int setPushRtmp(boolean isPushOther, String url);

	/**
	 * 设置混播
	 * @param tr
	 * @return
	 */
	public abstract int setLiveTranscoding(LiveTranscoding tr);

	public abstract int setLiveTranscoding_Ex(LiveTranscoding tr);

	/**
	 * 不要此用户的混播流
	 * @param flags
	 * @return
	 */
	public abstract int mutedLocalStream(final int flags,int mediaType, boolean flag);

	/**
	 * 不要远端用户的混播流
	 * @param rtmpMixingUserId
	 * @param flags
	 * @return
	 */
	public abstract int mutedRemoteStream(int rtmpMixingUserId, boolean flags,int mediaType, boolean flag);

	/**
	 * 设置远端渲染view
	 * @param remoteUid
	 * @param remoteSurfaceView
	 * @param renderMode
	 */
	public abstract void doRenderRemote(int remoteUid, SurfaceView remoteSurfaceView, int renderMode);

	/**
	 * 设置推拉流远端过滤类型
	 * @param remoteUid
	 * @param videoStream
	 */
	public abstract void setRemoteVideoStreamType(int remoteUid, int videoStream);

	/**
	 * 设置推流音量
	 * @param uid
	 * @param volume
	 * @return
	 */
	public abstract int setVolume(int uid, int volume);


	/********************** 发直播**************************/
	public abstract int startAudioMixing(String filePath, Boolean loopback, Boolean replace, int cycle);

	public abstract int stopAudioMixing();

	public abstract int getAudioMixingDuration();

	public abstract int setAudioMixingPosition(int pos);

	public abstract int getAudioMixingPlayoutVolume();

	public abstract int adjustAudioMixingPlayoutVolume(int volume);

	public abstract int getAudioMixingPublishVolume();

	public abstract int adjustAudioMixingPublishVolume(int volume);

	public abstract int getAudioMixingCurrentPosition();

	public abstract int preloadEffect(int soundId, String filePath);

	public abstract int playEffect(int soundId, String filePath, int loop, double pitch, double pan, double gain, boolean publish);

	public abstract int stopEffect(int soundId);

	public abstract int pauseAudioMixing();

	public abstract int resumeAudioMixing();

	public abstract int resumeEffect(int index);

	public abstract int pauseEffect(int index);

	public abstract int stopAllEffects();

	public abstract int resumeAllEffects();

	public abstract int pauseAllEffects();

	public abstract int unloadEffect(int soundId);

	public abstract int voiceChange(int voiceType);

	public abstract int enableReverb(boolean enable);

	public abstract void pushExternalPic(Bitmap bitmap, boolean save);

	public abstract void setStickPicNew(String filePath);

	public abstract void setEffectType(int type, EffectParam mEffectParam);

	public abstract void setAudioDataCallbackInterface(MAudioRecord.AudioDataCallbackInterface audioDataCallbackInterface);

	public abstract void setAudioProcess(boolean use);

	/**
	 * Through the returned object's addEventHandler and removeEventHandler, callers attach
	 * AGEventHandler listeners to the engine's callbacks.
	 */
	public abstract MyEngineEventHandler getEngineEventHandler();

	public abstract boolean isTextureEncodeSupported();

	public abstract CameraCapture getCamCapture();

	public abstract int switchCamera();

	public abstract String getPushIp();

	/**
	 * Line-size array passed to av_samples_alloc and av_samples_get_buffer_size.
	 */
	private int[] targetLineSize;
	/**
	 * FFmpeg channel layouts are bit masks of speaker positions: 3 sets front-left and
	 * front-right, 4 sets front-center. av_get_channel_layout_nb_channels counts the set bits,
	 * which gives 2 and 1 channels.
	 */
	public static final long AV_CH_LAYOUT_STEREO = 3L;

	public static final long AV_CH_LAYOUT_MONO = 4L;
	/**
	 * The same format value is set for input and output, so the conversion changes only the rate
	 * and the layout.
	 */
	private int sampleFormat;
	/**
	 * Every convert call reads exactly this many input samples per channel, fixed at 2048,
	 * whatever the length of sourceArr.
	 */
	private int sourceSamples;
	private swresample.SwrContext swrContext;
	private int targetSamples;
	private int targetMaxSamples;

	/**
	 采样率转换方法
	 @param sourceArr
	 源PCM数据
	 @param targetArr
	 转换后的PCM数据
	 @param sampleRate
	 源采样率
	 @param targetRate
	 目标采样率
	 @param sourceChannlLayout
	 源声道
	 @param targetChannlLayout
	 目标声道
	 @param isInit
	 true 转换，false 释放转换上下文
	 **/
	public int Resample(byte[] sourceArr, byte[] targetArr, int sampleRate, int targetRate, int sourceChannlLayout,
						int targetChannlLayout, boolean isInit) {
		int ret = -1;
		int targetChannlLayoutCount = 0;
		// The channel count is derived from the target layout on every call, because both buffer
		// allocation and the byte count need it.
		targetChannlLayoutCount = avutil.av_get_channel_layout_nb_channels(targetChannlLayout);
		// On the first call with isInit true, the context is created and configured. The rate and
		// layout arguments take effect only at that point, and later calls keep that configuration
		// until a call with isInit false frees it.
		if (true == isInit) {
			if (null == swrContext) {
				swrContext = swresample.swr_alloc();
				if (swrContext == null) {
					// -1 is returned if libswresample cannot allocate a context, so the caller
					// gets no converted data.
					return ret;
				}
				sampleFormat = 1;
				sourceSamples = 2048;
				avutil.av_opt_set_int(swrContext, "in_channel_layout", sourceChannlLayout, 0);
				avutil.av_opt_set_int(swrContext, "in_sample_rate", sampleRate, 0);
				avutil.av_opt_set_sample_fmt(swrContext, "in_sample_fmt", sampleFormat, 0);
				avutil.av_opt_set_int(swrContext, "out_channel_layout", targetChannlLayout, 0);
				avutil.av_opt_set_int(swrContext, "out_sample_rate", targetRate, 0);
				avutil.av_opt_set_sample_fmt(swrContext, "out_sample_fmt", sampleFormat, 0);

				// On an init failure, the context is freed and the field reset to null, so the
				// next call tries the whole setup again.
				if (swresample.swr_init(swrContext) < 0) {
					swresample.swr_free(swrContext);
					swrContext = null;
					return ret;
				}
				// The starting capacity is ceil(2048 * targetRate / sampleRate). For 44100 to
				// 48000 that is 98304000 / 44100 = 2229.14, rounded up to 2230, and the same value
				// is stored as the largest capacity so far.
				targetMaxSamples = targetSamples = (int) avutil.av_rescale_rnd(sourceSamples, targetRate, sampleRate, avutil.AV_ROUND_UP);

				ret = avutil.av_samples_alloc(targetArr, targetLineSize, targetChannlLayoutCount, targetSamples, sampleFormat, 0);
			}

			// swr_get_delay adds input samples still buffered from earlier calls before the
			// rescale, so the output room covers them too. With a delay of 16 at 44100 to 48000,
			// 2064 * 48000 / 44100 = 2246.5, rounded up to 2247.
			targetSamples = (int) avutil.av_rescale_rnd(swresample.swr_get_delay(swrContext, sampleRate) + sourceSamples, targetRate, sampleRate,
					avutil.AV_ROUND_UP);
			// The buffer is reallocated only when a call needs more room than any earlier call,
			// and targetMaxSamples records that new high mark.
			if (targetSamples > targetMaxSamples) {
				ret = avutil.av_samples_alloc(targetArr, targetLineSize, targetChannlLayoutCount, targetSamples, sampleFormat, 0);
				targetMaxSamples = targetSamples;
			}
			// swr_convert returns the number of output samples written per channel, or a negative
			// FFmpeg error code, which is logged and returned as-is.
			ret = swresample.swr_convert(swrContext, targetArr, targetSamples, sourceArr, sourceSamples);
			if (ret < 0) {
				KkLog.error("", "lzx Resample swresample.swr_convert result = " + ret);
			} else {
				// The sample count is converted to a byte length with alignment 1, i.e. channels *
				// samples * bytes per sample; 2 channels of a 2-byte format and 2230 samples gives
				// 8920.
				ret = avutil.av_samples_get_buffer_size(targetLineSize, targetChannlLayoutCount, ret, sampleFormat, 1);
			}
		} else {
			if (swrContext != null) {
				swresample.swr_free(swrContext);
				swrContext = null;
			}
			// Releasing returns 0 whether or not a context existed, so repeated release calls are
			// harmless.
			ret = 0;
		}

		return ret;
	}

	public abstract boolean glCapture(SurfaceView mainGLSurfaceView, BitmapReadyCallbacks callbacks, int width, int height);

	/**
	 * glCapture takes this callback, whose single method receives a Bitmap.
	 */
	public interface BitmapReadyCallbacks {
		void onBitmapReady(Bitmap bitmap);
	}

	public abstract Bitmap getBmp();

	public abstract void startSnap(boolean isSnap);

	public abstract Camera.Size getPreviewSize();
}
