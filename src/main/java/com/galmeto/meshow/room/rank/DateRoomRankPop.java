/*
 * Shows a bottom popup with two ViewPager pages of rankings, a star page and a rich page, plus a
 * pair of sub-tab buttons whose level (2 or 3) is kept in currentTab. show() must run first: it
 * finds the views, builds the pages and adapters, selects level 2 and opens the popup, and most
 * other methods use the views it stores. On the star page, a level change clears the shared list
 * and sends a socket command through roomCallback. The answer comes back from outside through
 * showFirstList or showSecondList, which apply it only if currentTab still matches. The rich page
 * instead submits HTTP requests through TaskDispatcher and fills secondListView with rankAdapter
 * or nodeRankAdapter depending on the level. currentPage and currentTab together decide which list
 * is cleared and which request is made, and list updates are posted to the main looper, some after
 * a 500 ms delay.
 */
package com.galmeto.meshow.room.rank;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.pop.BottomPopupWindow;
import com.galmeto.kkcommon.room.RoomCallback;
import com.galmeto.kkcommon.sns.parser.RoomParser;
import com.galmeto.kkcommon.sns.socket.SnsMessageBuilder;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.request.LongOnlyRequest;
import com.galmeto.meshow.room.request.RoomRankRequest;
import com.galmeto.meshow.room.sns.httpparser.CharmRankParser;
import com.galmeto.meshow.room.overlay2.PanelCallback;
import com.galmeto.meshow.room.overlay2.RoomCallbacks;

import java.util.ArrayList;
import java.util.List;

public class DateRoomRankPop extends BottomPopupWindow implements RoomCallbacks.LifecycleListener {

    /**
     * 0f times density is zero, so the indicator travels exactly half of minScreenHeight.
     */
    private static final int indicatorOffset = (int) (0f * com.galmeto.kkcommon.CommonConfig.density);

    private Context context;
    private View contentView;
    // 在主线程创建一个handler
    protected Handler mainHandler = new Handler(Looper.getMainLooper());
    private View anchorView;
    private KkProgressDialog progressDialog;
    private RoomCallback roomCallback;
    private PanelCallback callback;
    /**
     * Sent with every request and read when each request is built, so setTargetId only affects
     * later loads.
     */
    private long targetId;
    //等级榜:明星,富豪
    private static final int FIRST_TAB_LEVEL = 2;
    private static final int SECOND_TAB_LEVEL = 3;
    /**
     * 0 until show(); after that it is FIRST_TAB_LEVEL (2, left button) or SECOND_TAB_LEVEL (3,
     * right button).
     */
    private int currentTab = 0;
    private List<View> pageViews;
    private DateRoomRankAdapter rankAdapter;
    private DateRoomRankAdapter2 nodeRankAdapter;
    private RankListAdapter2 firstListAdapter;
    private RankListAdapter2 secondListAdapter;
    private ListView firstListView;
    private ListView secondListView;
    /**
     * Index of the showing ViewPager page: 0 for star, 1 for rich. Setting it before moving the
     * pager lets onPageSelected recognise the move and return early.
     */
    private int currentPage;
    private ViewPager viewPager;
    private View firstRootView;
    private View secondRootView;
    private TextView firstErrorText;
    private TextView secondErrorText;
    private TextView tabStar;
    private TextView tabRich;
    private View tabIndicatorView;
    private Button leftTabButton;
    private Button rightTabButton;
    /**
     * Example: minScreenHeight 1080 and density 3 give (540 - 150) / 2 = 195 px, which
     * applyIndicatorMargin uses as the indicator's left margin.
     */
    private int indicatorLeftMargin = (int) ((( CommonConfig.minScreenHeight/2 - 50 * CommonConfig.density) / 2 ) );
    private int selectedTabColor;
    private int unselectedTabColor;

    /**
     * Checked by requestStarMessage and requestRichMessage, which send nothing while the matching
     * flag is true.
     */
    private boolean starLoaded;
    private boolean richLoaded;
    private RelativeLayout.LayoutParams indicatorLayoutParams;


