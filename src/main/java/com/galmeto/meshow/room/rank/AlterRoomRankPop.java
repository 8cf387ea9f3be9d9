/*
 * Shows a bottom popup with two swipeable ranking pages, a star list and a rich list, each backed
 * by a RankListAdapter. Each page's data is requested the first time that page is shown. A request
 * goes out as a socket message through the RoomCallback and raises the loading dialog. Results
 * come back through updateRankList or updateRankItem, which post to a RankHandler so the adapters
 * change on the handler's thread. The fetched flags, currentPage and the handler are shared state:
 * show builds the views and handler when no handler exists, and dismissal clears the flags, resets
 * the page to 0 and drops the handler, so updates arriving afterwards are ignored until the next
 * show.
 */
package com.galmeto.meshow.room.rank;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.pop.BottomPopupWindow;
import com.galmeto.kkcommon.room.RoomCallback;
import com.galmeto.kkcommon.sns.socket.SnsMessageBuilder;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.kkcommon.widget.ScalePagerTitleView;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.overlay2.PanelCallback;
import com.galmeto.meshow.room.overlay2.RoomCallbacks;
import com.galmeto.meshow.room.struct.TradeRecord;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 * Implements the room lifecycle callbacks only to switch the window animation off and back on; the
 * ranking rows themselves live in the two adapters.
 */
public class AlterRoomRankPop extends BottomPopupWindow implements RoomCallbacks.LifecycleListener {

    private static final String TAG = "AlterRoomRankPop";

    private View contentView;
    private long roomId;
    private KkProgressDialog loadingDialog;

    private ViewPager viewPager;
    private ListView starListView;
    private ListView richListView;
    private ViewPagerAdapter pagerAdapter;
    private List<View> pageViews;
    private CommonNavigator navigator;
    private MagicIndicator magicIndicator;
    private String[] tabTitles;
    /**
     * True once a star list has been delivered through HANDLER_SET_LIST; while false, showing the
     * star page sends a new request. It is reset on dismissal and by HANDLER_INIT_MEMBER_LIST.
     */
    private boolean starFetched;
    private boolean richFetched;
    private TextView starEmptyText;
    private TextView richEmptyText;
    /**
     * Null before the first show and after each dismissal; isHandlerReleased uses this to drop
     * incoming updates, and setupPopup uses it to decide whether the views must be rebuilt.
     */
    private RankHandler handler;
    private RankListAdapter starAdapter;
    private RankListAdapter richAdapter;
    private View starRootView;
    private View richRootView;

    private Context context;
    private View anchorView;

    private RoomCallback action;
    /**
     * Index of the visible page, 0 for stars and 1 for rich; handler messages use it to refresh
     * that page's loading state and empty text.
     */
    private int currentPage;
    /**
     * Passed to both adapters when they are created; the star adapter also receives later changes
     * through HANDLER_UPDATE_ROOM_ID.
     */
    private long alterRoomId;

    private PanelCallback actionListener;

    /**
     * Inflates the rank layout as the popup content. When the application allows back navigation,
     * the stored last room id replaces the alterRoomId argument.
     */
    public AlterRoomRankPop(Context context, View anchorView, KkProgressDialog loadingDialog, long alterRoomId, PanelCallback actionListener, RoomCallback action) {
        this(context, LayoutInflater.from(context).inflate(R.layout.kk_alter_room_rank_list, null));
        this.alterRoomId = alterRoomId;
        if (KKCommonApplication.getInstance().isAllowBack()) {
            this.alterRoomId = AppSettings.getInstance().getLastRoomId();
        }
        this.actionListener = actionListener;
        this.action = action;
        this.anchorView = anchorView;
        this.loadingDialog = loadingDialog;
    }


    public void onReady() {
    }

    /**
     * Clearing the animation style before update lets the window change without playing the fade
     * while the room is paused.
     */
    @Override
    public void onPause() {
        setAnimationStyle(0);
        update();
    }

    /**
     * The fade is restored 400 ms later through the handler. A pending restore is removed first,
     * so repeated resumes leave only one queued. Nothing happens while the popup is not set up.
     */
    @Override
    public void onResume() {
        if (handler != null) {
            handler.removeMessages(RankHandler.HANDLER_UPDATE_ANIMATION_STYLE);
            handler.sendEmptyMessageDelayed(RankHandler.HANDLER_UPDATE_ANIMATION_STYLE, 400);
        }
    }

    /**
     * Bound to the looper of the thread that runs setupPopup. It holds the popup weakly, so queued
     * messages do not keep it alive and are skipped once it has been collected.
     */
    private static class RankHandler extends Handler {

        static final int HANDLER_INIT_MEMBER_LIST = 1;
        static final int HANDLER_UPDATE_ROOM_ID = 2;
        static final int HANDLER_SET_LIST = 3;
        static final int HANDLER_UPDATE_ITEM = 4;
        static final int HANDLER_UPDATE_ANIMATION_STYLE = 6;

