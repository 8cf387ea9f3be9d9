/*
 * Drives the PK props overlay: a prop icon, a horizontal list of the user's props with counts, a
 * buff/debuff strip on each side with per-item countdowns and a score multiplier, and a
 * pop-and-swing animation when the logged-in user uses a prop. Listener callbacks feed it, and
 * each posts its work to the main thread. onBuffListChanged sets propList, the catalog;
 * onPropsReceived adds to its counts, onPropUsed takes from them, and onPropPackets redraws the
 * strips using names and icons copied from it. Packets that arrive before the catalog wait in
 * deferredUpdate until onBuffListChanged delivers a non-empty list. destroy, clearRoomId and
 * onRoomSwitched clear the views and drop the lists, so the next room starts empty.
 */
package com.galmeto.meshow.room.overlay2;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.pop.KKPopupWindow;
import com.galmeto.kkcommon.struct.PkProp;
import com.galmeto.kkcommon.struct.PkPropsPacket;
import com.galmeto.kkcommon.struct.RankUser;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.struct.RoomUser;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.Callback2;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.room.R;

import java.util.ArrayList;

/*
    PK 道具栏
 */
public class PkPropsPanel extends BasePanel implements RoomCallbacks.PkPropsEventListener, RoomCallbacks.MicListener, BaseActivity.KeyboardListener {
    /**
     * Used to inflate buff rows, build the adapter and popup, and load icons through Glide with
     * its application context.
     */
    protected Context context;
    private PkPropsHost host;
    private KKPopupWindow popupWindow;
    private RecyclerView propsList;
    private PkPropsAdapter propsAdapter;
    private RelativeLayout leftBuffLayout;
    private RelativeLayout rightBuffLayout;
    private LinearLayout leftBuffContainer;
    private LinearLayout rightBuffContainer;
    private ImageView leftPropAnim;
    private ImageView rightPropAnim;
    private TextView leftMultipleText;
    private TextView rightMultipleText;
    /**
     * Multiplier in hundredths, so 100 means x1.0; one buff of 20 makes it 120, which the strip
     * shows as "x1.2".
     */
    private int leftMultiple = 100;
    private int rightMultiple = 100;
    /**
     * Props now drawn in the left strip, kept alongside leftBuffContainer's rows so the multiplier
     * can be recomputed when one of them expires.
     */
    private ArrayList<PkProp> leftBuffs;
    private ArrayList<PkProp> rightBuffs;
    /**
     * The prop catalog. mergeProps and consumeProp change its counts, syncPropState copies its
     * display fields, and PkPropsUpdateTask reads it directly to decide whether to defer.
     */
    ArrayList<PkProp> propList;
    /**
     * One countdown per left buff row; cancelled and cleared whenever the strip is rebuilt or
     * cleared.
     */
    private ArrayList<CountDownTimer> leftTimers;
    private ArrayList<CountDownTimer> rightTimers;

    private RoomUser currentUser;
    private RoomUser pendingUser;
    /**
     * Room owner's id from onRoomLoaded; it stays 0 until a room loads and is compared with the
     * receiver and the self user.
     */
    private long ownerId;
    private RoomUser ownerUser;
    /**
     * Whether the panel wants its icon visible; this stays true while the keyboard hides it, so
     * onKeyboardHide can restore the icon.
     */
    private boolean shown = false;
    /**
     * Set while the keyboard is up; show() records its intent but draws nothing while this is
     * true.
     */
    private boolean hidden = false;
    private View propIcon;
    Callback2 pendingAction;
    /**
     * Packets that came before the catalog; onBuffListChanged runs this once and then clears it.
     */
    Callback2 deferredUpdate;

    /**
     * Binds views at once, so root must hold the prop icon, either directly or through the
     * stub_prop_icon stub.
     */
    public PkPropsPanel(Context context, View root, PkPropsHost host) {
        this.context = context;
        this.host = host;
        bindViews(root);
    }

    /**
     * Refreshes ownerUser from the host on every call. Returns true only when the self user exists
     * and its id equals ownerId, and false when there is no host or no self user.
     */
    private boolean isOwnerCurrent() {
        if (host != null) {
            ownerUser = host.getSelfUser();
            if(null != ownerUser) {
                if(ownerId == ownerUser.userId) {
                    return true;
                }
            }
        }
        return false;
    }

    public void showPropIcon() {
        if (propIcon != null) {
            propIcon.setVisibility(View.VISIBLE);
        }
    }

    public void onAttached() {

    }

