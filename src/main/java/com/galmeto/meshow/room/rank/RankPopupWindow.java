/*
 * Bottom popup whose ViewPager holds two ranking pages: page 0 lists RankUser entries via
 * RankListAdapter3, and page 1 lists RoomNode entries via RoomRankAdapter. Tab clicks and swipes
 * both end in selectArtistTab or selectFansTab, which recolor the tabs, slide the indicator,
 * switch the page, send a request through the fragment's presenter and ask for a loading dialog.
 * Results arrive through setRankResult and setRankList, which only post messages; RankHandler then
 * fills the adapters, hides the dialog or shows error text. The constructor must run initViews
 * before initIndicator and initPages, which use the views, handler and page list it creates.
 */
package com.galmeto.meshow.room.rank;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.pop.BottomPopupWindow;
import com.galmeto.kkcommon.room.BaseRoomFragment;
import com.galmeto.kkcommon.sns.socket.SnsMessageBuilder;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.struct.RoomNode;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.dispatch.RoomMessageBuilder;
import com.galmeto.meshow.room.message.ArtistListParser;
import com.galmeto.meshow.room.message.DateConsumeParser;
import com.galmeto.meshow.room.overlay2.PanelCallback;
import com.galmeto.meshow.room.struct.RankUser;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/******************************************************
 * 排行榜。第一页期望，第二页粉丝
 ******************************************************/
public class RankPopupWindow extends BottomPopupWindow implements ViewPager.OnPageChangeListener {
    private Context context;
    private ViewPager viewPager;
    private ViewPagerAdapter pagerAdapter;
    private List<View> pageViews;
    private PanelCallback rankListener;
    private TextView artistTab;
    private TextView fansTab;
    private TextView errorInfoView;
    private View indicatorView;
    private ListView fansListView;
    private RoomRankAdapter fansAdapter;
    private ListView artistListView;
    private RankListAdapter3 artistAdapter;
    private View contentView;
    private View firstPageRoot;
    private View secondPageRoot;
    private BaseRoomFragment roomManager;
    private RankHandler handler;
    private boolean fullScreen;
    private int contentWidth;
    private View rootView;       //总布局

    /**
     * Layout params of the indicator; only leftMargin is changed, once at setup and again in full
     * screen, while tab switches move the indicator by animation.
     */
    private RelativeLayout.LayoutParams indicatorParams;
    /**
     * 每个tab的宽
     */
    private int tabWidth = (int) (82 * CommonConfig.density);
    /**
     * 初始跟随移动图片的x坐标
     */
    private int indicatorOffset = (CommonConfig.minScreenHeight / 2 - tabWidth) / 2;
    /**
     * 上次选中页
     */
    private int pageIndex;
    /**
     * 滚动起始值
     */
    private int fromOffset;
    /**
     * 滚动终点
     */
    private int toOffset;

    /**
     * 满屏泪布局左右区域的宽度
     */
    private static final int HORIZONTAL_MARGIN = (int) (0 * CommonConfig.density);
    /**
     * Compared in setRoomId to detect a change of room.
     */
    private long roomId;
    /**
     * Created on the first showLoading call and reused afterwards.
     */
    public KkProgressDialog loadingDialog;
    private int selectedColor, normalColor;