        private WeakReference<AlterRoomRankPop> popRef;

        public RankHandler(AlterRoomRankPop member) {
            popRef = new WeakReference<>(member);
        }

        @Override
        public void dispatchMessage(Message msg) {
            AlterRoomRankPop alterRoomRankPop = popRef.get();

            if (alterRoomRankPop == null) {
                return;
            }

            switch (msg.what) {
                case HANDLER_UPDATE_ROOM_ID:
                    alterRoomRankPop.alterRoomId = (long) msg.obj;
                    if (alterRoomRankPop.starAdapter != null)
                        alterRoomRankPop.starAdapter.setCurrentActorId(alterRoomRankPop.alterRoomId);
                    break;
                // arg1 of 1 targets the star adapter and any other value the rich one; the fetched
                // flag is set only if that adapter exists. The refresh of currentPage then hides
                // the loading dialog and shows the empty text when the visible page has no rows,
                // e.g. an empty rich list arriving while page 1 is shown.
                case HANDLER_SET_LIST: {
                    ArrayList<TradeRecord> list = (ArrayList<TradeRecord>) msg.obj;
                    if (msg.arg1 == 1) {
                        if (alterRoomRankPop.starAdapter != null) {
                            alterRoomRankPop.starAdapter.setItems(list);
                            alterRoomRankPop.starFetched = true;
                        }
                    } else {
                        if (alterRoomRankPop.richAdapter != null) {
                            alterRoomRankPop.richAdapter.setItems(list);
                            alterRoomRankPop.richFetched = true;
                        }
                    }
                    alterRoomRankPop.updateView(false, alterRoomRankPop.currentPage);
                }
                break;
                case HANDLER_UPDATE_ITEM: {
                    TradeRecord ti = (TradeRecord) msg.obj;
                    if (msg.arg1 == 1) {
                        if (alterRoomRankPop.starAdapter != null)
                            alterRoomRankPop.starAdapter.updateItem(ti);
                    } else {
                        if (alterRoomRankPop.richAdapter != null)
                            alterRoomRankPop.richAdapter.updateItem(ti);
                    }
                }
                break;
                // Forgets both lists and immediately requests the visible page again, so the
                // loading dialog reappears while fresh data is fetched.
                case HANDLER_INIT_MEMBER_LIST: {
                    alterRoomRankPop.richFetched = false;
                    alterRoomRankPop.starFetched = false;
                    if (alterRoomRankPop.starAdapter != null)
                        alterRoomRankPop.starAdapter.clear();
                    if (alterRoomRankPop.richAdapter != null)
                        alterRoomRankPop.richAdapter.clear();
                    if (alterRoomRankPop.currentPage == 0) {
                        alterRoomRankPop.updateView(alterRoomRankPop.requestStarRank(), alterRoomRankPop.currentPage);
                    } else {
                        alterRoomRankPop.updateView(alterRoomRankPop.requestRichRank(), alterRoomRankPop.currentPage);
                    }
                }
                break;
                case HANDLER_UPDATE_ANIMATION_STYLE: {
                    alterRoomRankPop.setAnimationStyle(R.style.AnimationRightFade);
                    alterRoomRankPop.update();
                }
            }
        }
    }

    /**
     * The public constructor above chains into this one and then sets the callbacks, anchor and
     * dialog; used on its own, anchorView stays null, which show needs.
     */
    public AlterRoomRankPop(Context context, View contentView) {
        super(contentView);
        this.context = context;
        this.contentView = contentView;
    }

    /**
     * setupPopup either resets the pager to page 0 or builds it fresh at page 0, so the star page
     * is requested here. If stars were already fetched, requestStarRank returns false and
     * updateView only re-evaluates the empty text.
     */
    public void show() {
        setupPopup();
        updateView(requestStarRank(), 0);

        setAnimationStyle(R.style.AnimationRightFade);
        update();
        anchorView.getWidth();
        showAtBottom(anchorView);
    }

