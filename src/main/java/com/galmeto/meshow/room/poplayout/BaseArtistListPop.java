/*
 * Builds the gift-sending panel: getView inflates the layout and wires the gift scroller, tip
 * strip, balance and recharge text, send-count picker and recipient picker. All selection state
 * lives in the GiftSendState singleton. There, count is the selected category tab index, step is
 * the send quantity, sendRecord and sendRecords are the chosen and available recipients, and
 * currentGift plus the saved fields hold the gift selection. bindViews turns GiftManager's
 * categories into tabs, picks a fresh or restored tab and hands its category to loadGiftList,
 * which fills the scroller. Gift taps come back from the scroller into showGiftTip, whose detail
 * button opens showTip; release closes the tip dialog and popup and releases the scroller.
 */
package com.galmeto.meshow.room.poplayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.room.chat.ChatItemBinder;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftCategory;
import com.galmeto.kkcommon.room.gift.GiftManager;
import com.galmeto.kkcommon.room.gift.GiftSendState;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.widget.GiftTipDetailDialog;
import com.galmeto.meshow.room.widget.GiftTipPopup;
import com.noober.background.drawable.DrawableCreator;

public class BaseArtistListPop extends GiftPanel {

    private static final String TAG = "VertRoomGiftPop";

    /**
     * Null-checked in most places, but getView and loadGiftList call it directly, so the layout
     * must contain R.id.giftscroller.
     */
    protected GiftScroller giftScroller;// 礼物滚动列表容器
    private View tipLayout;// 礼物提示的布局
    private ImageView tipIcon;  // 礼物提示的大礼物标识
    private TextView tipText;// 礼物提示信息
    private View tipDetailButton;// 查看礼物tip

    /**
     * Created on the first type-2 detail request in showTip and reused after that; release
     * dismisses it if showing.
     */
    private GiftTipDetailDialog tipDialog; //礼物Tip 详情弹窗 dialog样式
    /**
     * Created on the first type-3 detail request and shown through popupHelper, which release
     * dismisses.
     */
    private GiftTipPopup tipPopup;// 礼物Tip 详情弹窗 悬浮样式

    private TextView giftNumView;// 礼物箱的赠送数量选择
    protected LinearLayout giftTabLayout;

    /**
     * Anchored to the view passed to the constructor; within this class only showTip and release
     * use it.
     */
    private PopupHelper popupHelper;// 礼物Tip 悬浮弹窗处理类

    public BaseArtistListPop(Context context, View view) {
        super(context, view);
        popupHelper = new PopupHelper(view);
    }

