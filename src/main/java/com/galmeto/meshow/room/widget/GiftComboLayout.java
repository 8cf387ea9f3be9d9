/*
 * Shows gift combo banners one at a time from a queue of GiftComboMessage items, using a small
 * state machine guarded by lock: none, startShow, endShow, startHide. showNextCombo peeks at the
 * queue head. When idle, it binds the head and slides the banner in. While a banner is shown, a
 * head that continues the current combo is rebound in place and the hide is pushed back. The
 * handler on the main looper drives the timing: message 1 starts the fade-out, message 2 notifies
 * the listener and pulls the next item, and message 3 stops the number frame animation. When the
 * fade-out ends, the state returns to none and the next queued combo is tried.
 */
package com.galmeto.meshow.room.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.chat.GiftComboMessage;
import com.galmeto.meshow.room.chat.GiftWinChatItem;

import java.util.LinkedList;

public class GiftComboLayout extends FrameLayout {
    public static final String TAG = GiftComboLayout.class.getSimpleName();
    private Context context;
    private TextView contentText;
    /**
     * Win-multiplier overlay; the view holder built by createHolder refers to the same view.
     */
    public GiftWinXLayout winLayout;

    private ImageView layoutBg, numberAnimImage, levelUpImage;

    private ComboListener listener;

    public void setListener(ComboListener listener) {
        this.listener = listener;
    }

    private AnimatorSet showAnimator;

    private ComboNumberLayout numberLayout;
    private AnimationDrawable numberDrawable, levelUpDrawable;


    /**
     * Shows the count and starts its delayed fade in a single chained call.
     */
    public void setWin(int winCount) {
        winLayout.showWin(winCount).fadeOut();
    }


    public GiftComboLayout(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Background level last applied, capped at 5; it lets setBackgroundByLevelUp skip reloading an
     * unchanged drawable.
     */
    private int currentLevel;

    /**
     * Taken from the showAni layout attribute, default true, and passed on to the number layout.
     */
    boolean showAnimation;

    Handler handler;

    /**
     * Waiting combos. enqueueCombo keeps higher groupKey values nearer the head; showNextCombo
     * always takes the head.
     */
    LinkedList<GiftComboMessage> pendingCombos = new LinkedList<>();

    public boolean isIdle() {
        return ComboState.none.equals(state);
    }

    /**
     * Effects run only when this layout allows animation and the global gift-effects setting is
     * on.
     */
    public boolean canShowCombo() {

        boolean canAnmi = showAnimation && AppSettings.getInstance().isGiftEffectsOpen();
        DebugLog.verbose(TAG, "combo ani = " + canAnmi);
        return canAnmi;
    }

    private GiftComboMessage currentMsg;

    /**
     * The empty check runs before taking the lock, and the view is made visible even on paths that
     * then return without showing anything.
     */
    public void showNextCombo() {
        if (pendingCombos.size() == 0)
            return;
        setVisibility(VISIBLE);
        synchronized (lock) {
            GiftComboMessage nextMsg = pendingCombos.peek();
            if (nextMsg == null)
                return;
            DebugLog.verbose(TAG, "97===  isCombo " + nextMsg.containsMessage(currentMsg));
            // True when the head continues the combo that is currently bound, which decides
            // whether it can be shown in place.
            boolean isCombo = nextMsg.containsMessage(currentMsg);
            // While a slide or fade is running the queue is left untouched; the animation end
            // handlers call back here or send message 2.
            if (state.equals(ComboState.startHide) || state.equals(ComboState.startShow)) {
                DebugLog.verbose(TAG, "97=== wait ani done");
                return;
            }
            // The head replaces currentMsg except when a banner is shown and the head is a
            // different combo, which keeps the visible banner bound.
            if (!state.equals(ComboState.endShow) || isCombo)
                currentMsg = nextMsg;
            DebugLog.verbose(TAG, "isGiftWin mCurMsg=" + ((GiftWinChatItem) currentMsg).hitId);
            if (state.equals(ComboState.endShow)) {
                // A different combo waits in the queue until the fade-out ends and the state
                // returns to none.
                if (!isCombo) {
                    return;
                }
                if (comboHolder == null) {
                    comboHolder = createHolder();
                }
                currentMsg.bind(comboHolder);


                // Replays the number animation and level effects for the same banner without
                // sliding it in again.
                numberLayout.playAnimation();
                startLevelUp();
                setBackgroundByLevelUp(currentMsg);


                DebugLog.verbose(TAG, "97=== combo number");
                pendingCombos.remove(nextMsg);

                // After 250 ms, message 2 calls onComboShow and tries the next queued item.
                handler.sendEmptyMessageDelayed(2, 250);

                // Each continuation cancels the pending hide and schedules a new one, so the
                // banner stays up while the combo keeps growing. The delay is the number duration
                // for the message type plus 1600 ms.
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, ComboNumberLayout.getDurationForCount(nextMsg.getMsgType()) + 1600);

            } else if (state.equals(ComboState.none)) {
                // Set before the animator starts so that calls arriving meanwhile hit the wait
                // branch.
                state = ComboState.startShow;

                if (comboHolder == null) {
                    comboHolder = createHolder();
                }
                currentMsg.bind(comboHolder);
                DebugLog.verbose(TAG, "97=== start show");
                pendingCombos.remove(nextMsg);
                // The number is hidden before the slide-in; the show animator plays
                // numberLayout.getAnimator() alongside the bounce.
                numberLayout.setVisibility(GONE);
                setBackgroundByLevelUp(currentMsg);

                getShowAnimator().start();
                return;
            }

        }
    }