    /**
     * Runs from the dismiss listener. Afterwards, update calls are dropped and the next show
     * rebuilds the handler and all views from scratch.
     */
    public void onDismissCleanup() {
        richFetched = false;
        starFetched = false;
        currentPage = 0;
        dismissLoading();

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 设置数据
     */
    private void updateView(boolean bNet, int pos) {
        // bNet is the result of a request call. True means a request is in flight, so the loading
        // dialog shows and the empty text is hidden. Otherwise the dialog is dismissed, and the
        // page's empty text appears only when its adapter has no rows. Both adapters must already
        // exist, so this is only valid after initViews.
        DebugLog.info(TAG, "updateView isGettingData=" + bNet + ", pos=" + pos);
        TextView errTxt = pos == 0 ? starEmptyText : richEmptyText;
        if (bNet) {
            showLoading(0);
            errTxt.setVisibility(View.GONE);
        } else {
            dismissLoading();
            int len = pos == 0 ? starAdapter.getCount() : richAdapter.getCount();
            if (len > 0) {
                errTxt.setVisibility(View.GONE);
            } else {
                errTxt.setVisibility(View.VISIBLE);
                errTxt.setText(AppUtils.getStringRes(pos == 0 ?
                        R.string.kk_program_star_no_data : R.string.kk_program_rich_no_data));
            }
        }
    }

    /**
     * Any visible dialog is dismissed first, then the existing instance is reused or one is
     * created for this context. resId 0 selects the default loading text. Back can cancel the
     * dialog, but outside taps cannot.
     */
    public void showLoading(int resId) {
        dismissLoading();

        if (loadingDialog == null) {
            loadingDialog = new KkProgressDialog(context);
        }
        if (resId == 0) {
            loadingDialog.setMessage(context.getString(R.string.kk_loading));
        } else {
            loadingDialog.setMessage(context.getString(resId));
        }
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(true);
        loadingDialog.show();
    }

    /**
     * Stores the id used in tab-click statistics and forwards it to any existing adapters;
     * adapters created later in initViews receive it through their constructor.
     */
    public void setRoomId(long roomId) {
        this.roomId = roomId;
        if (starAdapter != null) {
            starAdapter.setRoomId(roomId);
        }

        if (richAdapter != null) {
            richAdapter.setRoomId(roomId);
        }
    }

    /**
     * Selecting the page that is already current does nothing. Otherwise the new page's rank is
     * requested if it has not been fetched, and a tab click is reported under a key that depends
     * on whether back navigation is allowed.
     */
    @NBSInstrumented
    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            NBSActionInstrumentation.onPageSelectedEnter(position, this);
            if (position == currentPage) {
                NBSActionInstrumentation.onPageSelectedExit();
                return;
            }
            currentPage = position;

            if (currentPage == 0) {
                updateView(requestStarRank(), currentPage);
            } else {
                updateView(requestRichRank(), currentPage);
            }
            String key = KKCommonApplication.getInstance().isAllowBack() ? "page_push_program_board" : "page_program_board";
            String value = currentPage == 0 ? "program_rank_star_tab_click" : "program_rank_wealth_tab_click";
            StatisticsReporter.insertRemark(key, value, new String[]{"roomId", String.valueOf(roomId)});
            NBSActionInstrumentation.onPageSelectedExit();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
    }


    /**
     * An unchanged id returns early. The field is set at once so that views built later see it.
     * When a handler exists, the id is also posted so the star adapter's current actor is updated
     * on the handler's thread.
     */
    public void updateRoomId(long alterRoomId) {
        if (this.alterRoomId == alterRoomId) {
            return;
        }
        this.alterRoomId = alterRoomId;
        if (isHandlerReleased()) {
            return;
        }
        Message msg = handler.obtainMessage(RankHandler.HANDLER_UPDATE_ROOM_ID);
        msg.obj = alterRoomId;
        handler.sendMessage(msg);
    }

    /**
     * from selects the target list as in HANDLER_SET_LIST: 1 for stars, any other value for rich.
     * Calls made before show or after dismissal are dropped.
     */
    public void updateRankList(ArrayList<TradeRecord> tradeRecords, int from) {
        if (isHandlerReleased()) {
            return;
        }
        Message msg = handler.obtainMessage(RankHandler.HANDLER_SET_LIST);
        msg.obj = tradeRecords;
        msg.arg1 = from;
        handler.sendMessage(msg);
    }

    /**
     * Same routing as updateRankList but for a single record, which goes to the adapter's
     * updateItem; no empty-text refresh follows.
     */
    public void updateRankItem(TradeRecord tradeRecord, int from) {
        if (isHandlerReleased()) {
            return;
        }
        Message msg = handler.obtainMessage(RankHandler.HANDLER_UPDATE_ITEM);
        msg.obj = tradeRecord;
        msg.arg1 = from;
        handler.sendMessage(msg);
    }

    private boolean isHandlerReleased() {
        return handler == null;
    }

    /**
     * Returns true only when a request was actually sent, that is, when the star list is not yet
     * fetched and a RoomCallback exists. With a null callback, the page falls straight to its
     * empty state.
     */
    private boolean requestStarRank() {
        DebugLog.info(TAG, "getAlterRoomStarRank mIsStarFetched=" + starFetched + ", mAction=" + action);
        if (!starFetched) {
            if (action != null) {
                String msg = SnsMessageBuilder.buildAckRequest();
                action.sendRequest(msg);
                return true;
            }
        }
        return false;
    }

