/*
 * Base for home-tab list fragments: it builds its content view once and reuses it across view
 * recreation, creates a presenter of its generic type by reflection, and wires a swipe-refresh
 * layout and a loading overlay to the subclass's loadData. Subclasses supply createContentView and
 * loadData, and override getListView to expose the list that the adapter-refresh, scroll-to-top
 * and empty-result helpers act on. A shared scroll listener, once attached to that list, estimates
 * the scrolled distance from cached item heights and reports threshold crossings and scroll
 * direction to a home-tab callback. For qualifying rooms, checkGoProgramDynamicVideo either opens
 * a video popup of the host's news or enters the room, recording statistics in both cases.
 */
package com.galmeto.meshow.main.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.RoomNode;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.KKSwipeRefreshLayout;
import com.galmeto.meshow.dynamic.ProgramDynamicVideoDetailHolder;
import com.galmeto.meshow.dynamic.TextureVideoPlayer;
import com.galmeto.meshow.dynamic.VideoPlaybackSource;
import com.galmeto.meshow.main.homeFrag.adapter.RoomListAdapter;
import com.galmeto.meshow.main.homeFrag.adapter.RoomNodeScrollAdapter;
import com.galmeto.meshow.main.homeFrag.i.BaseListView;
import com.galmeto.meshow.main.homeFrag.m.BaseModel;
import com.galmeto.meshow.main.liveroom.PullToRefresh;
import com.galmeto.meshow.room.roomlist.RoomListSource;
import com.galmeto.meshow.room.request.UserRoomRequest;
import com.galmeto.meshow.util.DrawableUtil;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import android.util.Log;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;

@NBSInstrumented
public abstract class BaseHomeSonFragment<M extends BaseModel> extends Fragment implements BaseListView {

    private final static String TAG = BaseHomeSonFragment.class.getSimpleName();

    protected KKSwipeRefreshLayout refreshLayout;

    private View rootView;

    public int channelId;

    protected PullToRefresh.UpdateHandle refreshListener;
    private AnimProgressBar loadingProgress;
    /**
     * Set by onCreateView when it hands back an already built rootView; onViewCreated then returns
     * early, so listeners and view lookups are wired only once per rootView.
     */
    protected boolean viewInitialized;
    //计算内容滚动距离
    private long scrollDistance = 0;  //listview滚动的距离
    private long lastScrollDistance = 0; // 上一次listview滚动的距离
    //记录listview滚动逻辑
    private int firstVisibleItem = 0;
    /**
     * Top pixel offset of the first visible child at the previous onScroll, compared when the
     * first visible position has not changed.
     */
    private int firstVisibleTop = 0;
    private int lastScrollDirection = 0; //1表示向下滑，2表示向上换
    /**
     * Position to last seen height and top of that item, recorded only while it was the first
     * visible child; the distance estimate sums these heights.
     */
    private SparseArray<ItemSize> itemHeights = new SparseArray<ItemSize>(0);
    class ItemSize {
        int height = 0;
        int top = 0;
    }
    /**
     * Guards the scroll bookkeeping, so the fields read and written in onScroll change as one
     * step.
     */
    private Object lock = new Object();