    /**
     * Example: level 7 is capped to 5 and loads kk_combo_layout_bg_5. Because currentLevel starts
     * at 0, a first message with level 0 loads nothing and keeps the layout's own background.
     */
    private void setBackgroundByLevelUp(GiftComboMessage comboMessage) {
        int level = comboMessage.getLevel();
        if (level > 5)
            level = 5;
        if (currentLevel != level) {
            currentLevel = level;
            Drawable drawable = ResUtil.getDrawableByName("kk_combo_layout_bg_" + level);
            layoutBg.setImageDrawable(drawable);
        }
    }

    /**
     * Created on first use and reused for every later message, so every bind writes into the same
     * views.
     */
    GiftComboMessage.ComboViewHolder comboHolder;


    public GiftComboLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GiftComboLayout);
        showAnimation = a.getBoolean(R.styleable.GiftComboLayout_showAni, true);

        DebugLog.verbose(TAG, "combo ani get from layout " + showAnimation);
        a.recycle();
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.kk_room_chat_combo_gift, this);
        this.contentText = (TextView) findViewById(R.id.content);


        winLayout = (GiftWinXLayout) findViewById(R.id.win);

        layoutBg = (ImageView) findViewById(R.id.combo_layout_bg);
        levelUpImage = (ImageView) findViewById(R.id.level_up_ani);
        levelUpImage.setVisibility(INVISIBLE);

        numberLayout = (ComboNumberLayout) findViewById(R.id.combo_number);
        numberLayout.setCanShowAni(showAnimation);
        numberAnimImage = (ImageView) findViewById(R.id.combo_number_ani);
        // Posts to the main looper, so the view work in these messages runs on the UI thread even
        // when a delayed send is made from elsewhere.
        handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        hideAnimator.start();
                        break;
                    case 2:
                        listener.onComboShow(GiftComboLayout.this, currentMsg);

                        if (pendingCombos.size() > 0) {
                            showNextCombo();
                        }
                        break;
                    case 3:
                        numberDrawable.stop();
                        numberAnimImage.setVisibility(INVISIBLE);

                        break;

                }
            }
        };

    }

    /**
     * Returns true only when effects are allowed, the message has a level flag and its level is 1
     * to 5; then levelUpDrawable is loaded and ready to start. The number level animation runs
     * first, flag or not, whenever effects are allowed.
     */
    private boolean prepareLevelUp() {

        if (!canShowCombo()) {
            return false;
        }
        playNumberLevelAnim();
        DebugLog.verbose(TAG, "combo is level up=" + currentMsg.hasLevelFlag());
        if (!currentMsg.hasLevelFlag()) {
            levelUpImage.setVisibility(GONE);
            return false;
        }
        // The same range check as the kk_combo_level_up_ drawables that follow: levels 1 to 5.
        if (currentMsg.getLevel() >= 1 && currentMsg.getLevel() < 6) {
            if (levelUpImage != null) {
                levelUpDrawable = ((AnimationDrawable) ResUtil.getDrawableByName("kk_combo_level_up_" + currentMsg.getLevel()));
                levelUpImage.setVisibility(VISIBLE);
                levelUpImage.setImageDrawable(levelUpDrawable);
            }
            return true;
        } else {
            return false;
        }
    }

    private void startLevelUp() {
        if (prepareLevelUp()) {
            levelUpDrawable.start();
        }
    }

    /**
     * Levels below 1 do nothing. Any level of 1 or more is reported through onComboLevel, but only
     * levels 1 to 5 get the frame animation. Its square is 110 dp for levels 1 to 3 and 220 dp for
     * levels 4 and 5.
     */
    private void playNumberLevelAnim() {

        if (!canShowCombo()) {
            return;
        }
        DebugLog.verbose(TAG, "97=== number flow levelup=" + currentMsg.getLevel());

        int level = currentMsg.getLevel();
        if (level < 1) {
            return;
        }

        if (listener != null)
            listener.onComboLevel(level);
        if (level >= 6)
            return;

        RelativeLayout.LayoutParams myLayoutParams = (RelativeLayout.LayoutParams) numberAnimImage.getLayoutParams();
        numberAnimImage.setLayoutParams(myLayoutParams);
        int screenWidth = AppUtils.dpToPx(context, 220);
        if (level < 4)
            screenWidth = AppUtils.dpToPx(context, 110);
        myLayoutParams.width = screenWidth;
        myLayoutParams.height = screenWidth;


        // Centres the square over the number. Example: a 330 px square, number width 130 and
        // numRight 40 give -(330-130)/2+40 = -60.
        myLayoutParams.rightMargin = -(screenWidth - numberLayout.getNumWidth()) / 2 + numberLayout.getNumRight();

        if (numberAnimImage != null) {
            // A message with a level flag, or an image that is not on screen, stops the old
            // animation so the new one restarts from the first frame.
            if (currentMsg.hasLevelFlag() || !numberAnimImage.isShown()) {
                if (numberDrawable != null)
                    numberDrawable.stop();
            }
            // Otherwise an animation that is still running is left to finish, and no new drawable
            // is loaded.
            if (numberDrawable != null && numberDrawable.isRunning()) {
                return;
            }
            numberDrawable = (AnimationDrawable) ResUtil.getDrawableByName("kk_combo_number_bg_level_" + level);
            // Holds the frame count, not a time. Example: 20 frames schedule message 3 after 950
            // ms.
            int duration = numberDrawable.getNumberOfFrames();
            numberAnimImage.setBackgroundDrawable(numberDrawable);
            numberAnimImage.setVisibility(VISIBLE);
            numberDrawable.start();
            handler.removeMessages(3);
            // hide the number animation after its last frame (50ms per frame)
            handler.sendEmptyMessageDelayed(3, (duration - 1) * 50);
        }


    }


    /**
     * Lets end handlers ignore a cancelled run. Android calls onAnimationCancel before
     * onAnimationEnd, and the flag is reset on each start.
     */
    abstract static class CancelableAnimatorListener implements Animator.AnimatorListener {


        boolean cancelled = false;

        @Override
        public void onAnimationStart(Animator animator) {
            cancelled = false;
        }


        @Override
        public void onAnimationCancel(Animator animator) {
            cancelled = true;
        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    }

    /**
     * none means idle; startShow means the slide-in is running; endShow means the banner is up and
     * accepts continuations; startHide means the fade-out is running.
     */
    public enum ComboState {
        none, startShow, endShow, startHide
    }

    ComboState state = ComboState.none;
    /**
     * Guards state, currentMsg and the queue between showNextCombo and the animator callbacks.
     */
    Object lock = new Object();

    @NonNull
    private AnimatorSet getShowAnimator() {
        contentText.clearAnimation();
        // Restores opacity, because the hide animator leaves the layout at alpha 0.
        setAlpha(1f);
        if (showAnimator == null) {
            showAnimator = new AnimatorSet();

            // The slide starts minScreenHeight pixels to the left and overshoots to 10 in 600 ms.
            // A 300 ms bounce back to 0 then plays alongside the number animator.
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(this, "translationX", -CommonConfig.minScreenHeight, 10);
            animator1.setDuration(600);
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(this, "translationX", 10, 0);
            animator2.setInterpolator(new BounceInterpolator());
            animator2.setDuration(300);

            showAnimator.addListener(new CancelableAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    synchronized (lock) {
                        if (cancelled)
                            return;
                        DebugLog.verbose(TAG, "97=== endShow");
                        // Level-up effects start only once the banner has finished sliding in.
                        if (prepareLevelUp()) {
                            DebugLog.verbose(TAG, "97=== lvup start");
                            levelUpDrawable.start();
                        }


                        numberLayout.refreshCombo();
                        state = ComboState.endShow;
                        // Immediately notifies the listener and tries the next item, which may be
                        // a continuation now that the state is endShow.
                        handler.sendEmptyMessage(2);

                        // Called for its side effect of scheduling message 1, the delayed
                        // fade-out; the returned animator is not used here.
                        getHideAnimator();
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);

                    synchronized (lock) {
                        state = ComboState.startShow;
                    }
                }
            });

            showAnimator.play(numberLayout.getAnimator()).with(animator2).after(animator1);
        }
        return showAnimator;
    }


    private ObjectAnimator hideAnimator;


    /**
     * Builds a 300 ms fade from 1 to 0 once. Every call clears any pending message 1 and schedules
     * a new one after the number duration plus 1600 ms, so the latest call sets the hide time.
     */
    private ValueAnimator getHideAnimator() {
        setAlpha(1.0f);
        if (hideAnimator == null) {
            hideAnimator = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0f);
            hideAnimator.setDuration(300);
            hideAnimator.addListener(new CancelableAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    synchronized (lock) {
                        if (cancelled)
                            return;
                        DebugLog.verbose(TAG, "===719combo hideEnd");
                        // Back to idle before showNextCombo runs, so the next head takes the
                        // slide-in branch.
                        state = ComboState.none;
                        // Drops the click handlers and hides the user views set by the previous
                        // bind, and resets the number count to 1 for the next combo.
                        comboHolder.iconView.setOnClickListener(null);
                        comboHolder.nameText.setOnClickListener(null);
                        numberLayout.setPerCount(1);
                        numberLayout.setVisibility(GONE);
                        comboHolder.iconView.setVisibility(GONE);
                        comboHolder.nameText.setVisibility(GONE);
                        showNextCombo();


                        // If items remain after the next one has been picked, message 2 notifies
                        // the listener and retries the queue.
                        if (pendingCombos.size() > 0) {
                            handler.sendEmptyMessage(2);
                        }
                        listener.onComboHidden(GiftComboLayout.this);
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    synchronized (lock) {
                        state = ComboState.startHide;
                    }
                }
            });
        }

        // schedule the hide animation after the combo number has finished
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, ComboNumberLayout.getDurationForCount(currentMsg.getMsgType())
                + 1600);

        return hideAnimator;
    }


    /**
     * Checks the current message first, then every queued one, for a combo of the same gift.
     */
    public boolean matchesCombo(String giftName, int clientGiftCount, int giftId) {

        if (currentMsg != null && currentMsg.matchesGift(giftName, clientGiftCount, giftId)) {
            return true;
        } else {

            for (int i = 0; i < pendingCombos.size(); i++) {
                GiftComboMessage t = pendingCombos.get(i);
                if (t.matchesGift(giftName, clientGiftCount, giftId))
                    return true;
            }
            return false;

        }
    }

    /**
     * Inserts the item before the first queued message with a smaller groupKey. Example: keys
     * [9,5,2] and item 6 give [9,6,5,2]. With an empty queue, the item goes first only if its key
     * beats the current one. Otherwise it is appended only when the current combo contains it. Any
     * exception, including a null currentMsg with an empty queue, ends in false.
     */
    public boolean enqueueCombo(GiftComboMessage item) {
        try {
            if (pendingCombos.size() > 0) {
                for (int i = 0; i < pendingCombos.size(); i++) {
                    GiftComboMessage t = pendingCombos.get(i);
                    if (item.groupKey > t.groupKey) {
                        // insert item here
                        pendingCombos.add(i, item);
                        showNextCombo();
                        return true;
                    }
                }
            } else if (item.groupKey > currentMsg.groupKey) {
                pendingCombos.add(0, item);
                showNextCombo();
                return true;
            }
            if (currentMsg.containsMessage(item)) {
                pendingCombos.add(item);
                showNextCombo();
                return true;
            }

        } catch (Exception e) {
        }
        return false;
    }

    public interface ComboListener {
        boolean onComboShow(GiftComboLayout layout, GiftComboMessage msg);

        void onComboHidden(GiftComboLayout layout);

        void onComboLevel(int level);
    }


    /**
     * While a banner is active, the item goes through enqueueCombo and false is returned whatever
     * that decides. When idle or empty, the item is appended, shown, and true is returned.
     */
    public boolean addCombo(GiftComboMessage comboEntity) {
        try {
            if (currentMsg != null && !state.equals(ComboState.none)) {

                enqueueCombo(comboEntity);
                return false;
            } else {
                pendingCombos.add(comboEntity);
                showNextCombo();
                return true;
            }

        } catch (Exception e) {
        }
        return false;

    }


    /**
     * Binds the holder to views inside this layout's inflated tree, so messages bound to it update
     * the same content, number and win views this class animates.
     */
    private GiftComboMessage.ComboViewHolder createHolder() {
        GiftComboMessage.ComboViewHolder holder = new GiftComboMessage.ComboViewHolder();

        holder.nameText = (TextView) findViewById(R.id.name);
        holder.contentText = (TextView) findViewById(R.id.content);

        holder.avatarImage = (ImageView) findViewById(R.id.gift);
        holder.iconView = (CircleImageView) findViewById(R.id.avatar);

        holder.comboNumberLayout = (ComboNumberLayout) findViewById(R.id.combo_number);
        holder.giftWinLayout = (GiftWinXLayout) findViewById(R.id.win);

        holder.levelImage1 = (ImageView) findViewById(R.id.user_identify_1);
        holder.levelImage2 = (ImageView) findViewById(R.id.user_identify_2);
        holder.levelImage3 = (ImageView) findViewById(R.id.user_identify_3);
        holder.levelImage4 = (ImageView) findViewById(R.id.user_identify_4);
        return holder;
    }


    /**
     * Only forces the idle state and hides the view; running animators, pending handler messages
     * and queued combos are left as they are.
     */
    public void reset() {
        state = ComboState.none;
        setVisibility(GONE);
    }
}
