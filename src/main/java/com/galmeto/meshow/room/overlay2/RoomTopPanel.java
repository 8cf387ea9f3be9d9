/*
 * Runs the top strip of a room screen: a marquee runway of room and gift messages, a breaking-news
 * queue, a weekly star rank label, a runway rank count, an actor daily task bar with its popup,
 * and a PK notice entry. Views are bound in initViews, either in the constructor when the app
 * allows back or on the first onRoomLoaded, which then fetches rank, daily task and notices while
 * the panel is active. Whether the runway shows depends on pauseReasons, runwayAllowed and
 * runwayHidden. When a news line loads, onLoaded pauses the runway, and onHidden or
 * onPkNoticeHidden bring it back through updateRunwayState. Clicks on runway items and news lines
 * both end in breakingNewsListener, which either confirms a jump to another room or opens a web
 * page.
 */
package com.galmeto.meshow.room.overlay2;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.ArraySet;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.ActorAdvanceNoticeBean;
import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.room.flyway.FlywayItem;
import com.galmeto.kkcommon.room.flyway.MarqueeItem;
import com.galmeto.kkcommon.room.flyway.MarqueeView;
import com.galmeto.kkcommon.room.flyway.RunwayGiftItem;
import com.galmeto.kkcommon.room.gift.GiftManager;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.ActorDailyTaskInfoBean;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.RoomNode;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.ActorDailyProgressbarBar;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.breakingnews.BreakingNewsManager;
import com.galmeto.meshow.room.breakingnews.BreakingNewsTextView;
import com.galmeto.meshow.room.breakingnews.NewsLine;
import com.galmeto.meshow.room.request.DailyTaskRequest;
import com.galmeto.meshow.room.request.RankListRequest;
import com.galmeto.meshow.room.poplayout.ActorDailyTaskPop;
import com.galmeto.meshow.room.poplayout.PkNoticePopup;
import com.galmeto.meshow.room.util.RoomUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Run way, top buttons
 */
public class RoomTopPanel extends BasePanel implements BreakingNewsTextView.StateListener, RoomCallbacks.RoomListener {
    private static final String TAG = "gf";
    private View topLayout;
    private View runwayLayout;
    private MarqueeView runwayView;
    private BreakingNewsManager breakingNewsView;

    /**
     * Translation of runwayLayout read once in initViews. It is used as the resting Y of topLayout
     * in both slide animations.
     */
    private float runwayOriginY;

    /**
     * When false, addRunwayMessages, setBreakingNewsSource and addBreakingNews drop their input.
     */
    private boolean enabled = true;
    /**
     * When true, runway and news clicks do nothing. It is also handed to each new daily task
     * popup.
     */
    private boolean suppressed = false;
    /**
     * Set false when the keyboard shows or pauseRunway hides the marquee, and set true when the
     * keyboard hides or updateRunwayState reshows it. Combined with an empty pauseReasons, it
     * forms the flag passed to each runway addItem.
     */
    private boolean runwayAllowed = true;
    /**
     * Only stored and logged in addRunwayMessages.
     */
    private boolean programMode = false;
    // while any reason is registered the runway stays paused
    ArraySet<String> pauseReasons = new ArraySet<>();
    private TextView starRankText;
    public TextView runwayRankText;
    private ActorDailyProgressbarBar dailyProgressBar;
    private ActorDailyTaskPop dailyTaskPopup;
    public PopupHelper popupManager;
    private ActorDailyTaskPop.DailyTaskListener popupListener;
    private ImageView rankIcon;
    private View rankLayout;
    private String roomName;
    /**
     * Read by the visibility predicate set in initViews, where true keeps the runway from showing.
     * onPkNoticeHidden clears it.
     */
    private boolean runwayHidden;
    private ActorDailyTaskInfoBean dailyTask;
    /**
     * The same object as actionCallback, assigned in initViews. Rank layout clicks call onOpen,
     * star rank clicks call start, and a gift sent from the daily task popup calls refresh.
     */
    private PanelCallback rankCallback;
    protected Context context;
    protected long roomId;
    protected View rootView;
    private ViewStub stubView;
    final PanelCallback actionCallback;
    private PkNoticePopup noticeDialog;
    /**
     * Entry view for PK notices. loadAdvanceNotices makes it visible only when the server returns
     * a non-empty list.
     */
    View pkNoticeView;
    private List<ActorAdvanceNoticeBean.AdvanceNotices> advanceNotices;