    /**
     * Runs the shared reset: hide() dismisses the popup, cancels every countdown and removes buff
     * rows, then the lists are dropped so later packets rebuild them from empty.
     */
    @Override
    public void destroy() {
        super.destroy();
        hide();
        if (leftBuffs != null) {
            leftBuffs.clear();
            leftBuffs = null;
        }

        if (rightBuffs != null) {
            rightBuffs.clear();
            rightBuffs = null;
        }

        if (propList != null) {
            propList.clear();
            propList = null;
        }

        if (pendingAction != null) {
            pendingAction = null;
        }
    }

    /**
     * Records the wish to show even while the keyboard is up, then returns early so the icon stays
     * hidden until onKeyboardHide.
     */
    public void show() {
        shown = true;
        if (hidden)
            return;

        showPropIcon();
    }

    /**
     * Clearing shown keeps onKeyboardHide from bringing the icon back.
     */
    public void hide() {
        shown = false;
        clearViews();
    }

    /**
     * Only touches views and timers; leftBuffs and rightBuffs keep their entries until renderBuffs
     * clears them on the next packet.
     */
    public void clearViews() {
        if (propIcon != null) {
            propIcon.setVisibility(View.GONE);
        }

        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        if(leftBuffLayout != null && leftBuffLayout.getVisibility() == View.VISIBLE) {
            leftBuffLayout.setVisibility(View.GONE);
        }

        if(rightBuffLayout != null && rightBuffLayout.getVisibility() == View.VISIBLE) {
            rightBuffLayout.setVisibility(View.GONE);
        }

        // Cancelling before rows are removed stops onFinish from later editing lists and layouts
        // that were already cleared.
        if (leftTimers != null && leftTimers.size() > 0) {
            for (CountDownTimer timer : leftTimers) {
                if (timer != null) {
                    timer.cancel();
                }
            }
            leftTimers.clear();
        }

        if (rightTimers != null && rightTimers.size() > 0) {
            for (CountDownTimer timer : rightTimers) {
                if (timer != null) {
                    timer.cancel();
                }
            }
            rightTimers.clear();
        }

        if(leftBuffContainer != null && leftBuffContainer.getChildCount() > 0) {
            leftBuffContainer.removeAllViews();

        }

        if(rightBuffContainer != null && rightBuffContainer.getChildCount() > 0) {
            rightBuffContainer.removeAllViews();
        }

    }

    /**
     * Clears the buff strips as well as the icon; onKeyboardHide restores only the icon, and the
     * strips return with the next packet.
     */
    @Override
    public void onKeyboardShow(int keyboardHeight) {
        super.onKeyboardShow(keyboardHeight);
        hidden = true;
        clearViews();
    }

    @Override
    public void onKeyboardHide() {
        super.onKeyboardHide();
        hidden = false;
        if (shown) {
            showPropIcon();
        }
    }