    /**
     * Bound to the main looper, so posted work runs on the UI thread; onDestroy clears every
     * pending post.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());
    protected M presenter;
    /**
     * Reads the concrete subclass's type argument for M and instantiates it through its
     * no-argument constructor. This works only when the runtime class extends
     * BaseHomeSonFragment<X> directly; otherwise the cast to ParameterizedType throws
     * ClassCastException, which is caught and leaves presenter null.
     */
    @SuppressWarnings("unchecked")
    private void createPresenter() {
        try {
            // toString of a plain class type is "class " followed by the fully qualified name, and
            // substring(6) drops that six-character prefix so the name can be passed to
            // Class.forName.
            String name = ((ParameterizedType) getClass().getGenericSuperclass())
                    .getActualTypeArguments()[0].toString().substring(6);
            Class<M> clazz = (Class<M>) Class.forName(name);
            presenter = clazz.newInstance();
            presenter.setView(this);
            presenter.setContext(getContext());
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    /**
     * Written only by markRefreshTime; starting at 0 means refreshIfStale reloads on its first
     * call.
     */
    private long lastRefreshTime = 0;

    protected abstract void loadData(boolean refresh);

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container);

    protected void onViewReady(View rootView, @Nullable Bundle savedInstanceState) {
    }


    /**
     * showNetworkError runs first in every case, ending any refresh and switching the overlay to
     * its error state. Only when there is no data and the list's adapter holds zero items is the
     * retry view then relabeled, with a retry that also notifies the home fragment.
     */
    public void handleLoadResult(boolean hasData) {
        showNetworkError();
        if (!hasData && getListView() != null && getListView().getAdapter() != null && getListView().getAdapter().getCount() == 0) {
            showNetworkErrorView();
        }
    }

    /**
     * Replaces the retry listener that showNetworkError just installed, so a retry from this view
     * sends the request before reloading.
     */
    private void showNetworkErrorView() {
        loadingProgress.setRetryView(getContext().getResources()
                .getString(R.string.kk_meshow_channel_no_newwork_tip));
        loadingProgress.setRetryClickListener(v -> {
            CallbackRegistry.getInstance().sendRequest("HomeFragment", -65488);
            loadData(false);
        });
    }

    /**
     * Reloads only when strictly more than 175000 ms have passed since markRefreshTime; for
     * example, marked 170 s ago gives no reload, 176 s ago gives refresh = true.
     */
    public void refreshIfStale() {
        long now = System.currentTimeMillis();
        if (now - lastRefreshTime > 2 * 60 * 1000 + 55 * 1000) {
            loadData(true);
        }
    }

    public M getPresenter() {
        return presenter;
    }

    public void hideLoadingView() {
        loadingProgress.showLoading();
    }

    public void showLoadingView() {
        setRefreshing(false);
        loadingProgress.showContent();
    }

    /**
     * Installs a retry listener that reloads without the refresh flag, replacing any listener set
     * earlier.
     */
    public void showNetworkError() {
        setRefreshing(false);
        loadingProgress.showNetworkError();
        loadingProgress.setRetryClickListener(v -> loadData(false));
    }

    /**
     * Default of null makes refreshAdapters, scrollToTop and the empty check in handleLoadResult
     * do nothing until a subclass returns its list.
     */
    public ListView getListView() {
        return null;
    }

    /**
     * The two type checks are independent, so an adapter matching both types would be notified
     * twice.
     */
    public void refreshAdapters() {
        ListView listView = getListView();
        if(listView != null) {
            ListAdapter adapter = listView.getAdapter();
            if(adapter instanceof RoomNodeScrollAdapter){
                ((RoomNodeScrollAdapter)adapter).notifyDataSetChanged();
            }
            if(adapter instanceof RoomListAdapter){
                ((RoomListAdapter)adapter).notifyDataSetChanged();
            }
        }
    }

    public void scrollToTop() {
        if (getListView() != null) {
            // The scroll runs on a later pass of the main handler and fetches the list again at
            // that point; onDestroy drops the post if it has not run yet.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    getListView().smoothScrollToPosition(0);
                }
            });
        }
    }

    public void markRefreshTime() {
        lastRefreshTime = System.currentTimeMillis();
    }

    /**
     * Ends the refresh spinner first, then shows the empty-state text with a tap that reloads
     * without the refresh flag.
     */
    protected void showNoDataView() {
        setRefreshing(false);
        loadingProgress.setNoneDataView(getContext().getResources()
                .getString(R.string.kk_meshow_channel_no_data_tip));
        loadingProgress.setNoneDataListener(v -> loadData(false));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(),"com.galmeto.meshow.main.homeFrag.BaseHomeSonFragment", container);
        // The retained rootView may still be attached to the old container; it is detached first,
        // because a view can have only one parent.
        if (null != rootView && null != rootView.getParent()) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
            viewInitialized = true;
            NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(),"com.galmeto.meshow.main.homeFrag.BaseHomeSonFragment");
            return rootView;
        }
        // False only the first time, before createContentView has produced rootView, so setup in
        // onViewCreated happens once.
        viewInitialized = rootView != null;
        if (null == rootView) {
            rootView = createContentView(inflater, container);
        }

        // The presenter survives view recreation and is created only when missing, including after
        // a failed reflective attempt.
        if (null == presenter) {
            createPresenter();
        }
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(),"com.galmeto.meshow.main.homeFrag.BaseHomeSonFragment");
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Nulling the listener makes later attachScrollListener calls do nothing; a list that
        // already has it keeps its reference.
        onScrollListener = null;
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored under the same key that onViewCreated reads back.
        outState.putInt("key_chanel", channelId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // A reused rootView already has its overlay and refresh wiring, so setup and onViewReady
        // are skipped.
        if (viewInitialized) {
            return;
        }
        // Restores the channel only when nothing has set it since recreation; a non-zero channelId
        // set by the host wins.
        if (savedInstanceState != null && channelId == 0) {
            channelId = savedInstanceState.getInt("key_chanel");
        }

        // The layout from createContentView is expected to contain R.id.loading_progress and
        // R.id.refresh_root; findChildView returns null otherwise, and the next calls would then
        // throw.
        loadingProgress = (AnimProgressBar) findChildView(R.id.loading_progress);
        loadingProgress.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                loadData(false);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        refreshLayout = (KKSwipeRefreshLayout) findChildView(R.id.refresh_root);
        refreshLayout.setColorSchemeColors(DrawableUtil.getRefreshColors());
        refreshLayout.setProgressViewOffset(false, 0, AppUtils.dpToPxApp(60.0F));
        refreshLayout.setOnRefreshListener(() -> {
            // The page id is "71" followed by "00" when channelId is -1, else by the channel
            // number; for example, channel 12 gives "7112".
            StatisticsReporter.insertNormalPage("71" + (channelId == -1 ? "00" : channelId), "93");
            loadData(true);
            if (null != refreshListener) {
                refreshListener.onRefresh();
            }
        });

        onViewReady(rootView, savedInstanceState);
    }

    protected void setRefreshing(boolean enable) {
        ObjectUtils.ifNotEmpty(refreshLayout, c -> refreshLayout.setRefreshing(enable));
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), this.isVisible());
        super.onPause();
    }


    /**
     * Looks only inside the retained rootView and returns null before createContentView has run.
     */
    public View findChildView(int id){
        if(rootView!=null){
            return rootView.findViewById(id);
        }else{
            return null;
        }
    }


    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.galmeto.meshow.main.homeFrag.BaseHomeSonFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd("com.galmeto.meshow.main.homeFrag.BaseHomeSonFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "com.galmeto.meshow.main.homeFrag.BaseHomeSonFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.galmeto.meshow.main.homeFrag.BaseHomeSonFragment");
    }

    private HomeFragment.HomeTabCallback scrollListener;
    public void setListener(HomeFragment.HomeTabCallback scrollListener) {
        this.scrollListener = scrollListener;
    }
    /**
     * Attaches the fragment's shared listener; a list attached after onDestroy keeps its own
     * listener, since the field is null by then.
     */
    public void attachScrollListener(ListView listView) {
        if(listView!=null && onScrollListener!=null){
            listView.setOnScrollListener(onScrollListener);
        }
    }

    /**
     * Estimates scroll distance from cached heights and reports direction and screen-threshold
     * events to scrollListener.
     */
    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            this.scrollState = scrollState;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            synchronized (lock) {
                // onScroll is also delivered on layout passes with no user scroll; while the state
                // is idle, nothing is recorded or reported.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    return;
                }
                View c = view.getChildAt(0);
                if (c == null) {
                    return;
                }
                int scrollY = 0;
                int firstVisiblePosition = firstVisibleItem;
                // The cached entry for this position is reused and refreshed; a new one is made
                // the first time the position is first visible.
                ItemSize item = itemHeights.get(firstVisiblePosition);
                if (item == null) {
                    item = new ItemSize();
                }
                item.height = c.getHeight();
                item.top = c.getTop();
                itemHeights.append(firstVisiblePosition, item);
                // Positions never recorded as first visible, such as rows skipped by a fast fling,
                // add nothing, so the sum can be below the true offset.
                for (int i = 0; i < firstVisiblePosition; i++) {
                    ItemSize addItem = itemHeights.get(i);
                    if (addItem != null) {
                        scrollY += addItem.height;
                    }
                }
                // The first child's top is zero or negative once it starts scrolling off, so
                // subtracting it adds the hidden part. For example, cached heights 300 and 200 at
                // positions 0 and 1, with position 2 first at top -50, give 500 - (-50) = 550.
                scrollY = scrollY - item.top;
                scrollDistance = scrollY;
                // Fires once per crossing: only when the previous estimate was at or under the
                // threshold and the new one is above it.
                if(scrollDistance> CommonConfig.fallbackScreenHeight &&lastScrollDistance<=CommonConfig.fallbackScreenHeight){
                    if(scrollListener!=null){
                        //滚动距离刚超过1屏
                        scrollListener.onScrolledPastFirstScreen();
                    }
                }
                lastScrollDistance = scrollDistance;
                int top = c.getTop();

                // 1 is toward later rows, 2 toward earlier rows, and 0 when neither the first
                // position nor its top moved.
                int direction = 0;
                if (firstVisibleItem > BaseHomeSonFragment.this.firstVisibleItem) {
                    //下滑
                    direction = 1;
                } else if (firstVisibleItem < BaseHomeSonFragment.this.firstVisibleItem) {
                    //上滑
                    direction = 2;
                } else {
                    //同一个位置
                    if (top < firstVisibleTop) {
                        //下滑
                        direction = 1;
                    } else if (top > firstVisibleTop) {
                        //上滑
                        direction = 2;
                    }
                }
                // An upward move above the threshold that repeats the previous direction fires
                // this and, further down, onScrollingUpOrWithinFirstScreen, so both are called in
                // one pass.
                if(direction == 2
                        && lastScrollDirection == direction
                        && scrollDistance>CommonConfig.fallbackScreenHeight){
                    // 保持着上滑趋势
                    if(scrollListener!=null){
                        scrollListener.onScrollingUpPastFirstScreen();
                    }
                }
                // The comparison state is saved before the early return below, so the next
                // direction check always sees this pass's position.
                BaseHomeSonFragment.this.firstVisibleItem = firstVisibleItem;
                BaseHomeSonFragment.this.firstVisibleTop = top;


                // At zero distance lastScrollDirection is left unchanged, so a repeat direction
                // can still be matched after returning to the top.
                if(scrollDistance==0){
                    return;
                }else if ( scrollDistance>=CommonConfig.fallbackScreenHeight){
                    if(lastScrollDirection==direction){
                        if(direction==1){
                            if(scrollListener!=null){
                                // 已经下滑超过一屏幕，并且保持着下滑趋势
                                scrollListener.onScrollingDownPastFirstScreen();
                            }
                        }else if (direction==2){
                            if(scrollListener!=null){
                                // 已经上滑超过一屏幕，并且保持着上滑趋势
                                scrollListener.onScrollingUpOrWithinFirstScreen();
                            }
                        }
                    }
                }else{
                    if(scrollListener!=null){
                        // 滑动距离未超过1屏
                        scrollListener.onScrollingUpOrWithinFirstScreen();
                    }
                }
                // Written only after the callbacks, which compare against the direction from the
                // previous pass.
                lastScrollDirection = direction;

            }
        }
    };
    // shares no video player or playback position with the video popup
    private VideoPlaybackSource videoCallback = new VideoPlaybackSource() {
        @Override
        public boolean isPrepared() {
            return false;
        }

        @Override
        public TextureVideoPlayer getPlayer() {
            return null;
        }

        @Override
        public long getPosition() {
            return 0;
        }
    };

    /**
     * Reused while a popup is open; its dismiss callback clears this field, so the next tap builds
     * a fresh one.
     */
    private ProgramDynamicVideoDetailHolder videoPopup;

    /**
     * Returns true when it takes over the tap, which happens only for a non-null room with
     * roomSource 30 and playState 0; the caller should not handle such a tap itself. With video
     * news, true is returned at once while the request is still in flight.
     */
    protected boolean checkGoProgramDynamicVideo(RoomNode room, int index) {
        if (room != null) {
            Log.d(TAG, "checkGoProgramDynamicVideo node.roomSource = " + room.roomSource + " node.playState = " + room.playState + " node.hasVideoShow = " + room.hasVideoShow);
        }
        if (room != null && room.roomSource == 30 && room.playState == 0) {
            if (room.hasVideoShow == 1) { // 包含视频动态,优先打开视频动态框
                // The result arrives after the request completes; the fragment may have been
                // detached by then.
                TaskDispatcher.getInstance().submit(new UserRoomRequest(getContext(), room.userId, result -> {
                    // A null context means the fragment is no longer attached, so neither the
                    // popup nor the room can be opened.
                    if (getContext() == null) {
                        return;
                    }
                    // The popup opens on the first news item of the list; with no news or a failed
                    // request, control falls through to entering the room.
                    if (result.isSuccess() && result.newsList != null && result.newsList.size() > 0) {
                        if (videoPopup == null) {
                            videoPopup = new ProgramDynamicVideoDetailHolder(getContext(), videoCallback);
                            videoPopup.setDismissCallback(() -> videoPopup = null);
                        }
                        if (videoPopup != null) {
                            videoPopup.setUserId(room.userId);
                            videoPopup.setDynamicFrom(7);
                            videoPopup.setLoadOffset(0);
                            videoPopup.setAutoLoadAll(false);
                            // Page id is "71" plus the raw channelId; for example, channel 3 gives
                            // "713", and -1 gives "71-1" rather than the "7100" used on refresh.
                            videoPopup.setFromPageId("71" + channelId)
                                    .showDetail((ArrayList<UserNews>) result.newsList, result.newsList.get(0), 0L).show();
                            // 节目主播视频介绍展示埋点
                            StatisticsReporter.insertRemark("page_program_video_show", "program_enter_video_show",
                                    new String[]{"roomId", String.valueOf(room.roomId)});
                        }
                        return;
                    }
                    // Both shared values are set before enterRoomNode, so the room entry sees
                    // them.
                    CommonConfig.logLevel = 14;
                    RoomListSource.pageIndex = index;
                    AppUtils.enterRoomNode(getContext(), room);
                    // A failing statistics call is caught and printed, so the room is still
                    // entered.
                    try {
                        StatisticsReporter.insert2RoomRemark(getContext(), "71" + channelId, "94", room.roomId, channelId + "", String.valueOf(index));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }));
            } else {
                // Same entry path as the fallback inside the request callback, but run at once on
                // the current thread.
                CommonConfig.logLevel = 14;
                RoomListSource.pageIndex = index;
                AppUtils.enterRoomNode(getContext(), room);
                try {
                    StatisticsReporter.insert2RoomRemark(getContext(), "71" + channelId, "94", room.roomId, channelId + "", String.valueOf(index));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        } else {
            return false;
        }
    }

}
