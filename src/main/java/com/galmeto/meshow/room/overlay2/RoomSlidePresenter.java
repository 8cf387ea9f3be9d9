/*
 * Controls a room's slide layer. Every touch on the root view goes to a SlipTouchHelper that opens
 * or closes the clear view, and drags handed to SlipView move to the previous or next room held by
 * RoomDataCollection, joining it and logging statistics. The hideCount counter lets several
 * callers hold the overlay aside. The first increment opens the helper, pauses the listener and
 * scrolls the clear view away; the decrement back to zero reverses this and calls
 * RoomGroupManager.onPanelShown. On room load or switch, the presenter registers the new room as
 * current and rebuilds SlipView's neighbours. Instances come only from create, and destroy undoes
 * the neighbour registration made in the constructor.
 */
package com.galmeto.meshow.room.overlay2;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.struct.RoomNode;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.util.SwipeMenuTouchListener;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.base.SlipTouchHelper;
import com.galmeto.meshow.room.roomlist.RoomDataCollection;
import com.galmeto.meshow.room.roomlist.RoomListSource;
import com.galmeto.meshow.room.widget.SlipView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.concurrent.atomic.AtomicInteger;

public class RoomSlidePresenter extends BasePanel implements SlipTouchHelper.OnSlipTouchListener, RoomDataCollection.NeighborListener, RoomCallbacks.RoomMarker {

    private static final String TAG = "df";
    /**
     * Static, so it is shared by all instances: onRoomSwitched sets it to true and onRoomLoaded to
     * false.
     */
    public static boolean sSlideEnabled = true;


    /**
     * Last room id stored by onRoomLoaded or onRoomSwitched, starting at 0; it is compared with
     * each incoming id to decide whether to force a show.
     */
    long currentRoomId;
    View rootView;
    /**
     * Receives show and hide, pause and resume, scale updates and the slip snapshots.
     */
    ScaleEffectView listener;
    View clearView;
    SlipTouchHelper touchHelper;
    /**
     * Checked together with locked in onScroll and onScrollEnd; when either blocks, drags never
     * reach SlipView.
     */
    boolean slideEnabled = true;
    /**
     * Count of outstanding hide requests. The overlay hides on the step from 0 to 1 and shows
     * again only on the step from 1 to 0.
     */
    AtomicInteger hideCount = new AtomicInteger(0);
    private boolean locked;
    /**
     * Set to true by showSlideForRoom and to false by hideSlideForRoom. It decides whether a
     * decrement to zero hides the exit button and, together with currentRoomId, whether a room
     * load forces a show.
     */
    boolean needClear = false;
    private View exitButton;
    private SlipView slipView;
    Context context;

