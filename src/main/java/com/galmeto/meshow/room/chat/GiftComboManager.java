/*
 * Routes gift combo messages to two on-screen GiftComboLayout slots. Messages that cannot be
 * placed wait in FIFO queues keyed by groupKey, from 0 up to GiftComboMessage.maxLevel. addMessage
 * queues a message behind any waiting message with a higher key; otherwise it offers the message
 * to the slots and queues it only if none takes it. Slots call back through the ComboListener
 * methods when they show or hide, and the manager then drains the queues highest key first. It
 * also lifts both slots while the soft keyboard is open and plays a full-screen animation for
 * combo levels 6 and up.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.widget.GiftComboLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class GiftComboManager implements GiftComboLayout.ComboListener, BaseActivity.KeyboardListener {

    protected Context context;
    private int comboSize = 2;
    private GiftComboLayout comboLayout1;
    private GiftComboLayout comboLayout2;
    private int defaultTopMargin1;
    private int defaultTopMargin2;
    private ImageView fullImageView;
    private AnimationDrawable comboAnimation;
    List<GiftComboLayout> comboLayouts = new ArrayList<>();
    HashMap<Integer, LinkedList<GiftComboMessage>> pendingQueues = new HashMap<>();

    /**
     * When b is false, the vertical combo stub is inflated first so the gift_combo_1 and
     * gift_combo_2 lookups can find its views; comboLayout1 is always null at this point, so only
     * b decides. When b is true, the full-screen image is sized to the minimum screen height with
     * a width of 0.5625 times that. For example, 1280 px tall gives 720 px wide.
     */
    public GiftComboManager(Context context, View view,boolean b) {
        if(!b && comboLayout1 == null){
            ViewStub stub = (ViewStub) view.findViewById(R.id.stub_vert_gift_combo);
            if(stub != null){
                stub.inflate();
            }
        }
        this.context = context;
        comboLayout1 = (GiftComboLayout) view.findViewById(R.id.gift_combo_1);
        comboLayout2 = (GiftComboLayout) view.findViewById(R.id.gift_combo_2);
        ImageView fullImageView = (ImageView) view.findViewById(R.id.full_image_view);
        if(b){
            ViewGroup.LayoutParams params = fullImageView.getLayoutParams();
            params.height = CommonConfig.minScreenHeight;
            params.width = (int) (params.height *0.5625F);
            fullImageView.setLayoutParams(params);
            fullImageView.setVisibility(View.VISIBLE);
        }
        // The limit must be set before adding layouts, since addComboLayout throws once the list
        // already holds comboSize entries.
        setComboSize(2);
        addComboLayout(comboLayout1);
        addComboLayout(comboLayout2);
        setFullImageView(fullImageView);
        RelativeLayout.LayoutParams Params1 = (RelativeLayout.LayoutParams) comboLayout1.getLayoutParams();
        RelativeLayout.LayoutParams Params2 = (RelativeLayout.LayoutParams) comboLayout2.getLayoutParams();
        // These margins are captured once so keyboard show and hide can offset from, and return
        // to, the layouts' own values.
        defaultTopMargin1 = Params1.topMargin;
        defaultTopMargin2 = Params2.topMargin;

    }

    public GiftComboManager setFullImageView(ImageView fullImageView) {
        this.fullImageView = fullImageView;
        return this;
    }

    /**
     * Offers the message to each layout's enqueueCombo in list order and stops at the first one
     * that accepts it. False means no layout took it.
     */
    private boolean isInAnyLayout(GiftComboMessage message) {
        boolean isExist = false;
        for (int i = 0; i < comboLayouts.size(); i++) {
            isExist = comboLayouts.get(i).enqueueCombo(message);
            if (isExist)
                return true;
        }
        return false;
    }

    public void resetLayouts() {
        comboLayout1.reset();
        comboLayout2.reset();
    }

    @Override
    public void onKeyboardHide() {
        if (comboLayout1 != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) comboLayout1.getLayoutParams();
            lp.topMargin = defaultTopMargin1;
            comboLayout1.setLayoutParams(lp);
        }
        if (comboLayout2 != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) comboLayout2.getLayoutParams();
            lp.topMargin = defaultTopMargin2;
            comboLayout2.setLayoutParams(lp);
        }
    }

    public GiftComboManager addComboLayout(GiftComboLayout layout) {
        if (comboLayouts.size() >= comboSize) {
            throw new RuntimeException("cant greater than comboSize");
        }
        comboLayouts.add(layout);
        layout.setListener(this);
        return this;
    }

    /**
     * Same scan as isInAnyLayout but through addCombo, which is the second placement route tried
     * by addMessage and onComboHidden.
     */
    private boolean isInComboLayout(GiftComboMessage message) {
        boolean isExist = false;
        for (int i = 0; i < comboLayouts.size(); i++) {
            isExist = comboLayouts.get(i).addCombo(message);
            if (isExist)
                return true;
        }
        return false;
    }

    public void clearQueues() {
        pendingQueues.clear();
    }

    /**
     * When a slot hides, the head of the highest non-empty queue is tried through the three
     * placement routes, in the same order as addMessage. It is removed only if a route accepts it.
     * If none does, it stays at the head and the next lower queue is tried, so at most one message
     * moves per call.
     */
    @Override
    public void onComboHidden(GiftComboLayout layout) {
        for (int i = GiftComboMessage.maxLevel; i >= 0 ; i--) {
            LinkedList<GiftComboMessage> queue = pendingQueues.get(i);
            if (queue == null || queue.size() == 0)
                continue;
            GiftComboMessage message = queue.peek();
            if (queue != null) {
                if (isInAnyLayout(message)) {
                    pendingQueues.get(i).remove(message);
                    return;
                }
                if (isInComboLayout(message)) {
                    pendingQueues.get(i).remove(message);
                    return;
                }
                if (canShowInLayout(message)) {
                    pendingQueues.get(i).remove(message);
                    return;
                }
            }

        }
    }


    public GiftComboManager setComboSize(int s) {
        this.comboSize = s;
        return this;
    }

    /**
     * Both slots move up by 210dp from their saved margins. Because the offset is taken from the
     * default rather than the current value, repeated show events do not stack.
     */
    @Override
    public void onKeyboardShow(int keyboardHeight) {
        if (comboLayout1 != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) comboLayout1.getLayoutParams();
            lp.topMargin = defaultTopMargin1 - AppUtils.dpToPx(context, 210);
            comboLayout1.setLayoutParams(lp);
        }
        if (comboLayout2 != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) comboLayout2.getLayoutParams();
            lp.topMargin = defaultTopMargin2 - AppUtils.dpToPx(context, 210);
            comboLayout2.setLayoutParams(lp);
        }
    }

    /**
     * This is the third placement route, tried after the two layout scans. It returns false here,
     * so in this class a message no layout takes stays queued. A subclass can override it, for
     * instance to use the slot from findIdleLayout.
     */
    protected boolean canShowInLayout(GiftComboMessage message){
        return false;
    }
    protected GiftComboLayout findIdleLayout() {
        for (int i = 0; i < comboLayouts.size(); i++) {
            if (comboLayouts.get(i).isIdle()) {
                return comboLayouts.get(i);
            }
        }
        return null;
    }


    /**
     * A slot asks for its next message. Queues are scanned from the highest key down, and each
     * queue from its head. The first message the slot's enqueueCombo accepts is removed through
     * the iterator, which avoids a ConcurrentModificationException. Returns false when nothing
     * matched.
     */
    @Override
    public boolean onComboShow(GiftComboLayout layout, GiftComboMessage message) {
        for (int i = GiftComboMessage.maxLevel; i >= 0 ; i--) {
            LinkedList<GiftComboMessage> queue = pendingQueues.get(i);
            if (queue == null || queue.size() == 0)
                continue;
            Iterator<GiftComboMessage> itr = queue.iterator();
            while (itr.hasNext()) {
                GiftComboMessage nextMessage = itr.next();
                if (layout.enqueueCombo(nextMessage)) {
                    itr.remove();
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onComboLevel(int level) {
        if (level >= 6 && fullImageView != null) {
            // While an earlier animation is still running, it is left to finish and this level's
            // animation is not started.
            if (comboAnimation != null && comboAnimation.isRunning())
                return;
            comboAnimation = (AnimationDrawable) ResUtil.getDrawableByName("kk_combo_number_bg_level_" + level);
            // Despite its name, this is a frame count. The hide is scheduled after (frames - 1) *
            // 50 ms, so a 20-frame animation is stopped and hidden after 950 ms.
            int duration = comboAnimation.getNumberOfFrames();
            fullImageView.setBackgroundDrawable(comboAnimation);
            fullImageView.setVisibility(View.VISIBLE);
            comboAnimation.start();
            Handler handler = new Handler(context.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    comboAnimation.stop();
                    fullImageView.setVisibility(View.INVISIBLE);
                    fullImageView.setBackground(null);
                }
            }, (duration - 1) * 50);
        }
    }

    public GiftComboManager addMessage(GiftComboMessage message) {
        DebugLog.verbose("hsw ","729===addmsg "+message.isExpired());
        if (pendingQueues.get(message.groupKey) == null) {
            pendingQueues.put(message.groupKey,new LinkedList<GiftComboMessage>());
        }
        // If any queue with a higher key still holds messages, this one is queued without trying
        // the slots, so it cannot overtake them. Example: a groupKey 3 message arriving while two
        // messages wait under key 5 is appended to queue 3.
        for (int i = GiftComboMessage.maxLevel; i > message.groupKey; i--) {
            if ((pendingQueues.get(i) != null) && (pendingQueues.get(i).size() > 0)) {
                pendingQueues.get(message.groupKey).add(message);
                return this;
            }
        }

        //首先从正在显示的layout里面取是否包含此条连击消息
        if (isInAnyLayout(message)) {
            return this;
        }
        //其次从正在显示的layout里面取是否包含此条连击消息，如果有，consume
        if (isInComboLayout(message)) {
            return this;
        }
        //find an idle comboLayout
        if (canShowInLayout(message))
            return this;
        // Reached only when no route accepted the message; it then waits for onComboHidden or
        // onComboShow.
        pendingQueues.get(message.groupKey).add(message);
        return this;
    }

    /**
     * Looks first for a busy slot whose matchesCombo accepts the gift, then for a queued message
     * whose matchesGift does, and stops at the first match. Nothing is returned, so any effect
     * comes from those calls. The queue scan stops at key 1, so queue 0 is never searched.
     */
    public void checkGiftWin(String giftWinName, int giftId, int comboNum) {
        DebugLog.verbose("hsw", "isGiftWin " + giftWinName);
        for (int i = 0; i < comboLayouts.size(); i++) {
            GiftComboLayout layout = comboLayouts.get(i);
            if (!layout.isIdle()) {
                if (layout.matchesCombo(giftWinName, giftId, comboNum)) {
                    return;
                }
            }
        }

        for (int i = GiftComboMessage.maxLevel; i > 0; i--) {
            LinkedList<GiftComboMessage> queue = pendingQueues.get(i);
            if (queue != null && queue.size() != 0) {
                for (int j = 0; j < queue.size(); j++) {
                    if (queue.get(j).matchesGift(giftWinName, giftId, comboNum)) {
                        return;
                    }
                }
            }
        }
    }

}
