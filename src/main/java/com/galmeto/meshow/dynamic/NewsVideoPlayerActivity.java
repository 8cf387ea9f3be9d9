/*
 * Plays one video, whose URL and duration come from the launching intent, in a full-screen surface
 * with a tap-toggled control bar, a seek bar and a remaining-time readout. onCreate reads the
 * extras and builds the shared Formatter before initViews, which hooks a MediaPlayerWrapper to the
 * SurfaceView holder and the listener. Player callbacks drive the loading bar, the error/replay
 * overlay and surface sizing, and onPrepared starts playback through the play/pause toggle and
 * restores the position saved in onPause. Handler message 2 hides the bottom bar three seconds
 * after it is shown, and progressUpdater reposts itself every 50 ms while player is non-null.
 */
package com.galmeto.meshow.dynamic;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.room.audio.AudioFocusManager;
import com.galmeto.meshow.util.MediaPlayerWrapper;
import com.galmeto.meshow.util.VideoPlayer;
import com.galmeto.meshow.util.widget.AnimLoadingBar;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.Formatter;
import java.util.Locale;

@NBSInstrumented
public class NewsVideoPlayerActivity extends BaseActivity{

	ImageView smallPlayButton;
	MediaPlayerWrapper player;
	
	private View bigPlayButton;
	private View refreshView;
	private TextView refreshText;
	private SeekBar progressBar;
	private TextView timeText;
	private AnimLoadingBar loadingBar;