    /**
     * Inflates the popup layout and stores the collaborators, but looks up no views yet, so show()
     * must be called before any method that touches them. A null progressDialog is created on the
     * first showProgress call.
     */
    public DateRoomRankPop(Context context, View anchorView, PanelCallback callback, RoomCallback roomCallback,
                           KkProgressDialog progressDialog, long targetId){
        this(context, LayoutInflater.from(context).inflate(R.layout.kk_date_room_rank_list, null));
        this.anchorView = anchorView;
        this.callback = callback;
        this.roomCallback = roomCallback;
        this.progressDialog = progressDialog;
        this.targetId = targetId;
    }

    public DateRoomRankPop(Context context, View contentView) {
        super(contentView);
        this.context = context;
        this.contentView = contentView;
    }

    /**
     * 选中VIP富豪榜
     *
     */
    private void selectRichPage(){
        // Assigning currentPage before switchToRichPage moves the pager means onPageSelected(1)
        // sees an unchanged page and returns, so the list loads only once.
        if(currentPage == 1){
            return;
        }
        currentPage = 1;
        switchToRichPage(currentTab);
        // Reports a page view to statistics; the star page reports with its own code.
        StatisticsReporter.insertNormalPage("322", "32201");
    }

    private void selectStarPage(){
        if(currentPage == 0){
            return;
        }
        currentPage = 0;
        switchToStarPage(currentTab);
        StatisticsReporter.insertNormalPage("322", "32202");
    }

    private void setStarTabStyle(){
        // Sets level 2 before updateTabState so later page switches and showFirstList see the new
        // level. The left button gets the normal background and dark text, and the right button
        // gets the unselected look.
        currentTab = 2;
        leftTabButton.setBackgroundResource(R.drawable.kk_date_rank_title_left_bg_normal);
        leftTabButton.setTextColor(contentView.getResources().getColor(R.color.kk_333333));
        rightTabButton.setBackgroundResource(R.drawable.kk_date_rank_title_right_bg_false);
        rightTabButton.setTextColor(contentView.getResources().getColor(R.color.kk_ffffff));
        updateTabState(2);
    }

    private void setRichTabStyle(){
        currentTab = 3;
        leftTabButton.setBackgroundResource(R.drawable.kk_date_rank_title_left_bg_pressed);
        leftTabButton.setTextColor(contentView.getResources().getColor(R.color.kk_ffffff));
        rightTabButton.setBackgroundResource(R.drawable.kk_date_rank_title_right_bg_true);
        rightTabButton.setTextColor(contentView.getResources().getColor(R.color.kk_333333));
        updateTabState(3);
    }


    /**
     * 请求明星数据
     *
     * */
    private final boolean requestStarMessage() {
        // Returns false and shows no progress when the data is marked loaded or there is no room
        // channel. Otherwise the progress dialog stays up until a later showFirstList call
        // dismisses it.
        if (starLoaded || roomCallback == null) {
            return false;
        }
        showProgress(0);
        String cmd = SnsMessageBuilder.buildUserTagRequest(targetId);
        roomCallback.sendMessage(cmd);
        return true;
    }

    /**
     * 请求富豪数据
     *
     * */
    private final boolean requestRichMessage() {
        // Same contract as requestStarMessage, except the answer arrives through showSecondList.
        if (richLoaded || roomCallback == null) {
            return false;

        }
        showProgress(0);
        String cmd =  SnsMessageBuilder.buildUserTagCancelRequest(targetId);
        roomCallback.sendMessage(cmd);
        return true;
    }





