/*
 * Shows a full-screen card that announces the user's new level and lists the level's privileges in
 * a horizontal list. bindCard fills the views and stores upgradeLevel. When show runs, the
 * entrance effects read that level: the ribbon, a scale-in of the card and the level's sound. When
 * the scale-in ends, the light image starts turning without end. dismiss releases the sound pool
 * and cancels the ribbon, both animations and any pending handler work. Taps on close, on the more
 * button and on privilege items are reported to the statistics page first and then acted on.
 */
package com.galmeto.meshow.room.upgrade;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.okhttp.bean.UnViewedUpgradeCard;
import com.galmeto.kkcommon.sns.ServerUrl;
import com.galmeto.kkcommon.util.SpanUtils;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.GlideImageUtil;
import android.animation.AnimatorListenerAdapter;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.util.RoomUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class UpgradeLevelDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = UpgradeLevelDialog.class.getSimpleName();

    private Context context;
    private View contentView;
    private ImageView avatarBg;
    private TextView tipA, tipB;
    private CircleImageView avatar;
    private View avatarLayout;
    private Button moreBtn;
    private UpgradeLevelPrivilegeAdapter privilegeAdapter;
    private RecyclerView privilegeList;
    private ImageView leftArrow, rightArrow;
    private View card;
    private TextView privilegeText;
    private ImageView emptyView;
    private SoundPool soundPool;
    private Handler handler = new Handler();
    private ImageView lightImg, closeImg;
    /**
     * showAnim is replaced on each show, and rotateAnim is replaced each time the show animation
     * ends.
     */
    private AnimatorSet rotateAnim, showAnim;
    /**
     * Holds the level from the last bindCard and stays 0 until then. Every level-specific resource
     * and effect is looked up with it.
     */
    private int upgradeLevel;
    private RibbonFlutterView ribbonView;

    public UpgradeLevelDialog(@NonNull Context context) {
        // setContentView must run before initViews, because ribbonView is found through the
        // dialog's own findViewById, which searches the content set here. The window is then
        // stretched to match the parent on both axes, with zero decor padding and a transparent
        // background, so the layout draws the whole screen.
        super(context, R.style.Theme_KKDialog);
        this.context = context;
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.kk_dialog_upgrade_level, null);
        setContentView(contentView);
        initViews();
        if (getWindow() != null) {
            getWindow().getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            getWindow().setAttributes(lp);
            getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The pool is released and then nulled, so the next playMusic builds a new pool instead of
        // using a released one.
        ObjectUtils.ifNotEmpty(soundPool, soundPool -> soundPool.release());
        soundPool = null;
        ObjectUtils.ifNotEmpty(ribbonView, ribbonView -> ribbonView.stopFlutter());
        // Cancelling a running showAnim fires its end listener, which starts a fresh rotateAnim.
        // Because rotateAnim is cancelled only after that, the newly started rotation is stopped
        // too.
        ObjectUtils.ifNotEmpty(showAnim, showAnim -> showAnim.cancel());
        ObjectUtils.ifNotEmpty(rotateAnim, rotateAnim -> rotateAnim.cancel());
        ObjectUtils.ifNotEmpty(handler, handler -> handler.removeCallbacksAndMessages(null));
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        int id = view.getId();
        if (id == R.id.kk_upgrade_level_close_img) {
            trackEvent("lv_close_click");
            dismiss();
        }
        // Opens the level page in a web view, using the level URL after AppUtils.replaceDomain
        // with the common URL parameters appended. The dialog stays open.
        if (id == R.id.kk_upgrade_level_more_btn) {
            trackEvent("lv_more_click");
            RoomUtils.openWebView(getContext(), ResUtil.getStringByKey("kk_My_Level"), AppUtils.replaceDomain(ServerUrl.ME_PROFILE_MY_LEVEL_URL.getUrl()) + CommonSetting.getInstance().getUrlParams());
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void show() {
        DebugLog.verbose(TAG, "Util.isContextExisted(mContext) == " + (AppUtils.isActivityAlive(context) ? "t" : "f"));
        // If the owning activity is no longer alive, the dialog is not shown and neither the
        // effects nor the show event happen.
        if (!AppUtils.isActivityAlive(context)) {
            return;
        }
        // The effects start only after super.show attaches the window. They read upgradeLevel,
        // which only bindCard sets, so showing before binding plays them for level 0.
        super.show();
        playEntranceEffects();
        trackEvent("up_lv_show");
    }

    private void initViews() {
        privilegeText = contentView.findViewById(R.id.kk_upgrade_level_privilege_text);
        // The adapter shows this image in place of rows when its data is empty.
        emptyView = new ImageView(context);
        emptyView.setImageDrawable(ResUtil.getDrawable2(R.drawable.kk_upgrade_level_privilege_empty));
        ribbonView = findViewById(R.id.kk_upgrade_level_anim);
        avatarLayout = contentView.findViewById(R.id.kk_upgrade_level_avatar_layout);
        moreBtn = contentView.findViewById(R.id.kk_upgrade_level_more_btn);
        moreBtn.setOnClickListener(this);
        closeImg = contentView.findViewById(R.id.kk_upgrade_level_close_img);
        closeImg.setOnClickListener(this);
        lightImg = contentView.findViewById(R.id.kk_upgrade_level_light_img);
        tipB = contentView.findViewById(R.id.kk_upgrade_level_tip_b);
        tipA = contentView.findViewById(R.id.kk_upgrade_level_tip_a);
        avatar = contentView.findViewById(R.id.kk_upgrade_level_avatar);
        avatarBg = contentView.findViewById(R.id.kk_upgrade_level_avatar_bg);
        card = contentView.findViewById(R.id.kk_upgrade_level_card);
        leftArrow = contentView.findViewById(R.id.kk_upgrade_level_privilege_left);
        rightArrow = contentView.findViewById(R.id.kk_upgrade_level_privilege_right);
        privilegeList = contentView.findViewById(R.id.kk_upgrade_level_privilege_rv);
        privilegeList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        privilegeAdapter = new UpgradeLevelPrivilegeAdapter(0);
        privilegeAdapter.setContext(context);
        privilegeAdapter.setEmptyView(emptyView);
        privilegeList.setAdapter(privilegeAdapter);
        privilegeList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // The arrow hints appear only when there are more than four items; with four or
                // fewer, both are hidden on every callback. For example, with six items, scrolling
                // left until canScrollHorizontally(-1) is false hides the left arrow and keeps the
                // right one, and scrolling right to the end does the mirror. With more than four
                // items, a callback with dx of 0 changes nothing.
                if (layoutManager.getItemCount() > 4) {
                    if (dx < 0) {
                        if (privilegeList.canScrollHorizontally(-1)) {
                            leftArrow.setVisibility(View.VISIBLE);
                            rightArrow.setVisibility(View.VISIBLE);
                        } else {
                            leftArrow.setVisibility(View.INVISIBLE);
                            rightArrow.setVisibility(View.VISIBLE);
                        }
                    }
                    if (dx > 0) {
                        if (privilegeList.canScrollHorizontally(1)) {
                            rightArrow.setVisibility(View.VISIBLE);
                            leftArrow.setVisibility(View.VISIBLE);
                        } else {
                            rightArrow.setVisibility(View.INVISIBLE);
                            leftArrow.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    leftArrow.setVisibility(View.INVISIBLE);
                    rightArrow.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Each tap is reported with the item's name and then routed by item.type. Type 0 opens
        // baseUrl plus item.url in an untitled web view, types 1 and 2 start activities by class
        // name, and any other type is only reported.
        privilegeAdapter.setOnItemClickListener((adapter, view, position) -> {
            UnViewedUpgradeCard.CardListBean.PrivilegeListBean item = privilegeAdapter.getItem(position);
            if (item == null) {
                return;
            }
            trackEventWithArgs("lv_privilege_click", "name", item.name);
            switch (item.type) {
                case 0:
                    RoomUtils.openWebView(context, null, privilegeAdapter.getBaseUrl() + item.url);
                    break;
                case 1:
                    AppUtils.startActivityByName(context, "com.galmeto.meshow.main.badgewall.BadgeWallActivity");
                    break;
                case 2:
                    AppUtils.startActivityByName(context, "com.galmeto.meshow.main.PropsListActivity");
                default:
                    break;
            }
        });
    }

    private void playEntranceEffects() {
        playRibbon();
        playShowAnimation();
        playMusic();
    }

    private void playRibbon() {
        ObjectUtils.ifNotEmpty(ribbonView, ribbonView -> {
            ribbonView.startFlutter(upgradeLevel);
        });
    }

    /**
     * Each call builds a new set and overwrites rotateAnim. One turn takes 20000 ms, so the light
     * turns at a constant 18 degrees per second until it is cancelled.
     */
    private void startRotation() {
        lightImg.setImageDrawable(LevelResources.getLightDrawable(upgradeLevel));
        ObjectAnimator rotateAnim0 = ObjectAnimator.ofFloat(lightImg, View.ROTATION, 0f, 360f).setDuration(20000);
        rotateAnim0.setRepeatCount(ObjectAnimator.INFINITE);
        this.rotateAnim = new AnimatorSet();
        rotateAnim.setInterpolator(new LinearInterpolator());
        rotateAnim.playTogether(rotateAnim0);
        rotateAnim.start();
    }

    private void playMusic() {
        DebugLog.verbose(TAG, "playMusic");
        // One pool per showing, released at dismiss. Each call loads the level's sound again.
        if (soundPool == null) {
            // From Lollipop on, the Builder with media and music attributes is used; older
            // versions use the constructor with the music stream. Both allow 16 simultaneous
            // streams.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build();
                soundPool = new SoundPool.Builder().setMaxStreams(16).setAudioAttributes(audioAttributes).build();
            } else {
                soundPool = new SoundPool(16, AudioManager.STREAM_MUSIC, 0);
            }
        }
        soundPool.load(context, LevelResources.getMusicRes(upgradeLevel),1);
        soundPool.setOnLoadCompleteListener((pool, sampleId, status) -> {
            // The sample plays once its asynchronous load completes, at full volume on both
            // channels, with priority 0, no loop and normal rate.
            pool.play(sampleId, 1, 1, 0, 0, 1);
        });
    }

    private void playShowAnimation() {
        DebugLog.verbose(TAG, "playShowAnim");
        // All five animators join one playTogether set, and the start delays split it into two
        // phases. From 0 to 400 ms, the card grows from 0 to 1.08 with acceleration while fading
        // in. From 400 to 800 ms, it dips linearly to 0.55, overshoots to 1.1 and settles at 1. X
        // and Y get equal values, so the card keeps its aspect ratio.
        ObjectAnimator scaleXAnim1 = ObjectAnimator.ofFloat(card, View.SCALE_X, 0, 1.08f).setDuration(400);
        scaleXAnim1.setInterpolator(new AccelerateInterpolator());
        ObjectAnimator scaleYAnim1 = ObjectAnimator.ofFloat(card, View.SCALE_Y, 0, 1.08f);
        scaleYAnim1.setInterpolator(new AccelerateInterpolator());
        scaleYAnim1.setDuration(400);
        ObjectAnimator scaleXAnim2 = ObjectAnimator.ofFloat(card, View.SCALE_X, 1.08f, 0.55f, 1.1f, 1f).setDuration(400);
        scaleXAnim2.setStartDelay(400);
        scaleXAnim2.setInterpolator(new LinearInterpolator());
        ObjectAnimator scaleYAnim2 = ObjectAnimator.ofFloat(card, View.SCALE_Y, 1.08f, 0.55f, 1.1f, 1f).setDuration(400);
        scaleYAnim2.setStartDelay(400);
        scaleYAnim2.setInterpolator(new LinearInterpolator());
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(card, View.ALPHA, 0, 1f).setDuration(400);
        showAnim = new AnimatorSet();
        showAnim.playTogether(scaleXAnim1, scaleYAnim1, alphaAnim, scaleXAnim2, scaleYAnim2);
        showAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Once the entrance set ends, the light and close images are made visible and the
                // endless rotation begins.
                ObjectUtils.ifNotEmpty(lightImg, img -> img.setVisibility(View.VISIBLE));
                ObjectUtils.ifNotEmpty(closeImg, img -> closeImg.setVisibility(View.VISIBLE));
                startRotation();
            }
        });
        showAnim.start();
    }

    /**
     * A null levelInfo leaves every view as it was. Both privilegeList and nextPrivilegeList are
     * dereferenced, so both must be non-null. Rows come from the current privileges when there are
     * any; otherwise the next level's list is shown with newFlag set, which also switches tipB to
     * the text that names nextPrivilegeLevel.
     */
    public void bindCard(String baseUrl, UnViewedUpgradeCard.CardListBean levelInfo) {
        if (levelInfo == null) {
            return;
        }
        upgradeLevel = levelInfo.upgradeLevel;
        privilegeAdapter.setBaseUrl(baseUrl);
        // With both lists empty, the placeholder text replaces the more button and tipB. The null
        // data set here is overwritten just below by the empty next list, which lets the adapter
        // show its empty view.
        if (levelInfo.privilegeList.isEmpty() && levelInfo.nextPrivilegeList.isEmpty()) {
            privilegeAdapter.setNewData(null);
            privilegeText.setVisibility(View.VISIBLE);
            moreBtn.setVisibility(View.GONE);
            tipB.setVisibility(View.INVISIBLE);
        } else {
            privilegeText.setVisibility(View.GONE);
            moreBtn.setVisibility(View.VISIBLE);
            tipB.setVisibility(View.VISIBLE);
        }
        if (levelInfo.privilegeList.isEmpty()){
            // newFlag is set before setNewData, so the rows bound by the refresh already use the
            // matching background and badge.
            privilegeAdapter.setNewFlag(true);
            privilegeAdapter.setNewData(levelInfo.nextPrivilegeList);
        } else {
            privilegeAdapter.setNewFlag(false);
            privilegeAdapter.setNewData(levelInfo.privilegeList);
        }
        moreBtn.setBackground(LevelResources.getBackgroundDrawable(upgradeLevel));
        View avatarLayout = this.avatarLayout;
        avatarLayout.setLayoutParams(LevelResources.setCardSize(upgradeLevel, avatarLayout));
        card.setBackground(LevelResources.getCardDrawable(upgradeLevel));
        tipB.setText(privilegeAdapter.isNewFlag() ? ResUtil.getFormattedString(R.string.kk_upgrade_level_tip_b_next, levelInfo.nextPrivilegeLevel) : ResUtil.getString3(R.string.kk_upgrade_level_tip_b));
        GlideImageUtil.loadLevelImage(context, upgradeLevel, avatarBg);
        GlideImageUtil.loadAvatarWithSize(context, CommonSetting.getInstance().getSex(), 0, CommonSetting.getInstance().getAvatarUrl(), avatar);
        // tipA gets the tip string in the level's text color at size 18, followed by the level's
        // image span.
        SpanUtils tipSpan = SpanUtils.with(tipA);
        tipSpan.append(ResUtil.getString3(R.string.kk_upgrade_level_tip_a));
        tipSpan.setForegroundColor(LevelResources.getTextColor(upgradeLevel));
        tipSpan.setFontSize(18);
        tipSpan.appendImage(AppUtils.getResString(upgradeLevel), 2);
        tipSpan.create();
    }

    /**
     * Both helpers report under the page id up_lv_page. The args variant adds remark pairs, such
     * as "name" and the privilege's name.
     */
    private void trackEvent(String pageConstantId) {
        StatisticsReporter.insertNormalPage("up_lv_page", pageConstantId);
    }

    private void trackEventWithArgs(String pageConstantId, String... args) {
        StatisticsReporter.insertRemark("up_lv_page", pageConstantId, args);
    }
}
