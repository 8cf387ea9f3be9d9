/*
 * Runs the PK overlay of a live room: PK messages arrive through the listener callbacks, and the
 * panel turns them into score bars, countdowns, result animations, fan avatars and season rank
 * cards. onPkInfo stores the PkInfo, pkType and pkId, inflates the views once from ViewStubs, then
 * runs applyPkState. If roomInfo is still missing, applyPkState is stored in mRunAfterPKInit and
 * onRoomLoaded runs it. Work that needs something not yet there (room info, a 4:3 video layout,
 * the cover manager, the happy-PK layout) is kept in Task2 fields and run when that thing appears.
 * pkStateCounter and pkType decide whether resetPkViews may hide the panel, and every reset path
 * (onExitRoom, onRoomSwitched, destroy) clears the timers, the pending tasks and the animators.
 */
package com.galmeto.meshow.room.overlay2;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AsyncPlayer;
import android.media.AudioManager;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.room.RoomCallback;
import com.galmeto.kkcommon.room.RoomController;
import com.galmeto.kkcommon.room.chat.ChatItemBinder.TextEllipsizer;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftManager;
import com.galmeto.kkcommon.sns.socket.SnsMessageBuilder;
import com.galmeto.kkcommon.sns.parser2.PkFansParser;
import com.galmeto.kkcommon.sns.parser2.PkTotalParser;
import com.galmeto.kkcommon.struct.ActorSeasonRankInfo;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.ItemInfo;
import com.galmeto.kkcommon.struct.PkInfo;
import com.galmeto.kkcommon.struct.PkRankChange;
import com.galmeto.kkcommon.struct.ScoreRecord;
import com.galmeto.kkcommon.struct.Region2;
import com.galmeto.kkcommon.struct.PkTeamInfo;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.DownloadManager2;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.ImageFrameAnimator;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.ResUtil;
import android.animation.AnimatorListenerAdapter;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.util.Task2;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.StrokeTextView;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.view.PkStarUpAnimation;
import com.galmeto.meshow.room.poplayout.PkPunishmentSelectDialog;
import com.galmeto.meshow.room.poplayout.PkUserRankPopup;
import com.galmeto.meshow.room.pkseason.PKSeasonDataModel;
import com.galmeto.meshow.room.pkseason.PkSeasonListenerAdapter;
import com.galmeto.meshow.struct.PKCryState;
import com.galmeto.meshow.struct.WipeCryResult;
import com.galmeto.meshow.struct.WipeCrySuccessInfo;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * PK 房间面板
 */