    private RoomSlidePresenter(Context context, View parent, long currentRoomId, ScaleEffectView listener) {
        // destroy clears this registration, so until destroy runs, neighbour changes keep reaching
        // onNeighborsChanged.
        RoomDataCollection.getInstance().setNeighborListener(this);
        this.context = context;

        this.rootView = parent;

        this.listener = listener;

        clearView = rootView.findViewById(R.id.can_clear);
        exitButton = rootView.findViewById(R.id.btn_exit_in_clear);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                listener.show();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        slipView = rootView.findViewById(R.id.slip_view);

        // SlipView starts with the neighbours of the constructor's room id, as RoomDataCollection
        // knows them at this point.
        slipView.init(RoomDataCollection.getInstance().getPreviousRoom(currentRoomId), RoomDataCollection.getInstance().getNextRoom(currentRoomId));

        touchHelper = new SlipTouchHelper(clearView, this);
        // Opening the helper hides through hideSlideForRoom and closing shows through
        // showSlideForRoom, each logged with the open room id. Both go through hideCount like
        // every other caller, so a close is undone by any other outstanding hide.
        touchHelper.setStateListener(new SwipeMenuTouchListener.SlideStateListener() {
            @Override
            public void onStateChanged(boolean isOpen) {
                DebugLog.verbose("hsw", "screen show "+isOpen);
                if(isOpen) {
                    hideSlideForRoom();
                    StatisticsReporter.insertRemark("300", "30023",
                            new String[]{"roomId", "" + CommonConfig.openRoomId});
                }else{
                    showSlideForRoom();
                    StatisticsReporter.insertRemark("300", "30024",
                            new String[]{"roomId", "" + CommonConfig.openRoomId});
                }
            }
        });
        touchHelper.setWideMenu(false);
        // The helper receives every touch on the root view, not only touches on clearView.
        this.rootView.setOnTouchListener(touchHelper);
        slipView.setSlipListener(new SlipView.SlipListener() {
            @Override
            public void onNextSlip(RoomNode node, Bitmap bitmap) {
                if (listener != null) {
                    listener.showGiftBitmap(node, bitmap);
                }
                CommonConfig.logLevel = 20;
                if (node != null) {
                    if (!TextUtils.isEmpty(node.roomThumb_small)) {
                        KKCommonApplication.getInstance().putExtra("poster_" + node.roomId, node.roomThumb_small);
                    }
                    AppUtils.joinRoomWithSource(context, node.userId, node.roomId, node.roomSource, node.streamType, AppUtils.buildChannelAction((String) null, "Room.Slide"));
                }

                RoomListSource roomListSource = RoomDataCollection.getInstance().getRoomListSource();
                String channelId = null;
                if (roomListSource == RoomListSource.CHANNEL) {
                    channelId = "" + roomListSource.channelId;
                } else if (roomListSource == RoomListSource.HOT) {
                    channelId = "00";
                }
                if (node != null) {
                    StatisticsReporter.insert2RoomRemark(null, "300",
                            "30025", node.roomId, channelId, null);
                }
            }

            @Override
            public void onPrevSlip(RoomNode node, Bitmap bitmap) {
                if (listener != null) {
                    listener.updateGiftBitmap(node, bitmap);
                }
                CommonConfig.logLevel = 20;
                if (node != null) {
                    if (!TextUtils.isEmpty(node.roomThumb_small)) {
                        KKCommonApplication.getInstance().putExtra("poster_" + node.roomId, node.roomThumb_small);
                    }
                    AppUtils.joinRoomWithSource(context, node.userId, node.roomId, node.roomSource, node.streamType, AppUtils.buildChannelAction((String) null, "Room.Slide"));
                }

                RoomListSource roomListSource = RoomDataCollection.getInstance().getRoomListSource();
                String channelId = null;
                if (roomListSource == RoomListSource.CHANNEL) {
                    channelId = "" + roomListSource.channelId;
                } else if (roomListSource == RoomListSource.HOT) {
                    channelId = "00";
                }
                if (node != null) {
                    StatisticsReporter.insert2RoomRemark(null, "300",
                            "30026", node.roomId, channelId, null);
                }
            }
        });
    }

    /**
     * The shown work runs only when the decrement itself lands on 0, and a negative count is
     * clamped back to 0. Example: with a count of 0, a call yields -1, is reset to 0 and changes
     * nothing visible, so surplus shows do not cancel future hides.
     */
    private void decrementHideCount() {
        int result = hideCount.decrementAndGet();
        if (hideCount.intValue() < 0) {
            hideCount.set(0);
        }
        if (result == 0) {
            // The exit button is hidden only when needClear is set, which showSlideForRoom does
            // before decrementing.
            if (needClear) {
                exitButton.setVisibility(View.GONE);
                needClear = true;
            }
            touchHelper.setOpen(false);
            // While the application reports paused, the clear view is raised above its siblings
            // before it is made visible.
            if (KKCommonApplication.getInstance().isPaused()) {
                clearView.bringToFront();
            }
            clearView.setVisibility(View.VISIBLE);
            clearView.scrollTo(0,0);
            listener.resume();
            RoomGroupManager.getInstance().onPanelShown();
        }
    }

    private void showSlideForRoom() {
        needClear = true;
        decrementHideCount();
    }

    public View getClearView() {
        return clearView;
    }

    public SlipTouchHelper getTouchHelper() {
        return touchHelper;
    }