    /**
     * Delegates first, so suppressed is set after initViews may already have run. The click
     * handlers read the field at click time, so the late assignment still takes effect.
     */
    public RoomTopPanel(Context context, View rootView, Long roomId, int what,
                        PanelCallback callback, boolean suppressed, PopupHelper popupHelper) {
        this(context, rootView, roomId, what, callback, popupHelper);
        this.suppressed = suppressed;
    }

    /**
     * The stub is looked up before initViews so that it can be inflated there. When isAllowBack is
     * false, no views are bound here, and onRoomLoaded binds them later because topLayout is still
     * null.
     */
    public RoomTopPanel(Context context, View rootView, Long roomId, int what,
                        PanelCallback callback, PopupHelper popupHelper) {
        this.popupManager = popupHelper;
        this.context = context;
        this.roomId = roomId;
        this.rootView = rootView;
        this.stubView = rootView.findViewById(R.id.stub_run_way);

        actionCallback = callback;
        if (KKCommonApplication.getInstance().isAllowBack()) {
            initViews();
        }
    }

    /**
     * Does nothing when the notice view is absent. A null or empty list hides the view, and so
     * does any error, so the entry only appears when there is something to show.
     */
    private void loadAdvanceNotices() {
        if (pkNoticeView != null) {
            ApiManager.getInstance().getActorAdvanceNotice(roomId, new ApiCallback<ActorAdvanceNoticeBean>() {
                @Override
                public void onSuccess(ActorAdvanceNoticeBean bean) {
                    advanceNotices = bean.advanceNotices;
                    pkNoticeView.setVisibility(advanceNotices == null || advanceNotices.isEmpty() ? View.GONE : View.VISIBLE);
                }

                @Override
                public void onError(long code, String msg) {
                    pkNoticeView.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Acts on the item the marquee is currently showing. A gift item is turned into LineData and
     * sent down the breaking-news click path. Any other item with id > 0 that points to another
     * room gets a confirmation dialog, the current room gets a toast, and an id of 0 or less gets
     * the "not exists" toast. A null item does nothing.
     */
    private View.OnClickListener runwayClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (suppressed) return;
            if (runwayView != null) {
                final MarqueeItem item = runwayView.getFlyWayMarqueeCurItem();
                if (item instanceof RunwayGiftItem) {
                    final RunwayGiftItem giftItem = (RunwayGiftItem) item;
                    RoomMember member = new RoomMember(giftItem.getId(), "");
                    member.setDuration(giftItem.getDuration());
                    member.setLayer(giftItem.getLayer());
                    NewsLine.ResultCallback2.LineData lineData = new NewsLine.ResultCallback2.LineData(member,
                            giftItem.content, giftItem.groupSize);
                    // Marks the data as coming from the runway, so breakingNewsListener reports
                    // "30008" instead of "30009".
                    lineData.cached = true;
                    if (null != breakingNewsListener) {
                        breakingNewsListener.onResult(lineData);
                    }
                    // Returns here so a gift item never falls into the room-jump branch below.
                    return;
                }
                if (item != null) {
                    if (item.getId() > 0) {
                        if (item.getId() != roomId) {
                            KkDialog.KkDialogBuilder builder = new KkDialog.KkDialogBuilder(context);
                            builder.setTitle(ResUtil.getAppName());
                            if (!TextUtils.isEmpty(roomName))
                                builder.setMessage(ResUtil.getFormattedString(R.string.kk_room_horn_to_room, roomName));
                            else
                                builder.setMessage(ResUtil.getString3(R.string.kk_room_horn_to_room_noname));
                            builder.setPositiveButtonRes(R.string.kk_in, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    CommonConfig.logLevel = 3;
                                    AppUtils.joinRoomWithSource(context, item.getId(),
                                            item.getId(), item.getDuration(), item.getLayer(),
                                            AppUtils.buildChannelAction((String) null, "Room.Runway"));
                                    StatisticsReporter.insert2RoomRemark(context, "300", "30008", item.getId(),null, null);
                                }
                            });
                            builder.setNegativeButtonRes(R.string.kk_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                }
                            });
                            builder.build().show();

                        } else {
                            AppUtils.showShortToastById(R.string.kk_room_current);
                        }
                    } else {
                        AppUtils.showShortToast(ResUtil.getString3(R.string.kk_room_not_exists));
                    }
                }
            }
        }
    };

    /**
     * Reports the click, then decides what to do. If the line has a timeStamp, that value is used
     * as a room id: it is compared with roomId and, on confirm, passed to joinRoomWithSource.
     * Otherwise, if the line has a title, the title is opened as a URL in a web activity, with
     * content as the page title.
     */
    NewsLine.ResultCallback2 breakingNewsListener = new NewsLine.ResultCallback2() {
        @Override
        public void onResult(final NewsLine.ResultCallback2.LineData lineData) {
            if (suppressed) return;

            StatisticsReporter.insertRemark("300", lineData.cached ? "30008" : "30009",
                    String.valueOf(lineData.timeStamp), "title", lineData.content);
            if (lineData.hasTimeStamp()) {
                if (lineData.timeStamp != roomId) {
                    KkDialog.KkDialogBuilder builder = new KkDialog.KkDialogBuilder(context);
                    if (!TextUtils.isEmpty(roomName))
                        builder.setMessage(ResUtil.getFormattedString(R.string.kk_room_horn_to_room, roomName));
                    else
                        builder.setMessage(ResUtil.getString3(R.string.kk_room_horn_to_room_noname));
                    builder.setPositiveButtonRes(R.string.kk_in, (dialog, which) -> {
                        CommonConfig.logLevel = 19;
                        AppUtils.joinRoomWithSource(context, lineData.timeStamp,
                                lineData.timeStamp, lineData.speed, lineData.repeat,
                                AppUtils.buildChannelAction((String) null, "Room.Break.News"));
                    });
                    builder.setNegativeButtonRes(R.string.kk_cancel, (dialog, which) -> {
                        dialog.dismiss();
                    });
                    builder.build().show();
                } else {
                    AppUtils.showShortToastById(R.string.kk_room_current);
                }
            } else if (lineData.hasTitle()) {
                Intent webIntent = AppUtils.getActionWebviewIntent(context);
                // When no web view intent is available, the click opens nothing.
                if (webIntent == null) return;
                webIntent.putExtra("url", lineData.title);
                webIntent.putExtra("title", lineData.content);
                ((Activity)context).startActivityForResult(webIntent, 1);
            }
        }
    };

    /**
     * Clears runwayHidden before asking the runway to reappear, so the visibility predicate can
     * pass.
     */
    public void onPkNoticeHidden() {
        runwayHidden = false;
        updateRunwayState();
    }

    /**
     * Runs on the main thread. The popup and its listener are created once and reused, but every
     * show reloads notices for the current roomId, so the popup follows room changes.
     */
    private void showNoticeDialog() {
        runOnMainThread(() -> {
            if (noticeDialog == null) {
                noticeDialog = new PkNoticePopup(context);
                noticeDialog.setListener(new PkNoticeListener(this));
            }

            popupManager.show(noticeDialog);
            popupManager.showAtGravity(Gravity.CENTER);
            noticeDialog.loadNotices(roomId);
            StatisticsReporter.insertNormalPage("300", "notice_click");
        });
    }

    /**
     * The task tag depends on isAllowBack. The room's position in the returned list, found with
     * indexOf on a RoomNode built from roomId, picks the label. Index 0–2 gives top three, 3–4 top
     * five, 5–9 top ten, and anything else, an absent room or an empty list hides it. For example,
     * index 4 shows "top five". A failed request leaves the label as it was.
     */
    protected void queryRoomRank() {
        String seq = KKCommonApplication.getInstance().isAllowBack() ? "BaseKKPushRoom" : "BaseKKRoom";
        TaskDispatcher.getInstance().submitWithTag(new RankListRequest(context, result -> {
            if (result.isSuccess()) {
                ArrayList<RoomNode> roomList = result.getRooms();
                if (null == roomList || roomList.isEmpty()) {
                    showStarRankText(null);

                    return;
                }
                DebugLog.verbose(TAG, "RoomList indexOf == " + roomList.indexOf(new RoomNode(roomId)));
                if (roomList.indexOf(new RoomNode(roomId)) < 0) {
                    showStarRankText(null);
                } else {
                    // Repeats the lookup on the same list. The result matches the check above.
                    int index = result.getRooms().indexOf(new RoomNode(roomId));
                    if (index < 3) {
                        showStarRankText(ResUtil.getString3(R.string.kk_weekly_star_top_three));
                    } else if (index < 5) {
                        showStarRankText(ResUtil.getString3(R.string.kk_weekly_star_top_five));
                    } else if (index < 10) {
                        showStarRankText(ResUtil.getString3(R.string.kk_weekly_star_top_ten));
                    } else {
                        showStarRankText(null);
                    }
                }

            }
        }, 0, 1, 20), seq);
    }

    /**
     * Null or empty text hides the label. Otherwise the text is set, slides in, and actionCallback
     * gets setState with 113 dp, when a callback is present.
     */
    private void showStarRankText(String text) {
        if (null == starRankText) return;
        if (TextUtils.isEmpty(text)) {
            starRankText.setVisibility(View.GONE);
        } else {
            starRankText.setText(text);
            starRankText.setAnimation(AnimationUtils.makeInAnimation(context, true));
            starRankText.setVisibility(View.VISIBLE);
            // 为了适应 尺寸 特殊处理下
            ObjectUtils.ifNotEmpty(actionCallback, panelCallback -> actionCallback.setState(AppUtils.dpToPxApp(113.0F)));
        }
    }

    /**
     * Stores the task so a later showDailyTaskPopup can use it, and shows the bar when the task is
     * non-null.
     */
    public void setDailyTask(ActorDailyTaskInfoBean task) {
        this.dailyTask = task;
        showDailyTaskBar(task);
    }

    /**
     * Builds a new popup on every call from the current dailyTask, which may still be null if no
     * task has loaded. The progress bar click avoids that by loading first.
     */
    public void showDailyTaskPopup() {
        dailyTaskPopup = new ActorDailyTaskPop(context, dailyTask, suppressed, popupListener);
        popupManager.show(dailyTaskPopup);
        popupManager.setStatInfo(null, "actor_daily_task_page", context);
        popupManager.showAtGravity(Gravity.CENTER);
    }

    public interface LoadCallback {
        void onLoad();
    }

    /**
     * On success, dailyTask is stored before the callback runs, so showDailyTaskPopup, passed as
     * the callback from the bar click, sees fresh data. On failure, nothing is stored and the
     * callback is not called.
     */
    protected void loadDailyTask(long roomId, final LoadCallback callback) {
        DailyTaskRequest request = new DailyTaskRequest(context, result -> {
            if (result.isSuccess()) {
                RoomTopPanel.this.dailyTask = result.getValue();
                if (null != callback)
                    callback.onLoad();
                showDailyTaskBar(result.getValue());
            }
        }, roomId);

        TaskDispatcher.getInstance().submitWithTag(request, "BaseKKRoom");
    }

    /**
     * Rebinds the popup's data only while popupManager reports it is showing. The bar is updated
     * either way.
     */
    public void refreshDailyTask(final ActorDailyTaskInfoBean task) {
        this.dailyTask = task;
        if (null != dailyTaskPopup && popupManager.isShowing()) {
            dailyTaskPopup.bindTaskInfo(task);
        }
        showDailyTaskBar(task);
    }

    /**
     * While the app is paused, topLayout jumps straight to its resting Y. Otherwise it slides from
     * -500 to that Y over 300 ms.
     */
    public void animateTopLayoutIn() {
        if (null == topLayout) return;
        if (KKCommonApplication.getInstance().isPaused()) {
            topLayout.setTranslationY(runwayOriginY);
        } else {
            final ValueAnimator animator = ValueAnimator.ofFloat(-500, runwayOriginY);
            animator.addUpdateListener(animation -> topLayout.setTranslationY((float) animation.getAnimatedValue()));
            animator.setDuration(300);
            animator.start();
        }
    }

    /**
     * Any registered pause reason blocks this entirely. If the runway exists and is not shown, the
     * flag is re-enabled and the marquee re-checks visibility through the predicate from
     * initViews.
     */
    public void updateRunwayState() {
        if (pauseReasons.size() > 0) return;

        if (runwayView != null && !runwayView.isShown()) {
            runwayAllowed = true;
            runwayView.refreshVisibility();
        }
    }

    /**
     * Releases the news manager and the marquee after the base panel's own teardown.
     */
    @Override
    public void destroy() {
        super.destroy();

        ObjectUtils.ifNotEmpty(breakingNewsView,BreakingNewsManager::destroy);
        ObjectUtils.ifNotEmpty(runwayView,MarqueeView::release);
    }

    /**
     * Skipped when the rank view was never bound. The text is set on the main thread, formatted by
     * RoomUtils.formatCount. onRoomSwitched passes 0 to reset it.
     */
    public void setRoomRankText(long runwayRank) {
        if (null == runwayRankText) {
            return;
        }
        runOnMainThread(() -> {
            runwayRankText.setText(RoomUtils.formatCount(context, runwayRank));
        });
    }

    @Override
    public void onHidden() {
        updateRunwayState();
    }

    /**
     * An existing top_2_layout is reused. Otherwise the stub is inflated and the layout is looked
     * up again by id. runwayLayout and runwayView are used without null checks, so the layout must
     * contain them.
     */
    protected void initViews() {
        topLayout = rootView.findViewById(R.id.top_2_layout);
        if (topLayout == null) {
            if (stubView != null) {
                topLayout = stubView.inflate();
            }
            topLayout = rootView.findViewById(R.id.top_2_layout);
        }

        runwayLayout = rootView.findViewById(R.id.runway_layout);
        runwayOriginY = runwayLayout.getTranslationY();

        runwayView = rootView.findViewById(R.id.runway);
        runwayView.setMarqueeType(1);
        runwayView.setLayout(runwayLayout);
        runwayView.setShowByHoriOrVert(() -> {
            // The runway may show only with network, no pending breaking news and runwayHidden
            // false. The lambda reads breakingNewsView when it is called, which relies on the
            // manager created further down in this method.
            return KKCommonApplication.getInstance().hasNetwork() && !breakingNewsView.hasPending() && !runwayHidden;
        });

        runwayView.setRunwayListener(new MarqueeView.RunwayListener() {
            @Override
            public void onShow() {
                runwayLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onHide() {
                // INVISIBLE rather than GONE, so the runway keeps its space in the layout.
                runwayLayout.setVisibility(View.INVISIBLE);
            }
        });

        ImageView flowView = rootView.findViewById(R.id.runway_flow);
        runwayView.setFlowView(flowView);
        runwayLayout.setOnClickListener(runwayClickListener);
        // Rank and popup clicks go to the same callback that was given to the constructor.
        this.rankCallback = actionCallback;
        runwayRankText = rootView.findViewById(R.id.runway_rank);
        rankLayout = rootView.findViewById(R.id.rank_layout);
        rankLayout.setOnClickListener(v -> {
            if (null != rankCallback) {
                rankCallback.onOpen();
            }
        });

        breakingNewsView = new BreakingNewsManager(rootView);
        breakingNewsView.setStateListener(this);
        starRankText = rootView.findViewById(R.id.kk_star_rank_layout);

        if (null != starRankText) {
            starRankText.setOnClickListener(v -> {
                if (null != rankCallback) {
                    rankCallback.start();
                    StatisticsReporter.insertRemark("300", "30040",
                            new String[]{"roomId", "" + CommonConfig.openRoomId});
                }
            });
        }

        popupListener = new ActorDailyTaskPop.DailyTaskListener() {
            @Override
            public void onClose() {
                popupManager.dismiss();
            }

            @Override
            public void onSendGift() {
                if (null != rankCallback) {
                    rankCallback.refresh();
                }
            }
        };

        dailyProgressBar = rootView.findViewById(R.id.actor_daily_progress_root);

        if (dailyProgressBar != null) {
            // Each click reloads the task for the current room, and the popup opens only after a
            // successful load.
            dailyProgressBar.setOnClickListener((v) -> loadDailyTask(this.roomId, this::showDailyTaskPopup));
        }

        rankIcon = rootView.findViewById(R.id.kk_room_rank_icon);
        if (null != rankIcon) {
            Drawable rankDrawable = ResUtil.getDrawable2(com.galmeto.meshow.room.R.drawable.kk_gem_icon_28_24);
            AppUtils.pickDrawable(rankDrawable, ResUtil.getDrawable2(com.galmeto.meshow.room.R.drawable.kk_meshow_vert_top_contribution));
            rankIcon.setImageDrawable(rankDrawable);
        }

        // Optional view; notices are fetched for it in onRoomLoaded.
        pkNoticeView = rootView.findViewById(R.id.kk_pk_notice_view);
        if (pkNoticeView != null) {
            pkNoticeView.setOnClickListener(v -> showNoticeDialog());
        }
    }

    public TextView getRunwayRankText() {
        return runwayRankText;
    }

    /**
     * The reverse of animateTopLayoutIn, from the resting Y to -500 over 300 ms. Unlike the slide
     * in, it always animates, even while the app is paused.
     */
    public void animateTopLayoutOut() {
        if (null == topLayout) return;
        final ValueAnimator animator = ValueAnimator.ofFloat(runwayOriginY, -500);
        animator.addUpdateListener(animation -> topLayout.setTranslationY((float) animation.getAnimatedValue()));
        animator.setDuration(300);
        animator.start();
    }

    @Override
    public void onKeyboardHide() {
        super.onKeyboardHide();
        // Only the flag changes here. The marquee itself reappears when updateRunwayState runs.
        runwayAllowed = true;
    }

    @Override
    public void onKeyboardShow(int height) {
        super.onKeyboardShow(height);
        runwayAllowed = false;
    }

    /**
     * Acts only while the marquee is showing. It clears runwayAllowed so items added later are not
     * flagged to show until updateRunwayState restores it.
     */
    public void pauseRunway() {
        if (runwayView != null && runwayView.isShown()) {
            runwayAllowed = false;
            runwayView.hideMarquee();
        }
    }

    /**
     * Runs on the main thread. Becoming active re-checks runway visibility, and becoming inactive
     * hides it.
     */
    @Override
    public void setActive(boolean active) {
        super.setActive(active);

        runOnMainThread(() -> {
            if (runwayView != null) {
                if (active) {
                    runwayView.refreshVisibility();
                } else {
                    runwayView.hideMarquee();
                }
            }
        });
    }

    public void setProgramMode(boolean programMode) {
        this.programMode = programMode;
    }

    /**
     * Items are ignored while the panel is inactive or disabled. When the current room is not the
     * user's own, an item pointing to another room (id > 0 and different from roomId) is marked
     * sticky and updated before it is added.
     */
    public void addRunwayMessages(List<MarqueeItem> arrayList) {
        DebugLog.verbose("hsw", "add runway Message isProgram " + programMode + " isShow=" + isActive() + " class;" + this);
        if (!isActive()) {
            return;
        }

        if (!enabled) return;

        if (runwayView != null) {
            for (MarqueeItem runwayItem : arrayList) {
                if ( roomId != AppSettings.getInstance().getOwnRoomId()) {
                    if (runwayItem.getId() > 0 && runwayItem.getId() != roomId) {
                        runwayItem.setSticky(true);
                        runwayItem.update();
                    }
                }
                // The second argument is true only when runwayAllowed is set and no pause reason
                // is registered.
                runwayView.addItem(runwayItem, runwayAllowed && pauseReasons.size() == 0);
            }
        }
    }

    /**
     * Removing a reason does not resume the runway; a later updateRunwayState does that once the
     * set is empty.
     */
    public void removePauseReason(String reason) {
        pauseReasons.remove(reason);
    }

    @Override
    protected void onThresholdChanged(boolean isLandScape) {
        // Picks the runway background by orientation on the main thread, skipped before the layout
        // is bound.
        runOnMainThread(() -> {
            if (null != runwayLayout) {
                if (isLandScape) {
                    runwayLayout.setBackgroundResource(R.drawable.kk_meshow_vert_top_avatar_backgound_small9);
                } else {
                    runwayLayout.setBackgroundResource(R.drawable.kk_meshow_vert_runway_bg);
                }
            }
        });
    }

    /**
     * Null data is ignored. The bar is only ever made visible here; onRoomSwitched hides it.
     */
    protected void showDailyTaskBar(ActorDailyTaskInfoBean data) {
        if (data == null) return;
        if (dailyProgressBar != null) {
            runOnMainThread(() -> {
                dailyProgressBar.setVisibility(View.VISIBLE);
                dailyProgressBar.setData(data);
            });
        }
    }

    /**
     * roomId and roomName are updated first, so the requests and dialogs below use the new room.
     * Views are bound if the constructor skipped them, and network loads run only while the panel
     * is active.
     */
    @Override
    public void onRoomLoaded(RoomInfo3 info) {
        roomId = info.getRoomId();
        roomName = info.getRoomName();
        info.prepare();

        if (topLayout == null) {
            initViews();
        }

        if (null != runwayView) {
            runwayView.updateViewWidth();
        }

        if (isActive()) {
            queryRoomRank();
            loadDailyTask(roomId, null);
            loadAdvanceNotices();
        }
    }

    @Override
    public void clearRoomId() {
        super.clearRoomId();
        // Hides any breaking-news layout still showing for the old room.
        if (null != breakingNewsView) {
            breakingNewsView.hideLayout();
        }
    }

    /**
     * Kept in a set, so adding the same reason twice still needs only one remove. It does not hide
     * the runway by itself; it blocks updateRunwayState and sets the addItem flag to false.
     */
    public void addPauseReason(String reason) {
        pauseReasons.add(reason);
    }

    /**
     * Clears room-specific display: hides the daily task bar and star rank label and resets the
     * rank count to 0 until the new room loads its data.
     */
    @Override
    public void onRoomSwitched(RoomInfo3 news) {
        super.onRoomSwitched(news);
        ObjectUtils.ifNotEmpty(dailyProgressBar, data -> dailyProgressBar.setVisibility(View.GONE));

        showStarRankText(null);
        setRoomRankText(0);
    }

    public void setBreakingNewsSource(BreakingNewsManager.TextBreakingNews news) {
        if (!enabled) return;
        // The click callback is attached before queuing, so taps on this line reach
        // breakingNewsListener.
        news.callback = breakingNewsListener;
        if (null != breakingNewsView)
            breakingNewsView.enqueue(news);
    }

    /**
     * Wraps a gift flyway message as queued breaking news. Its click data is built from the
     * message id, duration and layer only when it is requested. The gift image comes from
     * GiftManager using the content's giftId.
     */
    public void addBreakingNews(FlywayItem message) {
        if (!enabled) return;

        if (breakingNewsView == null) {
            return;
        }

        BreakingNewsManager.GiftBreakingNews news = new BreakingNewsManager.GiftBreakingNews() {
            @Override
            public NewsLine.ResultCallback2.LineData getLineData() {
                return new NewsLine.ResultCallback2.LineData(message.getId(),
                        message.getDuration(), message.getLayer());
            }
        };
        news.owner = message.sender;
        DebugLog.verbose("hsw", "823=====type=" + message.priority);
        news.startTime = message.priority;
        news.timestamp = message.count;
        news.target = message.receiver;
        // A fixed duration for every gift news item, no matter what the message holds.
        news.duration = 10000;
        news.groupCount = message.groupSize;
        news.giftCount = message.count;
        news.receiverName = message.content.text;
        news.giftName = message.content.label;
        news.sourceName = GiftManager.getInstance().getGiftImage(message.content.giftId);
        news.callback = this.breakingNewsListener;
        breakingNewsView.enqueue(news);
    }

    /**
     * A news line has loaded, so the runway is hidden while the news shows.
     */
    @Override
    public void onLoaded(NewsLine line) {
        pauseRunway();
    }

    @Override
    public void onLiveStart() {

    }

    @Override
    public void onLiveEnd() {

    }
}