@NBSInstrumented
public class RoomPkPanel extends BasePanel implements RoomCallbacks.PkListener,
		RoomCallbacks.RoomStateListener, RoomCallbacks.RoomListener,
		RoomCallbacks.LifecycleListener {
	/**
	 * Log tag used by every DebugLog call in this panel.
	 */
	private static final String TAG = "se";
	/**
	 * Base minimum width of a score bar in dp. updateScoreBars adds 7 dp for each whole power of
	 * ten in the score, so a score of 12345 (log10 truncated to 4) gets at least 50 + 28 = 78 dp.
	 */
	private static int minBarWidthDp = 50;
	private ImageView leftRankDanImg;
	/**
	 * Ten digit bitmaps, index 0 to 9. showWinSvga decodes them once, and loadWinSvga picks one
	 * bitmap per digit of the win streak.
	 */
	private ArrayList<Bitmap> streakBitmaps;
	private ImageView rightRankDanImg;
	/**
	 * SVGA layer keys for the streak digits. Index 0 takes the hundreds digit, index 1 the tens
	 * digit and index 2 the units digit, as loadWinSvga assigns them.
	 */
	private String[] svgaWinNames;
	private RelativeLayout rankScoreLayout;
	/**
	 * One shrink animator shared by the left, right and draw result SVGA views.
	 * startResultShrinkAnim swaps its update listener before each run, and resetPkViews cancels it
	 * and drops it.
	 */
	private ValueAnimator resultShrinkAnimator;
	private RelativeLayout countDownRoot;
	private RelativeLayout leftGiftIconLayout;
	/**
	 * Cached layout params of leftWinSvga. The shrink animation lowers bottomMargin, and
	 * resetResultWinViews puts it back to pkBarBottomMargin.
	 */
	private RelativeLayout.LayoutParams leftWinSvgaParams;
	private ImageView leftGiftImg;
	private RelativeLayout.LayoutParams rightWinSvgaParams;
	private RelativeLayout rightGiftIconLayout;
	private AnimationDrawable winBgFrames;
	private RelativeLayout.LayoutParams drawSvgaParams;
	private ImageView rightGiftImg;
	private AnimationDrawable winImgFrames;
	private CircleImageView topRank1Left;
	private RelativeLayout leftLine;
	private Dialog payDialog;
	private CircleImageView topRank2Left;
	RelativeLayout progressLine;
	private View payDialogView;
	private CircleImageView topRank3Left;
	private ImageView leftNameImg;
	protected RoomInfo3 roomInfo;
	private CircleImageView topRank1Right;
	private TextView leftNumText;
	protected PkInfo pkInfo;
	private CircleImageView topRank2Right;
	private RelativeLayout rightLine;
	protected PkTeamInfo leftTeam;
	private CircleImageView topRank3Right;
	private ImageView rightNameImg;
	protected PkTeamInfo rightTeam;
	private View topRank1LeftBg;
	private TextView rightNumText;
	/**
	 * Third participant, shown above the other two. applyPkState assigns it only when pkType is 2,
	 * from pkInfo.teamC.
	 */
	private PkTeamInfo topTeam;
	private View topRank1RightBg;
	private TextView timeText;
	/**
	 * Id of the current PK, copied from each PkInfo. onPkFans, onAudioChanged and
	 * onSeatChangeCountdown compare incoming ids with it and ignore messages for any other PK.
	 */
	public long pkId;
	private Drawable goldIconDrawable;
	private TextView rightNameText;
	/**
	 * Layout params of the left bar. updateScoreBars rewrites their width so that the left and
	 * right widths add up to barTotalWidth.
	 */
	private RelativeLayout.LayoutParams leftBarParams;
	private PkCryController pkWipeCryManager;
	private Button centerPunishmentBtn;
	private RelativeLayout.LayoutParams rightBarParams;
	private TextView leftPunishmentText;
	private Gift leftGift;
	private TextView rightPunishmentText;
	private Gift rightGift;
	/**
	 * Set by updateHappyPkMatchLayout when the user views do not exist yet. initHappyPkViews runs
	 * it once right after inflating them, then clears it.
	 */
	private Task2 mRunAfterHappyPkLayout;
	private RelativeLayout pkResultRoot;
	/**
	 * Width in px shared by the two score bars. It is the screen width minus 87 dp, and minus 78
	 * dp more when both gift icons are shown.
	 */
	private int barTotalWidth;
	private View pkResultAnimRoot;
	/**
	 * Run by runPendingMatchTask once the video view reaches 4:3. The reset paths clear it so that
	 * it cannot run for a later PK.
	 */
	Task2 mRunAfterVideoReady;
	private RelativeLayout leftResultMask;
	private PkPunishmentSelectDialog resultDialog;
	/**
	 * 延迟执行的惩罚显示，直到房间信息和PK信息都到达后执行
	 */
	private Task2 mRunAfterPKParser;
	private RelativeLayout leftResultWin;
	private RelativeLayout rightResultMask;
	/**
	 * 三方PK延迟当前用户在房间的状态
	 */
	private Task2 mRunAfterPkInfo;
	private RelativeLayout rightResultWin;
	private PKCoverManager mShowPKCoverManager;
	/**
	 * 延迟执行applyPkState，直到roomInfo初始化完成后执行
	 */
	private Task2 mRunAfterPKInit;
	private View leftWinView;
	protected PKPosManager roomPkRegionManager;
	/**
	 * Built by showCover. It is kept here when the video layout is not 4:3 yet, and
	 * onScrollProgress runs it once the layout is ready.
	 */
	private Task2 mShowCoverTask;
	/**
	 * Built by setPkCoverLayoutParams when the cover manager does not exist yet. The first thing
	 * applyPkState does is run it.
	 */
	private Task2 mPendingCoverParamsTask;
	private ImageView drawResultImg;
	private View pkSeasonEntranceView;
	private PKSeasonDataModel.DataListener seasonRankListener;
	private SVGAImageView drawResultSvga;
	private View leftSeasonPositiveView;
	private ActorSeasonRankInfo leftSeasonRank;
	private View rightWinView;
	private ImageView leftResultWinBg;
	private TextView leftSeasonRankText;
	private ActorSeasonRankInfo rightSeasonRank;
	private ImageView leftResultWinImg;
	private View leftSeasonNegativeView;
	private ValueAnimator leftProgressAnimator;
	private SVGAImageView leftWinSvga;
	private ProgressBar leftSeasonProgress;
	private ValueAnimator rightProgressAnimator;
	private ImageView rightResultWinBg;
	private TextView leftSeasonIntegralText;
	private CountDownTimer countDownTimer;
	private ImageView rightResultWinImg;
	private View rightSeasonPositiveView;
	/**
	 * Animator for the last ten seconds. The running timer's onTick creates it, and every new
	 * timer or reset path releases it first.
	 */
	private CountdownAnimator countDownAnim;
	private SVGAImageView rightWinSvga;
	private TextView rightSeasonRankText;
	private PkStarUpAnimation starUpAnimation;
	private View rightSeasonNegativeView;
	private PkUserRankPopup pkPopup;
	protected View happyPkLayout;
	private ProgressBar rightSeasonProgress;
	RelativeLayout topRl;
	private View happyStartAnimLy;
	private TextView rightSeasonIntegralText;
	private RelativeLayout topLeftRl;
	private View leftUserView;
	private PkStarUpAnimation seasonScoreAnim;
	private TextView topLeftName;
	private View rightUserView;
	/**
	 * Frame animator that steps through imageUrls on the center icon. When it ends,
	 * centerScaleAnimator shrinks and moves the icon.
	 */
	private ImageFrameAnimator<String> centerIconCarousel;
	private TextView topLeftAttention;
	private ImageView centerIcon;
	private ValueAnimator centerScaleAnimator;
	private RelativeLayout topCenterRl;
	private ImageView leftHeadImg;
	private ViewGroup.MarginLayoutParams centerIconParams;
	private TextView topCenterName;
	private ImageView rightHeadImg;
	/**
	 * Comma-separated tokens of the downloaded config file. Token 0 is the image count; the rest
	 * is either one frame delay or a list of per-image scores (see loadPkConfig).
	 */
	private String[] configTokens;
	private TextView topCenterAttention;
	private TextView leftNameText;
	private View blankView;
	private TextView leftPathText;
	private RelativeLayout topRightRl;
	private TextView leftWinNumText;
	/**
	 * Per-image values from a config longer than two tokens, passed to the carousel in place of a
	 * fixed delay.
	 */
	private int[] imageWinScores;
	private TextView topRightName;
	private TextView rightNameTextView;
	private String[] imageUrls;
	private TextView topRightAttention;
	private TextView rightPathText;
	private SVGAParser svgaWinPlayer;
	RelativeLayout pkRoot;
	private TextView rightWinNumText;
	private SVGAParser svgaDrawPlayer;
	ImageView centerWindowImg;
	private AnimationSet leftWinAnim;
	/**
	 * Created on first use by playWinVoice and reused for every win sound.
	 */
	private AsyncPlayer winSoundPlayer;
	private ImageView centerPkIconBg;
	private AnimationSet rightWinAnim;
	private Uri winSoundUri;
	/**
	 * Updated by onVisibilityChanged. applyPkState shows the "PK begins" toast only while this is
	 * true.
	 */
	private boolean announceEnabled = false;
	/**
	 * 0 is an ordinary PK. 1 is what isTeamPK reports, and 2 is what isHappyPK reports; type 2 is
	 * the only one with a top team. End-of-PK paths set it back to 0.
	 */
	protected int pkType = 0;
	// 大于0时不隐藏PK面板
	AtomicInteger pkStateCounter = new AtomicInteger(0);
	/**
	 * True only while the PK countdown runs. The season rank listener ignores updates while it is
	 * false.
	 */
	boolean isPkRunning = false;
	private int imageCount = 0;
	private int imageDelay = 0;
	/**
	 * Opens the fan ranking popup. The popup is built on the first click and reused after that,
	 * with fresh team data pushed in before each show.
	 */
	private View.OnClickListener topRankClickListener = view -> {
		if (pkPopup == null) {
			// The avatar path prefix is set only here, when the popup is built, from the pkInfo
			// present at that moment.
			pkPopup = new PkUserRankPopup(this.context, this.roomId, this.roomViewCallback);
			if (pkInfo != null) {
				pkPopup.setAvatarPrefix(pkInfo.pathPrefix);
			}
		}
		pkPopup.setLeftTeam(leftTeam);
		pkPopup.setRightTeam(rightTeam);
		pkPopup.refreshTeams();
		pkPopup.refreshRankList();
		pkPopup.setAnimationStyle(R.style.AnimationRightFade);
		pkPopup.showAtBottom(this.rootView);
		pkPopup.setOnDismissListener(new PopupDismissListener(this));
		// The popup-shown callback and the statistics event both depend on roomViewCallback being
		// present.
		if (this.roomViewCallback != null) {
			this.roomViewCallback.onPkRankPopupShow();
			StatisticsReporter.reportRoomEvent("300", "30031", this.roomId, null);
		}
	};
	/**
	 * Hides the countdown root as soon as the ten-second animator reports that it started.
	 */
	CountdownAnimator.OnStartListener countDownListener = new CountdownAnimator.OnStartListener() {
		@Override
		public void onStart() {
			if (countDownRoot != null) {
				countDownRoot.setVisibility(View.GONE);
			}
		}
	};
	/**
	 * Time of the last round end handled by onAudioChanged. A second call within 1000 ms of it is
	 * ignored. Reset paths set it to 0.
	 */
	private long lastRoundEndTime = 0;
	/**
	 * Time of the last onKeyboardShow that hid the panel, used to ignore repeats within 1000 ms.
	 * onKeyboardHide sets it back to 0.
	 */
	private long lastBackPressTime = 0;
	/**
	 * Monitor used by showStarUpAnimation, hideStarUpAnimation and onPkFans.
	 */
	private Object lock = new Object();
	protected Context context;
	protected View rootView;
	private long roomId;
	protected RoomViewCallback roomViewCallback;
	public RoomCallback mRoomHandle;
	private PopupHelper popupHelper;
	private int videoWidth;
	private int videoHeight;
	private int happyUserTopMargin;
	private int centerIconTopMarginMax;
	private int centerIconTopMarginMid;
	private int centerIconTopMarginLow;
	private int pkBarBottomMargin;

	/**
	 * Derives the layout geometry from CommonConfig.minScreenHeight, treated as the screen width,
	 * with a 4:3 video below it. onScrollProgress later replaces these margins with values based
	 * on the real video height.
	 */
	public RoomPkPanel(Context context, View rootView, long roomId, RoomViewCallback roomViewCallback,
					   RoomCallback roomHandle) {
		super();
		this.context = context;
		this.rootView = rootView;
		this.roomId = roomId;
		this.roomViewCallback = roomViewCallback;
		mRoomHandle = roomHandle;
		// Handler() binds to the Looper of the calling thread, so the panel must be built on the
		// main thread for later posts to reach the UI.
		mainHandler = new Handler();
		popupHelper = new PopupHelper(rootView);
		int screenWidth = CommonConfig.minScreenHeight;
		videoWidth = screenWidth;
		// Video height is three quarters of the width. For example, a width of 1080 gives 810, and
		// happyUserTopMargin becomes 810 minus 134 dp.
		videoHeight = screenWidth * 3 / 4;
		happyUserTopMargin = screenWidth * 3 / 4 - AppUtils.dpToPxApp(134.0F);
		centerIconTopMarginMax = CommonConfig.minScreenHeight * 3 / 4 - AppUtils.dpToPxApp(184.0F);
		// 36% of the video height, minus 41 dp. With 1080 px, the integer steps give 1080*3/4 =
		// 810 and 810*36/100 = 291, before the dp offset is taken off.
		centerIconTopMarginMid = CommonConfig.minScreenHeight * 3 / 4 * 36 / 100 - AppUtils.dpToPxApp(41.0F);
		centerIconTopMarginLow = CommonConfig.minScreenHeight * 3 / 4 - AppUtils.dpToPxApp(164.0F);
		pkBarBottomMargin = AppUtils.dpToPxApp(70.0F);
	}

	/**
	 * Puts the center icon at half scale, 20.5 dp above centerIconTopMarginMid. These are the
	 * values of the last frame of the three-way branch of centerScaleAnimator, so the icon jumps
	 * straight to that end state.
	 */
	public void shrinkCenterIcon() {
		if(centerIconParams == null) {
			centerIconParams = (ViewGroup.MarginLayoutParams) centerIcon.getLayoutParams();
		}
		if(centerIcon != null) {
			centerIcon.setScaleX(0.5f);
			centerIcon.setScaleY(0.5f);
			centerIconParams.topMargin = centerIconTopMarginMid - AppUtils.dpToPxApp(20.5f);
			centerIcon.setLayoutParams(centerIconParams);
		}
	}

	/**
	 * Undoes the result shrink animation on all three result SVGA views: scale back to 1 and
	 * bottom margin back to pkBarBottomMargin. The params are written back so the margin takes
	 * effect.
	 */
	private void resetResultWinViews() {
		if(leftWinSvga != null) {
			leftWinSvga.setScaleX(1.0F);
			leftWinSvga.setScaleY(1.0F);
			if(leftWinSvgaParams != null) {
				leftWinSvgaParams.bottomMargin = pkBarBottomMargin;
			}
			leftWinSvga.setLayoutParams(leftWinSvgaParams);
		}
		if(rightWinSvga != null) {
			rightWinSvga.setScaleX(1.0F);
			rightWinSvga.setScaleY(1.0F);
			if(rightWinSvgaParams != null) {
				rightWinSvgaParams.bottomMargin = pkBarBottomMargin;
			}
			rightWinSvga.setLayoutParams(rightWinSvgaParams);
		}
		if(drawResultSvga != null) {
			drawResultSvga.setScaleX(1.0F);
			drawResultSvga.setScaleY(1.0F);
			if(drawSvgaParams != null) {
				drawSvgaParams.bottomMargin = pkBarBottomMargin;
			}
			drawResultSvga.setLayoutParams(drawSvgaParams);
		}
	}

	/**
	 * Runs the three-way host online update that onVolumeChanged stored, at most once, and clears
	 * it. It is called right after showCover so that the teamC cover exists.
	 */
	private void runPendingThreePkTask() {
		DebugLog.d(TAG, "checkThreePKHostOnlineState mRunAfterPkInfo = " + mRunAfterPkInfo);
		if(mRunAfterPkInfo != null) {
			mRunAfterPkInfo.execute();
			mRunAfterPkInfo = null;
		}
	}

	/**
	 * Hides every result view, the punishment views and the fan avatar slots. showPkBars makes the
	 * avatar slots visible again when fan data arrives.
	 */
	public void hideResultViews() {
		resetResultWinViews();
		leftWinView.setVisibility(View.GONE);
		rightWinView.setVisibility(View.GONE);
		pkResultRoot.setVisibility(View.GONE);
		pkResultAnimRoot.setVisibility(View.GONE);
		countDownRoot.setVisibility(View.GONE);
		leftPunishmentText.setVisibility(View.GONE);
		rightPunishmentText.setVisibility(View.GONE);
		centerPunishmentBtn.setVisibility(View.GONE);
		topRank1LeftBg.setVisibility(View.GONE);
		topRank2Left.setVisibility(View.GONE);
		topRank3Left.setVisibility(View.GONE);
		topRank1RightBg.setVisibility(View.GONE);
		topRank2Right.setVisibility(View.GONE);
		topRank3Right.setVisibility(View.GONE);
	}

	/**
	 * Hides the season entrance on the main thread, and only if it is visible at that moment.
	 */
	private void hidePkSeasonEntrance(){
		DebugLog.d(TAG,"hidePKSeasonEntrance pkSeasonEntranceV = "+pkSeasonEntranceView);
		runOnMainThread(() -> {
			ObjectUtils.ifNotEmpty(pkSeasonEntranceView,v->{
				if(v.getVisibility() == View.VISIBLE){
					v.setVisibility(View.GONE);
				}
			});
		});
	}

	/**
	 * Reads the "config" file in the PK video directory. With "N,delay" it builds N image paths,
	 * 1.png to N.png, with one fixed delay. With "N,s1,s2,…" it builds N paths plus one score per
	 * image; missing scores repeat the last token, so "3,100,200" gives [100,200,200]. With a
	 * single token only the array is allocated, with no paths. A parse error is caught and leaves
	 * whatever was set before it.
	 */
	private void loadPkConfig() {
		configTokens =  AppUtils.readTextFile(DownloadManager2.getInstance().getPkVideoPath()+"config").trim().split(",");
		if(configTokens != null && configTokens.length > 0) {
			try {
				imageCount = Integer.valueOf(configTokens[0]);
				if(imageCount > 0) {
					imageUrls = new String[imageCount];
				}
				if(configTokens.length == 2) {
					imageDelay = Integer.valueOf(configTokens[1]);
					if(imageCount > 0) {
						for (int i = 0; i < imageCount; i++) {
							imageUrls[i] = DownloadManager2.getInstance().getPkVideoPath() + String.valueOf(i + 1) + ".png";
						}
					}
				}else if(configTokens.length > 2 && imageCount > 0) {
					imageWinScores = new int[imageCount];
					for (int i = 0; i < imageCount; i++) {
						imageUrls[i] = DownloadManager2.getInstance().getPkVideoPath() + String.valueOf(i + 1) + ".png";
						if(i + 1 < configTokens.length ) {
							imageWinScores[i] = Integer.valueOf(configTokens[i + 1]);
						}else {
							imageWinScores[i] = Integer.valueOf(configTokens[configTokens.length - 1]);
						}
					}
				}
			} catch (Exception e) {
				// 配置格式错误时忽略
			}
		}
	}

	/**
	 * True once initPkViews has inflated the PK stub and bound pk_root.
	 */
	public boolean hasPkRoot() {
		return pkRoot != null;
	}

	/**
	 * Sizes the two bars in proportion to the scores and writes them back. Example: left 300 and
	 * right 100 give ratio 3, so the left bar gets 3/4 of barTotalWidth and the right bar gets the
	 * rest. A bar below its minimum width is raised to it and the other bar shrinks; only the
	 * first side that falls short is corrected. If one score is 0, that side gets the base 50 dp.
	 * If both are 0, each side gets half.
	 */
	void updateScoreBars() {
		if(leftTeam != null && rightTeam != null) {
			leftNumText.setText(AppUtils.formatNumber(leftTeam.score));
			rightNumText.setText(AppUtils.formatNumber(rightTeam.score));
			// Both gift icons take room beside the bars only when both teams have a gift, which
			// matches the gift icon visibility rule in applyPkState.
			if(leftTeam.giftId != 0 && rightTeam.giftId != 0) {
				barTotalWidth = CommonConfig.minScreenHeight - AppUtils.dpToPx(context, 78.0F) - AppUtils.dpToPx(context, 87.0F);
			} else {
				barTotalWidth = CommonConfig.minScreenHeight - AppUtils.dpToPx(context, 87.0F);
			}
			if(leftTeam.score > 0 && rightTeam.score > 0) {
				float ratio = leftTeam.score * 1.0F / (rightTeam.score * 1.0F);
				leftBarParams.width = (int) (barTotalWidth * ratio / (ratio + 1.0F));
				rightBarParams.width = barTotalWidth - leftBarParams.width;
				// Minimum width grows with the number of digits. For example, a score of 1 gives
				// 50 dp and a score of 1,000,000 gives 50 + 6*7 = 92 dp.
				int leftMinWidth = AppUtils.dpToPx(context, (float) (minBarWidthDp + (int) Math.log10(leftTeam.score) * 7));
				int rightMinWidth = AppUtils.dpToPx(context, (float) (minBarWidthDp + (int) Math.log10(rightTeam.score) * 7));
				if(leftBarParams.width < leftMinWidth) {
					leftBarParams.width = leftMinWidth;
					rightBarParams.width = barTotalWidth - leftBarParams.width;
				} else if(rightBarParams.width < rightMinWidth) {
					rightBarParams.width = rightMinWidth;
					leftBarParams.width = barTotalWidth - rightBarParams.width;
				}
			} else if(leftTeam.score == 0 && rightTeam.score > 0) {
				leftBarParams.width = AppUtils.dpToPx(context, (float) minBarWidthDp);
				rightBarParams.width = barTotalWidth - leftBarParams.width;
			} else if(leftTeam.score > 0 && rightTeam.score == 0) {
				rightBarParams.width = AppUtils.dpToPx(context, (float) minBarWidthDp);
				leftBarParams.width = barTotalWidth - rightBarParams.width;
			} else {
				leftBarParams.width = barTotalWidth / 2;
				rightBarParams.width = barTotalWidth / 2;
			}
			leftLine.setLayoutParams(leftBarParams);
			rightLine.setLayoutParams(rightBarParams);
		}
	}

	/**
	 * Shows the last carousel frame as a still image on the center icon, if that path is not
	 * empty.
	 */
	private void loadCenterIcon() {
		if(centerIcon == null) {
			return;
		}
		if(imageUrls != null && imageUrls.length > 0) {
			String imgUrl = imageUrls[imageUrls.length-1];
			if(!TextUtils.isEmpty(imgUrl)) {
				centerIcon.setImageURI(Uri.parse(imgUrl));
			}
		}
	}

	/**
	 * Builds a task that places the cover for the left, right and, in a three-way PK, top
	 * participant. It runs now if the video view is already 4:3; otherwise onScrollProgress runs
	 * it later.
	 */
	void showCover() {
		DebugLog.d(TAG, "showCover ");
		mShowCoverTask = new Task2() {
			@Override
			public void execute() {
				if (leftTeam != null)
					showPkCover(leftTeam.userId, PKCoverManager.CoverSide.left);
				if(rightTeam != null)
					showPkCover(rightTeam.userId, PKCoverManager.CoverSide.right);
				if(pkType == 2 && topTeam != null) {
					showPkCover(topTeam.userId, PKCoverManager.CoverSide.top);
				}
			}
		};
		if(isVideoLayoutReady()) {
			mShowCoverTask.execute();
			mShowCoverTask = null;
		}
	}

	/**
	 * Plays winvoice.mp3 from the video download directory once, without looping, on the music
	 * stream. The player and the Uri are created on first use.
	 */
	private void playWinVoice() {
		if(winSoundPlayer == null) {
			winSoundPlayer = new AsyncPlayer(null);
		}
		if(winSoundUri == null) {
			winSoundUri = Uri.parse(DownloadManager2.getInstance().getVideoPath() + "winvoice.mp3");
		}
		winSoundPlayer.play( context, winSoundUri, false, AudioManager.STREAM_MUSIC);
	}

	/**
	 * Flips the left season card back from its detail side to its front side over 800 ms.
	 */
	private void startLeftFlipToFrontAnim() {
		DebugLog.d(TAG, "startLeftFlipToFrontAnim");
		AppUtils.flipViewX(leftSeasonNegativeView, leftSeasonPositiveView, 800L, () -> {
		});
	}

	/**
	 * Rebuilds the panel from pkInfo. It assigns the teams, registers their video positions,
	 * schedules the covers, then takes one of three branches: remainTime > 0 runs the live
	 * countdown, remainTime == 0 shows the result with its own countdown, and a negative value
	 * resets everything. After that it sets up the top name bar, the rank badges, the bars and the
	 * gift icons, and last it runs any deferred punishment.
	 */
	final void applyPkState() {
		if (pkInfo == null)
			return;
		// Container params for the covers must be in place before showCover places any cover.
		runPendingCoverParamsTask();
		if(timeText != null)
			timeText.setText("");
		// Cleared so that no team of an earlier PK survives when the new PkInfo has fewer teams.
		leftTeam = null;
		rightTeam = null;
		topTeam = null;
		// In a team PK whose teamA is not this room's actor, the teams are swapped so that this
		// room's actor appears on the left.
		if (pkType == 1 && roomInfo != null &&
				roomInfo.getUserId() != pkInfo.teamA.userId) {
			leftTeam = pkInfo.teamB;
			rightTeam = pkInfo.teamA;
		} else {
			if(pkType == 2)
				topTeam = pkInfo.teamC;
			leftTeam = pkInfo.teamA;
			rightTeam = pkInfo.teamB;
		}
		// Position 0 is left, 1 is right and 2 is top. addPkPosition ignores the call while pkType
		// is 0.
		if(leftTeam != null)
			addPkPosition(leftTeam.userId, 0);
		if(rightTeam != null)
			addPkPosition(rightTeam.userId, 1);
		if(pkType == 2 && topTeam != null) {
			addPkPosition(topTeam.userId, 2);
		}
		// Covers appear 10 seconds after the PK began. Example: totalTime 300 and remainTime 295
		// give 5 s elapsed, so the covers are posted 5 s later; at 12 s elapsed they are shown at
		// once.
		long interval = pkInfo.totalTime - pkInfo.remainTime;
		int showCoverInterval = 10 - (int) interval;
		if(showCoverInterval > 0) {
			mainHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					showCover();
					runPendingThreePkTask();
				}
			}, showCoverInterval * 1000);
		}else {
			showCover();
			runPendingThreePkTask();
		}

		// 显示PK倒计时
		long remainTime = pkInfo.remainTime;
		if (remainTime > 0) {
			isPkRunning = true;
			// One hold on the panel while the live countdown runs; the end-of-result paths take it
			// off again.
			pkStateCounter.incrementAndGet();
			showPkLine(true);
			hideResultViews();

			// The old animator and timer are dropped first, so only one countdown ticks and the
			// ten-second animator can be created again.
			if(countDownAnim != null) {
				countDownAnim.release();
				countDownAnim = null;
			}
			if (countDownTimer != null) {
				countDownTimer.cancel();
				countDownTimer = null;
			}
			// remainTime is in seconds. CountDownTimer takes milliseconds and ticks every 1000 ms.
			long timeRemain = pkInfo.remainTime * 1000;
			countDownTimer = new CountDownTimer(timeRemain, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					long secondsLeft = millisUntilFinished / 1000;
					timeText.setText(AppUtils.formatClock(secondsLeft));
					// 最后10秒倒计时动画
					if(secondsLeft <= 10 && countDownRoot.getVisibility() != View.VISIBLE && rootView.isShown()) {
						try {
							countDownAnim = new CountdownAnimator(context, rootView.findViewById(R.id.pk_count_down_layout),
									(ImageView) rootView.findViewById(R.id.pk_start_live_anim_view), countDownListener, 10);
							countDownRoot.setVisibility(View.VISIBLE);
							countDownAnim.setCount((int) millisUntilFinished / 1000);
							countDownAnim.start();
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onFinish() {

				}
			};
			// A remaining time under one second never starts the timer, so no tick updates
			// timeText.
			if(timeRemain >= 1000) {
				countDownTimer.start();
			}
			// The toast appears only when the PK is at its very first second (remainTime equals
			// totalTime) and announcements are enabled.
			if (this.pkInfo.remainTime == this.pkInfo.totalTime && announceEnabled) {
				AppUtils.showLongToast(context.getString(R.string.kk_pk_begin));
			}

			if (roomViewCallback != null){
				roomViewCallback.onPkStart(pkInfo);
			}
			showPkBars(leftTeam, rightTeam);
		} else {
			// A negative remaining time means no PK to show. The counter is forced to 0 so that
			// resetPkViews actually hides the panel.
			if (remainTime != 0) {
				pkStateCounter.set(0);
				resetPkViews(false);
				isPkRunning = false;
				return;
			}
			isPkRunning = false;
			// One hold on the panel while the result is shown; the result timer's onFinish takes
			// it off.
			pkStateCounter.incrementAndGet();
			showPkLine(false);
			hideResultViews();
			if (pkType == 0) {
				timeText.setText(context.getString(R.string.kk_pk_end));
			}
			if (countDownTimer != null) {
				countDownTimer.cancel();
				countDownTimer = null;
			}

			// The result stays up for the punishment time if that is positive, otherwise for
			// resultTime, which onPkInfo sets to at least 5 s when it was not positive. Example:
			// punishmentTime 0 and resultTime 5 give 5000 ms.
			long showResultTimeSecond = (pkInfo.punishmentTime <= 0 ? pkInfo.resultTime : pkInfo.punishmentTime) * 1000;
			countDownTimer = new CountDownTimer(showResultTimeSecond,1000){
				@Override
				public void onFinish() {
					// When the result time ends, an ordinary PK only hides its result views. A
					// team or three-way PK reports its end, zeroes pkType, drops its hold on the
					// counter and resets the panel.
					if (pkType != 1 && pkType != 2) {
						hideResultViews();
					} else {
						if (roomViewCallback != null) {
							if(pkType == 1) {
								pkType = 0;
								roomViewCallback.onTeamPkEnd(pkInfo);
							}else if(pkType == 2) {
								pkType = 0;
								roomViewCallback.onThreePkEnd(pkInfo);
								hideCenterViews();
							}
						}
						// Set to 0 here as well, because the branch above is skipped when
						// roomViewCallback is null.
						pkType = 0;
						pkStateCounter.decrementAndGet();
						resetPkViews(false);
					}
				}

				@Override
				public void onTick(long millisUntilFinished) {
					if(pkType == 1 || pkType == 2){
						timeText.setText(AppUtils.formatClock(millisUntilFinished / 1000));
					}
				}
			};
			// onPkResultShow is reported only if the timer really starts and only for team and
			// three-way PKs.
			if(showResultTimeSecond >= 1000) {
				countDownTimer.start();
				if(pkType == 1 || pkType == 2) {
					if(roomViewCallback != null) {
						roomViewCallback.onPkResultShow(showResultTimeSecond);
					}
				}
			}
			showMatchResult();
		}

		if (roomViewCallback != null) {
			if (pkType == 1) {
				roomViewCallback.onTeamPkInfo(pkInfo);
			} else if(pkType == 2) {
				roomViewCallback.onThreePkInfo(pkInfo);
			}
		}
		// Only team and three-way PKs mark the room controller as in PK; resetPkViews clears the
		// mark.
		if(mRoomHandle instanceof RoomController) {
			if(pkType == 1 || pkType == 2) {
				((RoomController)mRoomHandle).setInPk(true);
			}
		}
		// All top name labels start hidden. The type-specific branches below show only the ones
		// that apply.
		topRl.setVisibility(View.GONE);
		topLeftRl.setVisibility(View.GONE);
		topRightRl.setVisibility(View.GONE);
		topCenterRl.setVisibility(View.GONE);
		if(topRl != null) {
			if(pkType == 1 || pkType == 2) {
				topRl.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams topRightParams = (RelativeLayout.LayoutParams) topRightRl.getLayoutParams();
				// A team PK shows only the opponent's label. It is aligned to the right of
				// blankView with a 10 dp margin; passing 0 removes the earlier ALIGN_PARENT_RIGHT
				// rule.
				if(pkType == 1) {
					if (rightTeam != null) {
						topRightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
						topRightParams.addRule(RelativeLayout.RIGHT_OF, blankView.getId());
						topRightParams.leftMargin = AppUtils.dpToPxApp(10.0F);
						topRightRl.setLayoutParams(topRightParams);
						topRightRl.setVisibility(View.VISIBLE);
						if (!TextUtils.isEmpty(rightTeam.nickname)) {
							topRightName.setText(AppUtils.limitLength(rightTeam.nickname, 5));
						}
						if(CommonSetting.getInstance().isFollowing(rightTeam.userId)) {
							topRightAttention.setVisibility(View.GONE);
						}else {
							topRightAttention.setVisibility(View.VISIBLE);
						}
					}
				}else if(pkType == 2) {
					// The center label stays hidden when the top participant is this room's own
					// actor.
					if(topTeam != null) {
						if(!isTopTeamCurrentActor()) {
							topCenterRl.setVisibility(View.VISIBLE);
						}
						if(!TextUtils.isEmpty(topTeam.nickname)) {
							topCenterName.setText(TextEllipsizer.ellipsize(topTeam.nickname, 16));
						}
						if(CommonSetting.getInstance().isFollowing(topTeam.userId)) {
							topCenterAttention.setVisibility(View.GONE);
						}else {
							topCenterAttention.setVisibility(View.VISIBLE);
						}
					}
					if(leftTeam != null) {
						if(!TextUtils.isEmpty(leftTeam.nickname)) {
							topLeftName.setText(AppUtils.limitLength(leftTeam.nickname, 5));
						}
						if(CommonSetting.getInstance().isFollowing(leftTeam.userId)) {
							topLeftAttention.setVisibility(View.GONE);
						}else {
							topLeftAttention.setVisibility(View.VISIBLE);
						}
					}
					if(rightTeam != null) {
						if(!TextUtils.isEmpty(rightTeam.nickname)) {
							topRightName.setText(AppUtils.limitLength(rightTeam.nickname, 5));
						}
						if(CommonSetting.getInstance().isFollowing(rightTeam.userId)) {
							topRightAttention.setVisibility(View.GONE);
						}else {
							topRightAttention.setVisibility(View.VISIBLE);
						}
					}
					// The right label goes back to the parent's right edge and is shown, unless
					// the right team is this room's actor; in that case it stays hidden from the
					// reset above.
					if(!isCurrentActorTeam(rightTeam)) {
						topRightParams.addRule(RelativeLayout.RIGHT_OF, 0);
						topRightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						topRightParams.leftMargin = 0;
						topRightRl.setLayoutParams(topRightParams);
						topRightRl.setVisibility(View.VISIBLE);
					}
				}
			}
		}

		// Badges are shown only for a rank level above 0. The left badge state is also reported to
		// roomViewCallback.
		if (leftTeam != null && rightTeam != null) {
			if (leftTeam.rankLevel > 0) {
				leftRankDanImg.setVisibility(View.VISIBLE);
				leftRankDanImg.setImageResource(AppUtils.getPkRankIcon(leftTeam.rankLevel, 1));
				if(roomViewCallback != null) {
					roomViewCallback.setRankDanVisibility(View.VISIBLE);
				}
			} else {
				leftRankDanImg.setVisibility(View.GONE);
				if(roomViewCallback != null) {
					roomViewCallback.setRankDanVisibility(View.GONE);
				}
			}

			if (rightTeam.rankLevel > 0) {
				rightRankDanImg.setVisibility(View.VISIBLE);
				rightRankDanImg.setImageResource(AppUtils.getPkRankIcon(rightTeam.rankLevel, 1));
			}else {
				rightRankDanImg.setVisibility(View.GONE);
			}
			if(rightTeam.nickname != null) {
				rightNameText.setText(TextEllipsizer.ellipsize(rightTeam.nickname, 16));
			}
			updateScoreBars();

			// 有一方关闭了礼物按钮就都不显示
			if (leftTeam.giftId != 0 && rightTeam.giftId != 0) {
				leftGiftIconLayout.setVisibility(View.VISIBLE);
				rightGiftIconLayout.setVisibility(View.VISIBLE);
			} else {
				leftGiftIconLayout.setVisibility(View.GONE);
				rightGiftIconLayout.setVisibility(View.GONE);
			}

			// The gift is looked up from its id, and the icon is loaded only when GiftManager
			// knows a gift with a positive id.
			if (leftTeam.giftId > 0) {
				leftGift = GiftManager.getInstance()
						.getGift(leftTeam.giftId);
				if (leftGift != null && leftGift.getId() > 0) {
					GlideHelper.with(context.getApplicationContext()).load(GiftManager.getInstance()
							.getGiftIconUrl(leftGift.getId())).into(leftGiftImg);
				}
			}
			if (rightTeam.giftId > 0) {
				rightGift = GiftManager.getInstance()
						.getGift(rightTeam.giftId);
				if (rightGift != null && rightGift.getId() > 0) {
					GlideHelper.with(context.getApplicationContext()).load(GiftManager.getInstance()
							.getGiftIconUrl(rightGift.getId())).into(rightGiftImg);
				}
			}
		}

		// Runs the punishment display last, now that both roomInfo and pkInfo are present, and
		// then drops it.
		if(mRunAfterPKParser != null) {
			mRunAfterPKParser.execute();
			mRunAfterPKParser = null;
		}

	}

	private void startRightFlipToFrontAnim() {
		DebugLog.d(TAG, "startRightFlipToFrontAnim");
		AppUtils.flipViewX(rightSeasonNegativeView, rightSeasonPositiveView, 800L, () -> {
		});
	}

	/**
	 * Cancels the left progress animation only while it runs, so a new one can start from zero.
	 */
	private void cancelLeftProgressAnim() {
		if(leftProgressAnimator != null && leftProgressAnimator.isRunning()) {
			leftProgressAnimator.cancel();
		}
	}

	public void cancelRightProgressAnim() {
		if(rightProgressAnimator != null && rightProgressAnimator.isRunning()) {
			rightProgressAnimator.cancel();
		}
	}

	/**
	 * Puts the center icon at half scale, 20.5 dp below centerIconTopMarginLow. These are the
	 * values of the last frame of the non-three-way branch of centerScaleAnimator.
	 */
	private void lowerCenterIcon() {
		if(centerIconParams == null) {
			centerIconParams = (ViewGroup.MarginLayoutParams) centerIcon.getLayoutParams();
		}
		if(centerIcon != null) {
			centerIcon.setScaleX(0.5f);
			centerIcon.setScaleY(0.5f);
			centerIconParams.topMargin = centerIconTopMarginLow + AppUtils.dpToPxApp(20.5f);
			centerIcon.setLayoutParams(centerIconParams);
		}
	}

	/**
	 * Restores the start frame of the center icon animation: full scale at centerIconTopMarginMax.
	 */
	private void raiseCenterIcon() {
		if(centerIconParams == null) {
			centerIconParams = (ViewGroup.MarginLayoutParams) centerIcon.getLayoutParams();
		}
		if(centerIcon != null) {
			centerIconParams.topMargin = centerIconTopMarginMax;
			centerIcon.setScaleX(1f);
			centerIcon.setScaleY(1f);
			centerIcon.setLayoutParams(centerIconParams);
		}
	}

	/**
	 * Moves both happy-PK user views to happyUserTopMargin. If those views are not inflated yet,
	 * it stores a task that repeats this call once initHappyPkViews has created them.
	 */
	void updateHappyPkMatchLayout() {
		DebugLog.d(TAG, "updateHappyPkMatchLy lala");
		if(leftUserView != null && rightUserView != null) {
			ViewGroup.MarginLayoutParams leftUserParams = (ViewGroup.MarginLayoutParams) leftUserView.getLayoutParams();
			leftUserParams.topMargin = happyUserTopMargin;
			leftUserView.setLayoutParams(leftUserParams);

			ViewGroup.MarginLayoutParams rightUserParams = (ViewGroup.MarginLayoutParams) rightUserView.getLayoutParams();
			rightUserParams.topMargin = happyUserTopMargin;
			rightUserView.setLayoutParams(rightUserParams);
		}else {
			// 控件初始化完成后执行
			DebugLog.d(TAG, "updateHappyPkMatchLy lala after");
			mRunAfterHappyPkLayout = new Task2() {
				@Override
				public void execute() {
					updateHappyPkMatchLayout();
				}
			};
		}

	}

	/**
	 * Runs mRunAfterVideoReady once the video view is 4:3, then clears it. Nothing runs while
	 * either condition is false.
	 */
	protected void runPendingMatchTask() {
		if(mRunAfterVideoReady != null && isVideoLayoutReady()) {
			mRunAfterVideoReady.execute();
			mRunAfterVideoReady = null;
		}
	}

	/**
	 * Fits the three-way window image and the icon background to the top team's video region,
	 * which it reads as fractions of the video size. It also moves centerIconTopMarginMid so that
	 * the icon shrink ends inside that window.
	 */
	public void updateCenterWindow() {
		if(roomPkRegionManager != null && topTeam != null) {
			Region2 region = roomPkRegionManager.getPKPos(topTeam.userId);
			// An unknown video size, or a height equal to the screen width, falls back to the
			// default 4:3 size derived from the screen width.
			if(videoWidth <= 0 || videoHeight <= 0 || videoHeight == CommonConfig.minScreenHeight) {
				videoWidth = CommonConfig.minScreenHeight;
				videoHeight = videoWidth * 3 / 4;
			}
			if(region != null) {
				// The window follows the top team's region ratios. For example, w 0.33 on 1080px
				// gives 356px, and y 0.36 on 810px gives a top margin of 291px.
				float middleWidth = videoWidth * region.w;
				int topMargin = (int) (videoHeight * region.y);
				centerIconTopMarginMid = topMargin - AppUtils.dpToPxApp(41.0F);
				//3人PK窗户效果
				RelativeLayout.LayoutParams windowParams = (RelativeLayout.LayoutParams) centerWindowImg.getLayoutParams();
				windowParams.width = (int)middleWidth;
				windowParams.topMargin = topMargin;
				centerWindowImg.setLayoutParams(windowParams);
				RelativeLayout.LayoutParams centerIconBgParams = (RelativeLayout.LayoutParams) centerPkIconBg.getLayoutParams();
				centerIconBgParams.topMargin = topMargin;
				centerPkIconBg.setLayoutParams(centerIconBgParams);
				centerWindowImg.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Releases all animators, timers, dialogs, the cover manager and the loaded SVGA drawables,
	 * and clears the config so that it is read again on the next init.
	 */
	@Override
	public void destroy() {
		super.destroy();

		lastRoundEndTime = 0;
		isPkRunning = false;
		rightSeasonRank = null;

		if(countDownAnim != null) {
			countDownAnim.release();
			countDownAnim = null;
		}
		if(starUpAnimation != null) {
			starUpAnimation.release();
		}
		if(seasonScoreAnim != null) {
			seasonScoreAnim.release();
		}
		if(resultDialog != null) {
			resultDialog.dismiss();
			resultDialog = null;
		}
		if(mShowPKCoverManager != null) {
			mShowPKCoverManager.destroy();
			mShowPKCoverManager = null;
		}

		cancelLeftProgressAnim();
		cancelRightProgressAnim();
		if(pkWipeCryManager != null) {
			pkWipeCryManager.release();
		}

		pkType = 0;
		pkStateCounter.set(0);
		pkInfo = null;

		// pkType is already 0 at this point, so the manual onFinish call only hides the result
		// views and sends no end callback.
		if (countDownTimer != null) {
			countDownTimer.onFinish();
			countDownTimer.cancel();
			countDownTimer = null;
		}

		if (pkPopup != null) {
			dismissPkPopup();
			pkPopup = null;
		}

		if(mRunAfterPKInit != null) {
			mRunAfterPKInit = null;
		}
		mRunAfterVideoReady = null;
		mRunAfterPKParser = null;

		if(centerIconCarousel != null) {
			centerIconCarousel.release();
		}
		if(centerScaleAnimator != null) {
			centerScaleAnimator.cancel();
		}
		if(drawResultSvga != null) {
			drawResultSvga.stopAnimation();
			drawResultSvga.setImageDrawable(null);
		}
		if(leftWinSvga != null) {
			leftWinSvga.stopAnimation();
			leftWinSvga.setImageDrawable(null);
		}
		if(rightWinSvga != null) {
			rightWinSvga.stopAnimation();
			rightWinSvga.setImageDrawable(null);
		}

		// Clearing the tokens makes initPkViews or initHappyPkViews reload the config file next
		// time.
		imageCount = 0;
		configTokens = null;
		imageDelay = 0;
		imageWinScores = null;
		imageUrls = null;
	}

	/**
	 * 展示PK结果
	 */
	protected void showMatchResult() {
		if(leftTeam != null && rightTeam != null) {
			pkResultRoot.setVisibility(View.VISIBLE);
			// Outside a three-way PK, the center icon is hidden and put back to its raised start
			// position for the next PK.
			if(pkType != 2) {
				centerPkIconBg.setVisibility(View.GONE);
				centerIcon.setVisibility(View.GONE);
				raiseCenterIcon();
			}
			leftWinView.setVisibility(View.GONE);
			rightWinView.setVisibility(View.GONE);
			leftWinSvga.setVisibility(View.INVISIBLE);
			rightWinSvga.setVisibility(View.INVISIBLE);
			drawResultSvga.setVisibility(View.INVISIBLE);

			// When the extra flag "pk_cry_clear_flag" is 1 and the result is not a draw, the cry
			// state for pkId is requested; the reply comes back through onPkCryState.
			if(KKCommonApplication.getInstance().getIntExtra("pk_cry_clear_flag").intValue() == 1 && leftTeam.score != rightTeam.score) {
				DebugLog.d(TAG, "showMatchResult queryPkCryState ");
				ObjectUtils.ifNotEmpty(mRoomHandle, o->o.sendMessage(SnsMessageBuilder.buildPkRequest(pkId)));
			}
			long leftScore = leftTeam.score;
			long rightScore = rightTeam.score;
			if(leftScore > rightScore) {
				// The streak is raised here only when pkInfo still has time left, which happens
				// when onAudioChanged ends the round early. On the applyPkState path remainTime is
				// 0 and the streak is left as received.
				if(pkInfo.remainTime > 0) {
					leftTeam.winStreak ++;
				}
				pkResultAnimRoot.setVisibility(View.VISIBLE);
				leftResultWin.setVisibility(View.VISIBLE);
				rightResultWin.setVisibility(View.GONE);
				leftResultMask.setBackgroundColor(context.getResources().getColor(R.color.transparent));
				rightResultMask.setBackgroundColor(context.getResources().getColor(R.color.kk_7f000000));
				drawResultImg.setVisibility(View.GONE);
				// For winTitleType 2, an SVGA with streak digits plays. Otherwise the image frames
				// start at once, the background frames start after 1 s, and after 2 s the
				// animation root gives way to the static win view.
				if(pkInfo.winTitleType == 2) {
					showWinSvga(leftWinSvga, leftTeam.winStreak);
					// The win sound plays only when this room's actor won with time still left.
					if(roomInfo != null && leftTeam.userId == roomInfo.getUserId() &&  pkInfo.remainTime > 0) {
						playWinVoice();
					}
				}else {
					mainHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							winBgFrames = (AnimationDrawable) leftResultWinBg.getDrawable();
							if(winBgFrames != null) {
								winBgFrames.start();
							}
						}
					}, 1000);

					winImgFrames = (AnimationDrawable) leftResultWinImg.getDrawable();
					if(winImgFrames != null) {
						winImgFrames.start();
					}
					mainHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							countDownRoot.setVisibility(View.GONE);
							pkResultAnimRoot.setVisibility(View.GONE);
							leftWinView.setVisibility(View.VISIBLE);
						}
					}, 2000);
				}

			} else if(leftScore < rightScore) {
				if(pkInfo.remainTime > 0) {
					rightTeam.winStreak ++;
				}
				pkResultAnimRoot.setVisibility(View.VISIBLE);
				leftResultWin.setVisibility(View.GONE);
				rightResultWin.setVisibility(View.VISIBLE);
				leftResultMask.setBackgroundColor(context.getResources().getColor(R.color.kk_7f000000));
				rightResultMask.setBackgroundColor(context.getResources().getColor(R.color.transparent));
				drawResultImg.setVisibility(View.GONE);
				if(pkInfo.winTitleType == 2) {
					showWinSvga(rightWinSvga, rightTeam.winStreak);
					if(roomInfo != null && rightTeam.userId == roomInfo.getUserId() &&  pkInfo.remainTime > 0) {
						playWinVoice();
					}
				}else {
					mainHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							winBgFrames = (AnimationDrawable) rightResultWinBg.getDrawable();
							if (winBgFrames != null) {
								winBgFrames.start();
							}
						}
					}, 1000);

					winImgFrames = (AnimationDrawable) rightResultWinImg.getDrawable();
					if (winImgFrames != null) {
						winImgFrames.start();
					}
					mainHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							countDownRoot.setVisibility(View.GONE);
							pkResultAnimRoot.setVisibility(View.GONE);
							rightWinView.setVisibility(View.VISIBLE);
						}
					}, 2000);
				}

			} else {
				leftResultWin.setVisibility(View.GONE);
				rightResultWin.setVisibility(View.GONE);
				leftResultMask.setBackgroundColor(context.getResources().getColor(R.color.kk_7f000000));
				rightResultMask.setBackgroundColor(context.getResources().getColor(R.color.kk_7f000000));
				if(pkInfo.winTitleType == 2) {
					showDrawSvga(drawResultSvga);
				}else {
					// Without the SVGA, the draw image is shown and the countdown root is hidden
					// after 5 s.
					drawResultImg.setVisibility(View.VISIBLE);
					mainHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							countDownRoot.setVisibility(View.GONE);
						}
					}, 5000);
				}
			}
		}
	}

	/**
	 * Shows the season entrance on the main thread, and only if it is not visible already.
	 */
	public void showPkRoomEntrance() {
		DebugLog.d(TAG, "showPkRoomEntrance  pkSeasonEntranceV = " + pkSeasonEntranceView);
		runOnMainThread(()->{
			ObjectUtils.ifNotEmpty(pkSeasonEntranceView,v->{
				if(v.getVisibility() != View.VISIBLE){
					v.setVisibility(View.VISIBLE);
				}
			});
		});
	}

	/**
	 * Applies and clears the cover container params that were stored before the cover manager
	 * existed.
	 */
	protected void runPendingCoverParamsTask() {
		if(mPendingCoverParamsTask != null) {
			mPendingCoverParamsTask.execute();
			mPendingCoverParamsTask = null;
		}
	}

	@Override
	public void onPause() {
		if (pkPopup != null && pkPopup.isShowing()) {
			pkPopup.onPause();
		}
	}

	/**
	 * Only in a three-way PK with a matching pkId and a teamC: state 2 shows the offline
	 * background on teamC's cover, state 1 hides it, and other states are ignored.
	 */
	private void updateThreePkHostOnlineState(long pkId, int state) {
		DebugLog.d(TAG, "updateThreePKHostOnlineState pkId = " + pkId + " state = " + state);
		if(isHappyPK() && pkId > 0) {
			if(pkInfo != null && pkInfo.pkId == pkId && pkInfo.teamC != null && (state == 1 || state == 2)) {
				runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if(mShowPKCoverManager != null) {
							if(state == 2) {
								mShowPKCoverManager.setOfflineBgVisible(pkInfo.teamC.userId, true);
							}else if(state == 1) {
								mShowPKCoverManager.setOfflineBgVisible(pkInfo.teamC.userId, false);
							}
						}
					}
				});
			}
		}
	}

	/**
	 * Posts a score gain to starUpAnimation on the main thread. This method passes true and is
	 * used for left-team gains; hideStarUpAnimation passes false and is used for right-team gains.
	 */
	private void showStarUpAnimation(final long score) {
		synchronized (lock) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if(starUpAnimation != null) {
						starUpAnimation.showScoreChange(score, true);
					}
				}
			});
		}
	}

	private void hideStarUpAnimation(final long score) {
		synchronized (lock) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if(starUpAnimation != null) {
						starUpAnimation.showScoreChange(score, false);
					}
				}
			});
		}
	}

	/**
	 * Created once and returned on every later call. It passes actor rank updates to
	 * updateSeasonRank only while the PK countdown runs.
	 */
	public PKSeasonDataModel.DataListener getSeasonRankListener() {
		if(seasonRankListener == null) {
			seasonRankListener = new PkSeasonListenerAdapter() {
				@Override
				public void onActorRank(ActorSeasonRankInfo info) {
					if(!isPkRunning) {
						return;
					}
					updateSeasonRank(info);
				}
			};
		}
		return seasonRankListener;
	}

	public PkTeamInfo getRightTeam() {
		return rightTeam;
	}

	/**
	 * Hides the three-way center views: icon, icon background, start animation layout and window
	 * image.
	 */
	public void hideCenterViews() {
		centerPkIconBg.setVisibility(View.GONE);
		centerIcon.setVisibility(View.GONE);
		happyStartAnimLy.setVisibility(View.GONE);
		centerWindowImg.setVisibility(View.GONE);
	}

	public void dismissPkPopup() {
		if (pkPopup != null && pkPopup.isShowing()) {
			pkPopup.dismiss();
		}
	}

	/**
	 * Hides the season entrance on the main thread, and only if it is visible.
	 */
	public void hideSeasonEntranceView() {
		runOnMainThread(() -> {
			ObjectUtils.ifNotEmpty(pkSeasonEntranceView, v -> {
				if(pkSeasonEntranceView.getVisibility() == View.VISIBLE){
					pkSeasonEntranceView.setVisibility(View.GONE);
				}
			});
		});
	}

	/**
	 * Inflates the PK stub and builds the managers once; pkRoot being set marks that it is done.
	 * The config file is read here if no tokens have been loaded yet.
	 */
	public void initPkViews() {
		if (pkRoot == null) {
			DebugLog.d(TAG, "==init==");
			ViewStub pkStub = (ViewStub) rootView
					.findViewById(R.id.stub_pk_root);
			pkStub.inflate();

			bindViews(rootView);

			mShowPKCoverManager = new PKCoverManager(rootView);
			roomPkRegionManager = new PKPosManager();
			pkWipeCryManager = new PkCryController(context, rootView, popupHelper);
			svgaWinNames = new String[]{"win1", "win2", "win3"};
			if(configTokens == null || configTokens.length == 0) {
				loadPkConfig();
			}
		}
	}

	/**
	 * Inflates the happy-PK layout inside pkRoot once, then builds the slide-in animations and the
	 * center icon carousel. It needs pkRoot, so it does nothing before initPkViews.
	 */
	protected void initHappyPkViews() {
		if(happyPkLayout != null) return;
		if(pkRoot == null) return;
		happyPkLayout = ((ViewStub)pkRoot.findViewById(R.id.happy_pk_ly)).inflate();
		happyStartAnimLy = happyPkLayout.findViewById(R.id.happy_pk_start_anim_ly);
		leftUserView = happyPkLayout.findViewById(R.id.happy_pk_start_left_user);
		rightUserView = happyPkLayout.findViewById(R.id.happy_pk_start_right_user);
		centerIcon = (ImageView) happyPkLayout.findViewById(R.id.center_icon);
		leftHeadImg = (ImageView) happyPkLayout.findViewById(R.id.left_head);
		rightHeadImg = (ImageView) happyPkLayout.findViewById(R.id.right_head);
		leftNameText = (TextView) happyPkLayout.findViewById(R.id.left_name);
		leftPathText = (TextView) happyPkLayout.findViewById(R.id.left_path);
		leftWinNumText = (TextView) happyPkLayout.findViewById(R.id.left_win_num);
		rightNameTextView = (TextView) happyPkLayout.findViewById(R.id.right_name);
		rightPathText = (TextView) happyPkLayout.findViewById(R.id.right_path);
		rightWinNumText = (TextView) happyPkLayout.findViewById(R.id.right_win_num);

		if(mRunAfterHappyPkLayout != null) {
			mRunAfterHappyPkLayout.execute();
			mRunAfterHappyPkLayout = null;
			DebugLog.d(TAG, "延迟刷新线条位置");
		}

		// The left user slides 184 dp in over 250 ms, moves 46 dp back in the next 250 ms, and
		// after 3 s slides the last 138 dp. Because 184 − 46 − 138 = 0, it ends where it started.
		// The right side mirrors this.
		TranslateAnimation leftTransAnim1 = new TranslateAnimation(0.0F, AppUtils.dpToPx(context, 184.0F), 0.0F, 0.0F);
		leftTransAnim1.setDuration(250);//移动时间
		leftTransAnim1.setInterpolator(new LinearInterpolator());
		TranslateAnimation leftTransAnim2 = new TranslateAnimation(0.0F, -AppUtils.dpToPx(context, 46.0F), 0.0F, 0.0F);
		leftTransAnim2.setDuration(250);
		leftTransAnim2.setStartOffset(250);
		leftTransAnim2.setInterpolator(new LinearInterpolator());
		TranslateAnimation leftTransAnim3 = new TranslateAnimation(0.0F, -AppUtils.dpToPx(context, 138.0F), 0.0F, 0.0F);
		leftTransAnim3.setDuration(250);
		leftTransAnim3.setStartOffset(3000);
		leftWinAnim = new AnimationSet(true);
		leftWinAnim.addAnimation(leftTransAnim1);
		leftWinAnim.addAnimation(leftTransAnim2);
		leftWinAnim.addAnimation(leftTransAnim3);
		leftWinAnim.setFillEnabled(true);
		leftWinAnim.setFillAfter(true);

		TranslateAnimation rightTransAnim1 = new TranslateAnimation(0.0F, -AppUtils.dpToPx(context, 184.0F), 0.0F, 0.0F);
		rightTransAnim1.setDuration(250);//移动时间
		rightTransAnim1.setInterpolator(new LinearInterpolator());
		TranslateAnimation rightTransAnim2 = new TranslateAnimation(0.0F, AppUtils.dpToPx(context, 46.0F), 0.0F, 0.0F);
		rightTransAnim2.setDuration(250);
		rightTransAnim2.setStartOffset(250);
		rightTransAnim2.setInterpolator(new LinearInterpolator());
		TranslateAnimation rightTransAnim3 = new TranslateAnimation(0.0F, AppUtils.dpToPx(context, 138.0F), 0.0F, 0.0F);
		rightTransAnim3.setDuration(250);
		rightTransAnim3.setStartOffset(3000);
		rightWinAnim = new AnimationSet(true);
		rightWinAnim.addAnimation(rightTransAnim1);
		rightWinAnim.addAnimation(rightTransAnim2);
		rightWinAnim.addAnimation(rightTransAnim3);
		rightWinAnim.setFillEnabled(true);
		rightWinAnim.setFillAfter(true);

		// The config is read here too, in case this runs before initPkViews loaded it.
		if(configTokens == null || configTokens.length == 0) {
			loadPkConfig();
		}
		if(configTokens != null && configTokens.length > 0) {
			// A two-token config gives a fixed frame delay. A longer config with a positive count
			// gives per-image scores. Any other config leaves the carousel null, and then no scale
			// animation is set up.
			if (configTokens.length == 2) {
				centerIconCarousel = new ImageFrameAnimator<>(centerIcon, imageUrls, imageDelay);
			} else if (configTokens.length > 2 && imageCount > 0) {
				centerIconCarousel = new ImageFrameAnimator<>(centerIcon, imageUrls, imageWinScores);
			}
		}

		if(centerIconCarousel != null) {
			// Runs from 0 to 500 over 500 ms, so its value tracks elapsed ms. The listener below
			// is replaced each time the carousel ends.
			centerScaleAnimator = ValueAnimator.ofFloat(0.0F, 500.0F);
			centerScaleAnimator.setDuration(500);
			centerScaleAnimator.setInterpolator(new LinearInterpolator());
			centerIconCarousel.setAnimationListener(new ImageFrameAnimator.AnimationListener() {
				@Override
				public void onAnimationStart() {

				}

				@Override
				public void onAnimationEnd() {
					if(pkType == 2) {
						centerScaleAnimator.removeAllUpdateListeners();
						centerScaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
							@Override
							public void onAnimationUpdate(ValueAnimator animation) {
								float process = (Float) animation.getAnimatedValue();
								// Up to 150 the icon grows from 1 to 1.1. After that it shrinks to
								// 0.5 while its top margin moves from Max toward Mid − 20.5 dp.
								// Example: at 325 the offset is 175, the scale is 1.1 − 0.3 = 0.8
								// and the margin is halfway.
								if(process < 150) {
									float scale = process * 0.1f / 150f + 1;
									centerIcon.setScaleX(scale);
									centerIcon.setScaleY(scale);
								}else {
									float offset = process - 150;
									float scale = 1.1f - 0.6f * offset / 350f;
									centerIcon.setScaleX(scale);
									centerIcon.setScaleY(scale);
									centerIconParams.topMargin = (int)(centerIconTopMarginMax + (centerIconTopMarginMid - centerIconTopMarginMax - AppUtils.dpToPxApp(20.5f)) * offset / 350f);
									centerIcon.setLayoutParams(centerIconParams);
									// The last frame reports exactly the end value 500, so the
									// icon background appears once the icon has settled.
									if(process == 500) {
										centerPkIconBg.setVisibility(View.VISIBLE);
									}
								}
							}
						});
						centerScaleAnimator.start();
					}else {
						centerScaleAnimator.removeAllUpdateListeners();
						centerScaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
							@Override
							public void onAnimationUpdate(ValueAnimator animation) {
								float process = (Float) animation.getAnimatedValue();
								// Same curve outside a three-way PK, but the icon moves down to
								// Low + 20.5 dp and no background is shown.
								if(process < 150) {
									float scale = process * 0.1f / 150f + 1;
									centerIcon.setScaleX(scale);
									centerIcon.setScaleY(scale);
								}else {
									float offset = process - 150;
									float scale = 1.1f - 0.6f * offset / 350f;
									centerIcon.setScaleX(scale);
									centerIcon.setScaleY(scale);
									centerIconParams.topMargin = (int)(centerIconTopMarginMax + (centerIconTopMarginLow - centerIconTopMarginMax + AppUtils.dpToPxApp(20.5f)) * offset / 350f);
									centerIcon.setLayoutParams(centerIconParams);
								}
							}
						});
						centerScaleAnimator.start();
					}
				}
			});
		}

		leftWinAnim.setAnimationListener(new Animation.AnimationListener(){

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
	}

	/**
	 * True when the top participant is this room's actor. It is false while roomInfo or topTeam is
	 * missing.
	 */
	public boolean isTopTeamCurrentActor() {
		if (topTeam != null && roomInfo != null && topTeam.userId == roomInfo.getUserId()){
			return true;
		}
		return false;
	}

	public boolean isTeamPK() {
		return pkType == 1;
	}

	/**
	 * The video view counts as ready when its layout is 4:3 within a 10 px tolerance on |3w − 4h|.
	 * For example, 1080×810 gives 0 and passes; 1080×1920 fails.
	 */
	public boolean isVideoLayoutReady() {
		if (roomViewCallback != null
				&& roomViewCallback.getVideoView() != null) {
			RelativeLayout.LayoutParams videoLp = (RelativeLayout.LayoutParams) roomViewCallback
					.getVideoView().getLayoutParams();
			// 视频区域为4:3
			if (videoLp != null
					&& (Math.abs(videoLp.width * 3
					- videoLp.height * 4) <= 10)) {
				return true;
			}
		}
		return false;
	}

	public boolean isHappyPK() {
		return pkType == 2;
	}

	/**
	 * Shows the PK panel through ShowPanelTask on the main thread. needAnim selects the animated
	 * entry, which the live countdown uses.
	 */
	protected void showPkLine(boolean needAnim) {
		DebugLog.d(TAG, "showPKLine needAnima = "+needAnim);
		runOnMainThread(new ShowPanelTask(this, needAnim));
	}

	/**
	 * Records a participant's video position. The record is skipped while pkType is 0 or before
	 * initPkViews has built the manager.
	 */
	public void addPkPosition(long playerId,int pos) {
		DebugLog.d(TAG, "addPKPos userId = "+ playerId +" pos = "+pos+" pkType = "+pkType+" mRoomPKRegionManager = "+roomPkRegionManager);
		if (roomPkRegionManager != null && pkType != 0)
			roomPkRegionManager.addPKPos(playerId, pos);
	}

	/**
	 * Asks the room connection for the PK status of pkId. The cry animations call it when they
	 * finish.
	 */
	protected void requestPkStatus(long pkId) {
		ObjectUtils.ifNotEmpty(mRoomHandle,o->o.sendMessage(SnsMessageBuilder.buildPkUserRequest(pkId)));
	}

	@Override
	public void resetPkUi() {
		resetPkViews(false);
	}

	/**
	 * Clears the covers and cry animations on the main thread and the position map right away, and
	 * drops the pending online-state and cover tasks, which refer to the old positions.
	 */
	public void clearPkPositions() {
		DebugLog.d(TAG,"clearPKPos");
		runOnMainThread(()-> {
			if(mShowPKCoverManager != null) {
				mShowPKCoverManager.clearCovers();
			}
			ObjectUtils.ifNotEmpty(pkWipeCryManager,controller -> controller.stopAnim());
		});
		if(roomPkRegionManager != null) {
			roomPkRegionManager.clearPKPos();
		}
		mRunAfterPkInfo = null;
		mShowCoverTask = null;
	}

	public void dismissResultDialog(){
		if(resultDialog != null&&resultDialog.isShowing()){
			resultDialog.dismiss();
		}
	}

	public PkTeamInfo getTopTeam() {
		return topTeam;
	}

	/**
	 * When the keyboard hides, the back-press debounce is reset, the panel takes a hold on the
	 * counter and the line is shown again without animation.
	 */
	@Override
	public void onKeyboardHide() {
		super.onKeyboardHide();
		if(!hasPkRoot()) return;
		lastBackPressTime = 0;
		pkStateCounter.incrementAndGet();
		showPkLine(false);
	}

	public PkTeamInfo getLeftTeam() {
		return leftTeam;
	}

	// 结束时恢复为初始状态
	protected void resetPkViews(boolean resetPK) {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if(pkStateCounter.get() > 0) return;
				mRunAfterVideoReady = null;
				if(!resetPK) {
					resetResultWinViews();
					if(resultShrinkAnimator != null) {
						resultShrinkAnimator.cancel();
						resultShrinkAnimator = null;
					}
				}
				if(pkRoot != null) {
					pkRoot.setVisibility(View.GONE);
				}
				showHappyPkStart(false);
				if(roomViewCallback != null) {
					roomViewCallback.onPkHide();
				}
				if(mRoomHandle != null && mRoomHandle instanceof RoomController) {
					((RoomController) mRoomHandle).setInPk(false);
				}
			}
		});
	}

	public Region2 getPkPosition(long userId) {
		if(roomPkRegionManager == null) {
			return null;
		}
		return roomPkRegionManager.getPKPos(userId);
	}

	/**
	 * For a positive pkId and state 1 or 2: if teamC's cover is already shown, the online state is
	 * applied now; otherwise it is stored until runPendingThreePkTask runs after showCover. Only
	 * the latest stored state is kept.
	 */
	@Override
	public void onVolumeChanged(long pkId, int state) {
		DebugLog.d(TAG, "onThreePKHostOnlineState pkId = " + pkId + " state = " + state + " pkInfo = " + pkInfo);
		if(pkId > 0 && (state == 1 || state == 2)) {
			if(pkInfo != null && pkInfo.teamC != null && mShowPKCoverManager != null
					&& mShowPKCoverManager.hasCover(pkInfo.teamC.userId)) {
				updateThreePkHostOnlineState(pkId, state);
				return;
			}
			mRunAfterPkInfo = new Task2() {
				@Override
				public void execute() {
					updateThreePkHostOnlineState(pkId, state);
				}
			};
		}
	}

	/**
	 * Clears all PK state when the room is left. Removing every handler callback stops delayed
	 * covers, result frames and flip-backs from firing afterwards.
	 */
	@Override
	public void onExitRoom() {
		DebugLog.d(TAG, "onExitRoom");
		lastRoundEndTime = 0;
		isPkRunning = false;
		pkType = 0;
		pkStateCounter.set(0);
		clearPkPositions();
		resetPkViews(false);
		if(mainHandler != null) {
			mainHandler.removeCallbacksAndMessages(null);
		}
		pkInfo = null;
		if(countDownAnim != null) {
			countDownAnim.release();
			countDownAnim = null;
		}
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		if (pkPopup != null) {
			dismissPkPopup();
			pkPopup = null;
		}
		if(mRunAfterPKInit != null) {
			mRunAfterPKInit = null;
		}
		mRunAfterVideoReady = null;
		mRunAfterPKParser = null;
		if(centerIconCarousel != null) {
			centerIconCarousel.release();
		}
		if(centerScaleAnimator != null) {
			centerScaleAnimator.cancel();
		}
	}

	@Override
	public void onVisibilityChanged(boolean announceEnabled) {
		RoomCallbacks.RoomStateListener.super.onVisibilityChanged(announceEnabled);
		this.announceEnabled = announceEnabled;
	}

	/**
	 * Returns the user id whose cover contains the point, or 0 before the cover manager exists.
	 */
	public long getPkIdAtPoint(float x,float y) {
		return mShowPKCoverManager != null?mShowPKCoverManager.findUserAt(x,y):0;
	}

	/**
	 * Ignores repeats within 1 s. Otherwise it drops one hold on the counter and asks for a reset,
	 * which hides the panel only if no other hold remains.
	 */
	@Override
	public void onKeyboardShow(final int keyboardHeight) {
		super.onKeyboardShow(keyboardHeight);
		if(hasPkRoot() && System.currentTimeMillis() - lastBackPressTime > 1000) {
			lastBackPressTime = System.currentTimeMillis();
			pkStateCounter.decrementAndGet();
			resetPkViews(true);
		}
	}

	/**
	 * Reuses one dialog and one inflated view. The first button sends the gift and turns off
	 * future payment reminders, the second only sends it, and the third closes the dialog. Each
	 * open sets fresh listeners bound to the gift and team passed in.
	 */
	private void showPayDialog(final Gift gift, final PkTeamInfo info) {
		if(gift == null || info == null) {
			return;
		}

		if (payDialog == null) {
			payDialog = new Dialog(context, R.style.Theme_KKDialog);
		}

		payDialog.setCanceledOnTouchOutside(true);
		payDialog.setCancelable(true);

		if(payDialogView == null) {
			payDialogView = LayoutInflater.from(context).inflate(
					R.layout.kk_pk_pay_dialog, null);
		}

		TextView paytext = (TextView)payDialogView.findViewById(R.id.text);
		Button button1 = (Button)payDialogView.findViewById(R.id.button_1);
		Button button2 = (Button)payDialogView.findViewById(R.id.button_2);
		Button button3 = (Button)payDialogView.findViewById(R.id.button_3);

		paytext.setText(context.getResources().getString(R.string.kk_pk_pay_text, String.valueOf(gift.getPrice())));
		button1.setText(context.getResources().getString(R.string.kk_sure_no_remind));
		button2.setText(context.getResources().getString(R.string.kk_sure_remind));
		button3.setText(context.getResources().getString(R.string.kk_cancel));
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				sendPkGift(gift, info);
				CommonSetting.getInstance()
						.setKeyRoomPkPayRemind(false);
				payDialog.dismiss();
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				sendPkGift(gift, info);
				payDialog.dismiss();
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		button3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				payDialog.dismiss();
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		payDialog.setContentView(payDialogView);
		payDialog.show();

	}

	/**
	 * Binds every PK view after the stub has been inflated, wires the click handlers, caches the
	 * bar and result layout params, resets the counter and inflates the happy-PK layout if needed.
	 */
	protected void bindViews(View view) {
		pkRoot = (RelativeLayout) view.findViewById(R.id.pk_root);
		rankScoreLayout = (RelativeLayout) view.findViewById(R.id.pk_rank_score_rl);
		leftRankDanImg = (ImageView) view.findViewById(R.id.left_pk_rank_dan_img);
		rightRankDanImg = (ImageView) view.findViewById(R.id.right_pk_rank_dan_img);
		RelativeLayout pkLine = (RelativeLayout) view.findViewById(R.id.pk_line);
		centerWindowImg = (ImageView) view.findViewById(R.id.center_window_img);
		centerPkIconBg = (ImageView) view.findViewById(R.id.center_pk_icon_bg);

		topRl = (RelativeLayout) view.findViewById(R.id.top_rl);
		topLeftRl = (RelativeLayout) view.findViewById(R.id.top_left_rl);
		topLeftName = (TextView) view.findViewById(R.id.top_left_name);
		topLeftAttention = (TextView) view.findViewById(R.id.top_left_attention);
		topCenterRl = (RelativeLayout) view.findViewById(R.id.top_center_rl);
		topCenterName = (TextView) view.findViewById(R.id.top_center_name);
		topCenterAttention = (TextView) view.findViewById(R.id.top_center_attention);
		blankView = view.findViewById(R.id.blank_view);
		topRightRl = (RelativeLayout) view.findViewById(R.id.top_right_rl);
		topRightName = (TextView) view.findViewById(R.id.top_right_name);
		topRightAttention = (TextView) view.findViewById(R.id.top_right_attention);
		//房间内pk 季度入口
		pkSeasonEntranceView = view.findViewById(R.id.pk_room_season_entrance_rl);
		leftSeasonPositiveView = view.findViewById(R.id.pk_room_season_left_positive_rl);
		// Each season card side reports a click event, then opens the entrance for the rank's user
		// only once rank info is known.
		leftSeasonPositiveView.setOnClickListener(v -> {
			StatisticsReporter.reportEventWithParams("300","room_pk_season_left_entrance_click",new String[]{"roomId","" + CommonConfig.currentRoomId});
			if(leftSeasonRank == null) return;
			ObjectUtils.ifNotEmpty(roomViewCallback,o->o.onSeasonEntranceClick(leftSeasonRank.userId));
		});
		leftSeasonRankText = (TextView) view.findViewById(R.id.pk_room_season_left_rank_tv);
		leftSeasonNegativeView = view.findViewById(R.id.pk_room_season_left_negative_rl);
		leftSeasonNegativeView.setOnClickListener(v -> {
			StatisticsReporter.reportEventWithParams("300","room_pk_season_left_entrance_click",new String[]{"roomId","" + CommonConfig.currentRoomId});
			if(leftSeasonRank == null) return;
			ObjectUtils.ifNotEmpty(roomViewCallback,o->o.onSeasonEntranceClick(leftSeasonRank.userId));
		});
		TextView leftNickText = (TextView) view.findViewById(R.id.pk_room_season_left_nick_tv);
		leftSeasonProgress = (ProgressBar) view.findViewById(R.id.pk_room_season_left_progress);
		leftSeasonIntegralText = (TextView) view.findViewById(R.id.pk_room_season_left_integral_tv);
		rightSeasonPositiveView = view.findViewById(R.id.pk_room_season_right_positive_rl);
		rightSeasonPositiveView.setOnClickListener(v -> {
			StatisticsReporter.reportEventWithParams("300","room_pk_season_right_entrance_click",new String[]{"roomId","" + CommonConfig.currentRoomId});
			if(rightSeasonRank == null) return;
			ObjectUtils.ifNotEmpty(roomViewCallback,o->o.onSeasonEntranceClick(rightSeasonRank.userId));
		});
		rightSeasonRankText = (TextView) view.findViewById(R.id.pk_room_season_right_rank_tv);
		rightSeasonNegativeView = view.findViewById(R.id.pk_room_season_right_negative_rl);
		rightSeasonNegativeView.setOnClickListener(v -> {
			StatisticsReporter.reportEventWithParams("300","room_pk_season_right_entrance_click",new String[]{"roomId","" + CommonConfig.currentRoomId});
			if(rightSeasonRank == null) return;
			ObjectUtils.ifNotEmpty(roomViewCallback,o->o.onSeasonEntranceClick(rightSeasonRank.userId));
		});
		TextView rightNickText = (TextView) view.findViewById(R.id.pk_room_season_right_nick_tv);
		rightSeasonProgress = (ProgressBar) view.findViewById(R.id.pk_room_season_right_progress);
		rightSeasonIntegralText = (TextView) view.findViewById(R.id.pk_room_season_right_integral_tv);
		seasonScoreAnim = (PkStarUpAnimation) view.findViewById(R.id.pk_season_socre_animation_view);

		topRank1Left = (CircleImageView) view.findViewById(R.id.kk_pk_rank_top_1_left);
		topRank2Left = (CircleImageView) view.findViewById(R.id.kk_pk_rank_top_2_left);
		topRank3Left = (CircleImageView) view.findViewById(R.id.kk_pk_rank_top_3_left);
		topRank1LeftBg = view.findViewById(R.id.kk_pk_rank_top_1_left_bg);
		topRank1Right = (CircleImageView) view.findViewById(R.id.kk_pk_rank_top_1_right);
		topRank2Right = (CircleImageView) view.findViewById(R.id.kk_pk_rank_top_2_right);
		topRank3Right = (CircleImageView) view.findViewById(R.id.kk_pk_rank_top_3_right);
		topRank1RightBg = view.findViewById(R.id.kk_pk_rank_top_1_right_bg);

		countDownRoot = (RelativeLayout) view.findViewById(R.id.pk_count_down_root);
		leftGiftIconLayout = (RelativeLayout) view
				.findViewById(R.id.pk_left_gift_icon);
		leftGiftImg = (ImageView) view
				.findViewById(R.id.pk_left_gift_img);
		rightGiftIconLayout = (RelativeLayout) view
				.findViewById(R.id.pk_right_gift_icon);
		rightGiftImg = (ImageView) view
				.findViewById(R.id.pk_right_gift_img);
		leftLine = (RelativeLayout) view.findViewById(R.id.pk_left_line);
		progressLine = (RelativeLayout) view
				.findViewById(R.id.progress_line);
		leftNumText = (TextView) view.findViewById(R.id.pk_left_num);
		rightLine = (RelativeLayout) view.findViewById(R.id.pk_right_line);
		leftNameImg = (ImageView) view.findViewById(R.id.pk_left_name);
		rightNameImg = (ImageView) view.findViewById(R.id.pk_right_name);
		// One combined drawable is built and used by both name images.
		Drawable goldIcon = ResUtil.getDrawable(R.drawable.kk_gem_icon_28_24);
		AppUtils.overlayDrawable(goldIcon, ResUtil.getDrawable(R.drawable.kk_meshow_vert_top_contribution));
		goldIconDrawable = goldIcon;
		goldIconDrawable.setBounds(0, 0, goldIconDrawable.getMinimumWidth(), goldIconDrawable.getMinimumHeight());
		leftNameImg.setImageDrawable(goldIconDrawable);
		rightNameImg.setImageDrawable(goldIconDrawable);
		rightNumText = (TextView) view.findViewById(R.id.pk_right_num);
		TextView centerLine = (TextView) view.findViewById(R.id.pk_center_line);
		timeText = (TextView) view.findViewById(R.id.pk_time);
		rightNameText = (TextView) view.findViewById(R.id.right_name);
		centerPunishmentBtn = (Button)view.findViewById(R.id.center_punishment);
		leftPunishmentText = (TextView)view.findViewById(R.id.left_punishment);
		rightPunishmentText = (TextView)view.findViewById(R.id.right_punishment);

		pkResultRoot = (RelativeLayout)view.findViewById(R.id.pk_result_root);
		pkResultAnimRoot = view.findViewById(R.id.pk_result_anim_root);
		leftResultMask = (RelativeLayout) view.findViewById(R.id.left_result_mask);
		leftResultWin = (RelativeLayout) view.findViewById(R.id.left_result_win);
		rightResultMask = (RelativeLayout) view.findViewById(R.id.right_result_mask);
		rightResultWin = (RelativeLayout) view.findViewById(R.id.right_result_win);

		drawResultImg = (ImageView) view.findViewById(R.id.result_a_draw);
		drawResultSvga = (SVGAImageView) view.findViewById(R.id.result_draw_svgaimg);
		// Keeping the last frame after stop leaves the final SVGA image on screen while the shrink
		// animation scales it.
		drawResultSvga.setClearsAfterStop(false);
		drawSvgaParams = (RelativeLayout.LayoutParams) drawResultSvga.getLayoutParams();
		drawResultSvga.setCallback(new SVGACallback() {
			@Override
			public void onFinished() {
				countDownRoot.setVisibility(View.GONE);
				// Once the draw SVGA finishes, it shrinks to 60% and its bottom margin drops by up
				// to 40 dp. At progress 500 the scale is 0.8 and the margin is 20 dp lower.
				startResultShrinkAnim(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						int progress = (Integer) animation.getAnimatedValue();
						float scale = 1.0F - progress * 0.4F / 1000.0F;
						drawResultSvga.setScaleX(scale);
						drawResultSvga.setScaleY(scale);
						drawSvgaParams.bottomMargin = pkBarBottomMargin - (int)(AppUtils.dpToPxApp(40.0F) * progress / 1000.0F);
						drawResultSvga.setLayoutParams(drawSvgaParams);
					}
				});
			}

			@Override
			public void onStep(int frame, double percentage) {

			}

			@Override
			public void onRepeat() {

			}
		});

		leftWinView = view.findViewById(R.id.left_win_img);
		rightWinView = view.findViewById(R.id.right_win_img);

		leftResultWinBg = (ImageView) view.findViewById(R.id.left_result_win_bg);
		leftResultWinImg = (ImageView) view.findViewById(R.id.left_result_win_img);
		leftWinSvga = (SVGAImageView) view.findViewById(R.id.left_result_win_svgaimg);
		leftWinSvga.setClearsAfterStop(false);
		rightResultWinBg = (ImageView) view.findViewById(R.id.right_result_win_bg);
		rightResultWinImg = (ImageView) view.findViewById(R.id.right_result_win_img);
		leftWinSvgaParams = (RelativeLayout.LayoutParams) leftWinSvga.getLayoutParams();
		leftWinSvga.setCallback(new SVGACallback() {
			@Override
			public void onFinished() {
				countDownRoot.setVisibility(View.GONE);
				pkResultAnimRoot.setVisibility(View.GONE);
				// Once a win SVGA finishes, it shrinks to 60% and its bottom margin drops by up to
				// 50 dp, the same curve as the draw but with a larger offset.
				startResultShrinkAnim(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						int progress = (Integer) animation.getAnimatedValue();
						float scale = 1.0F - progress * 0.4F / 1000.0F;
						leftWinSvga.setScaleX(scale);
						leftWinSvga.setScaleY(scale);
						leftWinSvgaParams.bottomMargin = pkBarBottomMargin - (int) (AppUtils.dpToPxApp(50.0F) * progress / 1000.0F);
						leftWinSvga.setLayoutParams(leftWinSvgaParams);
					}
				});
			}

			@Override
			public void onStep(int frame, double percentage) {
			}

			@Override
			public void onRepeat() {

			}
		});
		rightWinSvga = (SVGAImageView) view.findViewById(R.id.right_result_win_svgaimg);
		rightWinSvga.setClearsAfterStop(false);
		rightWinSvgaParams = (RelativeLayout.LayoutParams) rightWinSvga.getLayoutParams();
		rightWinSvga.setCallback(new SVGACallback() {
			@Override
			public void onFinished() {
				countDownRoot.setVisibility(View.GONE);
				pkResultAnimRoot.setVisibility(View.GONE);
				startResultShrinkAnim(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						int progress = (Integer) animation.getAnimatedValue();
						float scale = 1.0F - progress * 0.4F / 1000.0F;
						rightWinSvga.setScaleX(scale);
						rightWinSvga.setScaleY(scale);
						rightWinSvgaParams.bottomMargin = pkBarBottomMargin - (int)(AppUtils.dpToPxApp(50.0F) * progress / 1000.0F);
						rightWinSvga.setLayoutParams(rightWinSvgaParams);
					}
				});
			}

			@Override
			public void onStep(int frame, double percentage) {

			}

			@Override
			public void onRepeat() {

			}
		});

		starUpAnimation = (PkStarUpAnimation)view.findViewById(R.id.pk_star_animation_view);

		leftRankDanImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				if(leftTeam != null && roomViewCallback != null) {
					roomViewCallback.onRankDanClick(leftTeam.userId);
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		rightRankDanImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				if(rightTeam != null && roomViewCallback != null) {
					roomViewCallback.onRankDanClick(rightTeam.userId);
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		topLeftName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				if(leftTeam != null && roomViewCallback != null) {
					roomViewCallback.onNameClick(leftTeam.userId);
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		topCenterName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				if(topTeam != null && roomViewCallback != null) {
					roomViewCallback.onNameClick(topTeam.userId);
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		topRightName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				if(rightTeam != null && roomViewCallback != null) {
					roomViewCallback.onNameClick(rightTeam.userId);
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		topLeftAttention.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				if(leftTeam != null && roomViewCallback != null) {
					roomViewCallback.onAttentionClick(leftTeam.userId);
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		topCenterAttention.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				if(topTeam != null && roomViewCallback != null) {
					roomViewCallback.onAttentionClick(topTeam.userId);
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		topRightAttention.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				if(rightTeam != null && roomViewCallback != null) {
					roomViewCallback.onAttentionClick(rightTeam.userId);
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		// All these avatar slots and the progress line open the same fan ranking popup.
		topRank1Left.setOnClickListener(topRankClickListener);
		topRank2Left.setOnClickListener(topRankClickListener);
		topRank1Right.setOnClickListener(topRankClickListener);
		topRank2Right.setOnClickListener(topRankClickListener);
		topRank1LeftBg.setOnClickListener(topRankClickListener);
		topRank1RightBg.setOnClickListener(topRankClickListener);
		progressLine.setOnClickListener(topRankClickListener);

		leftGiftIconLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// When gifts are blocked, the click is dropped before any gift or team check.
				if(roomViewCallback != null && roomViewCallback.isGiftBlocked()) {
					NBSActionInstrumentation.onClickEventExit();
					return;
				}
				if (leftGift != null && leftGift.getId() > 0
						&& leftTeam != null && leftTeam.userId > 0) {
					// With payment reminders on, the confirmation dialog opens; otherwise the gift
					// goes straight to showGift for that team.
					if (CommonSetting.getInstance()
							.isKeyRoomPkPayRemind()) {
						showPayDialog(leftGift, leftTeam);
					} else {
						sendPkGift(leftGift, leftTeam);
					}
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		rightGiftIconLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				if(roomViewCallback != null && roomViewCallback.isGiftBlocked()) {
					NBSActionInstrumentation.onClickEventExit();
					return;
				}
				if (rightGift != null && rightGift.getId() > 0
						&& rightTeam != null && rightTeam.userId > 0) {
					if (CommonSetting.getInstance()
							.isKeyRoomPkPayRemind()) {
						showPayDialog(rightGift, rightTeam);
					} else {
						sendPkGift(rightGift, rightTeam);
					}
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		leftBarParams = (RelativeLayout.LayoutParams) leftLine
				.getLayoutParams();
		rightBarParams = (RelativeLayout.LayoutParams) rightLine
				.getLayoutParams();
		// Rebinding starts the counter at 0, so no old hold keeps a new panel visible.
		pkStateCounter.set(0);
		if(happyPkLayout == null) {
			initHappyPkViews();
		}
	}

	/**
	 * Builds a new punishment dialog on the main thread each time, unless one is already showing.
	 */
	@Override
	public void showPunishmentDialog(ArrayList<Integer> players) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if(resultDialog != null && resultDialog.isShowing())
				{
					return;
				}
				else
				{
					resultDialog = new PkPunishmentSelectDialog(context, mRoomHandle);
					resultDialog.loadPunishments(players);
					resultDialog.show();
				}
			}
		});
	}

	/**
	 * Stores the rank and fills the left season card. The card is shown only for winTitleType 2
	 * with isOngoing and isShow both 1 and the views inflated. Negative integrals count as 0. The
	 * text is "integral/lastIntegral" unless rank is 1 or lastIntegral is 0, which gives
	 * "integral/integral"; for example rank 5, 120 and 300 show "120/300".
	 */
	public void setLeftSeasonRankInfo(ActorSeasonRankInfo info) {
		this.leftSeasonRank = info;
		if(info != null) {
			if(pkInfo != null && pkInfo.winTitleType == 2 && info.isOngoing == 1 && info.isShow == 1 && pkRoot != null) {
				runOnMainThread(() -> {
					showPkRoomEntrance();
					leftSeasonPositiveView.setVisibility(View.VISIBLE);
					leftSeasonNegativeView.setVisibility(View.INVISIBLE);
					leftSeasonRankText.setText(TextUtils.isEmpty(info.rankEn) ? AppUtils.getStringRes(R.string.kk_none_small) : info.rankEn);
					long integral = info.integral;
					if(integral < 0) {
						integral = 0;
					}
					long lastIntegral = info.lastIntegral;
					if(lastIntegral < 0) {
						lastIntegral = 0;
					}
					if(info.rank != 1 && lastIntegral != 0) {
						leftSeasonIntegralText.setText(integral + "/" + lastIntegral);
					}else {
						leftSeasonIntegralText.setText(integral + "/" + integral);
					}
				});
			}
		}
	}

	/**
	 * Same rules as setLeftSeasonRankInfo, applied to the right season card.
	 */
	public void setRightSeasonRankInfo(ActorSeasonRankInfo info) {
		this.rightSeasonRank = info;
		if(pkInfo != null && pkInfo.winTitleType == 2 && info.isOngoing == 1 && info.isShow == 1 && pkRoot != null) {
			runOnMainThread(() -> {
				showPkRoomEntrance();
				rightSeasonPositiveView.setVisibility(View.VISIBLE);
				rightSeasonNegativeView.setVisibility(View.INVISIBLE);
				rightSeasonRankText.setText(TextUtils.isEmpty(info.rankEn) ? AppUtils.getStringRes(R.string.kk_none_small) : info.rankEn);
				long integral = info.integral;
				if(integral < 0) {
					integral = 0;
				}
				long lastIntegral = info.lastIntegral;
				if(lastIntegral < 0) {
					lastIntegral = 0;
				}
				if(info.rank != 1 && lastIntegral != 0) {
					rightSeasonIntegralText.setText(integral + "/" + lastIntegral);
				}else {
					rightSeasonIntegralText.setText(integral + "/" + integral);
				}
			});
		}
	}

	/**
	 * Fills the happy-PK start layout and shows or hides it. The path labels use fixed texts when
	 * the top participant is this room's actor; otherwise each side's label depends on whether
	 * that side is this room's actor. Streaks are shown only for winTitleType 2 and capped at 999.
	 * Showing starts the slides and the carousel; hiding cancels them.
	 */
	public void showHappyPkStart(boolean show) {
		if(happyPkLayout == null) {
			initHappyPkViews();
		}
		if(happyPkLayout == null) {
			return;
		}
		if(isTopTeamCurrentActor()) {
			leftPathText.setText(context.getString(R.string.kk_happy_pk_left_user_tip));
			rightPathText.setText(context.getString(R.string.kk_happy_pk_right_user_tip));
		}
		if(leftTeam != null && pkInfo != null) {
			if(!TextUtils.isEmpty(leftTeam.portrait)) {
				GlideHelper.with(context.getApplicationContext()).load(pkInfo.pathPrefix + leftTeam.portrait).into(leftHeadImg);
			}
			if(!TextUtils.isEmpty(leftTeam.nickname)) {
				leftNameText.setText(leftTeam.nickname);
			}
			if(pkInfo != null && pkInfo.winTitleType == 2 && leftTeam.winStreak > 0) {
				leftWinNumText.setVisibility(View.VISIBLE);
				int winStreak = leftTeam.winStreak;
				leftWinNumText.setText(context.getString(R.string.kk_pk_streak_win, String.valueOf(winStreak > 999 ? 999 : winStreak)));
			}else {
				leftWinNumText.setVisibility(View.GONE);
			}
			if(!isTopTeamCurrentActor()) {
				if(isCurrentActorTeam(leftTeam)) {
					leftPathText.setText(context.getString(R.string.kk_happy_pk_left_user_tip));
				}else {
					leftPathText.setText(context.getString(R.string.kk_happy_pk_right_user_tip));
				}
			}
		}
		if(rightTeam != null && pkInfo != null) {
			if(!TextUtils.isEmpty(rightTeam.portrait)) {
				GlideHelper.with(context.getApplicationContext()).load(pkInfo.pathPrefix + rightTeam.portrait).into(rightHeadImg);
			}
			if(!TextUtils.isEmpty(rightTeam.nickname)) {
				rightNameTextView.setText(rightTeam.nickname);
			}
			if(pkInfo != null && pkInfo.winTitleType == 2 && rightTeam.winStreak > 0) {
				rightWinNumText.setVisibility(View.VISIBLE);
				int winStreak = rightTeam.winStreak;
				rightWinNumText.setText(context.getString(R.string.kk_pk_streak_win, String.valueOf(winStreak <= 999 ? winStreak : 999)));
			}else {
				rightWinNumText.setVisibility(View.GONE);
			}
			if(!isTopTeamCurrentActor()) {
				if(isCurrentActorTeam(rightTeam)) {
					rightPathText.setText(context.getString(R.string.kk_happy_pk_left_user_tip));
				}else {
					rightPathText.setText(context.getString(R.string.kk_happy_pk_right_user_tip));
				}
			}
		}
		happyStartAnimLy.setVisibility(show ? View.VISIBLE : View.GONE);
		if(show) {
			updateHappyPkMatchLayout();
			leftUserView.startAnimation(leftWinAnim);
			rightUserView.startAnimation(rightWinAnim);
			raiseCenterIcon();
			centerIcon.setVisibility(View.VISIBLE);
			if(centerIconCarousel != null) {
				centerIconCarousel.start();
			}
		}else {
			leftWinAnim.cancel();
			rightWinAnim.cancel();
			if(centerIconCarousel != null) {
				centerIconCarousel.stop();
			}
		}
	}

	/**
	 * Flips the left card to its detail side over 800 ms, runs the progress animation, then flips
	 * back after 5 s.
	 */
	private void startLeftFlipToBackAnim(int rankId, int score, int lastScore) {
		DebugLog.d(TAG, "startLeftFlipToBackAnim rank = "+rankId+" currentScore = "+score+" previousScore = "+lastScore);
		AppUtils.flipViewX(leftSeasonPositiveView, leftSeasonNegativeView, 800L, () -> {
			startLeftProgressAnim(rankId,score,lastScore);
			mainHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					startLeftFlipToFrontAnim();
				}
			},5000);
		});
	}

	/**
	 * Animates the left progress bar from 0 to score/lastScore as a percent, over 2000 ms times
	 * that ratio, with a 100 ms minimum. Example: 150/300 gives 50% in 1000 ms. Rank 1, or both
	 * scores 0, fills to 100% in 2000 ms. Score 0 with a positive lastScore sets 0 with no
	 * animation. lastScore ≤ 0 with a positive score animates to 0 in 100 ms.
	 */
	private void startLeftProgressAnim(int rankId, int score, int lastScore) {
		DebugLog.d(TAG, "startLeftProgressAnim currentScore = " + score + " previousScore = " + lastScore);
		if(leftSeasonProgress == null) {
			return;
		}
		if(score < 0) {
			score = 0;
		}
		if(score == 0 && lastScore > 0) {
			leftSeasonProgress.setProgress(0);
			return;
		}
		int progress;
		int animTime;
		if(rankId != 1 && (score != 0 || lastScore != 0)) {
			if(lastScore > 0) {
				float ratio = score * 1.0F / lastScore;
				progress = (int) (100.0F * ratio);
				animTime = (int) (ratio * 2000.0F);
			}else {
				animTime = 0;
				progress = 0;
			}
			if(animTime < 100) {
				animTime = 100;
			}
		}else {
			animTime = 2000;
			progress = 100;
		}
		cancelLeftProgressAnim();
		leftProgressAnimator = ValueAnimator.ofInt(0, progress).setDuration(animTime);
		leftProgressAnimator.addUpdateListener(animation -> {
			int value = (Integer) animation.getAnimatedValue();
			leftSeasonProgress.setProgress(value);
		});
		DebugLog.d(TAG, "startLeftProgressAnim integral = " + score + " progress = " + progress + " animTime = " + animTime);
		leftProgressAnimator.start();
	}

	/**
	 * Records the new video height. For team and three-way PKs it recomputes the margins from that
	 * height and re-lays the user views, then runs any pending cover or match task now that the
	 * layout may be 4:3.
	 */
	@Override
	public void onScrollProgress(int width, final int height) {
		super.onScrollProgress(width, height);
		DebugLog.d(TAG, "onSurfaceViewChanged width = " + width + " height = " + height);
		videoHeight = height;
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if(pkType == 1 || pkType == 2) {
					happyUserTopMargin = height - AppUtils.dpToPxApp(134.0F);
					centerIconTopMarginMax = height - AppUtils.dpToPxApp(184.0F);
					centerIconTopMarginLow = height - AppUtils.dpToPxApp(164.0F);
					updateHappyPkMatchLayout();
				}
				if(mShowCoverTask != null && isVideoLayoutReady()) {
					mShowCoverTask.execute();
					mShowCoverTask = null;
				}
				runPendingMatchTask();
			}
		});
	}

	private void showDrawSvga(SVGAImageView svgaImg) {
		if(svgaImg == null) {
			return;
		}
		loadDrawSvga(svgaImg);
	}

	/**
	 * Does nothing for a streak of 0 or less. The digit bitmaps kk_pk_streak_win_0 to _9 are
	 * decoded once, then the SVGA loads.
	 */
	private void showWinSvga(SVGAImageView svgaImg, int winStreak) {
		if(winStreak <= 0) {
			return;
		}
		if(svgaImg == null) {
			return;
		}
		if(streakBitmaps == null) {
			streakBitmaps = new ArrayList<>();
			for (int i = 0; i < 10; i++) {
				streakBitmaps.add(NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), ResUtil.getDrawableId("kk_pk_streak_win_" + i)));
			}
		}
		loadWinSvga(svgaImg, winStreak);
	}

	/**
	 * Sends the rank to the card of whichever team matches its user id; any other user id is
	 * ignored.
	 */
	public void updateSeasonRank(ActorSeasonRankInfo info) {
		if(info != null && leftTeam != null && rightTeam != null) {
			long userId = info.userId;
			if(userId == leftTeam.userId) {
				setLeftSeasonRankInfo(info);
			}else if(userId == rightTeam.userId) {
				setRightSeasonRankInfo(info);
			}
		}
	}

	/**
	 * Adds a floating score label on the left or right of the rank area. Gains and zero sit at the
	 * bottom, losses at the top. Over 1 s the value runs from 0 to 2. Below 1 the label scales 1 →
	 * 1.5 → 1. Above 1 it drifts up to 30 dp, up for gains and down for losses, and fades over the
	 * last half of the drift. At 1.75, for example, the alpha is 0.5 and the offset is 22.5 dp.
	 * The label is removed at the end.
	 */
	private void showRankScoreChange(boolean isLeft, int scoreChange) {
		if(rankScoreLayout != null) {
			int strokeColor = ContextCompat.getColor(context, scoreChange >= 0 ? R.color.kk_ff578d : R.color.kk_71ffdf);
			StrokeTextView scoreText = new StrokeTextView(context, strokeColor, ContextCompat.getColor(context, R.color.kk_ffffff));
			scoreText.setTextSize(20.0F);
			scoreText.setMaxLines(1);
			scoreText.setGravity(Gravity.CENTER);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AppUtils.dpToPxApp(30.0F), RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.topMargin = AppUtils.dpToPxApp(25.0F);
			if(isLeft) {
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				params.leftMargin = AppUtils.dpToPxApp(5.0F);
			}else {
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				params.rightMargin = AppUtils.dpToPxApp(5.0F);
			}
			if(scoreChange >= 0) {
				if(scoreChange == 0) {
					scoreText.setText(String.valueOf(scoreChange));
				}else {
					scoreText.setText("+" + String.valueOf(scoreChange));
				}
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			}else {
				scoreText.setText(String.valueOf(scoreChange));
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			}
			scoreText.setLayoutParams(params);
			rankScoreLayout.addView(scoreText);
			ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F, 2.0F);
			animator.setDuration(1000L);
			animator.start();
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float process = (Float) animation.getAnimatedValue();
					if(process < 1.0F) {
						// 先放大再还原
						if(process < 0.5F) {
							float scale = process + 1.0F;
							scoreText.setScaleX(scale);
							scoreText.setScaleY(scale);
						}else {
							float scale = 2.0F - process;
							scoreText.setScaleX(scale);
							scoreText.setScaleY(scale);
						}
					}else {
						// 加分向上飘，减分向下飘
						if(scoreChange >= 0) {
							scoreText.setTranslationY(-(process - 1.0F) * AppUtils.dpToPxApp(30.0F));
						}else {
							scoreText.setTranslationY((process - 1.0F) * AppUtils.dpToPxApp(30.0F));
						}
						if(process - 1.0F > 0.5) {
							scoreText.setAlpha((2.0F - process) * 2.0F);
						}
					}
				}
			});
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					rankScoreLayout.removeView(scoreText);
				}
			});
		}
	}

	/**
	 * Flips the right card to its detail side over 800 ms, runs the progress animation, then flips
	 * back after 5 s.
	 */
	private void startRightFlipToBackAnim(int rankId, int score, int lastScore) {
		DebugLog.d(TAG, "startRightFlipToBackAnim rank = "+rankId+" currentScore = "+score+" previousScore = "+lastScore);
		AppUtils.flipViewX(rightSeasonPositiveView, rightSeasonNegativeView, 800L, () -> {
			startRightProgressAnim(rankId,score,lastScore);
			mainHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					startRightFlipToFrontAnim();
				}
			},5000);
		});
	}

	/**
	 * Ends the round early for the current pkId when pkInfo has a positive resultTime. Calls
	 * within 1 s of the last one are ignored. It stops the live countdown and starts the same
	 * result countdown as applyPkState, but timed by resultTime only.
	 */
	@Override
	public void onAudioChanged(long pkId) {
		if(System.currentTimeMillis() - lastRoundEndTime < 1000) return;
		lastRoundEndTime = System.currentTimeMillis();
		if(this.pkId == pkId && pkInfo != null && pkInfo.resultTime > 0) {
			runOnMainThread(new Runnable() {
				@Override
				public void run() {
					isPkRunning = false;
					if (roomViewCallback != null) {
						roomViewCallback.onPkRoundEnd();
					}
					hideResultViews();
					if (countDownTimer != null) {
						countDownTimer.cancel();
						countDownTimer = null;
					}
					long showResultTimeSecond = pkInfo.resultTime * 1000;
					countDownTimer = new CountDownTimer(showResultTimeSecond, 1000){
						@Override
						public void onFinish() {
							if (pkType != 1 && pkType != 2) {
								hideResultViews();
							} else {
								if (roomViewCallback != null) {
									if(pkType == 1) {
										pkType = 0;
										roomViewCallback.onTeamPkEnd(pkInfo);
									}else if(pkType == 2) {
										pkType = 0;
										roomViewCallback.onThreePkEnd(pkInfo);
										hideCenterViews();
									}
								}
								pkType = 0;
								pkStateCounter.decrementAndGet();
								resetPkViews(false);
							}
						}

						@Override
						public void onTick(long millisUntilFinished) {
							if(pkType == 1 || pkType == 2) {
								timeText.setText(AppUtils.formatClock(millisUntilFinished / 1000));
							}
						}
					};
					if(showResultTimeSecond >= 1000) {
						countDownTimer.start();
						if(pkType == 1 || pkType == 2) {
							if(roomViewCallback != null) {
								roomViewCallback.onPkResultShow(showResultTimeSecond);
							}
						}
					}

					if(pkType == 0) {
						timeText.setText(context.getString(R.string.kk_pk_end));
					}
					showMatchResult();
				}
			});
		}

	}

	/**
	 * Hides the punishment button on the main thread, then shows it with the text only if the text
	 * is not empty.
	 */
	private void showPunishment(final String punishmentText){
		mainHandler.post(()->{
			centerPunishmentBtn.setVisibility(View.GONE);
			if(!TextUtils.isEmpty(punishmentText))
			{
				centerPunishmentBtn.setVisibility(View.VISIBLE);
				centerPunishmentBtn.setText(punishmentText);
			}
		});
	}

	private void startRightProgressAnim(int rankId, int score, int lastScore) {
		DebugLog.d(TAG, "startRightProgressAnim currentScore = " + score + " previousScore = " + lastScore);
		if(rightSeasonProgress == null) {
			return;
		}
		if(score < 0) {
			score = 0;
		}
		if(score == 0 && lastScore > 0) {
			rightSeasonProgress.setProgress(0);
			return;
		}
		int progress;
		int animTime;
		if(rankId != 1 && (score != 0 || lastScore != 0)) {
			if(lastScore > 0) {
				float ratio = score * 1.0F / lastScore;
				progress = (int) (100.0F * ratio);
				animTime = (int) (ratio * 2000.0F);
			}else {
				animTime = 0;
				progress = 0;
			}
			if(animTime < 100) {
				animTime = 100;
			}
		}else {
			animTime = 2000;
			progress = 100;
		}
		cancelRightProgressAnim();
		rightProgressAnimator = ValueAnimator.ofInt(0, progress).setDuration(animTime);
		rightProgressAnimator.addUpdateListener(animation -> {
			int value = (Integer) animation.getAnimatedValue();
			rightSeasonProgress.setProgress(value);
		});
		DebugLog.d(TAG, "startRightProgressAnim integral = " + score + " progress = " + progress + " animTime = " + animTime);
		rightProgressAnimator.start();
	}

	/**
	 * Stores the room info, resets the score animation, closes any punishment dialog and runs the
	 * applyPkState that onPkInfo deferred.
	 */
	@Override
	public void onRoomLoaded(RoomInfo3 info) {
		roomInfo = info;
		if(starUpAnimation != null) {
			starUpAnimation.reset();
		}
		if(resultDialog != null) {
			resultDialog.dismiss();
		}
		if(mRunAfterPKInit != null) {
			mRunAfterPKInit.execute();
			mRunAfterPKInit = null;
		}
	}

	/**
	 * Shows the punishment now if room and PK info are both known; otherwise the last step of
	 * applyPkState shows it.
	 */
	@Override
	public void onPkPunishmentInit(long pkId, String title, String punishment) {
		if(roomInfo != null && pkInfo != null) {
			showPunishment(punishment);
		}else {
			mRunAfterPKParser = () -> showPunishment(punishment);
		}
	}

	/**
	 * Plays the right-side score change, updates the rank name (a placeholder string when empty)
	 * and the "score/lastScore" text, then flips the card.
	 */
	private void updateRightSeasonRank(int rankId,String rankName, int scoreOffset, int score,int lastScore) {

		if(seasonScoreAnim != null) {
			seasonScoreAnim.showScoreChange(scoreOffset, false);
		}

		ObjectUtils.ifNotEmpty(rightSeasonRankText,tv->{
			tv.setText(TextUtils.isEmpty(rankName) ? AppUtils.getStringRes(R.string.kk_none_small) : rankName);
		});

		ObjectUtils.ifNotEmpty(rightSeasonIntegralText,tv->{
			if(rankId != 1 && lastScore != 0) {
				tv.setText(score+"/"+lastScore);
			}else {
				tv.setText(score + "/" + score);
			}
		});

		startRightFlipToBackAnim(rankId,score,lastScore);
	}

	/**
	 * Passes the actor notice through to roomViewCallback.
	 */
	@Override
	public void onUserUpdate(long actorId) {
		ObjectUtils.ifNotEmpty(roomViewCallback, o -> o.onPkActorNotice(actorId));
	}

	/**
	 * One animator from 0 to 1000 over 500 ms. If it is already running it is cancelled and its
	 * listener replaced, so when two results finish together only the later one keeps shrinking.
	 */
	private void startResultShrinkAnim(ValueAnimator.AnimatorUpdateListener listener) {
		if(resultShrinkAnimator == null) {
			resultShrinkAnimator = ValueAnimator.ofInt(0, 1000);
			resultShrinkAnimator.setDuration(500L);
			resultShrinkAnimator.setInterpolator(new LinearInterpolator());
		}
		if(resultShrinkAnimator.isRunning()) {
			resultShrinkAnimator.cancel();
		}
		resultShrinkAnimator.removeAllUpdateListeners();
		resultShrinkAnimator.addUpdateListener(listener);
		resultShrinkAnimator.start();
	}

	private boolean isCurrentActorTeam(PkTeamInfo team) {
		if(team != null && roomInfo != null && team.userId == roomInfo.getUserId()) {
			return true;
		}
		return false;
	}

	/**
	 * Opens the gift sender for the team's user with a count of 1, and reports a side-specific
	 * event when the team equals the current left or right team.
	 */
	private void sendPkGift(Gift gift, PkTeamInfo team) {
		if(roomViewCallback != null && team != null) {
			roomViewCallback.showGift(gift, new RoomMember(team.userId, team.nickname, 0), 1);
			if(leftTeam != null && leftTeam.equals(team)) {
				StatisticsReporter.reportRoomEvent("300", "30029", roomId, null);
			}else if(rightTeam != null && rightTeam.equals(team)) {
				StatisticsReporter.reportRoomEvent("300", "30030", roomId, null);
			}
		}
	}

	/**
	 * Stores the PK, resets the counter and gives resultTime a 5 s default when it is not
	 * positive. View work is posted to the main thread, and applyPkState is deferred until
	 * onRoomLoaded if roomInfo is still missing.
	 */
	@Override
	public void onPkInfo(PkInfo info) {
		DebugLog.d(TAG, "onPKInfo pkInfo = " + info);
		if(info == null) {
			return;
		}
		pkInfo = info;
		pkType = info.pkType;
		pkId = info.pkId;
		pkStateCounter.set(0);
		if(pkInfo.resultTime <= 0) {
			pkInfo.resultTime = 5;
		}
		mainHandler.post(() -> {
			initPkViews();
			if(roomInfo == null) {
				mRunAfterPKInit = new ApplyPkStateTask(this);
			}else {
				applyPkState();
			}
		});
	}

	/**
	 * Decodes pk_draw.svga from assets with a reused parser, and plays it only if the view is not
	 * already animating. Decode errors are ignored.
	 */
	private void loadDrawSvga(final SVGAImageView svgaImg) {
		if(svgaDrawPlayer == null) {
			svgaDrawPlayer = new SVGAParser(context);
		}
		svgaDrawPlayer.decodeFromAssets("kktv/pk_draw.svga", new SVGAParser.ParseCompletion() {
			@Override
			public void onComplete(SVGAVideoEntity videoItem) {
				if(videoItem == null) {
					return;
				}
				SVGADrawable drawable = new SVGADrawable(videoItem);
				if(svgaImg != null && !svgaImg.isAnimating()) {
					svgaImg.setVisibility(View.VISIBLE);
					svgaImg.setImageDrawable(drawable);
					svgaImg.startAnimation();
				}
			}

			@Override
			public void onError() {

			}
		});
	}

	/**
	 * Decodes pk_win.svga and replaces the digit layers with streak bitmaps. Example: 47 puts 7 in
	 * the units layer and 4 in the tens layer, with no hundreds; 305 gives 3, 0, 5; anything above
	 * 999 shows 999. Without ten bitmaps and three layer names nothing plays.
	 */
	private void loadWinSvga(final SVGAImageView svgaImg, final int winStreak) {
		if(svgaWinPlayer == null) {
			svgaWinPlayer = new SVGAParser(context);
		}
		svgaWinPlayer.decodeFromAssets("kktv/pk_win.svga", new SVGAParser.ParseCompletion() {
			@Override
			public void onComplete(SVGAVideoEntity videoItem) {
				if(videoItem == null) {
					return;
				}
				if(streakBitmaps != null && streakBitmaps.size() == 10 && svgaWinNames != null && svgaWinNames.length == 3) {
					SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
					SVGADrawable drawable = new SVGADrawable(videoItem, dynamicEntity);
					// 连胜数字逐位替换，超过999显示999
					if(winStreak > 999) {
						dynamicEntity.setDynamicImage(streakBitmaps.get(9), svgaWinNames[0]);
						dynamicEntity.setDynamicImage(streakBitmaps.get(9), svgaWinNames[1]);
						dynamicEntity.setDynamicImage(streakBitmaps.get(9), svgaWinNames[2]);
					}else if(winStreak > 0) {
						if(winStreak < 10) {
							dynamicEntity.setDynamicImage(streakBitmaps.get(winStreak % 10), svgaWinNames[2]);
						}else {
							dynamicEntity.setDynamicImage(streakBitmaps.get(winStreak % 10), svgaWinNames[2]);
							if(winStreak / 10 > 0) {
								dynamicEntity.setDynamicImage(streakBitmaps.get(winStreak / 10 % 10), svgaWinNames[1]);
								if(winStreak / 100 > 0) {
									dynamicEntity.setDynamicImage(streakBitmaps.get(winStreak / 100), svgaWinNames[0]);
								}
							}
						}
					}
					if(svgaImg != null && !svgaImg.isAnimating()) {
						svgaImg.setVisibility(View.VISIBLE);
						svgaImg.setImageDrawable(drawable);
						svgaImg.startAnimation();
					}
				}
			}

			@Override
			public void onError() {

			}
		});
	}

	/**
	 * Ignores fans of another PK. On the main thread it adds the fan to the matching team's list;
	 * a fan already in the list (by equals) is removed and added again so that the newer entry
	 * replaces it. Then it refreshes an open popup and the avatars.
	 */
	@Override
	public void onPkFans(PkFansParser parser) {
		synchronized (lock) {
			if(parser == null) {
				return;
			}
			long fansPkId = parser.pkId;
			final long userId = parser.pkUserId;
			final ItemInfo fan = parser.newFansInfo;
			if(fan == null) {
				return;
			}
			if(pkId != fansPkId) {
				return;
			}
			runOnMainThread(new Runnable() {
				@Override
				public void run() {
					if(leftTeam != null && leftTeam.userId == userId) {
						if(leftTeam.fans == null) {
							leftTeam.fans = new ArrayList<>();
						}
						if(leftTeam.fans.size() == 0) {
							leftTeam.fans.add(fan);
						}else if(leftTeam.fans.contains(fan)) {
							leftTeam.fans.remove(fan);
							leftTeam.fans.add(fan);
						}else {
							leftTeam.fans.add(fan);
						}
					}
					if(rightTeam != null && rightTeam.userId == userId) {
						if(rightTeam.fans == null) {
							rightTeam.fans = new ArrayList<>();
						}
						if(rightTeam.fans.size() == 0) {
							rightTeam.fans.add(fan);
						}else if(rightTeam.fans.contains(fan)) {
							rightTeam.fans.remove(fan);
							rightTeam.fans.add(fan);
						}else {
							rightTeam.fans.add(fan);
						}
					}
					if(pkPopup != null && pkPopup.isShowing()) {
						pkPopup.setLeftTeam(leftTeam);
						pkPopup.setRightTeam(rightTeam);
						pkPopup.refreshRankList();
					}
					showPkBars(leftTeam, rightTeam);
				}
			});
		}
	}

	// 显示双方贡献前三的粉丝头像
	private void showPkBars(PkTeamInfo left, PkTeamInfo right) {
		// Each side's fans are sorted by expireTime, newest first, and the first three fill slots
		// 1 to 3. Nothing is shown without a path prefix. Empty slots keep the visibility they
		// already had.
		if(pkInfo != null && !TextUtils.isEmpty(pkInfo.pathPrefix)) {
			if(left != null && left.fans != null && !left.fans.isEmpty()) {
				Collections.sort(left.fans, (fan1, fan2) -> Long.compare(fan2.expireTime, fan1.expireTime));
				for (int i = 0; i < left.fans.size(); i++) {
					if(i == 0) {
						topRank1LeftBg.setVisibility(View.VISIBLE);
						GlideImageUtil.loadAvatarWithSize(context, left.fans.get(i).itemType, AppUtils.dpToPxApp(26.0F), pkInfo.pathPrefix + left.fans.get(i).icon, topRank1Left);
					}else if(i == 1) {
						topRank2Left.setVisibility(View.VISIBLE);
						GlideImageUtil.loadAvatarWithSize(context, left.fans.get(i).itemType, AppUtils.dpToPxApp(26.0F), pkInfo.pathPrefix + left.fans.get(i).icon, topRank2Left);
					}else if(i == 2) {
						topRank3Left.setVisibility(View.VISIBLE);
						GlideImageUtil.loadAvatarWithSize(context, left.fans.get(i).itemType, AppUtils.dpToPxApp(26.0F), pkInfo.pathPrefix + left.fans.get(i).icon, topRank3Left);
					}
				}
			}
			if(right != null && right.fans != null && !right.fans.isEmpty()) {
				Collections.sort(right.fans, (fan1, fan2) -> Long.compare(fan2.expireTime, fan1.expireTime));
				for (int i = 0; i < right.fans.size(); i++) {
					if(i == 0) {
						topRank1RightBg.setVisibility(View.VISIBLE);
						GlideImageUtil.loadAvatarWithSize(context, right.fans.get(i).itemType, AppUtils.dpToPxApp(26.0F), pkInfo.pathPrefix + right.fans.get(i).icon, topRank1Right);
					}else if(i == 1) {
						topRank2Right.setVisibility(View.VISIBLE);
						GlideImageUtil.loadAvatarWithSize(context, right.fans.get(i).itemType, AppUtils.dpToPxApp(26.0F), pkInfo.pathPrefix + right.fans.get(i).icon, topRank2Right);
					}else if(i == 2) {
						topRank3Right.setVisibility(View.VISIBLE);
						GlideImageUtil.loadAvatarWithSize(context, right.fans.get(i).itemType, AppUtils.dpToPxApp(26.0F), pkInfo.pathPrefix + right.fans.get(i).icon, topRank3Right);
					}
				}
			}
		}
	}

	/**
	 * Accepts only scores that went up. The difference drives the left or right score animation,
	 * the stored score is replaced, and the bars are redrawn on the main thread. Example: left 100
	 * with a new total of 150 animates +50.
	 */
	@Override
	public void onPkTotal(PkTotalParser parser) {
		if(parser == null) {
			return;
		}
		if(leftTeam != null && rightTeam != null) {
			if(parser.userId == leftTeam.userId && parser.pkTotal > leftTeam.score) {
				showStarUpAnimation(parser.pkTotal - leftTeam.score);
				leftTeam.score = parser.pkTotal;
			}
			if(parser.userId == rightTeam.userId && parser.pkTotal > rightTeam.score) {
				hideStarUpAnimation(parser.pkTotal - rightTeam.score);
				rightTeam.score = parser.pkTotal;
			}
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					updateScoreBars();
				}
			});
		}
	}

	/**
	 * Ends the PK for a matching pkId on the main thread. A team PK also reports whether this
	 * room's actor is the winner, when a winner id is given. Then it drops a hold on the counter,
	 * resets the panel and stops the timer.
	 */
	@Override
	public void onSeatChangeCountdown(long pkId, final long winnerId, int result) {
		if(this.pkId == pkId) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if(roomViewCallback != null) {
						if(pkType == 1) {
							pkType = 0;
							roomViewCallback.onTeamPkEnd(pkInfo);
							if(winnerId > 0) {
								if(roomInfo != null && roomViewCallback != null) {
									if(winnerId == roomInfo.getUserId()) {
										roomViewCallback.onPkWinResult(true);
									}else {
										roomViewCallback.onPkWinResult(false);
									}
								}
							}
						}else if(pkType == 2) {
							pkType = 0;
							roomViewCallback.onThreePkEnd(pkInfo);
							hideCenterViews();
						}
					}
					pkType = 0;
					pkStateCounter.decrementAndGet();
					resetPkViews(false);
					if(countDownTimer != null) {
						countDownTimer.cancel();
						countDownTimer = null;
					}
				}
			});
		}
	}

	/**
	 * Only in team and three-way PKs: a side whose user id matches either participant of the
	 * change takes that rank level and shows its score change. Then its badge is refreshed, and
	 * hidden for a level of 0 or less.
	 */
	@Override
	public void onPkRankChange(final PkRankChange change) {
		if(change == null) {
			return;
		}
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if(pkType == 1 || pkType == 2) {
					if(leftTeam != null) {
						if(leftTeam.userId == change.firstUserId) {
							leftTeam.rankLevel = change.firstRank;
							showRankScoreChange(true, change.firstScoreChange);
						}
						if(leftTeam.userId == change.secondUserId) {
							leftTeam.rankLevel = change.secondRank;
							showRankScoreChange(true, change.secondScoreChange);
						}
						if(leftTeam.rankLevel > 0) {
							leftRankDanImg.setVisibility(View.VISIBLE);
							leftRankDanImg.setImageResource(AppUtils.getPkRankIcon(leftTeam.rankLevel, 1));
							if(roomViewCallback != null) {
								roomViewCallback.setRankDanVisibility(View.VISIBLE);
							}
						}else {
							leftRankDanImg.setVisibility(View.GONE);
							if(roomViewCallback != null) {
								roomViewCallback.setRankDanVisibility(View.GONE);
							}
						}
					}
					if(rightTeam != null) {
						if(rightTeam.userId == change.firstUserId) {
							rightTeam.rankLevel = change.firstRank;
							showRankScoreChange(false, change.firstScoreChange);
						}
						if(rightTeam.userId == change.secondUserId) {
							rightTeam.rankLevel = change.secondRank;
							showRankScoreChange(false, change.secondScoreChange);
						}
						if(rightTeam.rankLevel > 0) {
							rightRankDanImg.setVisibility(View.VISIBLE);
							rightRankDanImg.setImageResource(AppUtils.getPkRankIcon(rightTeam.rankLevel, 1));
						}else {
							rightRankDanImg.setVisibility(View.GONE);
						}
					}
				}
			}
		});
	}

	/**
	 * Clears all PK and season state before a new room loads, much like onExitRoom, and also hides
	 * the season entrance and cancels the season progress animations.
	 */
	@Override
	public void onRoomSwitched(RoomInfo3 info) {
		DebugLog.d(TAG, "beforeNewRoom");
		lastRoundEndTime = 0;
		isPkRunning = false;
		pkType = 0;
		pkStateCounter.set(0);
		clearPkPositions();
		rightSeasonRank = null;
		hideSeasonEntranceView();
		if(pkRoot != null) {
			resetPkViews(false);
		}
		pkInfo = null;
		if(mainHandler != null) {
			mainHandler.removeCallbacksAndMessages(null);
		}
		if(countDownAnim != null) {
			countDownAnim.release();
			countDownAnim = null;
		}
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		if (pkPopup != null) {
			dismissPkPopup();
			pkPopup = null;
		}
		if(mRunAfterPKInit != null) {
			mRunAfterPKInit = null;
		}
		mRunAfterVideoReady = null;
		mRunAfterPKParser = null;
		if(centerIconCarousel != null) {
			centerIconCarousel.release();
		}
		if(centerScaleAnimator != null) {
			centerScaleAnimator.cancel();
		}
		if(seasonScoreAnim != null) {
			starUpAnimation.reset();
		}
		cancelLeftProgressAnim();
		cancelRightProgressAnim();
		hidePkSeasonEntrance();
	}

	/**
	 * Forwards the change to an open popup, then updates the follow label of the first participant
	 * whose user id matches, checking left, then top, then right.
	 */
	@Override
	public void onFollowChanged(boolean followed, long userId) {
		if(pkPopup != null && pkPopup.isShowing()) {
			pkPopup.onFollowChanged(followed, userId);
		}
		if(leftTeam != null && leftTeam.userId == userId) {
			if(topLeftAttention != null) {
				if(followed) {
					topLeftAttention.setVisibility(View.GONE);
					return;
				}
				topLeftAttention.setVisibility(View.VISIBLE);
				return;
			}
		}
		if(topTeam != null && topTeam.userId == userId) {
			if(topCenterAttention != null) {
				if(followed) {
					topCenterAttention.setVisibility(View.GONE);
					return;
				}
				topCenterAttention.setVisibility(View.VISIBLE);
				return;
			}
		}
		if(rightTeam != null && rightTeam.userId == userId) {
			if(topRightAttention != null) {
				if(followed) {
					topRightAttention.setVisibility(View.GONE);
				}else {
					topRightAttention.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void onPkPunishmentChange(long pkId, String title, String punishment) {
		if(roomInfo != null && pkInfo != null) {
			showPunishment(punishment);
		}else {
			mRunAfterPKParser = () -> showPunishment(punishment);
		}
	}

	/**
	 * Places a cover for the user's video region. It is skipped while pkType is 0 or before
	 * initPkViews has built the managers.
	 */
	public void showPkCover(long userId, PKCoverManager.CoverSide side) {
		if(pkType != 0 && userId >= 0) {
			if(mShowPKCoverManager != null && roomPkRegionManager != null) {
				mShowPKCoverManager.showPKCover(Long.valueOf(userId), roomPkRegionManager.getRegionFromUid(userId), side);
			}
		}
	}

	/**
	 * 设置PK头像框父容器
	 * @param pkLayoutParams 父容器参数
	 */
	public void setPkCoverLayoutParams(final RelativeLayout.LayoutParams pkLayoutParams) {
		// If the cover manager does not exist yet, the params are stored and applied at the start
		// of applyPkState.
		DebugLog.d(TAG, "setPKCovertLayoutParams mRoomPKCoverManager = "+mShowPKCoverManager);
		if(mShowPKCoverManager != null) {
			mShowPKCoverManager.setContainerParams(pkLayoutParams);
		}else {
			//延迟设置父容器
			mPendingCoverParamsTask = new Task2() {
				@Override
				public void execute() {
					if(mShowPKCoverManager != null) {
						mShowPKCoverManager.setContainerParams(pkLayoutParams);
					}
				}
			};
		}
	}

	/**
	 * The record's own fields belong to change.actorId and its opponent fields to the other
	 * participant. When the actor is the left team, its values go to the left card; otherwise the
	 * two sets are swapped.
	 */
	@Override
	public void onScoreRecord(ScoreRecord change) {
		DebugLog.d(TAG, "onActorPkSessonScoreChange actorId = " + change + " pkInfo = " + pkInfo + " pkSeasonEntranceV = " + pkSeasonEntranceView);
		if(change != null && pkSeasonEntranceView != null) {
			DebugLog.d(TAG, "onActorPkSessonScoreChange left actorId = " + change.actorId);
			runOnMainThread(() -> {
				if(leftTeam != null && leftTeam.userId == change.actorId) {
					updateLeftSeasonRank(change.rank, change.rankEn, change.receiveScore, change.currentScore, change.previousScore);
					updateRightSeasonRank(change.opponentRank, change.opponentRankEn, change.opponentReceiveScore, change.opponentCurrentScore, change.opponentPreviousScore);
				}else {
					updateLeftSeasonRank(change.opponentRank, change.opponentRankEn, change.opponentReceiveScore, change.opponentCurrentScore, change.opponentPreviousScore);
					updateRightSeasonRank(change.rank, change.rankEn, change.receiveScore, change.currentScore, change.previousScore);
				}
			});
		}
	}

	/**
	 * Plays the left-side score change, updates the rank name (a placeholder string when empty)
	 * and the "score/lastScore" text, then flips the card.
	 */
	private void updateLeftSeasonRank(int rankId,String rankName, int scoreOffset, int score,int lastScore) {

		if(seasonScoreAnim != null) {
			seasonScoreAnim.showScoreChange(scoreOffset, true);
		}

		ObjectUtils.ifNotEmpty(leftSeasonRankText,tv->{
			tv.setText(TextUtils.isEmpty(rankName) ? AppUtils.getStringRes(R.string.kk_none_small) : rankName);
		});

		ObjectUtils.ifNotEmpty(leftSeasonIntegralText,tv->{
			if(rankId != 1 && lastScore != 0) {
				tv.setText(score+"/"+lastScore);
			}else {
				tv.setText(score + "/" + score);
			}
		});

		startLeftFlipToBackAnim(rankId,score,lastScore);
	}

	/**
	 * When code and clearStatus are both 0, the side that is ahead decides the animation: the cry
	 * animation if the left leads, the help animation if the right leads, and none on a draw. Both
	 * animations request the PK status when done.
	 */
	@Override
	public void onPkCryState(PKCryState state) {
		DebugLog.d(TAG, "onPKCryState state = " + state + "  leftTeamInfo = " + leftTeam + " rightTeamInfo = " + rightTeam);
		runOnMainThread(() -> {
			if(state != null && state.code == 0 && state.clearStatus == 0) {
				if(leftTeam != null && rightTeam != null) {
					long leftScore = leftTeam.score;
					long rightScore = rightTeam.score;
					if(leftScore > rightScore) {
						ObjectUtils.ifNotEmpty(pkWipeCryManager, controller -> controller.playCryAnim(state.clearCost, () -> requestPkStatus(pkId)));
					}else if(leftScore < rightScore) {
						ObjectUtils.ifNotEmpty(pkWipeCryManager, controller -> controller.playHelpAnim(state.clearCost, () -> requestPkStatus(pkId)));
					}
				}
			}
		});
	}

	/**
	 * Error code 8003 shows its message and opens recharge; 8004 and 8002 show their own messages;
	 * any other non-zero code shows the unknown-error message. Code 0 does nothing.
	 */
	@Override
	public void onWipeCryResult(WipeCryResult result) {
		DebugLog.d(TAG, "onWripCryResult result = " + result);
		if(result == null) {
			return;
		}
		int code = result.code;
		if(code != 0) {
			if(code == 8003) {
				AppUtils.showToastById(R.string.kk_actor_not_enough_money);
				AppUtils.startRecharge(context, roomId);
			}else if(code == 8004) {
				AppUtils.showToastById(R.string.kk_pk_wipe_cry_had_used);
			}else if(code == 8002) {
				AppUtils.showToastById(R.string.kk_pk_state_error);
			}else {
				AppUtils.showToastById(R.string.kk_error_unknow);
			}
		}
	}

	/**
	 * On the main thread, plays the actor animation if the left leads or the player animation if
	 * the right leads. Clicking the user shown passes that user id to roomViewCallback.
	 */
	@Override
	public void onWipeCrySuccess(WipeCrySuccessInfo info) {
		DebugLog.d(TAG, "onWripCrySuccessInfo successInfo = " + info + " leftTeamInfo = " + leftTeam + " rightTeamInfo = " + rightTeam);
		if(info == null) {
			return;
		}
		runOnMainThread(() -> {
			if(leftTeam != null && rightTeam != null) {
				long leftScore = leftTeam.score;
				long rightScore = rightTeam.score;
				if(leftScore > rightScore) {
					ObjectUtils.ifNotEmpty(pkWipeCryManager, controller -> controller.playActorAnim(info.userId, info.nickname, info.gender, info.portrait,
							userId -> ObjectUtils.ifNotEmpty(roomViewCallback, o -> o.onWipeCryUserClick(((Long) userId).longValue()))));
				}else if(leftScore < rightScore) {
					ObjectUtils.ifNotEmpty(pkWipeCryManager, controller -> controller.playPlayerAnim(info.userId, info.nickname, info.gender, info.portrait,
							userId -> ObjectUtils.ifNotEmpty(roomViewCallback, o -> o.onWipeCryUserClick(((Long) userId).longValue()))));
				}
			}
		});
	}

	/**
	 * This and the remaining listener callbacks below do nothing in this panel, so these messages
	 * leave its state unchanged.
	 */
	@Override
	public void onPkInviteTimeout() {

	}

	@Override
	public void onPkInviteRefuse() {

	}

	@Override
	public void onPkInviteMessage(long userId, String message) {

	}

	@Override
	public void onPkModeChanged(int code) {

	}

	@Override
	public void onRoomMsg(long pkId, long userId, String nickname, String portrait) {

	}

	@Override
	public void onUserEnter(long anchorId) {

	}

	@Override
	public void onPaidChanged(long pkId, int pkState) {

	}

	@Override
	public void onMicOn(long pkId) {

	}

	@Override
	public void onSeatLeave(long pkId, int roomState) {

	}

	@Override
	public void onCategoryChanged(int state) {

	}

	@Override
	public void onMicDown(long pkId) {

	}

	@Override
	public void onSeatChanged(long userId, int state) {

	}

	@Override
	public void onUserExit(long actorId) {

	}

	@Override
	public void onPkMatchTimeout() {

	}

	@Override
	public void onResume() {
	}
}