    /**
     * roomInfo must be non-null. The chained constructor sets contentView and context before any
     * init step reads them.
     */
    public RankPopupWindow(Context context, RoomInfo3 roomInfo, PanelCallback listener, final BaseRoomFragment fragment) {
        this(LayoutInflater.from(context).inflate(R.layout.kk_room_rank_list, null), context);
        roomId = roomInfo.getRoomId();
        roomManager = fragment;
        rankListener = listener;

        initViews();
        initIndicator();
        initPages();
        showArtistTab();

        // Every dismissal, including the back button and the page taps that call dismiss, is
        // reported through onClose.
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                rankListener.onClose();
            }
        });
    }

    private void showArtistTab() {
        selectArtistTab();
    }

    private void showFansTab() {
        selectFansTab();
    }

    private void adjustFullScreenLayout() {
        // Runs only after setFullScreen and uses contentWidth, so showAtBottom must have measured
        // the parent first.
        if (fullScreen) {
            rootView.setPadding(AppUtils.dpToPxApp(104), 0, AppUtils.dpToPxApp(104), 0);
            indicatorParams = (RelativeLayout.LayoutParams) indicatorView.getLayoutParams();
            // Re-centres the indicator in the left half of the padded content: with contentWidth
            // 1920 and density 3, (960 - 246) / 2 = 357, and 357 minus 52dp (156) gives a
            // leftMargin of 201.
            indicatorOffset = (int) ((contentWidth / 2 - CommonConfig.density * 82) / 2.0F);
            indicatorParams.leftMargin = indicatorOffset - AppUtils.dpToPxApp(52);
            indicatorView.setLayoutParams(indicatorParams);

            for (View page : pageViews) {
                page.setPadding(AppUtils.dpToPxApp(60), 0, AppUtils.dpToPxApp(60), 0);
            }
        }
    }

    /**
     * A tab click reaches this twice: directly, and again through onPageSelected, which
     * setCurrentItem fires when the page changes. The second indicator call returns early, while
     * the request and loading message are sent again.
     */
    private void selectArtistTab() {
        artistTab.setTextColor(selectedColor);
        fansTab.setTextColor(normalColor);
        animateIndicator(0);
        viewPager.setCurrentItem(0);
        requestArtistList();
        // Message 1 makes the handler show the loading dialog; setRankResult or setRankList later
        // hide it.
        handler.sendEmptyMessage(1);
    }

    private void selectFansTab() {
        artistTab.setTextColor(normalColor);
        fansTab.setTextColor(selectedColor);
        animateIndicator(1);
        viewPager.setCurrentItem(1);
        requestFansList();
        handler.sendEmptyMessage(1);
    }

    /**
     * Swipes take the same path as tab clicks; other positions are ignored.
     */
    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                selectArtistTab();
                break;
            case 1:
                selectFansTab();
                break;
        }
    }

    @Override
    public void onPageScrolled(int i, float arg1, int arg2) {
    }

    private void initIndicator() {
        indicatorParams = (RelativeLayout.LayoutParams) indicatorView.getLayoutParams();
        // Portrait start position: indicatorOffset is (minScreenHeight / 2 - tabWidth) / 2 with
        // tabWidth 82dp, so minScreenHeight 1080 at density 3 gives (540 - 246) / 2 = 147.
        indicatorParams.leftMargin = indicatorOffset;
        indicatorView.setLayoutParams(indicatorParams);
    }

    private void initViews() {
        // The handler and page list are created first because initPages and every tab selection
        // depend on them.
        handler = new RankHandler(this);
        pageViews = new ArrayList<View>();
        ImageView backView = contentView.findViewById(R.id.left_bt);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView roomTitle = contentView.findViewById(R.id.kk_title_text);
        roomTitle.setText(R.string.kk_room_gusest_rank_tip);

        // Only two tabs are used, so the third one is hidden.
        View moreTab = contentView.findViewById(R.id.rank_tab_month);
        moreTab.setVisibility(View.GONE);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        selectedColor = contentView.getResources().getColor(R.color.kk_fans_rak_pink);
        normalColor = contentView.getResources().getColor(R.color.kk_ffffff);
        // The today and week tab views are reused as the artist and fans tabs.
        artistTab = contentView.findViewById(R.id.rank_tab_today);
        artistTab.setText(R.string.kk_room_gusest_pop_title_artist);
        artistTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showArtistTab();
            }
        });
        fansTab = contentView.findViewById(R.id.rank_tab_week);
        fansTab.setText(R.string.kk_room_gusest_pop_title_fans);
        fansTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFansTab();
            }
        });
        indicatorView = contentView.findViewById(R.id.tab_room_idx_view);
        errorInfoView = contentView.findViewById(R.id.error_info);
        rootView = contentView.findViewById(R.id.rrl_layout);
    }

    private void initPages() {
        viewPager = contentView.findViewById(R.id.rank_viewpager);
        // context must be an Activity for this cast.
        LayoutInflater mInflater = ((Activity) context).getLayoutInflater();
        pageViews.add(mInflater.inflate(R.layout.kk_meshow_room_rank_list, null));
        pageViews.add(mInflater.inflate(R.layout.kk_meshow_room_rank_list, null));
        firstPageRoot = pageViews.get(0).findViewById(R.id.kk_meshow_room_rank_list_rootview);
        // A tap on a page's root view closes the popup.
        firstPageRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        secondPageRoot = pageViews.get(1).findViewById(R.id.kk_meshow_room_rank_list_rootview);
        secondPageRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        artistListView = pageViews.get(0).findViewById(R.id.kk_meshow_room_rank_lv);
        fansListView = pageViews.get(1).findViewById(R.id.kk_meshow_room_rank_lv);
        pagerAdapter = new ViewPagerAdapter(pageViews);
        artistAdapter = new RankListAdapter3(context);
        fansAdapter = new RoomRankAdapter(context);
        artistListView.setAdapter(artistAdapter);
        fansListView.setAdapter(fansAdapter);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // Registered last, so the setCurrentItem(0) above cannot reach onPageSelected.
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void showAtBottom(View parentView) {
        super.showAtBottom(parentView);
        // contentWidth comes from the parent the popup is shown over; the full screen layout and
        // indicator offsets use it.
        contentWidth = parentView.getWidth();
        adjustFullScreenLayout();
    }

    /**
     * 请求期望信息
     */
    public void requestArtistList() {
        String rtnMsg = RoomMessageBuilder.buildArtistInfoRequest();
        this.roomManager.getPresenter().sendMessage(rtnMsg);
    }

    /**
     * 请求粉丝信息
     */
    public void requestFansList() {
        String rtnMsg = SnsMessageBuilder.buildVersionRequest();
        this.roomManager.getPresenter().sendMessage(rtnMsg);
    }

    /**
     * One-way flag. It must be set before showAtBottom for the padded layout; it also selects the
     * indicator distance, and while it is set, setRankList attaches no row click listener.
     */
    public void setFullScreen() {
        fullScreen = true;
    }

    private void animateIndicator(int index) {
        // The nested call from onPageSelected after a tab click targets the tab already slid to,
        // so it leaves the running slide alone.
        if (index == pageIndex) {
            return;
        }
        if (indicatorView.getAnimation() != null && !indicatorView.getAnimation().hasEnded()) {
            indicatorView.getAnimation().cancel();
        }

        if (fullScreen) {
            // Offsets are distances from the indicator's layout position, one half of the usable
            // width per page. In full screen, contentWidth 1920 minus 210dp (630) gives 645 for
            // page 1; otherwise minScreenHeight 1080 gives 540. HORIZONTAL_MARGIN is 0, so
            // subtracting it changes nothing.
            fromOffset = pageIndex * (contentWidth - AppUtils.dpToPxApp(210) - HORIZONTAL_MARGIN) / 2;
            toOffset = index * (contentWidth - AppUtils.dpToPxApp(210) - HORIZONTAL_MARGIN) / 2;
        } else {
            fromOffset = pageIndex * (CommonConfig.minScreenHeight - HORIZONTAL_MARGIN) / 2;
            toOffset = index * (CommonConfig.minScreenHeight - HORIZONTAL_MARGIN) / 2;
        }

        TranslateAnimation trans = new TranslateAnimation(fromOffset, toOffset, 0, 0);
        trans.setDuration(250);
        // fillAfter keeps the indicator at toOffset after the slide, since its layout margin never
        // moves.
        trans.setFillAfter(true);
        trans.setFillEnabled(true);
        indicatorView.startAnimation(trans);
        // Records where the indicator now rests, which is where the next slide starts.
        pageIndex = index;
    }

    /**
     * @param showType 为0时显示默认的加载文字，否则为提示文字的字符串资源id
     */
    public void showLoading(int showType) {
        // One dialog is created lazily and reused; the back key can cancel it, but a touch outside
        // cannot.
        if (loadingDialog == null) {
            loadingDialog = new KkProgressDialog(context);
        }
        if (showType == 0) {
            loadingDialog.setMessage(context.getString(R.string.kk_loading));
        } else {
            loadingDialog.setMessage(context.getString(showType));
        }
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(true);
        loadingDialog.show();
    }

    public void setRankList(ArrayList<RoomNode> roomInfoList) {
        // A non-empty list first hides loading and error text, then hands the list to the fans
        // adapter on the handler; a null or empty list shows the no-data text.
        if (roomInfoList != null && roomInfoList.size() > 0) {
            handler.sendEmptyMessage(7);
            handler.sendMessage(handler.obtainMessage(2, roomInfoList));
            if (!fullScreen) {
                // The click listener is replaced on every result and passes the tapped row's
                // userId to the listener; in full screen no listener is set here.
                fansListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int postion, long arg3) {
                        rankListener.setRoomId(fansAdapter.getItems().get(postion).userId);
                    }
                });
            }
        } else {
            //错误提示
            handler.sendEmptyMessage(4);
        }
    }

    public RankPopupWindow(View root, Context context) {
        // Sets only contentView and context; the views are found later by the init steps.
        super(root);
        contentView = root;
        this.context = context;
    }

    /**
     * 更新排行榜的回调
     *
     * @param roomNotifyParser 回调
     */
    public void onRoomNotify(DateConsumeParser roomNotifyParser) {
        // Any non-null notification re-requests the fans list; the parser's content is not read.
        if (roomNotifyParser != null) {
            handler.sendEmptyMessage(3);
        }
    }

    /**
     * 期望榜是否有数据
     *
     * @param listParser 排行榜中数据
     */
    public void setRankResult(ArtistListParser listParser) {
        // A null parser or an empty artist list shows the artist no-data text; otherwise loading
        // is hidden and the list goes to the artist adapter.
        if (listParser != null && listParser.getArtists().size() > 0) {
            //列表有数据，就隐藏错误提示
            handler.sendEmptyMessage(7);
            handler.sendMessage(handler.obtainMessage(5, listParser.getArtists()));
        } else {
            //错误提示
            handler.sendEmptyMessage(8);
        }
    }

    /**
     * 更新用户的花费
     */
    public void updateUserMoney(final long userId, final long addMoney) {
        // Posted so the adapter's list is changed and rebound on the handler's thread, after
        // messages already queued.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (null != artistAdapter) {
                    artistAdapter.updateUserMoney(userId, addMoney);
                }
            }
        });
    }

    /**
     * 设置房间号，也就是进入房间
     */
    public void setRoomId(long roomId) {
        // Both lists are cleared only when the room really changes; the artist tab is selected,
        // and so re-requested, on every call.
        if (this.roomId != roomId) {
            this.roomId = roomId;
            if (null != artistAdapter) {
                artistAdapter.clear();
                artistAdapter.refresh();
            }
            if (null != fansAdapter) {
                fansAdapter.clear();
                fansAdapter.refresh();
            }
        }

        if (roomId > 0 && contentView == null) {
            initViews();
        }
        //每次进入房间，都重置为期望榜
        selectArtistTab();
    }

    public void dismissLoading() {
        // Does nothing when no dialog was created or it is not showing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    /**
     * Holds the popup weakly, so queued messages do not keep a dismissed popup alive; messages
     * arriving after the popup is collected are dropped.
     */
    private static class RankHandler extends Handler {
        private WeakReference<RankPopupWindow> popupRef;

        public RankHandler(RankPopupWindow popup) {
            popupRef = new WeakReference<>(popup);
        }

        @Override
        public void dispatchMessage(Message msg) {
            // super runs posted Runnables such as the one from updateUserMoney; those messages
            // have what 0, which no case below matches.
            super.dispatchMessage(msg);
            RankPopupWindow popup = popupRef.get();
            if (null == popup) return;
            // Codes: 1 shows loading; 7 hides loading and error text; 2 and 5 fill the fans and
            // artist lists; 3 and 6 re-request them; 4 and 8 show the fans and artist empty text.
            switch (msg.what) {
                case 7:
                    //关闭 加载框
                    popup.dismissLoading();
                    popup.viewPager.setVisibility(View.VISIBLE);
                    popup.errorInfoView.setVisibility(View.GONE);
                    break;
                case 3:
                    // 房间排行数据
                    popup.requestFansList();
                    break;
                case 1:
                    //显示 加载框
                    popup.showLoading(0);
                    break;
                case 2:
                    // 粉丝数据
                    popup.fansAdapter.addItems((ArrayList<RoomNode>) msg.obj, true);
                    popup.fansAdapter.refresh();
                    break;
                case 8:
                    // 错误提示，当前没有期望数据
                    popup.dismissLoading();
                    popup.errorInfoView.setVisibility(View.VISIBLE);
                    popup.errorInfoView.setText(R.string.kk_room_gusest_pop_artist_data_null);
                    break;
                case 5:
                    //期望数据
                    popup.artistAdapter.addItems((ArrayList<RankUser>) msg.obj, true);
                    popup.artistAdapter.refresh();
                    break;
                case 6:
                    // 期望榜数据更新
                    popup.requestArtistList();
                    break;
                case 4:
                    //粉丝榜单无数据
                    popup.dismissLoading();
                    popup.errorInfoView.setVisibility(View.VISIBLE);
                    popup.errorInfoView.setText(R.string.kk_no_data);

                    break;
            }
        }
    }
}