    /**
     * 加载VIP等级榜数据
     *
     * */
    private boolean loadUserRank(){
        // Progress is dismissed first in every branch of onResult, then the list shows the data,
        // an empty message or a load-failure message. The item click handler reads rankAdapter by
        // position, so it uses the list just loaded.
        TaskDispatcher.getInstance().submit(new LongOnlyRequest(new ResultCallback2<CharmRankParser>() {

            @Override
            public void onResult(CharmRankParser charmRankParser) throws Exception {
                dismissProgress();
                if(charmRankParser.isSuccess()){
                    if(charmRankParser.charmList != null && charmRankParser.charmList.size() > 0){
                        secondErrorText.setVisibility(View.GONE);
                        secondListView.setAdapter(rankAdapter);
                        rankAdapter.addItems(charmRankParser.charmList, true);
                        rankAdapter.refresh();
                        secondListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                                if(callback != null){
                                    callback.setRoomId(rankAdapter.getItems().get(position).getMemberId());
                                }
                            }
                        });
                    }else{
                        secondErrorText.setVisibility(View.VISIBLE);
                        secondErrorText.setText(R.string.kk_push_rank_empty);
                    }
                }else{
                    secondErrorText.setVisibility(View.VISIBLE);
                    secondErrorText.setText(R.string.kk_load_failed);
                }
            }
        }, targetId ));

        return true;
    }

    /**
     * 加载富豪榜数据
     *
     * */
    private void loadRoomRank(){
        // Same flow as loadUserRank, but the rows come from RoomParser into nodeRankAdapter, and a
        // click passes that row's userId.
        TaskDispatcher.getInstance().submit(new RoomRankRequest(context, targetId, 1, new ResultCallback2<RoomParser>() {

            @Override
            public void onResult(RoomParser roomParser) throws Exception {
                dismissProgress();
                if(roomParser.isSuccess()){
                    if(roomParser.getRooms() != null && roomParser.getRooms().size() > 0){
                        secondErrorText.setVisibility(View.GONE);
                        secondListView.setAdapter(nodeRankAdapter);
                        nodeRankAdapter.addItems(roomParser.getRooms(), true);
                        nodeRankAdapter.refresh();
                        secondListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                                if(callback != null){
                                    callback.setRoomId(nodeRankAdapter.getItems().get(position).userId);
                                }
                            }
                        });
                    }else{
                        secondErrorText.setVisibility(View.VISIBLE);
                        secondErrorText.setText(R.string.kk_no_data_rich);
                    }
                }else{
                    secondErrorText.setVisibility(View.VISIBLE);
                    secondErrorText.setText(R.string.kk_load_failed);
                }
            }
        }));
    }

    /**
     * 动画形式处理指示滑块
     *
     */
    private void animateIndicator(int index) {
        // Cancelling an unfinished slide first keeps two animations from competing over the
        // indicator.
        if (tabIndicatorView.getAnimation() != null && !tabIndicatorView.getAnimation().hasEnded()) {
            tabIndicatorView.getAnimation().cancel();
        }

        TranslateAnimation translateAnimation;
        // With indicatorOffset at zero and minScreenHeight 1080, index 1 slides from 0 to 540 px
        // and index 0 slides from 540 to 0. Fill-after keeps the indicator at the end point,
        // because a TranslateAnimation does not move the view's layout position.
        int start = (index == 0 ? 1 : 0) * ( com.galmeto.kkcommon.CommonConfig.minScreenHeight - indicatorOffset) / 2;
        int des = index * ( com.galmeto.kkcommon.CommonConfig.minScreenHeight - indicatorOffset) / 2;
        DebugLog.v("mTabIdxViewRoomRank", "start == " + start + " -> des == " + des);
        translateAnimation = new TranslateAnimation(start, des, 0, 0);
        translateAnimation.setDuration(250);
        translateAnimation.setFillAfter(true);
        translateAnimation.setFillEnabled(true);
        tabIndicatorView.startAnimation(translateAnimation);

    }




    /**
     * 初始化各tab的排行榜View
     */
    private void initPages() {
        viewPager = (ViewPager) contentView.findViewById(R.id.rank_viewpager);
        pageViews = new ArrayList<>();
        // Casting context to Activity means the popup must be built with an Activity context, or
        // this throws ClassCastException.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();

        // 明星榜列表初始化
        pageViews.add(inflater.inflate(R.layout.kk_meshow_room_rank_list, null));
        //富豪榜列表初始化
        pageViews.add(inflater.inflate(R.layout.kk_meshow_room_rank_list, null));

        // Both pages inflate the same layout, so each page's views are looked up from that page's
        // own root. Tapping a page root dismisses the popup.
        firstListView = (ListView) pageViews.get(0).findViewById(R.id.kk_meshow_room_rank_lv);
        firstRootView = (View) pageViews.get(0).findViewById(R.id.kk_meshow_room_rank_list_rootview);
        firstRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        firstErrorText = (TextView)pageViews.get(0).findViewById(R.id.error_txt);
        firstListAdapter = new RankListAdapter2(context, 1);
        firstListAdapter.setListener(callback);
        firstListView.setAdapter(firstListAdapter);


        secondListView = (ListView) pageViews.get(1).findViewById(R.id.kk_meshow_room_rank_lv);
        secondRootView = (View) pageViews.get(1).findViewById(R.id.kk_meshow_room_rank_list_rootview);
        secondRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        secondErrorText = (TextView)pageViews.get(1).findViewById(R.id.error_txt);
        // secondListAdapter is attached to no view here; showSecondList puts it into
        // firstListView, the star page's list.
        secondListAdapter = new RankListAdapter2(context, 2);
        secondListAdapter.setListener(callback);
        rankAdapter = new DateRoomRankAdapter(context);
        nodeRankAdapter = new DateRoomRankAdapter2(context);
        // The rich page starts on rankAdapter, and the load callbacks swap in rankAdapter or
        // nodeRankAdapter according to the level.
        secondListView.setAdapter(rankAdapter);

        viewPager.setAdapter(new ViewPagerAdapter(pageViews));
        viewPager.setCurrentItem(0);
        // The listener is set after setCurrentItem(0), so the initial selection triggers no load.
        viewPager.setOnPageChangeListener(new PageChangeListener());

    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Swipes arrive here with a new position. Taps on the page labels have already set
            // currentPage, so they stop at this check.
            if (position == currentPage) {
                return;
            }
            currentPage = position;
            switch (position) {
                case 0:
                    switchToStarPage(currentTab);
                    break;
                case 1:
                    switchToRichPage(currentTab);
                    break;
            }
        }

    }


    //明星粉丝榜
    private void switchToStarPage(int level) {
        // On the star page, level 2 clears and reloads its list, and level 3 clears the shared
        // list and sends the other command. Any other level, such as 0 before show(), only moves
        // the page.
        tabStar.setTextColor(selectedTabColor);
        tabRich.setTextColor(unselectedTabColor);

        animateIndicator(0);
        viewPager.setCurrentItem(0);

        switch (level) {
            case FIRST_TAB_LEVEL:
                clearFirstListView();
                requestStarMessage();
                break;
            case SECOND_TAB_LEVEL:
                clearSecondListView();
                requestRichMessage();
                break;
        }

    }


    //切换到富豪榜页签
    private void switchToRichPage(int level) {
        tabStar.setTextColor(unselectedTabColor);
        tabRich.setTextColor(selectedTabColor);

        animateIndicator(1);
        viewPager.setCurrentItem(1);
        // The adapter clear is posted to the main looper with no delay, so it runs before the load
        // task posted 500 ms later, while the progress dialog covers the wait.
        switch (level) {
            case FIRST_TAB_LEVEL:
                showProgress(0);
                clearRankAdapter();
                //加载VIP等级榜数据
                new Handler(context.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadUserRank();
                    }
                }, 500);

                break;
            case SECOND_TAB_LEVEL:

                showProgress(0);
                clearNodeRankAdapter();
                //加载富豪榜数据
                new Handler(context.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadRoomRank();
                    }
                }, 500);
                break;
        }
    }


    //明星粉丝榜Adapter
    private void clearFirstListView() {
        // Returns early only when both are null. The list work is posted so it runs on the main
        // thread.
        if (context == null && mainHandler == null) {
            return;
        }

        mainHandler.post(new Runnable() {
            public void run() {
                if (firstListAdapter != null && firstListView != null) {
                    // Detaching the adapter as well as emptying it leaves the list blank until
                    // showFirstList attaches it again.
                    firstListAdapter.setItems((List<RoomMember>) null);
                    firstListView.setAdapter(null);
                }
                if (firstErrorText != null) {
                    firstErrorText.setVisibility(View.GONE);
                    firstErrorText.setText(null);
                }
            }
        });
    }

    private void clearSecondListView() {
        if (context == null && mainHandler == null) {
            return;
        }

        mainHandler.post(new Runnable() {
            public void run() {
                // Level 3 on the star page shares firstListView and firstErrorText with level 2,
                // so those are the views cleared here.
                if (secondListAdapter != null && firstListView != null) {
                    secondListAdapter.setItems((List<RoomMember>) null);
                    firstListView.setAdapter(null);
                }
                if (firstErrorText != null) {
                    firstErrorText.setVisibility(View.GONE);
                    firstErrorText.setText(null);
                }
            }
        });
    }


    //VIP等级榜Adapter
    private void clearRankAdapter() {
        if (context == null && mainHandler == null) {
            return;
        }

        mainHandler.post(new Runnable() {
            public void run() {
                // Clearing and refreshing before detaching drops the old rows; the load callback
                // attaches an adapter again.
                if (rankAdapter != null && secondListView != null) {
                    rankAdapter.clear();
                    rankAdapter.refresh();
                    secondListView.setAdapter(null);
                }
                if (secondErrorText != null) {
                    secondErrorText.setVisibility(View.GONE);
                    secondErrorText.setText(null);
                }
            }
        });
    }
    //富豪榜Adpter
    private void clearNodeRankAdapter() {
        if (context == null && mainHandler == null) {
            return;
        }

        mainHandler.post(new Runnable() {
            public void run() {
                if (nodeRankAdapter != null && secondListView != null) {
                    nodeRankAdapter.clear();
                    nodeRankAdapter.refresh();
                    secondListView.setAdapter(null);
                }
                if (secondErrorText != null) {
                    secondErrorText.setVisibility(View.GONE);
                    secondErrorText.setText(null);
                }
            }
        });
    }


    /**
     * Any dialog already showing is dismissed first, so repeated calls reuse one dialog. msgId 0
     * selects the default loading text, and any other value is read as a string resource. The back
     * key cancels the dialog; taps outside it do not.
     */
    public void showProgress(int msgId) {
        DebugLog.info("DateRoomRankPop","showProgress enter");
        dismissProgress();
        if (progressDialog == null)
            progressDialog = new KkProgressDialog(context);
        if (msgId == 0)
            progressDialog.setMessage(context.getString(R.string.kk_loading));
        else
            progressDialog.setMessage(context.getString(msgId));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
        DebugLog.info("DateRoomRankPop","showProgress before show");
        progressDialog.show();
    }

    public void dismissProgress() {
        DebugLog.info("DateRoomRankPop","dismissProgress enter");
        // Does nothing when no dialog exists or it is hidden, so every result path can call it.
        if (progressDialog != null && progressDialog.isShowing()) {
            DebugLog.info("DateRoomRankPop","dismissProgress before dismiss");
            progressDialog.dismiss();
        }
    }
    /**
     * 显示第一个tab的列表数据
     */
    public void showFirstList(final List<RoomMember> list) {

        // Results for another level are dropped, for example a star answer that arrives after the
        // user switched to level 3. The 500 ms task runs on the main looper, so the view work
        // happens on the main thread.
        if (currentTab == FIRST_TAB_LEVEL) {
            new Handler(context.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissProgress();
                    if(list != null && list.size() > 0){
                        firstErrorText.setVisibility(View.GONE);
                        firstListView.setAdapter(firstListAdapter);
                        firstListAdapter.setItems(list);
                    }else{
                        firstErrorText.setVisibility(View.VISIBLE);
                        firstErrorText.setText(R.string.kk_push_rank_empty);
                    }

                }
            },500);

        }
    }

    public void clearFirstList() {
        // Empties the adapter at once on the calling thread, unlike clearFirstListView, and leaves
        // the list attached.
        if (firstListAdapter != null) {
            firstListAdapter.setItems((List<RoomMember>) null);
        }
    }

    /**
     * 显示第二个tab的列表数据
     */
    public void showSecondList(final List<RoomMember> list) {
        // Level 3 data is shown in firstListView with secondListAdapter, so it appears on the star
        // page. A null or empty list shows the no-data text.
        if (currentTab == SECOND_TAB_LEVEL) {
            new Handler(context.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissProgress();
                    if( list != null && list.size() > 0){
                        firstErrorText.setVisibility(View.GONE);
                        firstListView.setAdapter(secondListAdapter);
                        secondListAdapter.setItems(list);
                    }else{
                        firstErrorText.setVisibility(View.VISIBLE);
                        firstErrorText.setText(R.string.kk_no_data_rich);
                    }

                }
            },500);

        }
    }

    public void clearSecondList() {
        if (secondListAdapter != null) {
            secondListAdapter.setItems((List<RoomMember>) null);
        }
    }



    //在展示时再处理magin属性值
    private void applyIndicatorMargin(){
        // Requires that tabIndicatorView has already been found and that its parent is a
        // RelativeLayout, since the params are cast to RelativeLayout.LayoutParams.
        indicatorLayoutParams = (RelativeLayout.LayoutParams)tabIndicatorView.getLayoutParams();
        indicatorLayoutParams.leftMargin = indicatorLeftMargin;
        tabIndicatorView.setLayoutParams(indicatorLayoutParams);
    }

    private void bindTabButtons() {
        // This close button only dismisses the popup; the dismiss listener then notifies the
        // panel.
        contentView.findViewById(R.id.kk_date_room_rank_left_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        leftTabButton = (Button) contentView.findViewById(R.id.kk_date_rank_left_btn);
        rightTabButton = (Button) contentView.findViewById(R.id.kk_date_rank_right_btn);

        leftTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the active level does nothing, so no second request is sent.
                if(currentTab == 2)
                    return;
                setStarTabStyle();
            }
        });
        rightTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(currentTab == 3){
                    return;
                }
                setRichTabStyle();

            }
        });
    }

    private void initViews(){
        // Every dismissal, whether from the close button, a tap on a page root or elsewhere,
        // reports onClose to the panel callback.
        this.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(callback != null){
                    callback.onClose();
                }
            }
        });
        Resources resources = contentView.getResources();
        selectedTabColor = resources.getColor(R.color.kk_ffd630);
        unselectedTabColor = resources.getColor(R.color.kk_EDEDED);
        tabStar = (TextView) contentView.findViewById(R.id.rank_tab_star);
        tabRich = (TextView) contentView.findViewById(R.id.rank_tab_rich);
        tabStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectStarPage();
            }
        });
        tabRich.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectRichPage();
            }
        });
        tabIndicatorView = contentView.findViewById(R.id.tab_room_idx_view);
        contentView.findViewById(R.id.rrl_layout);
        // The indicator must be found before its margin is set, and initPages needs callback
        // already stored for the list adapters.
        applyIndicatorMargin();
        initPages();
    }

    public void show() {
        // Each call runs initViews and bindTabButtons again, which builds new pages and adapters
        // and replaces the listeners. currentPage is set to 0 before setStarTabStyle, so the pager
        // is already on its first page and level 2 is requested at once.
        initViews();
        bindTabButtons();
        currentPage = 0;
        setStarTabStyle();
        setAnimationStyle(R.style.AnimationRightFade);
        update();
        showAtBottom(anchorView);

    }

    private void updateTabState(int level) {
        // Always brings up the star page, whichever page was showing. If page 1 was showing,
        // setCurrentItem(0) also reaches onPageSelected, which runs switchToStarPage for the level
        // just chosen and slides the indicator.
        tabStar.setTextColor(selectedTabColor);
        tabRich.setTextColor(unselectedTabColor);

        viewPager.setCurrentItem(0);

        switch (level) {
            case FIRST_TAB_LEVEL:
                clearFirstListView();
                requestStarMessage();
                break;
            case SECOND_TAB_LEVEL:
                clearSecondListView();
                requestRichMessage();
                break;
        }
    }


    /**
     * Only requests built after this call use the new id; lists already shown stay as they are.
     */
    public void setTargetId(long targetId){
        this.targetId = targetId;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

}