    /**
     * The propIcon guard inflates the stub only once. The remaining lookups just cache the side
     * layouts, multiplier texts, row containers and the two animation image views.
     */
    private void bindViews(View rootView) {
        if (propIcon == null) {
            DebugLog.info("xlg", "init mPropIcon");
            // Once the stub has been inflated it is no longer in the tree, so this lookup returns
            // null and the icon is found by its own id below.
            ViewStub propStub = rootView.findViewById(R.id.stub_prop_icon);
            if (propStub != null) {
                propStub.inflate();
            }
            propIcon = rootView.findViewById(R.id.pkprop_icon);
            propIcon.setVisibility(View.GONE);
            propIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPropIconClick();
                }
            });
        }

        RelativeLayout buffDebuffLayout = rootView.findViewById(R.id.buff_debuff_rl);
        leftBuffLayout = rootView.findViewById(R.id.left_buff_debuff_rl);
        rightBuffLayout = rootView.findViewById(R.id.right_buff_debuff_rl);
        leftMultipleText = rootView.findViewById(R.id.left_multiple);
        rightMultipleText = rootView.findViewById(R.id.right_multiple);
        leftBuffContainer = rootView.findViewById(R.id.left_buff_debuff_ll);
        rightBuffContainer = rootView.findViewById(R.id.right_buff_debuff_ll);

        LinearLayout pkPropsAnimLayout = rootView.findViewById(R.id.pk_props_animation_ll);
        leftPropAnim = rootView.findViewById(R.id.left_pk_props_anim_iv);
        rightPropAnim = rootView.findViewById(R.id.right_pk_props_anim_iv);
    }

    public void onPropSelected(PkProp prop) {
    }

    protected void onPropIconClick() {
        throw null;
    }

    /**
     * With no catalog yet, the incoming list itself becomes the catalog. Otherwise counts are
     * added by id, for example id 5 holding 2 plus an incoming 3 gives 5. Ids absent from the
     * catalog are dropped, and the adapter is not refreshed here.
     */
    private void mergeProps(ArrayList<PkProp> props) {
        if(null == props || props.size() == 0) {
            return;
        }

        if(null == propList || propList.size() == 0) {
            propList = props;
            return;
        }

        for(PkProp mergeProp : props) {
            for(PkProp i : propList) {
                if(null == i || null == mergeProp) {
                    continue;
                }

                if(i.id == mergeProp.id) {
                    i.count += mergeProp.count;
                    break;
                }
            }
        }
    }

    /**
     * The parameter is a prop id. Each catalog entry with that id loses one, never going below 0,
     * and the whole list is then pushed to the adapter, which copies it.
     */
    private void consumeProp(long uid) {
        if(null == propList || propList.size() == 0) {
            return;
        }

        for(PkProp i : propList) {

            if(null == i) {
                continue;
            }

            if(i.id == uid) {
                if(i.count > 0) {
                    i.count -= 1;
                }
            }
        }

        if(null != propsAdapter) {
            propsAdapter.setProps(propList);
        }
    }

    /**
     * Copies name, icon, type, buff value and description from the catalog entry with the same id
     * into each packet item, in place, leaving the packet's count and duration alone. The same
     * list comes back, unchanged if either list is empty.
     */
    public ArrayList<PkProp> syncPropState(ArrayList<PkProp> props) {
        if(null != props && props.size() > 0 && null != propList && propList.size() > 0) {
            for(PkProp e : props) {
                for(PkProp loc : propList) {
                    if(null == e || null == loc) {
                        continue;
                    }

                    if(e.id == loc.id) {
                        e.name = loc.name;
                        e.iconUrl = loc.iconUrl;
                        e.type = loc.type;
                        e.buffValue = loc.buffValue;
                        e.desc = loc.desc;
                        break;
                    }
                }
            }
        }

        return props;
    }

    /**
     * First catalog entry whose id matches, or null when there is no catalog or no match.
     */
    public PkProp findProp(long uid) {
        if(null == propList || propList.size() == 0) {
            return null;
        }

        for(PkProp i : propList) {
            if(null == i) {
                continue;
            }

            if(i.id == uid) {
                return i;
            }
        }

        return null;
    }

    @Override
    public void onPropsReceived(ArrayList<PkProp> props) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mergeProps(props);
            }
        });
    }

    /**
     * If the sender is the logged-in user, a prop is taken from the count and an animation plays.
     * The host is then told about every use whose prop is in the catalog.
     */
    @Override
    public void onPropUsed(long senderId, String nickname, long propId, long receiverId) {

        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                PkProp prop = findProp(propId);

                if (host != null) {
                    currentUser = host.getCurrentUser();
                }

                // For types 1 and 2, the side the animation plays on is the same side that
                // effectOnLeft reports below; other types play nothing.
                if (senderId == CommonSetting.getInstance().getCurrentUserId()) {
                    consumeProp(propId);
                    if(null != prop) {
                        if(null != currentUser && currentUser.userId == receiverId) {
                            switch (prop.type) {
                                case 1:
                                    playPropAnim(prop, leftPropAnim);
                                    break;
                                case 2:
                                    playPropAnim(prop, rightPropAnim);
                                    break;
                            }
                        } else {
                            switch (prop.type) {
                                case 1:
                                    playPropAnim(prop, rightPropAnim);
                                    break;
                                case 2:
                                    playPropAnim(prop, leftPropAnim);
                                    break;
                            }
                        }
                    }
                }

                if(null != host && null != prop) {
                    // A buff (type 1) on the viewed user, or a debuff (type 2) on anyone else,
                    // lands on the left. For example, with viewed user 7, a type 2 prop sent to 9
                    // gives true. Any other type gives false.
                    boolean effectOnLeft = false;
                    switch(prop.type) {
                        case 1:
                            if(null != currentUser && currentUser.userId == receiverId) {
                                effectOnLeft = true;
                            }
                            break;
                        case 2:
                            if(null == currentUser || currentUser.userId != receiverId) {
                                effectOnLeft = true;
                            }
                            break;
                    }
                    // findProp returns the same entry as prop, so the host sees the count after
                    // consumeProp. isOwnerCurrent also refreshes ownerUser.
                    host.onPropUsed(senderId, nickname, findProp(propId), receiverId == ownerId, isOwnerCurrent(), effectOnLeft);
                }
            }
        });

    }

    /**
     * Loads the icon into the given view and plays a 2240 ms scale-and-rotate sequence on it. It
     * returns without animating when the prop, the view or the icon URL is missing.
     */
    private void playPropAnim(PkProp prop, ImageView v) {
        if(null == prop || null == v) {
            return;
        }

        if (TextUtils.isEmpty(prop.iconUrl)) {
            return;
        }

        GlideHelper.with(context.getApplicationContext()).asBitmap().load(prop.iconUrl).into(v);

        /* 放大、回弹、停留、摇摆、再放大后缩小消失 */
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 2240);
        // The duration matches the int range, so with the linear interpolator below the animated
        // value is the elapsed milliseconds, which the phase bounds use.
        valueAnimator.setDuration(2240);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();

                // From 0 to 240 ms the scale grows from 0 to 4; at 120 ms it is 2.
                if (value <= 240) {
                    v.setScaleX((float) value / 240.0f * 4.0f);
                    v.setScaleY((float) value / 240.0f * 4.0f);
                } else if (value <= 440) {
                    // From 240 to 440 ms the scale falls from 4 to 2; at 340 ms it is 2*(1-0.5+1)
                    // = 3. It then holds at 2 until 1240 ms.
                    v.setScaleX(2.0f * (1.0f - (float) (value - 240) / 200.0f + 1.0f));
                    v.setScaleY(2.0f * (1.0f - (float) (value - 240) / 200.0f + 1.0f));
                } else if (value <= 1240) {

                } else if (value <= 1360) {
                    // From 1240 to 1360 ms the view tilts from 0 to 45 degrees.
                    v.setRotation((float) (value - 1240) / 120.0f * 45.0f);
                } else if (value <= 1480) {
                    // Each 120 ms swing maps t from 0 to 1 onto (2t-1), so this one runs from 45
                    // to -45 degrees and the next from -45 to 45.
                    v.setRotation(((float) (value - 1360) / 120.0f * 2.0f - 1.0f) * -45.0f);
                } else if (value <= 1600) {
                    v.setRotation(((float) (value - 1480) / 120.0f * 2.0f - 1.0f) * 45.0f);
                } else if (value <= 1720) {
                    v.setRotation(((float) (value - 1600) / 120.0f * 2.0f - 1.0f) * -45.0f);
                } else if (value <= 1840) {
                    // The last swing runs from -45 back to 0: at t=0, (0-1)*45 = -45.
                    v.setRotation(((float) (value - 1720) / 120.0f - 1.0f) * 45.0f);
                } else if (value <= 2040) {
                    // From 1840 to 2040 ms the scale grows from 2 to 3.
                    v.setScaleX((float) (value - 1840) / 200.0f + 2.0f);
                    v.setScaleY((float) (value - 1840) / 200.0f + 2.0f);
                } else if (value <= 2240) {
                    // From 2040 to 2240 ms the scale drops from 3 to 0, which leaves the view at
                    // zero size when the animation ends.
                    v.setScaleX((1.0f - (float) (value - 2040) / 200.0f) * 3.0f);
                    v.setScaleY((1.0f - (float) (value - 2040) / 200.0f) * 3.0f);
                }
            }
        });
        valueAnimator.start();
    }

    /**
     * Not posted itself; it runs from PkPropsUpdateTask on the main thread or from a deferred
     * replay. A packet with no items leaves the strips as they are.
     */
    public void onPropPacket(PkPropsPacket props) {
        if (props == null || props.items == null || props.items.size() == 0) {
            return;
        }

        if (host != null) {
            currentUser = host.getCurrentUser();
        }

        // Fills the icons and buff values that renderBuffs needs from the catalog before anything
        // is drawn.
        ArrayList<PkProp> filledItems = syncPropState(props.items);
        props.items = filledItems;

        // The packet's total is compared with the viewed user's id, or with ownerId when no user
        // is known. A match draws on the left, anything else on the right; for example, total 7
        // with viewed user 7 goes left.
        if (props.total == (currentUser != null ? currentUser.userId : ownerId)) {
            // The lists are created lazily because the reset paths set them to null.
            if (leftTimers == null) {
                leftTimers = new ArrayList<>();
            }

            if (leftBuffs == null) {
                leftBuffs = new ArrayList<>();
            }

            renderBuffs(props, leftBuffs, leftBuffContainer, leftTimers, true);
        } else {

            if (rightTimers == null) {
                rightTimers = new ArrayList<>();
            }
            if (rightBuffs == null) {
                rightBuffs = new ArrayList<>();
            }
            renderBuffs(props, rightBuffs, rightBuffContainer, rightTimers, false);
        }
    }

    @Override
    public void onPropPackets(PkPropsPacket left, PkPropsPacket right) {
        // Each packet's side comes from onPropPacket's check of its total, not from which argument
        // it was passed in.
        runOnMainThread(new PkPropsUpdateTask(this, left, right));
    }

    /*
     * The room's group hands the PK props on as MicListener, which nothing else implements, with
     * each prop in a RankUser as the parsers fill it (PkPropListMessage names the fields): the
     * PK's props (10010429), props added (10010428) and a prop used (10010431).
     */
    @Override
    public void onUsersUpdated(ArrayList<RankUser> props) {
        // Routes the prop catalog into onBuffListChanged.
        onBuffListChanged(toProps(props));
    }

    @Override
    public void onUsersAdded(ArrayList<RankUser> props) {
        // Routes added props into mergeProps through onPropsReceived.
        onPropsReceived(toProps(props));
    }

    @Override
    public void onMicApply(long senderId, String nickname, long propId, long receiverId) {
        // Routes a prop use into onPropUsed with the same four values.
        onPropUsed(senderId, nickname, propId, receiverId);
    }

    /**
     * Builds a new PkProp for each RankUser. userId is narrowed to int for the id, and timestamp
     * becomes the countdown duration in milliseconds. A null list gives null.
     */
    private static ArrayList<PkProp> toProps(ArrayList<RankUser> list) {
        if (list == null) {
            return null;
        }
        ArrayList<PkProp> props = new ArrayList<>();
        for (RankUser u : list) {
            PkProp prop = new PkProp();
            prop.id = (int) u.userId;
            prop.name = u.nickName;
            prop.iconUrl = u.avatarUrl;
            prop.type = u.rank;
            prop.buffValue = u.score;
            prop.duration = u.timestamp;
            prop.count = u.level;
            prop.desc = u.note;
            props.add(prop);
        }
        return props;
    }

    public void onBindView(View rootView) {
    }

    /**
     * Lays out the prop list horizontally. The four 60dp items fill minScreenHeight, with 29dp at
     * each end and three equal gaps. For example, with 1080 px and 3 px per dp: (1080 - 2*87 -
     * 4*180) / 3 = 62 px per gap.
     */
    protected void initRecycler(View rootView) {
        propsList = rootView.findViewById(R.id.pk_props_rv);
        propsList.setItemAnimator(new DefaultItemAnimator());
        final LinearLayoutManager llm = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        propsList.setLayoutManager(llm);
        final int dp29 = AppUtils.dpToPxApp(29);
        final int margin =  (CommonConfig.minScreenHeight - dp29 * 2 - AppUtils.dpToPxApp(60) * 4) / 3;
        propsList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // The first item gets the 29dp lead, every other item the computed gap, and only
                // the last item a 29dp trailing margin.
                if(parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = dp29;
                } else {
                    outRect.left = margin;
                }

                if(parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                    outRect.right = dp29;
                }
            }
        });
        propsAdapter = new PkPropsAdapter(context);
        // Item clicks and long presses go straight to the host, not to this panel.
        propsAdapter.setListener(host);
        propsList.setAdapter(propsAdapter);

        // setProps copies with addAll, which throws on null, so the catalog is pushed only when it
        // already exists.
        if(null != propList) {
            propsAdapter.setProps(propList);
        }
    }

    /**
     * The same reset as destroy, followed by the base class's room clearing instead of its
     * destroy.
     */
    @Override
    public void clearRoomId() {
        super.clearRoomId();
        hide();
        if (leftBuffs != null) {
            leftBuffs.clear();
            leftBuffs = null;
        }

        if (rightBuffs != null) {
            rightBuffs.clear();
            rightBuffs = null;
        }

        if (propList != null) {
            propList.clear();
            propList = null;
        }

        if (pendingAction != null) {
            pendingAction = null;
        }
    }

    /**
     * Holds a panel and two packets, either of which may be null, and renders them in order once
     * the catalog exists.
     */
    private static class PkPropsUpdateTask implements Runnable {
        private final PkPropsPacket firstPacket;
        private final PkPropsPacket secondPacket;
        private final PkPropsPanel panel;

        PkPropsUpdateTask(PkPropsPanel panel, PkPropsPacket mineProps, PkPropsPacket theirsProps) {
            this.panel = panel;
            firstPacket = mineProps;
            secondPacket = theirsProps;
        }

        @Override
        public void run() {
            /* 道具列表未到时先挂起，等列表到达后再渲染 */
            if (panel.propList == null || panel.propList.size() == 0) {
                // Replaces any earlier deferred task, so only the latest pair of packets is
                // replayed.
                panel.deferredUpdate = new PkPropsDeferredTask(panel, firstPacket, secondPacket);
            } else {
                if (firstPacket != null){
                    panel.onPropPacket(firstPacket);
                }
                if (secondPacket != null){
                    panel.onPropPacket(secondPacket);
                }
            }
        }
    }

    /**
     * Replays a deferred pair without checking the catalog again. onBuffListChanged calls it only
     * after setting a non-empty catalog.
     */
    static class PkPropsDeferredTask implements Callback2 {
        private final PkPropsUpdateTask task;

        PkPropsDeferredTask(PkPropsPanel panel, @Nullable final PkPropsPacket first, @Nullable PkPropsPacket second) {
            task = new PkPropsUpdateTask(panel, first, second);
        }

        @Override
        public void execute() {
            if (task.firstPacket != null){
                task.panel.onPropPacket(task.firstPacket);
            }

            if (task.secondPacket != null){
                task.panel.onPropPacket(task.secondPacket);
            }
        }
    }

    /**
     * Rebuilds one side from scratch: it resets the multiplier to 100, cancels that side's timers,
     * empties its rows and list, and hides the layout. It then adds a row and a countdown for each
     * item and shows the layout if any row was added.
     */
    private void renderBuffs(PkPropsPacket packet, ArrayList<PkProp> buffs, LinearLayout container, ArrayList<CountDownTimer> timers, boolean effectOnLeft) {

        if (null == packet || null == packet.items || 0 == packet.items.size()) {
            return;
        }

        if (effectOnLeft) {
            leftMultiple = 100;
        } else {
            rightMultiple = 100;
        }

        // Without a container or list, only the multiplier reset above happens and nothing is
        // drawn.
        if (container != null && buffs != null) {
            if (timers != null && timers.size() > 0) {
                for (CountDownTimer timer : timers) {
                    if (timer != null) {
                        timer.cancel();
                    }
                }
                timers.clear();
            }

            /* 清 后台推送的 buff */
            container.removeAllViews();
            buffs.clear();

            if (effectOnLeft) {
                leftBuffLayout.setVisibility(View.GONE);
            } else {
                rightBuffLayout.setVisibility(View.GONE);
            }

            int childCount = 0;
            for (final PkProp prop : packet.items) {
                if (prop == null) {
                    continue;
                }

                /* 累计buff实时跑分 */
                if (prop.type == 1) {
                    if (effectOnLeft) {
                        leftMultiple += prop.buffValue;
                    } else {
                        rightMultiple += prop.buffValue;
                    }
                } else if (prop.type == 2) {
                    if (effectOnLeft) {
                        leftMultiple -= prop.buffValue;
                    } else {
                        rightMultiple -= prop.buffValue;
                    }
                }

                // Inflated without a parent; addView then gives the row LinearLayout params, which
                // the cast below relies on.
                final View itemView = LayoutInflater.from(context).inflate(R.layout.kk_meshow_vert_pk_props_buff_item, null, false);
                final ImageView icon = (ImageView) itemView.findViewById(R.id.buff_iv);
                switch (prop.type) {
                    case 1:
                        icon.setBackgroundResource(R.drawable.kk_pk_prop_buff_icon_bg);
                        break;
                    case 2:
                        icon.setBackgroundResource(R.drawable.kk_pk_prop_debuff_icon_bg);
                        break;
                }

                if (!TextUtils.isEmpty(prop.iconUrl)) {
                    GlideHelper.with(context.getApplicationContext()).asBitmap().load(prop.iconUrl).into(icon);
                }

                final TextView timeText = (TextView) itemView.findViewById(R.id.buff_time_tv);

                container.addView(itemView);
                buffs.add(prop);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemView.getLayoutParams();
                if (effectOnLeft) {
                    params.leftMargin = AppUtils.dpToPxApp(10);
                } else {
                    params.rightMargin = AppUtils.dpToPxApp(10);
                }
                childCount++;

                // Counts down the prop's duration in milliseconds, ticking each second; 15500 ms
                // left shows "15s" because of integer division.
                CountDownTimer timer = new CountDownTimer(prop.duration, 1000L) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (timeText != null) {
                            timeText.setText(String.valueOf(millisUntilFinished / 1000) + "s");
                        }
                    }

                    // Removes this row and its prop. If it was the last row, the side is hidden.
                    // Otherwise the multiplier is recomputed from the remaining props and the
                    // layout is resized to the remaining rows.
                    @Override
                    public void onFinish() {
                        if (container != null && itemView != null) {
                            DebugLog.warn("lzy", "onFinish");
                            container.removeView(itemView);
                            buffs.remove(prop);
                            if (container.getChildCount() == 0) {
                                if (effectOnLeft) {
                                    leftBuffLayout.setVisibility(View.GONE);
                                } else {
                                    rightBuffLayout.setVisibility(View.GONE);
                                }
                            } else {
                                // Takes the panel's monitor, the same one used by the final sizing
                                // block below.
                                synchronized (PkPropsPanel.this) {
                                    if (effectOnLeft) {
                                        leftMultiple = 100;
                                        if (buffs != null && buffs.size() > 0) {
                                            for (PkProp currentProp : buffs) {
                                                if (currentProp != null) {
                                                    if (currentProp.type == 1) {
                                                        leftMultiple += currentProp.buffValue;
                                                    } else if (currentProp.type == 2) {
                                                        leftMultiple -= currentProp.buffValue;
                                                    }
                                                }
                                            }
                                        }

                                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) leftBuffLayout.getLayoutParams();
                                        // Width is 10dp of margin, 28dp for the multiplier text
                                        // and 30dp per row; two rows give 98dp.
                                        params.width = AppUtils.dpToPxApp(10) + AppUtils.dpToPxApp(28) + container.getChildCount() * AppUtils.dpToPxApp(30);
                                        leftBuffLayout.setLayoutParams(params);
                                        leftMultipleText.setText("x" + (float) leftMultiple / 100f);

                                        leftBuffLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        rightMultiple = 100;
                                        if (buffs != null && buffs.size() > 0) {
                                            for (PkProp currentProp : buffs) {
                                                if (currentProp != null) {
                                                    if (currentProp.type == 1) {
                                                        rightMultiple += currentProp.buffValue;
                                                    } else if (currentProp.type == 2) {
                                                        rightMultiple -= currentProp.buffValue;
                                                    }
                                                }
                                            }
                                        }
                                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rightBuffLayout.getLayoutParams();
                                        params.width = AppUtils.dpToPxApp(10) + AppUtils.dpToPxApp(28) + container.getChildCount() * AppUtils.dpToPxApp(30);
                                        rightBuffLayout.setLayoutParams(params);
                                        rightMultipleText.setText("x" + (float) rightMultiple / 100f);

                                        rightBuffLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    }
                };
                timer.start();
                if (timers != null) {
                    timers.add(timer);
                }
            }

            // childCount counts only the non-null items that got a row, so the width matches what
            // was drawn.
            synchronized (PkPropsPanel.this) {
                if (childCount > 0) {
                    if (effectOnLeft) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) leftBuffLayout.getLayoutParams();
                        params.width = AppUtils.dpToPxApp(10) + AppUtils.dpToPxApp(28) + childCount * AppUtils.dpToPxApp(30);
                        leftBuffLayout.setLayoutParams(params);
                        leftMultipleText.setText("x" + (float) leftMultiple / 100f);

                        leftBuffLayout.setVisibility(View.VISIBLE);
                    } else {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rightBuffLayout.getLayoutParams();
                        params.width = AppUtils.dpToPxApp(10) + AppUtils.dpToPxApp(28) + childCount * AppUtils.dpToPxApp(30);
                        rightBuffLayout.setLayoutParams(params);
                        rightMultipleText.setText("x" + (float) rightMultiple / 100f);

                        rightBuffLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Replaces the catalog with the given list itself, without copying, and without refreshing the
     * adapter.
     */
    @Override
    public void onBuffListChanged(final ArrayList<PkProp> buffs) {

        runOnMainThread(new Runnable() {

            @Override
            public void run() {
                propList = buffs;
                // The panel stays hidden for an empty catalog and for the room owner. In the owner
                // case any deferred packets stay pending.
                if (buffs == null || buffs.size() == 0 || isOwnerCurrent()) {
                    hide();
                } else {
                    show();

                    if (deferredUpdate != null) {
                        deferredUpdate.execute();
                        deferredUpdate = null;
                    }
                }
            }
        });
    }

    /**
     * Beyond the shared reset, this forgets the cached users; ownerId keeps its old value until
     * the next onRoomLoaded.
     */
    @Override
    public void onRoomSwitched(RoomInfo3 roomInfo2) {
        hide();
        if (leftBuffs != null) {
            leftBuffs.clear();
            leftBuffs = null;
        }

        if (rightBuffs != null) {
            rightBuffs.clear();
            rightBuffs = null;
        }

        if (propList != null) {
            propList.clear();
            propList = null;
        }

        if (pendingAction != null) {
            pendingAction = null;
        }

        if (pendingUser != null) {
            pendingUser = null;
        }

        if (currentUser != null) {
            currentUser = null;
        }

        if (ownerUser != null) {
            ownerUser = null;
        }
    }

    @Override
    public void onRoomLoaded(RoomInfo3 roomInfo) {
        if(null != roomInfo) {
            ownerId = roomInfo.getOwnerUserId();
        }
    }

    /**
     * Shows each prop with a buff or debuff background, its icon and a count capped at 99, and
     * forwards taps to the host.
     */
    class PkPropsAdapter extends RecyclerView.Adapter<PkPropsAdapter.PkPropsViewHolder> {
        private Context context;
        private ArrayList<PkProp> props;
        private PkPropsHost listener;

        class PkPropsViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout body;
            ImageView icon;
            TextView countText;

            public PkPropsViewHolder(View view) {
                super(view);
                body = view.findViewById(R.id.pk_props_body);
                icon = view.findViewById(R.id.pk_props_iv);
                countText = view.findViewById(R.id.pk_props_num_tv);
            }

        }

        public PkPropsAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            // An adapter with no list yet shows no items.
            return props == null?0:props.size();
        }

        public void setListener(PkPropsHost listener) {
            this.listener = listener;
        }

        @Override
        public PkPropsViewHolder onCreateViewHolder(ViewGroup parent, int viewType ) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.kk_meshow_vert_pk_props_item, parent, false);
            return new PkPropsViewHolder(itemView);
        }

        /**
         * Copies into its own list, so later changes to the catalog appear only after another
         * setProps. The argument must not be null, since addAll would throw.
         */
        public void setProps(ArrayList<PkProp> props) {
            if(null == this.props) {
                this.props = new ArrayList<>();
            } else {
                this.props.clear();
            }

            this.props.addAll(props);
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(PkPropsViewHolder holder, int position ) {
            if(null == props || props.size() == 0) {
                return;
            }

            final PkProp prop = props.get(position);

            if(null == prop) {
                return;
            }

            switch (prop.type) {
                case 1:
                    holder.body.setBackgroundResource(R.drawable.kk_pk_prop_buff_bg);
                    break;
                case 2:
                    holder.body.setBackgroundResource(R.drawable.kk_pk_prop_debuff_bg);
                    break;
            }

            if (!TextUtils.isEmpty(prop.iconUrl)) {
                GlideHelper.with(context.getApplicationContext()).asBitmap().load(prop.iconUrl).into(holder.icon);
            }

            // Any count above 99 is shown as 99.
            if (prop.count > 99) {
                holder.countText.setText(String.valueOf(99));
            } else {
                holder.countText.setText(String.valueOf(prop.count));
            }

            // An empty prop is drawn at alpha 102 of 255, which is 40%, with grey text; any other
            // count restores full opacity, since views are reused between positions.
            if(prop.count == 0) {
                holder.body.getBackground().setAlpha(102);
                holder.icon.setAlpha(102);
                holder.countText.setTextColor(ContextCompat.getColor(context, R.color.kk_99333333));
            } else {
                holder.body.getBackground().setAlpha(255);
                holder.icon.setAlpha(255);
                holder.countText.setTextColor(ContextCompat.getColor(context, R.color.kk_333333));
            }

            // The listeners are set again on every bind, so they capture the prop now at this
            // position.
            holder.body.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(null != listener) {
                        listener.onPropClick(prop, view);
                    }
                }
            });

            holder.body.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if(null != listener) {
                        listener.onPropLongClick(prop, view);
                    }

                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }
    }

    private View detailAnchor;

    /** The view (a prop's item) the next prop detail shows under. */
    public void anchorTo(View view) {
        detailAnchor = view;
    }

    /** Shows the prop's name and description under the anchored item; clearViews closes it. */
    public void showPropDetail(PkProp prop) {
        // Nothing shows until anchorTo has supplied an item view.
        if (prop == null || detailAnchor == null) {
            return;
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        TextView detail = new TextView(context);
        // Shows only the name when there is no description; otherwise the name, a line break and
        // the description.
        detail.setText(TextUtils.isEmpty(prop.desc) ? prop.name : prop.name + "\n" + prop.desc);
        popupWindow = new KKPopupWindow(detail, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.showAsDropDown(detailAnchor);
    }
}
