/*
 * Plays a video URL inside a FrameLayout through a TextureView, using either the ijk player or the
 * system player. Callers set the source and player type and then call play(), which builds the
 * player and attaches the texture view. When the view's SurfaceTexture becomes available, the
 * source is opened and prepared asynchronously, and the prepared callback starts playback. The
 * player listeners keep playerState current and forward completion and rendering start to an
 * optional PlayerStatusListener. The first SurfaceTexture is kept and set on later views until
 * release() tears everything down and returns to the idle state, so play() can run again.
 */
package com.galmeto.meshow.room.screencapture;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.galmeto.kkcommon.util.DebugLog;

import java.io.IOException;
import java.util.Map;

import tv.danmaku.kkijk.media.player.KkAndroidMediaPlayer;
import tv.danmaku.kkijk.media.player.KkIMediaPlayer;
import tv.danmaku.kkijk.media.player.KkIjkMediaPlayer;

public class TextureVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {

	/**
	 * Created in play() and dropped by release() or the next play().
	 */
	private KkIMediaPlayer mediaPlayer;
	/**
	 * The first texture the view offered, kept until release() so the video surface outlives
	 * detaching the view.
	 */
	private SurfaceTexture surfaceTexture;
	protected AspectTextureView textureView;
	private Surface surface;
	private Context context;

	/**
	 * Last percentage from the buffering listener; 0 until one arrives.
	 */
	private int bufferPercentage;
	//播放器类型 222-系统播放器, 其他-ijk
	private int playerType = 111;

	//视频方向
	private int rotation;
	//上次已经播放的位置
	private long seekPosition;
	//当前播放状态
	private int playerState;
	//播放中的窗口模式 11-充满, 10-适配
	private int screenMode;
	//从第一帧开始播放
	private boolean autoReplay;
	//播放url
	private String url;
	//请求头
	private Map<String, String> headers;
	private PlayerStatusListener statusListener = null;