    /**
     * Rich-list counterpart of requestStarRank, built from a different socket request.
     */
    private boolean requestRichRank() {
        DebugLog.info(TAG, "getAlterRoomStarRank mIsRichFetched=" + richFetched + ", mAction=" + action);
        if (!richFetched) {
            if (action != null) {
                String msg = SnsMessageBuilder.buildCountRequest();
                action.sendRequest(msg);
                return true;
            }
        }
        return false;
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        // Both pages inflate the same list layout, so each view lookup is scoped to its own page
        // view. The context is cast to Activity, so the popup must be created with an Activity
        // context.
        viewPager = contentView.findViewById(R.id.rank_viewpager);
        pageViews = new ArrayList<>();
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        pageViews.add(inflater.inflate(R.layout.kk_meshow_room_rank_list, null));
        pageViews.add(inflater.inflate(R.layout.kk_meshow_room_rank_list, null));

        starListView = pageViews.get(0).findViewById(R.id.kk_meshow_room_rank_lv);
        starRootView = pageViews.get(0).findViewById(R.id.kk_meshow_room_rank_list_rootview);
        // Tapping the page's root view dismisses the popup.
        starRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        starEmptyText = pageViews.get(0).findViewById(R.id.error_txt);
        // Rank type 1 marks the star adapter and 2 the rich adapter. Both start with the
        // alterRoomId and roomId held at this moment.
        starAdapter = new RankListAdapter(context, alterRoomId, roomId, 1);
        starAdapter.setClickListener(actionListener);
        starListView.setAdapter(starAdapter);

        richListView = pageViews.get(1).findViewById(R.id.kk_meshow_room_rank_lv);
        richRootView = pageViews.get(1).findViewById(R.id.kk_meshow_room_rank_list_rootview);
        richRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        richEmptyText = pageViews.get(1).findViewById(R.id.error_txt);
        richAdapter = new RankListAdapter(context, alterRoomId, roomId, 2);
        richAdapter.setClickListener(actionListener);
        richListView.setAdapter(richAdapter);

        tabTitles = context.getResources().getStringArray(R.array.kk_alter_room_rank_tab);
        // The pager adapter supplies these titles to the indicator tabs through getPageTitle.
        pagerAdapter = new ViewPagerAdapter(pageViews, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new PageChangeListener());
    }

    /**
     * With a live handler the popup is already built and only returns to page 0. Otherwise it
     * creates the handler, the dismiss handling, the pages and the tab indicator. initViews must
     * run before the navigator is set up, because the navigator adapter reads pagerAdapter.
     */
    private void setupPopup() {
        if (handler != null) {
            viewPager.setCurrentItem(0);
            return;
        }

        handler = new RankHandler(this);

        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // onClose is reported once per dismissal.
                if (actionListener != null) {
                    actionListener.onClose();
                }
                onDismissCleanup();
            }
        });

        ((TextView) contentView.findViewById(R.id.kk_title_text)).setText(R.string.kk_alter_room_rank_title);

        final int colorWhite = contentView.getResources().getColor(R.color.kk_white);
        final int whiteAlpha50 = contentView.getResources().getColor(R.color.kk_white_50);
        contentView.findViewById(R.id.left_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        initViews();
        magicIndicator = contentView.findViewById(R.id.kk_alter_room_rank_indicator);
        navigator = new CommonNavigator(context);
        navigator.setAdjustMode(true);
        // Adjust mode spreads the tabs across the indicator width. Each tab's click selects the
        // matching pager page.
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return pagerAdapter.getCount();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                final ScalePagerTitleView pagerTitleView = new ScalePagerTitleView(context);
                pagerTitleView.setText(String.valueOf(pagerAdapter.getPageTitle(index)));
                pagerTitleView.setTextSize(13);
                pagerTitleView.setNormalColor(ResUtil.getColor2(R.color.kk_white_50));
                pagerTitleView.setSelectedColor(ResUtil.getColor2(R.color.kk_ffffff));
                pagerTitleView.setOnClickListener((v) -> viewPager.setCurrentItem(index));
                return pagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // A fixed 30 dp underline, 2 dp high and raised 5 dp, accelerates away from the
                // old tab and decelerates into the new one.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setYOffset(AppUtils.dpToPxApp(5.0f));
                indicator.setLineHeight(AppUtils.dpToPxApp(2.0f));
                indicator.setLineWidth(AppUtils.dpToPxApp(30.0f));
                indicator.setRoundRadius(AppUtils.dpToPxApp(1.5f));
                indicator.setColors(ResUtil.getColor2(R.color.kk_ffffff));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                return indicator;
            }
        });

        magicIndicator.setNavigator(navigator);
        viewPager.clearOnPageChangeListeners();
        // Attaches the indicator to pager scrolling so the underline and tab colors follow the
        // current page.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }
}