    /**
     * Acts only while the helper is open: interception is switched off and the listener is told to
     * hide.
     */
    public void slideBackIfNeeded() {
        if (!touchHelper.isOpen()) return;
        touchHelper.setIntercept(false);
        listener.hide();
    }

    public void resetTouchHelper(){
        if (touchHelper != null){
            touchHelper.setSuperTouchDisabled(true);
        }
    }

    public void showByChangeRoom() {
        DebugLog.d(TAG, "123===showByChangeRoom");
        showSlideForRoom();
    }

    public void showSlide() {
        decrementHideCount();
    }


    /**
     * Only the step from 0 to 1 does work: the helper opens, the listener pauses and the clear
     * view scrolls sideways by fallbackScreenHeight. Nested hides only raise the count, and each
     * needs a matching show.
     */
    public void incrementHideCount() {
        int result = hideCount.incrementAndGet();
        if (result == 1) {
            touchHelper.setOpen(true);
            listener.pause();
            clearView.scrollTo(CommonConfig.fallbackScreenHeight, 0);
        }
    }

    /**
     * Because needClear is cleared, a later plain showSlide, which leaves needClear alone, keeps
     * the exit button visible when the count reaches 0; only showSlideForRoom hides it. The button
     * is made visible on every call, nested ones included.
     */
    public void hideSlideForRoom() {
        needClear = false;
        incrementHideCount();
        exitButton.setVisibility(View.VISIBLE);
    }

    public void cleanByChangeRoom() {
        DebugLog.d(TAG, "123===cleanByChangeRoom");
        hideSlideForRoom();
    }

    /**
     * Keyboard visibility gates the touch helper: it is disabled while the keyboard is up and
     * enabled again when the keyboard hides.
     */
    @Override
    public void onKeyboardHide() {
        super.onKeyboardHide();
        this.setClearState(true);
    }

    @Override
    public void onKeyboardShow(int h) {
        super.onKeyboardShow(h);
        this.setClearState(false);
    }

    /**
     * super empties the handler queue first; SlipView is then released and the neighbour listener
     * dropped.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (slipView != null) slipView.release();
        RoomDataCollection.getInstance().clearNeighborListener();
    }

    public void setClearState(boolean state) {
        touchHelper.setEnabled(state);
    }

    public void setSlideEnabled(boolean enabled) {
        slideEnabled = enabled;
    }

    /**
     * Adds one hide request, the same as show().
     */
    public void resetSlide() {
        incrementHideCount();
    }

    public static RoomSlidePresenter create(Context context, View parent, long currentRoomId, ScaleEffectView listener) {
        return new RoomSlidePresenter(context, parent, currentRoomId, listener);
    }

    /**
     * Forces a show when the id changed or when no room-level show is in effect; that show removes
     * one outstanding hide. The method then records the id, registers a RoomNode built from the
     * new info as the current room, re-initialises SlipView around it and slides back an open
     * layer. Unlike onRoomLoaded, it calls super and sets sSlideEnabled to true.
     */
    @Override
    public void onRoomSwitched(RoomInfo3 newRoomInfo) {
        super.onRoomSwitched(newRoomInfo);
        sSlideEnabled = true;
        // Example: with currentRoomId 5, a new id of 5 and needClear true, the show is skipped; a
        // new id of 6, or needClear false, calls showByChangeRoom.
        if (currentRoomId != newRoomInfo.getRoomId() || !needClear) {
            showByChangeRoom();
        }
        currentRoomId = newRoomInfo.getRoomId();
        long newRoomId = newRoomInfo.getRoomId();
        RoomNode node = new RoomNode();
        node.roomSource = newRoomInfo.getRoomSource();
        node.streamType = newRoomInfo.getStreamType();
        node.roomId = newRoomInfo.getRoomId();
        node.userId = newRoomInfo.getRoomId();
        node.roomThumb_small = node.roomThumb_big = newRoomInfo.coverUrl;
        RoomDataCollection.getInstance().setCurrentRoom(node);
        slipView.init(RoomDataCollection.getInstance().getPreviousRoom(newRoomId), RoomDataCollection.getInstance().getNextRoom(newRoomId));
        if (touchHelper != null && touchHelper.isOpen()) {
            slideBackIfNeeded();
        }
    }