	/**
	 * States, as the log labels in this class name them: 0 idle, 1 preparing, 2 prepared, 3
	 * playing, 4 paused, 5 buffering while playing, 6 buffering while paused, 7 completed, -1
	 * error. State 2 is set after start() and lasts until rendering start moves it to 3. A seek
	 * happens only when a positive resume position is held.
	 */
	private KkIMediaPlayer.OnPreparedListener preparedListener = new KkIMediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(KkIMediaPlayer player) {
			DebugLog.info("uploadVideo", "onPrepared start=");
			player.start();
			if (seekPosition > 0) {
				player.seekTo(seekPosition);
			}
			startPlayback();
			playerState = 2;
			DebugLog.warn("uploadVideo", "onPrepared ——> STATE_PREPARED");
		}

	};

	private KkIMediaPlayer.OnVideoSizeChangedListener videoSizeListener = new KkIMediaPlayer.OnVideoSizeChangedListener() {
		@Override
		public void onVideoSizeChanged(KkIMediaPlayer player, int widthPixels, int heightPixels, int i2, int i3) {
			DebugLog.warn("uploadVideo", "onVideoSizeChanged ——> width=" + widthPixels + " height=" + heightPixels);
			// Zero sizes or a missing view leave the transform untouched. Mode 11 fills the view
			// and any other mode fits the video, both using the last rotation received.
			if (widthPixels == 0 || heightPixels == 0 || textureView == null) {
			} else if (screenMode == 11) {
				textureView.setFillTransform(widthPixels, heightPixels, rotation);
			} else {
				textureView.setFitTransform(widthPixels, heightPixels, rotation);
			}
			DebugLog.warn("uploadVideo", "onVideoSizeChanged ——> end ");
		}
	};

	private KkIMediaPlayer.OnCompletionListener completionListener = new KkIMediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(KkIMediaPlayer player) {
			// The listener sees state 7 before an auto replay moves it back to 3 and restarts from
			// position 0.
			playerState = 7;
			if (null != statusListener) {
				statusListener.onCompletion(player);
			}
			seekPosition = 0;
			if (autoReplay) {
				playerState = 3;
				player.seekTo(0);
				player.start();
			}
			DebugLog.warn("lzy", "onCompletion ——> STATE_COMPLETED");
		}

	};

	private KkIMediaPlayer.OnErrorListener errorListener = new KkIMediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(KkIMediaPlayer player, int what, int extra) {
			// Clears the resume position. Since play() accepts state -1, calling it again rebuilds
			// the player.
			playerState = -1;
			seekPosition = 0;
			DebugLog.warn("lzy", "onError ——> STATE_ERROR ———— what：" + what);
			return true;
		}
	};

	/**
	 * Handles the codes the logs name: 3 rendering start, 701 and 702 buffering start and end, and
	 * 10001 rotation change; others are ignored.
	 */
	private KkIMediaPlayer.OnInfoListener infoListener = new KkIMediaPlayer.OnInfoListener() {
		@Override
		public boolean onInfo(KkIMediaPlayer player, int what, int extra) {
			if (what == 3) {
				playerState = 3;
				if (null != statusListener) {
					statusListener.onPlaying();
				}
				DebugLog.warn("lzy", "onInfo ——> MEDIA_INFO_VIDEO_RENDERING_START：STATE_PLAYING");
			} else if (what == 701) {
				// Buffering start keeps the paused or playing distinction: from 4 or 6 the state
				// becomes 6, and from anything else it becomes 5.
				if (playerState == 4 || playerState == 6) {
					playerState = 6;
					DebugLog.warn("lzy", "onInfo ——> MEDIA_INFO_BUFFERING_START：STATE_BUFFERING_PAUSED");
				} else {
					playerState = 5;
					DebugLog.warn("lzy", "onInfo ——> MEDIA_INFO_BUFFERING_START：STATE_BUFFERING_PLAYING");
				}
			} else if (what == 702) {
				// Buffering end returns 5 to playing and 6 to paused; other states are left as
				// they are.
				if (playerState == 5) {
					playerState = 3;
					DebugLog.warn("lzy", "onInfo ——> MEDIA_INFO_BUFFERING_END： STATE_PLAYING");
				}
				if (playerState == 6) {
					playerState = 4;
					DebugLog.warn("lzy", "onInfo ——> MEDIA_INFO_BUFFERING_END： STATE_PAUSED");
				}
			} else if (what == 10001) {
				if (null != textureView) {
					DebugLog.warn("lzy", "onInfo ——> MEDIA_INFO_VIDEO_ROTATION_CHANGED： rotate = " + rotation);
					// Stored for the next size change, which passes it to the texture transform.
					rotation = extra;
				}
			}
			return true;
		}
	};

	private KkIMediaPlayer.OnBufferingUpdateListener bufferingListener = new KkIMediaPlayer.OnBufferingUpdateListener() {
		@Override
		public void onBufferingUpdate(KkIMediaPlayer player, int percent) {
			bufferPercentage = percent;
		}
	};


	public TextureVideoPlayer(Context context) {
		this(context, null);
	}

	/**
	 * Defaults are the ijk player (any type other than 222), the idle state and fill mode.
	 */
	public TextureVideoPlayer(Context context, AttributeSet set) {
		super(context, set);
		playerType = 111;
		playerState = 0;
		screenMode = 11;
		rotation = 0;
		seekPosition = 0;
		statusListener = null;
		this.context = context;
		setBackgroundColor(Color.BLACK);
	}

	public int getBufferPercentage() {
		return bufferPercentage;
	}

	/**
	 * Reports 0 when no player exists, and getDuration does the same.
	 */
	public long getCurrentPosition() {
		if (mediaPlayer == null) {
			return 0;
		}
		return mediaPlayer.getCurrentPosition();
	}

	public int getCurrentState() {
		return playerState;
	}

	public long getDuration() {
		if (mediaPlayer == null) {
			return 0;
		}
		return mediaPlayer.getDuration();
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Builds a player only when none exists. The type is read here, so setPlayerType must run
	 * before play().
	 */
	private void initMediaPlayer() {
		if (mediaPlayer == null) {
			if (playerType != 222) {
				mediaPlayer = new KkIjkMediaPlayer();
			} else {
				mediaPlayer = new KkAndroidMediaPlayer();
			}

			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setScreenOnWhilePlaying(true);

			mediaPlayer.setOnPreparedListener(preparedListener);
			mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
			mediaPlayer.setOnCompletionListener(completionListener);
			mediaPlayer.setOnErrorListener(errorListener);
			mediaPlayer.setOnInfoListener(infoListener);
			mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
		}
	}

	/**
	 * The view is created once and reused until release() clears it.
	 */
	private void initTextureView() {
		if (textureView == null) {
			textureView = new AspectTextureView(context);
			textureView.setSurfaceTextureListener(this);
		}
	}

	/**
	 * Needs surfaceTexture, so it runs from onSurfaceTextureAvailable, or from play() once a
	 * texture is held. The url from setDataSource must be set by then. On IOException the state
	 * is left unchanged.
	 */
	private void openSource() {
		if (mediaPlayer == null) {
			return;
		}
		try {
			mediaPlayer.setDataSource(context.getApplicationContext(), Uri.parse(url), headers);
			// A new Surface wraps the kept texture for each new player.
			surface = new Surface(surfaceTexture);
			mediaPlayer.setSurface(surface);
			mediaPlayer.prepareAsync();
			// State 1 is set only after prepareAsync returns without an IOException.
			playerState = 1;
			DebugLog.warn("lzy", "STATE_PREPARING");
		} catch (IOException e) {
			e.printStackTrace();
			DebugLog.warn("lzy", "打开播放器发生错误---" + e);
		}
	}


	private void startPlayback() {
		if (mediaPlayer != null) {
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// Sets full volume on both channels before starting.
			mediaPlayer.setVolume(1f, 1f);
			mediaPlayer.start();
		}
	}

	private void attachTextureView() {
		// Removing the view first lets this run again without adding it twice; index 0 puts the
		// video behind any other children.
		removeView(textureView);
		LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT
		);
		addView(textureView, 0, lp);
	}

	/**
	 * Acts only from idle, error or completed; every other state is a no-op. Opening the source
	 * waits until the texture's surface becomes available, or runs at once when a texture is held.
	 */
	public void play() {
		if (playerState == 0 || playerState == -1
				|| playerState == 7) {
			// Decided before the old player is released below, because the check needs the old
			// player.
			boolean reopen = mediaPlayer != null && surfaceTexture != null;
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
			// The old Surface was given to the released player; openSource makes a new one.
			if (surface != null) {
				surface.release();
				surface = null;
			}
			initMediaPlayer();
			initTextureView();
			attachTextureView();
			if (reopen) {
				openSource();
			}
		}
	}


	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		DebugLog.info("uploadVideo", "onSurfaceTextureAvailable start");
		// Only the first texture opens the source. Later views get the kept texture set on them,
		// so the same video surface is shown.
		if (surfaceTexture == null) {
			surfaceTexture = surface;
			openSource();
		} else {
			textureView.setSurfaceTexture(surfaceTexture);
		}
		DebugLog.info("uploadVideo", "onSurfaceTextureAvailable end");
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		// Returning false while a texture is held tells the view not to release it, so it can be
		// set on a later view. After release() has nulled it, the view releases its own.
		return surfaceTexture == null;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {

	}

	/**
	 * 设置播放器类型 222-系统播放器, 其他-ijk
	 */
	public void setPlayerType(int playerType) {
		this.playerType = playerType;
	}

	public void setDataSource(String url, Map<String, String> headers) {
		this.url = url;
		this.headers = headers;
	}

	public void setAutoReplay(boolean autoReplay) {
		this.autoReplay = autoReplay;
	}

	//设置是否全屏
	protected void setPlayerFullScreen(boolean fullScreen) {
		if (fullScreen) {
			screenMode = 11;
		} else {
			screenMode = 10;
		}
	}

	/**
	 * 设置播放器状态监听
	 */
	public void setVideoPlayerStatusListener(PlayerStatusListener statusListener) {
		this.statusListener = statusListener;
	}

	/**
	 * The listener hears onReleased before the teardown. The view is removed before its texture is
	 * released, and the state returns to 0 with fill mode so the next play() starts fresh.
	 */
	public void release() {
		DebugLog.warn("lzy", "release");
		if (statusListener != null) {
			statusListener.onReleased();
		}
		seekPosition = 0;
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (textureView != null) {
			removeView(textureView);
			textureView = null;
		}
		if (surfaceTexture != null) {
			surfaceTexture.release();
			surfaceTexture = null;
		}
		if (surface != null) {
			surface.release();
			surface = null;
		}
		playerState = 0;
		screenMode = 11;
	}

	public interface PlayerStatusListener {
		//完成
		void onCompletion(KkIMediaPlayer player);

		//开始播放
		void onPlaying();

		//释放
		void onReleased();
	}
}