    /**
     * Inflates a new root view on every call, so every view field is rebound to the newest layout.
     * The shared send state is restored before refreshGiftState and the tab build read it.
     */
    @Override
    @SuppressLint({"NewApi", "InflateParams"})
    public View getView() {
        DebugLog.info(TAG, "init View");
        rootView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        rootView.setFocusable(true);

        giftScroller = rootView.findViewById(R.id.giftscroller);// gift container inner scroller
        tipLayout = rootView.findViewById(R.id.kk_pop_gift_tip_ll);// gift tip contaienr
        tipIcon = rootView.findViewById(R.id.kk_pop_gift_tip_icon_img);// gift tip icon imageview
        tipDetailButton = rootView.findViewById(R.id.kk_pop_gift_tip_detail_btn);// gift tip detail button
        tipText = rootView.findViewById(R.id.kk_pop_gift_tip);// gift tip textview
        // A TextView only runs marquee scrolling while selected, so this lets long tip text scroll
        // if the layout gives it marquee ellipsizing.
        tipText.setSelected(true);
        // The listener values are read now; calling setGiftSendListener after getView changes only
        // the field and does not reach the scroller.
        if (giftScroller != null) {
            giftScroller.setOnPreClickListener(preClickListener);
            giftScroller.setOnCleanRedIconListener(scrollListener);
            giftScroller.setTouchGiftListener(stockListener);
        }

        DebugLog.info(TAG, "init tabLayout");
        GiftSendState.getInstance().restoreState();
        refreshGiftState(false);

        RelativeLayout close = rootView.findViewById(R.id.tab_close);//back arrow container
        giftTabLayout = rootView.findViewById(R.id.gift_tab);
        giftTabLayout.setVisibility(View.VISIBLE);

        close.setOnClickListener(callbackClickListener);

        // A HorizontalScrollView takes a single child, and selectLastTab finds this strip by
        // reading child 0 of R.id.tab_layout.
        HorizontalScrollView scroll = rootView.findViewById(R.id.tab_layout);//tabscroll container
        LinearLayout tabLayout = new LinearLayout(context);
        scroll.addView(tabLayout);
        bindViews(scroll, tabLayout);

        TextView curMonView = rootView.findViewById(R.id.cur_mon);
        curMonView.setMovementMethod(LinkMovementMethod.getInstance());
        // Shows the AppSettings balance through AppUtils.formatCount, but the base switchTabViews
        // call below hides this view again.
        curMonView.setText(AppUtils.formatCount(AppSettings.getInstance().getBalance()));

        // Recharge button text: only the recharge label for a visitor; otherwise the
        // balance, with the label appended only when the balance is 0 (e.g. "0 " + label).
        TextView goFillMonView = rootView.findViewById(R.id.go_fill_mon);
        // charge listener
        goFillMonView.setOnClickListener((View v) -> {
            // if in listener mode, callback procedure
            if (itemClickListener != null) {
                itemClickListener.onClick(v);
            }
        });

        // set text according to balance
        if (AppSettings.getInstance().isVisitor()) {
            goFillMonView.setText(context.getString(R.string.kk_room_gift_fill_money));
        } else {
            if (AppSettings.getInstance().getBalance() == 0) {
                goFillMonView.setText(AppUtils.formatCount(AppSettings.getInstance().getBalance()) + " "
                        + context.getString(R.string.kk_room_gift_fill_money));
            } else {
                goFillMonView.setText(AppUtils.formatCount(AppSettings.getInstance().getBalance()));
            }
        }

        // The base version hides the balance view and shows fill_send_layout; subclasses can
        // override it to keep the balance visible.
        switchTabViews(curMonView, rootView.findViewById(R.id.fill_send_layout));

        giftNumView = rootView.findViewById(R.id.gift_num_edit);// 礼物箱的赠送数量选择
        titleLocation = new int[2];
        titleView = rootView.findViewById(R.id.send_to_edit);// 赠送给 title 的箱头
        handler.sendEmptyMessageDelayed(6, 600);
        refreshTitle();

        // The count button starts from the shared step, so a count chosen earlier survives
        // re-creating the view.
        giftNumView.setText("" + GiftSendState.getInstance().step);
        giftNumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setCompoundDrawables draws nothing unless the drawable has bounds, hence
                // setBounds before each swap; the up arrow marks the picker as open.
                Drawable drawableUp = context.getResources().getDrawable(R.drawable.kk_room_gift_pop_up_icon);
                drawableUp.setBounds(0, 0, drawableUp.getMinimumWidth(), drawableUp.getMinimumHeight());
                giftNumView.setCompoundDrawables(null, null, drawableUp, null);
                GiftSendNumPop pop = new GiftSendNumPop(context);
                pop.setListener(new GiftSendNumPop.OnNumSelectedListener() {
                    @Override
                    public void onNumberSelected(int num) {
                        DebugLog.warn(TAG, "onNumSelected:" + num);
                        popupWindow.dismiss();
                        Drawable drawableUp = context.getResources().getDrawable(R.drawable.kk_room_gift_pop_down_icon);
                        drawableUp.setBounds(0, 0, drawableUp.getMinimumWidth(), drawableUp.getMinimumHeight());
                        giftNumView.setCompoundDrawables(null, null, drawableUp, null);
                        // -1 asks for a custom count: the state is saved and popCallback takes
                        // over, leaving the label and step untouched.
                        if (num == -1) {
                            GiftSendState.getInstance().saveState();
                            popCallback.onCustomCountRequested();
                        } else {
                            giftNumView.setText(String.valueOf(num));
                            GiftSendState.getInstance().step = num;
                            StatisticsReporter.insertNormalPage(context, "309", "30908");
                        }
                    }
                });
                // titleLocation is reused as scratch for the button's screen position; with x=300,
                // button width 80 and pop width 200 the pop starts at 300 - 100 + 40 = 240.
                giftNumView.getLocationOnScreen(titleLocation);
                // 弹框水平居中对齐数量按钮
                pop.setSelectedNum(titleLocation[0] - pop.getWidth() / 2 + giftNumView.getWidth() / 2);

                pop.setDefaultNum(AppUtils.dpToPx(context, 44));
                popupWindow.show(pop);
                popupWindow.showAtGravityWithOffset(Gravity.LEFT | Gravity.BOTTOM);
                // Set after show so that any way of closing, including a pick, puts the down arrow
                // back.
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        Drawable drawableUp = context.getResources().getDrawable(R.drawable.kk_room_gift_pop_down_icon);
                        drawableUp.setBounds(0, 0, drawableUp.getMinimumWidth(), drawableUp.getMinimumHeight());
                        giftNumView.setCompoundDrawables(null, null, drawableUp, null);
                    }
                });
            }
        });
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without recipients the picker never opens and the arrow stays as it is.
                if (GiftSendState.getInstance().sendRecords.size() == 0) {
                    return;
                }
                Drawable drawableUp = context.getResources().getDrawable(R.drawable.kk_room_gift_pop_up_icon);
                drawableUp.setBounds(0, 0, drawableUp.getMinimumWidth(), drawableUp.getMinimumHeight());
                titleView.setCompoundDrawables(null, null, drawableUp, null);
                SendToPop sendToPop = new SendToPop(context, GiftSendState.getInstance().sendRecords);
                titleView.getLocationOnScreen(titleLocation);
                // Shifts the pop 5 dp left of the title; at density 3 a title at x=120 gives 120 -
                // 15 = 105.
                sendToPop.setSelectedPos((int) (titleLocation[0] - 5 * CommonConfig.density));
                sendToPop.setDefaultPos(AppUtils.dpToPx(context, 44));
                sendToPop.setListener(new SendToPop.OnSendToSelectedListener() {
                    @Override
                    public void onSendToSelected(int index) {
                        popupWindow.dismiss();
                        // An index outside the current list only closes the popup; the title and
                        // recipient stay as before.
                        if (index >= 0 && index < GiftSendState.getInstance().sendRecords.size()) {
                            RoomMember member = GiftSendState.getInstance().sendRecords.get(index);
                            String name = member.getNickname();
                            // Names whose AppUtils.getDisplayWidth exceeds 10 are cut by the chat
                            // ellipsizer with a limit of 4 before display.
                            if (!TextUtils.isEmpty(name) && AppUtils.getDisplayWidth(name) > 10) {
                                name = ChatItemBinder.TextEllipsizer.ellipsize(member.getNickname(), 4);
                            }
                            titleView.setText(name);
                            GiftSendState.getInstance().sendRecord = member;
                            // The gift state is refreshed for the new recipient only when a
                            // stockSelectListener is registered.
                            if (stockSelectListener != null) {
                                stockSelectListener.onItemSelected(member);
                                refreshGiftState(true);
                            }
                            Drawable drawableUp = context.getResources().getDrawable(R.drawable.kk_room_gift_pop_down_icon);
                            drawableUp.setBounds(0, 0, drawableUp.getMinimumWidth(), drawableUp.getMinimumHeight());
                            titleView.setCompoundDrawables(null, null, drawableUp, null);

                            StatisticsReporter.insertNormalPage(context, "309", "30907");
                        }
                    }
                });
                popupWindow.show(sendToPop);
                popupWindow.showAtGravityWithOffset(Gravity.LEFT | Gravity.BOTTOM);
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        Drawable drawableUp = context.getResources().getDrawable(R.drawable.kk_room_gift_pop_down_icon);
                        drawableUp.setBounds(0, 0, drawableUp.getMinimumWidth(), drawableUp.getMinimumHeight());
                        titleView.setCompoundDrawables(null, null, drawableUp, null);
                    }
                });

            }
        });

        // give gifts click listener
        giftScroller.setOnItemChildClickListener((gift, reset) -> {
            if (!reset) {
                giftNumView.setText(String.valueOf(1));
                GiftSendState.getInstance().step = 1;
            }
            showGiftTip(gift);
        });
        rootView.findViewById(R.id.send_gift_btn).setOnClickListener(sendGiftClickListener);

        DebugLog.info(TAG, "getView CommonSetting.getInstance().isSelectFirstGiftOnShow() = " + CommonSetting.getInstance().isSelectFirstGiftOnShow());
        // select first gift when first show
        if (CommonSetting.getInstance().isSelectFirstGiftOnShow()) {
            ObjectUtils.ifNotEmpty(GiftManager.getInstance().getFirstCategory(), giftCategory -> {
                DebugLog.info(TAG, "getView giftCategory = " + giftCategory);
                ObjectUtils.ifNotEmpty(giftCategory.getGifts(), list -> {
                    if (list.size() > 0) {
                        Gift selctGift = list.get(0);

                        GiftSendState.getInstance().count = 0;
                        GiftSendState.getInstance().currentGift = selctGift;

                        DebugLog.info(TAG, "getView selctGift = " + selctGift);
                        // refresh
                        if (giftScroller != null) {
                            giftScroller.refreshAllPages();
                        }
                        showGiftTip(GiftManager.getInstance().getGiftById(selctGift.getId()));
                    }
                });
            });
        }

        return rootView;
    }

    /**
     * Forwards to the scroller; does nothing before getView has found it.
     */
    public void clearCurrentLightGifts() {
        if (giftScroller != null) {
            giftScroller.clearCurrentLightGifts();
        }
    }

    /**
     * Subclasses return another layout here; it must hold every id that getView looks up.
     */
    protected int getLayoutId() {
        return R.layout.kk_room_pop_gift_layout;
    }

    /**
     * Clicks the tab tagged with the last category index, e.g. tag 4 for 5 categories, so the
     * normal tab listener runs. If no such tab exists, as when that category was null in
     * bindViews, nothing happens.
     */
    public void selectLastTab() {
        View tabView = rootView.findViewById(R.id.tab_layout);
        if (tabView != null && tabView instanceof ViewGroup) {
            if (((ViewGroup) tabView).getChildCount() > 0) {
                View child = ((ViewGroup) tabView).getChildAt(0);
                if (child instanceof LinearLayout) {
                    LinearLayout tabLayout = (LinearLayout) child;
                    int size = GiftManager.getInstance().getCategories().size();
                    View lastTab;
                    Object tag;
                    for (int i = 0; i < tabLayout.getChildCount(); i++) {
                        lastTab = tabLayout.getChildAt(i);
                        tag = lastTab.getTag();
                        if (tag instanceof Integer && (Integer) tag == (size - 1)) {
                            lastTab.performClick();
                            break;
                        }
                    }
                }
            }
        }

    }

    /**
     * Closes the tip dialog and the floating tip before releasing the scroller; the tip objects
     * themselves stay assigned.
     */
    @Override
    public void release() {
        super.release();
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
        if (popupHelper != null && popupHelper.isShowing()) {
            popupHelper.dismiss();
        }
        if (giftScroller != null) {
            giftScroller.release();
        }
    }

    /**
     * Called by bindViews only on a fresh selection, after count has been clamped and the visitor
     * rule applied.
     */
    protected void initTabs() {
        selectDefaultTab();
    }

    /**
     * A recipient counts as still present when both userId and artistId match sendRecord. An empty
     * list shows the no-artist text, a missing match shows the choose prompt, and a match leaves
     * the title alone.
     */
    public void updateSendToState() {
        boolean onStock = false;
        if (GiftSendState.getInstance().sendRecord != null && GiftSendState.getInstance().sendRecords != null) {
            for (RoomMember roomMember : GiftSendState.getInstance().sendRecords) {
                if (roomMember.getUserId() == GiftSendState.getInstance().sendRecord.getUserId()
                        && roomMember.artistId == GiftSendState.getInstance().sendRecord.artistId) {
                    onStock = true;
                    break;
                }
            }
        }
        if (GiftSendState.getInstance().sendRecords.size() == 0) {
            titleView.setText(context.getString(R.string.kk_no_artist_to_send));
        } else if (!onStock) {
            titleView.setText(context.getString(R.string.kk_send_a_to_send));
        }
    }

    /**
     * Handles only what 8, refreshing the current scroller page when the selected category has id
     * 256. A null message is swallowed as handled, and any other what returns false.
     */
    @Override
    protected boolean handleMessage(Message msg) {
        if (msg == null) {
            return true;
        }
        switch (msg.what) {
            case 8:
                GiftCategory giftCategory = GiftManager.getInstance().getCategoryAt(GiftSendState.getInstance().count);
                if (giftCategory != null && giftCategory.getCategoryId() == 256) {
                    if (giftScroller != null) {
                        giftScroller.refreshCurrentPage();
                    }
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * show gift tips, detail texts in tips will be shown when necessary
     *
     * @param gift current gift
     */
    protected void showGiftTip(Gift gift) {
        // Type 1 shows only the notice on a dark rounded background, and types 2 and 3 add the
        // icon and detail button. Any other type or a null gift hides the strip; INVISIBLE keeps
        // its space in the layout.
        ObjectUtils.ifNotEmptyOrElse(
                gift,
                // gift not empty
                gift1 -> {
                    // plain text tip
                    if (gift1.getGiftDetailType() == 1) {// 普通文字tip 直接显示
                        // An empty type-1 notice hides the whole strip.
                        if (TextUtils.isEmpty(gift.getNotice())) {
                            tipLayout.setVisibility(View.INVISIBLE);
                        } else {
                            tipIcon.setVisibility(View.GONE);
                            tipDetailButton.setVisibility(View.GONE);
                            tipText.setText(gift.getNotice());
                            // gift notice layout
                            tipLayout.setBackground(new DrawableCreator.Builder()
                                    .setCornersRadius(AppUtils.dpToPxApp(18))
                                    .setSolidColor(AppUtils.getColorRes(R.color.kk_black_80))
                                    .build());
                            tipLayout.setVisibility(View.VISIBLE);
                        }
                    } else if (gift1.getGiftDetailType() == 2 || gift1.getGiftDetailType() == 3) {
                        // dialog tip & bubble tip
                        tipLayout.setBackgroundResource(R.drawable.kk_gift_tip_senior_bg);
                        // 图标
                        tipIcon.setVisibility(View.VISIBLE);
                        // The icon URL comes from GiftManager by gift id and is loaded at 36 dp
                        // square.
                        String imgUrl = GiftManager.getInstance().getGiftIconUrl(gift1.getId());
                        GlideImageUtil.loadImageSize(AppUtils.getAppContext(), imgUrl, AppUtils.dpToPxApp(36), AppUtils.dpToPxApp(36), tipIcon);
                        tipDetailButton.setVisibility(View.VISIBLE);
                        tipDetailButton.setOnClickListener(v ->
                                showTip(gift1.getGiftDetailType(), gift1.getDetail()));
                        // plain text
                        if (!TextUtils.isEmpty(gift.getNotice())) {
                            tipText.setText(gift.getNotice());
                        }
                        tipLayout.setVisibility(View.VISIBLE);
                    } else {
                        tipLayout.setVisibility(View.INVISIBLE);
                    }
                },
                // gift null
                () -> tipLayout.setVisibility(View.INVISIBLE))
        ;
    }

    /**
     * Category loads from bindViews and selectGift both end up in the scroller through this
     * method.
     */
    @Override
    protected void loadGiftList(GiftCategory giftCategory, boolean refresh, long userID, int userType, boolean vertical, boolean doSelect) {
        // load gifts
        giftScroller.setGifts(giftCategory, refresh, userID, userType, vertical, doSelect);
    }

    // gift tip button click
    private void showTip(int type, String detail) {
        // Empty detail means the button does nothing.
        if (TextUtils.isEmpty(detail)) {
            return;
        }
        // 弹框展示礼物Tip
        if (type == 2) {
            if (tipDialog == null) {
                tipDialog = new GiftTipDetailDialog(context);
            }
            tipDialog.setDetailText(detail);
            tipDialog.show();
        } else if (type == 3) {// 展示pop
            if (popupHelper == null) {
                return;
            }

            if (tipPopup == null) {
                tipPopup = new GiftTipPopup(context);
            }
            // Any tip already floating is closed first; the popup is then shown centered and its
            // text is set after it is shown.
            if (popupHelper.isShowing()) {
                popupHelper.dismiss();
            }
            popupHelper.show(tipPopup);
            popupHelper.showAtGravity(Gravity.CENTER);
            tipPopup.setTipText(detail);
        }
    }

    /**
     * Builds tabs only once categories exist and are not loading; otherwise the spinner stays
     * visible and the strip stays empty.
     */
    @Override
    protected void bindViews(FrameLayout scroll, LinearLayout tabLayout) {
        final int size = GiftManager.getInstance().getCategories().size();

        if (size > 0 && !GiftManager.getInstance().isLoading()) {
            rootView.findViewById(R.id.loading_progress).setVisibility(View.GONE);

            // Rebuilt on each bind and bound to this tabLayout; taps on untagged views or on the
            // already selected tab are ignored.
            sendClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (v.getTag() == null) {
                        return;
                    }
                    int tag = (int) v.getTag();
                    if (GiftSendState.getInstance().count == tag) {
                        return;
                    }

                    selectTab(tag, tabLayout);
                }
            };

            DebugLog.warn(TAG, "tabSize = " + size);
            // savedCount -1 or at or beyond the category count means a fresh selection; otherwise the
            // saved state is restored.
            if (GiftSendState.getInstance().savedCount == -1 || GiftSendState.getInstance().savedCount >= size) {
                // Clamps a stale index to the last tab, e.g. count 7 with 5 categories becomes 4.
                if (GiftSendState.getInstance().count >= size) {
                    GiftSendState.getInstance().count = size - 1;
                }

                GiftCategory category = GiftManager.getInstance().getCategoryAt(GiftSendState.getInstance().count);
                // The category 256 tab is not preselected for a visitor; tab 0 is
                // used instead.
                if (category != null && category.getCategoryId() == 256 && AppSettings.getInstance().isVisitor()) {
                    GiftSendState.getInstance().count = 0;
                }
                initTabs();
                // A fresh selection starts with index 0 and no current gift.
                GiftSendState.getInstance().index = 0;
                GiftSendState.getInstance().currentGift = null;
            } else {
                GiftSendState.getInstance().restoreState();
            }

            int index;
            GiftCategory category;
            RelativeLayout layout;
            TextView text;
            ImageView line;
            ImageView redIcon;
            // Tabs carry their category index as tag; a null category gets no tab, which leaves a
            // gap in the tags.
            for (index = 0; index < size; index++) {
                DebugLog.info(TAG, "==>init tab " + index);
                category = GiftManager.getInstance().getCategoryAt(index);
                if (category != null) {
                    layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.kk_room_pop_gift_title_item,
                            null);
                    text = layout.findViewById(R.id.title_tv);
                    redIcon = layout.findViewById(R.id.title_red_icon);
                    line = layout.findViewById(R.id.title_line);
                    line.setVisibility(View.GONE);
                    redIcon.setVisibility(View.GONE);
                    // The red dot appears only on the category with id 256, and only when
                    // GiftManager reports one.
                    if (category.getCategoryId() == 256 && GiftManager.getInstance().hasRedDot()) {
                        redIcon.setVisibility(View.VISIBLE);
                    }

                    layout.setTag(index);
                    layout.setClickable(true);
                    layout.setOnClickListener(sendClickListener);
                    text.setTextColor(unselectedColor);
                    String name = category.getCategoryName();
                    DebugLog.info(TAG, "tabName = " + name);
                    text.setText(name);
                    // Only the tab matching count is drawn as selected and has its category loaded
                    // into the scroller.
                    if (index == GiftSendState.getInstance().count) {
                        line.setVisibility(View.VISIBLE);
                        text.setTextColor(selectedColor);
                        rootView.findViewById(R.id.loading_progress).setVisibility(View.GONE);
                        loadTab(category, true);
                        // load gifts
                        loadGiftList(category, true, roomId, roomType, false, true);
                    }
                    tabLayout.addView(layout);
                }
            }
        } else {
            rootView.findViewById(R.id.loading_progress).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Read only once in getView, so it must be set before the view is built.
     */
    private GiftScroller.OnPreClickListener preClickListener;

    public void setGiftSendListener(GiftScroller.OnPreClickListener listener) {
        this.preClickListener = listener;
    }

    /**
     * Both views must be non-null; otherwise nothing changes.
     */
    protected void switchTabViews(TextView curMonView, LinearLayout mLinearLayout) {
        if (curMonView != null && mLinearLayout != null) {
            curMonView.setVisibility(View.GONE);
            mLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getAnimationStyle() {
        return R.style.KKRoomPopupLoginAnimation;
    }

    /**
     * A null gift is ignored. Otherwise the method switches to the last tab, stores the gift as
     * the saved selection with its category and page, and loads that category; position 19 gives
     * savedIndex 19 / 8 = 2.
     */
    public void selectGift(Gift gift) {
        if (gift == null) {
            return;
        }
        selectLastTab();
        int count = GiftManager.getInstance().getTargetTabIndex();
        int index = GiftManager.getInstance().getGiftPosition(gift.getId());
        GiftSendState.getInstance().savedGift = gift;
        GiftSendState.getInstance().savedIndex = index / 8;
        GiftSendState.getInstance().savedCount = count;

        GiftCategory giftCategory = GiftManager.getInstance().getCategoryAt(count);
        GiftSendState.getInstance().currentGift = gift;
        loadGiftList(giftCategory, true, roomId, roomType, false, true);
    }

    /**
     * Returns layout-param constants, not pixel sizes.
     */
    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }
}