    /**
     * Same steps as onRoomSwitched, except that super is not called and sSlideEnabled becomes
     * false.
     */
    @Override
    public void onRoomLoaded(RoomInfo3 newRoomInfo) {

        sSlideEnabled = false;
        if (currentRoomId != newRoomInfo.getRoomId() || !needClear) {
            showByChangeRoom();
        }
        currentRoomId = newRoomInfo.getRoomId();
        long newRoomId = newRoomInfo.getRoomId();
        RoomNode node = new RoomNode();
        node.roomSource = newRoomInfo.getRoomSource();
        node.streamType = newRoomInfo.getStreamType();
        node.roomId = newRoomInfo.getRoomId();
        node.userId = newRoomInfo.getRoomId();
        node.roomThumb_small = node.roomThumb_big = newRoomInfo.coverUrl;
        RoomDataCollection.getInstance().setCurrentRoom(node);
        slipView.init(RoomDataCollection.getInstance().getPreviousRoom(newRoomId), RoomDataCollection.getInstance().getNextRoom(newRoomId));
        if (touchHelper != null && touchHelper.isOpen()) {
            slideBackIfNeeded();
        }
    }

    /**
     * Returns true when SlipView accepts the move or when the move exceeds 50 in either direction.
     * While sliding is off or locked, only the 50 cutoff applies: x = -60 returns true and x = 30
     * returns false. Otherwise a closed helper first lets the listener check the scale and offers
     * the move to SlipView.
     */
    @Override
    public boolean onScroll(float x) {
        if (!slideEnabled || locked) {
            return Math.abs(x) > 50;
        } else {
            if (!touchHelper.isOpen()) {
                if (listener != null) {
                    listener.isScaleAbove(x);
                }
                boolean enabled = slipView.onScroll((int) x);
                if (enabled) return true;
            }
            return Math.abs(x) > 50;
        }
    }

    /**
     * Finishes a drag only under the same conditions that let onScroll reach SlipView.
     */
    @Override
    public void onScrollEnd(float slide) {
        if (slideEnabled && !locked && !touchHelper.isOpen()) {
            if (listener != null) listener.setScale(slide);
            slipView.onScrollUp(slide);
        }
    }

    @Override
    public void onTouchOutside(float x, float y) {
        DebugLog.verbose("hsw", "touch >> click x=" + x + ",y=" + y);
        // Taps are ignored while any hide is outstanding; otherwise the tap position sets the
        // listener's scale range.
        if (hideCount.get()>0) return;
        listener.setScaleRange(x, y);
    }

    @Override
    public void onNeighborsChanged(RoomNode prevRoom, RoomNode nextRoom) {
        // Neighbour updates arrive here because the constructor registered this presenter with
        // RoomDataCollection.
        slipView.init(prevRoom, nextRoom);
    }

    // The date rooms call the layer by these names: show moves the room overlay aside (a panel
    // opens over it), hide brings it back when the panel closes.

    public void show() {
        incrementHideCount();
    }

    public void hide() {
        showSlide();
    }

    /** A menu or list over the room closed: the overlay comes back. */
    public void dismiss() {
        showSlide();
    }

    public void dismissMenu() {
        showSlide();
    }

    public void onProgramListClosed() {
        showSlide();
    }

    /** An opened slide layer slides back so the room shows again. */
    public void collapse() {
        slideBackIfNeeded();
    }

    /** A fresh room layer: no panel holds the overlay aside and touches reach the slide helper. */
    public void init() {
        // Zeroes the counter without running the show path, so the helper's open state, clearView
        // and the listener stay as they are.
        hideCount.set(0);
        setClearState(true);
    }

    public View.OnTouchListener getTouchListener() {
        return touchHelper;
    }

    public View getTouchView() {
        return rootView;
    }

    /** While locked (a user on a date seat) the room can't be slid away to the next one. */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

}