	private View bottomView;

	 
	RelativeLayout videoContainer;
	SurfaceView surfaceView;
	String mediaUrl = "";
	/**
	 * onCreate overwrites this with the "mediaDur" extra, or 0 when that extra is absent;
	 * initViews shows it straight away, so 1000000 would read "-16:40" (1000 s is 16 min 40 s).
	 */
	int mediaDuration = 1000000;
	StringBuilder formatBuilder;
	Formatter formatter;
	 /**
	  * Position in ms captured in onPause and applied once by onPrepared, then reset; 0 means
	  * nothing to restore, so a pause at the very start restores nothing.
	  */
	 private int savedPosition = 0;
	 
	 
	/**
	 * Must run after setContentView and after formatter is built, because it calls formatTime and
	 * looks up views from the layout.
	 */
	private void initViews() {
		findViewById(R.id.root_view).setOnTouchListener(touchListener);
		bottomView = findViewById(R.id.bottom_view);
		surfaceView = (SurfaceView)findViewById(R.id.video_area);
		View closeButton = findViewById(R.id.btn_close);
		closeButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// Set before stop and reset so that onError and onCompletion, which check it,
				// leave the overlay alone while the screen closes.
				closed = true;
				player.stop();
				player.reset();
				finish();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		smallPlayButton = (ImageView)findViewById(R.id.small_videoplay);
		// Starts with the pause-style image, the same one onVideoPlayClick sets when it starts
		// playback from onPrepared.
		smallPlayButton.setImageDrawable(getResources().getDrawable(R.drawable.kk_video_stop_btn_selector));
		bigPlayButton = findViewById(R.id.big_videoplay);
		
		refreshView = findViewById(R.id.refresh_view);
		refreshView.setVisibility(View.GONE);
		refreshText = (TextView)findViewById(R.id.refresh_text);
		
		progressBar = (SeekBar)findViewById(R.id.video_progress);
		progressBar.setOnSeekBarChangeListener(seekListener);
		timeText = (TextView)findViewById(R.id.video_player_time);
		timeText.setText(formatTime(mediaDuration));
		
		videoContainer = (RelativeLayout)findViewById(R.id.video_base);
		
		player = new MediaPlayerWrapper();
		// Registering the player as the holder callback hands surface lifecycle events to it.
		surfaceView.getHolder().addCallback(player);
		player.setListener(playerListener);
		player.setUrl(mediaUrl);
		

		// Built in code and centred in the container; it stays visible until onPrepared or
		// onBufferingEnd hides it.
		loadingBar = new AnimLoadingBar(this, AnimLoadingBar.defaultStyle);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
				);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		loadingBar.setLayoutParams(lp);
		loadingBar.setVisibility(View.VISIBLE);
		videoContainer.addView(loadingBar);
	}
	/**
	 * Once true it is never cleared.
	 */
	boolean closed = false;
	protected View.OnTouchListener touchListener = new View.OnTouchListener() {
		private long lastClickTime ;
		
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
            	// Any touch cancels a pending auto-hide before the bar is toggled.
            	handler.removeMessages(2);
            	long currentTime = System.currentTimeMillis();
                // a second tap within 300 ms toggles playback, a single tap toggles the controls
                if ((currentTime - lastClickTime) > 300) {
                	lastClickTime = currentTime;
                	if (bottomView.getVisibility() == View.GONE) {
                		bottomView.setVisibility(View.VISIBLE);
                		// A bar made visible by a tap hides itself after 3000 ms unless another
                		// touch, toggle or seek cancels the message.
                		handler.sendEmptyMessageDelayed(2, 3000);
                	}else{
                		bottomView.setVisibility(View.GONE);
                	}
                }else{
                	// Clearing the time makes a third quick tap count as a new first tap, not
                	// another double tap.
                	lastClickTime = 0;
                	onVideoPlayClick(null);
                }
            }
            // Returning false leaves the event unconsumed.
            return false;
        }

    };
	
	  private VideoPlayer.Listener playerListener = new VideoPlayer.Listener() {

			@Override
			public boolean onError(String msg) {
				if (!closed) {
					smallPlayButton.setImageDrawable(getResources().getDrawable(R.drawable.kk_small_play_btn_selector));
					refreshText.setText(R.string.kk_video_error_replay);
					refreshView.setVisibility(View.VISIBLE);
					loadingBar.setVisibility(View.INVISIBLE);
					loadingBar.hideLoading();
				}
				return false;
			}

			@Override
			public void onPrepared() {
				loadingBar.setVisibility(View.INVISIBLE);
				loadingBar.hideLoading();
				// The toggle takes its play branch whenever the state is not Playing, calling play
				// and starting progressUpdater.
				onVideoPlayClick(null);
				//video seek to waiting position
	            if (savedPosition != 0) {
	                // Seeks after play is requested, so playback resumes where onPause left it;
	                // the position is used only once.
	                player.seekTo(savedPosition);
	                savedPosition = 0;
	            }
			}

			@Override
			public void onCompletion() {
				// Completion is ignored while the loading bar shows.
				if (loadingBar.getVisibility() == View.VISIBLE) {
					return;
				}
				handler.removeCallbacks(progressUpdater);
				if (!closed) {
					smallPlayButton.setImageDrawable(getResources().getDrawable(R.drawable.kk_small_play_btn_selector));
					refreshView.setVisibility(View.VISIBLE);
					progressBar.setProgress(0);
					timeText.setText(formatTime(player.getDuration()));
					// Rewinding to 0 lets the next toggle replay from the start, while the text
					// shows the full duration.
					player.seekTo(0);
					handler.removeMessages(2);
					bottomView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public boolean onBufferingStart() {
				loadingBar.setVisibility(View.VISIBLE);
				loadingBar.showLoading();
				return false;
			}

			@Override
			public boolean onBufferingEnd() {
				loadingBar.setVisibility(View.INVISIBLE);
				loadingBar.hideLoading();
				return false;
			}

			@Override
			public void onVideoSizeChanged(int width, int height) {
				resizeVideo(width, height);
			}
	  };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(NewsVideoPlayerActivity.class.getName());
		super.onCreate(savedInstanceState);
		if (getIntent()!=null) {
			// Missing extras give a duration of 0 and a null URL.
			mediaDuration = getIntent().getIntExtra("mediaDur", 0);
			mediaUrl = getIntent().getStringExtra("mediaUrl");
			getIntent().getStringExtra("imageUrl");
		}		
		setContentView(R.layout.kk_news_video_player);
		formatBuilder = new StringBuilder();
		// The formatter writes into formatBuilder, which formatTime empties before each use.
		formatter = new Formatter(formatBuilder, Locale.getDefault());
		initViews();
		AudioFocusManager.getInstance().notifyVideoLiveResumed();
		NBSAppInstrumentation.activityCreateEndIns();
	}

	@Override
	public int getStatusBarColor() {
		return 0;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AudioFocusManager.getInstance().notifyVideoLivePaused();
		if (handler != null) {
			handler.removeCallbacks(progressUpdater);
		}
		// player is nulled after release; progressUpdater checks for null before touching it.
		player.release();
		player = null;
	}	
	
	@Override
	protected void onPause() {
		super.onPause();
		// Read before stop and reset, which come next.
		savedPosition = player.getCurrentPosition();
		
		// The surface is hidden here and shown again in onResume.
		surfaceView.setVisibility(View.GONE);
		player.stop();
		player.reset();
		
		if (handler != null) {
			handler.removeCallbacks(progressUpdater);
		}
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(NewsVideoPlayerActivity.class.getName());
		super.onResume();
		surfaceView.setVisibility(View.VISIBLE);	
		AudioFocusManager.getInstance().requestFocus();
		NBSAppInstrumentation.activityResumeEndIns();
	}

	/**
	 * Pauses when Playing: it shows the big button and the bar and leaves the bar up, since
	 * message 2 was removed. In any other state it calls play with mediaUrl, starts progress
	 * updates, hides both overlays and schedules the auto-hide.
	 */
	public void onVideoPlayClick(View v) {
		handler.removeMessages(2);
		boolean isPlaying = player.getState() == VideoPlayer.State.Playing;
		if (isPlaying) {
			smallPlayButton.setImageDrawable(getResources().getDrawable(R.drawable.kk_small_play_btn_selector));
            player.pause();
            bigPlayButton.setVisibility(View.VISIBLE);
            if (bottomView.getVisibility() == View.GONE) {
            	bottomView.setVisibility(View.VISIBLE);
			}
        } else {
        	smallPlayButton.setImageDrawable(getResources().getDrawable(R.drawable.kk_video_stop_btn_selector));
            player.play(mediaUrl);
            handler.postDelayed(progressUpdater, updateIntervalMs);
            bigPlayButton.setVisibility(View.GONE);
            refreshView.setVisibility(View.GONE);
            // Puts back the plain replay text in place of the error text onError may have set.
            refreshText.setText(R.string.kk_video_replay);
            
            handler.sendEmptyMessageDelayed(2, 3000);
        }
	}

	
	  /**
	   * Scales the video by its larger ratio to the screen so it fits inside the display with its
	   * aspect kept; for example 1920x1080 on a 960x1920 screen gives ratios 2 and 0.5625, so it
	   * divides by 2 and sets 960x540.
	   */
	  private void resizeVideo(int videoWidth, int videoHeight) {

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			float fl = videoWidth / (float) dm.widthPixels;
			float fl2 = videoHeight / (float) dm.heightPixels;
			int height;
			double width;
			if (fl2 > fl) {
				height = (int) Math.ceil(videoHeight / fl2);
				width = Math.ceil(videoWidth / fl2);
			} else {
				height = (int) Math.ceil(videoHeight / fl);
				width = Math.ceil(videoWidth / fl);
			}
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) width, height);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		surfaceView.setLayoutParams(lp);
	}
	

	 /**
	  * Delay in ms between progress refreshes.
	  */
	 private int updateIntervalMs = 50;
	 // this handler use to update the view
	 Handler handler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	            // Message 2 is the auto-hide for the bottom bar; other message codes are ignored.
	            if (msg.what == 2) {
	            	bottomView.setVisibility(View.GONE);
	            } 
	        }
	    };
	    
	    /**
	     * Each tick sets the seek bar maximum to the duration, the progress to the current
	     * position, and the text to the time left; onPause, onDestroy and onCompletion remove it.
	     */
	    Runnable progressUpdater = new Runnable() {
			@Override
			public void run() {
				if (player != null) {			
					progressBar.setMax(player.getDuration());
					int posV = player.getCurrentPosition();
					progressBar.setProgress(posV);
					// Duration 95000 at position 30000 leaves 65000 ms, shown as "-01:05".
					int timeV = player.getDuration() - posV;
					timeText.setText(formatTime(timeV));
					handler.postDelayed(this, updateIntervalMs);
				}
			}
		};
		
		SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only drags by the user seek; the setProgress calls from progressUpdater report
				// fromUser false, so they do not seek.
				if (fromUser) {
					handler.removeMessages(2);
					player.seekTo(progress);	
					handler.sendEmptyMessageDelayed(2, 3000);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}	
		};
		
		/**
		 * Turns ms into a minus-prefixed time, adding hours only when there is at least one:
		 * 3725000 ms gives 1 h, 2 min, 5 s, shown as "-1:02:05". Integer division drops the
		 * leftover ms.
		 */
		private String formatTime(int t) {
			int seconds = (t/1000) % 60;
			int minutes = (t/1000/60) % 60;
			int hours = (t/1000/3600);
			formatBuilder.setLength(0);
			return (hours > 0 ? formatter
					.format("-%d:%02d:%02d", hours, minutes, seconds).toString() : formatter
					.format("-%02d:%02d", minutes, seconds).toString());

		}

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
      NBSActionInstrumentation.onKeyDownAction(keyCode, NewsVideoPlayerActivity.class.getName());
      return super.onKeyDown(keyCode, event);
  }

  @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(NewsVideoPlayerActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(NewsVideoPlayerActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(NewsVideoPlayerActivity.class.getName());
        super.onStop();
    }
}
