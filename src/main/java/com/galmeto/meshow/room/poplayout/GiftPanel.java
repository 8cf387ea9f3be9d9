/*
 * Base for the room's gift panel popup. It keeps tab and gift selection in the shared
 * GiftSendState singleton, updates the tab strip through a weakly held Handler, and turns the send
 * button and the stock-shortage dialog into GiftSendListener calls. The public send*Message
 * methods only post message codes. MessageHandler then offers each code to the subclass's
 * handleMessage first and otherwise handles tab binding, list refresh, tab scrolling, the stock
 * dialog, loading state and red dots itself. Subclasses supply bindViews and loadGiftList, while
 * selectTab, selectGift and selectDefaultTab decide which category index and gift are current.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.pop.PopContent;
import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.room.AppMsgListener;
import com.galmeto.kkcommon.room.chat.ChatItemBinder.TextEllipsizer;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftCategory;
import com.galmeto.kkcommon.room.gift.GiftManager;
import com.galmeto.kkcommon.room.gift.GiftSendState;
import com.galmeto.kkcommon.room.gift.StockGift;
import com.galmeto.kkcommon.sns.socket.SnsMessageBuilder;
import com.galmeto.kkcommon.struct.PkInfo;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.PkTeamInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.KkDialog.KkDialogBuilder;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public abstract class GiftPanel implements PopContent {

    /**
     * Tab title colours: selectTab paints the chosen tab's title with selectedColor and the
     * previously chosen one with unselectedColor.
     */
    protected static final int selectedColor = Color.parseColor("#ffd630");
    protected static final int unselectedColor = Color.parseColor("#ffffff");
    private static final int itemWidth =  (int) (CommonConfig.density * 57);
    /**
     * itemWidth is 57 density-scaled pixels, e.g. 171 px at density 3. scrollOffset takes
     * CommonConfig.minScreenHeight minus that and halves it, e.g. (1080 - 171) / 2 = 454. Message
     * 3 scrolls the current tab until its left edge sits at that x.
     */
    private static final int scrollOffset =  (CommonConfig.minScreenHeight - itemWidth) / 2;

    protected Context context;
    protected PopupHelper popupWindow;

    /**
     * Receives each send. From the send button the count is the current step; from the stock
     * dialog it is the gift's whole stock count.
     */
    public interface GiftSendListener {
        void onGiftSend(Gift gift, RoomMember receiver, int count);
    }

    public interface StockSelectListener {
        void onItemSelected(RoomMember member);
    }

    public interface StockGiftListener {
        void onStockGiftSelected(StockGift stockGift);
    }

    public interface StockDialogCallback {
        void onCustomCountRequested();

        void onStockDialogDismissed();
    }

    public interface PopCallbackMarker{

    }

    /**
     * Static, so every GiftPanel instance shares them and setRoom overwrites them for all. Message
     * 2, selectGift and selectTab pass them to loadGiftList, and the send report logs roomId.
     */
    protected static long roomId = -1;
    protected static int roomType = 1;

    protected GiftSendListener giftSendListener;
    protected StockSelectListener stockSelectListener;
    private AppMsgListener appMsgListener;
    protected StockGiftListener stockListener;
    protected StockDialogCallback popCallback;
    protected GiftScroller.OnRedIconListener scrollListener;
    protected View rootView;
    protected TextView titleView;
    protected View.OnClickListener itemClickListener;
    private View.OnClickListener cancelClickListener;
    private HorizontalScrollView tabLayout;
    /**
     * Filled by message 6 with the title view's screen x and y. getLocationOnScreen needs an array
     * of at least two ints, and nothing in this class allocates one.
     */
    protected int[] titleLocation;
    View secondaryView;
    HorizontalScrollView scrollContainer;

    /**
     * Created with the panel; release drops all messages still queued on it.
     */
    protected MessageHandler handler = new MessageHandler(this);
    /**
     * Holds the panel only through a WeakReference, so queued messages do not keep a discarded
     * panel alive.
     */
    protected static class MessageHandler extends Handler {
        
        private WeakReference<GiftPanel> mOwnerRef;

        public MessageHandler(GiftPanel o) {
            mOwnerRef = new WeakReference<>(o);
        }

        @Override
        public void dispatchMessage(Message msg) {
            // Once the panel has been collected, pending messages are dropped without effect.
            GiftPanel owner = mOwnerRef.get();
            if (owner == null)
                return;

            // The subclass sees each message first; returning true skips the base handling below,
            // which lets it replace any code.
            if (owner.handleMessage(msg))
                return;

            switch (msg.what) {
                // Hides the spinner, finds the tab strip, empties its LinearLayout row and hands
                // both to bindViews to rebuild the tabs. If the strip's first child is not a
                // LinearLayout, nothing is rebuilt.
                case 1://init_tabs
                    owner.rootView.findViewById(R.id.loading_progress).setVisibility(View.GONE);
                    owner.tabLayout = (HorizontalScrollView) owner.rootView.findViewById(R.id.tab_layout);
                    if (owner.tabLayout.getChildAt(0) instanceof LinearLayout) {
                        LinearLayout tabContent = (LinearLayout) owner.tabLayout.getChildAt(0);
                        tabContent.removeAllViews();
                        owner.bindViews(owner.tabLayout, tabContent);
                    }
                    break;

                case 2://refresh gift list
                    owner.rootView.findViewById(R.id.loading_progress).setVisibility(View.GONE);
                    // GiftSendState.count serves as the selected category index. The list reloads,
                    // with animation and without scrolling, only when that category's type is 256.
                    GiftCategory giftCategory = GiftManager.getInstance().getCategory(GiftSendState.getInstance().count);
                    if (giftCategory != null) {
                        int type = giftCategory.getType();
                        if (type == 256) {
                            owner.loadGiftList(giftCategory, true, roomId, roomType, false, false);
                        }
                    }
                    break;

                case 3://move the horizontal tab
                    owner.tabLayout = (HorizontalScrollView) owner.rootView.findViewById(R.id.tab_layout);
                    if (owner.tabLayout.getChildAt(0) instanceof LinearLayout) {
                        View currentTab = ((LinearLayout) owner.tabLayout.getChildAt(0)).getChildAt(GiftSendState.getInstance().count);
                        if (currentTab != null) {
                            int[] locations = new int[2];
                            currentTab.getLocationOnScreen(locations);
                            // Distance is the tab's current screen x minus scrollOffset. A tab at
                            // x=700 with scrollOffset 454 scrolls the strip 246 px right; a tab at
                            // x=200 scrolls it 254 px left.
                            int distance = locations[0] - scrollOffset;
                            owner.tabLayout.smoothScrollBy(distance, 0);
                        }

                    }
                    break;

                case 4://show stock gift dialog
                    // msg.obj must be a StockGift or null; null makes showStockInsufficientDialog
                    // return at once.
                    StockGift gift = (StockGift) msg.obj;

                    owner.showStockInsufficientDialog(gift);
                    break;

                case 5:
                    if (owner.popupWindow != null && owner.popupWindow.isShowing()) {
                        // content is read but not used
                        owner.popupWindow.getContent();
                    }
                    break;

                case 6:
                    // Without a bound title view the location is left unchanged.
                    if (owner.titleView == null) {
                        return;
                    }
                    owner.titleView.getLocationOnScreen(owner.titleLocation);
                    break;
                // Counterpart of sendShowLoadingMessage. The switch has no case 8, so
                // sendHideLoadingMessage has an effect only if the subclass handles code 8.
                case 7:
                    //loading...
                    owner.rootView.findViewById(R.id.loading_progress).setVisibility(View.VISIBLE);
                    break;
                case 9:
                    // msg.obj is the Boolean boxed by sendTabRedDot; the cast unboxes it, so a
                    // null obj would throw.
                    boolean showRedDot = (Boolean)msg.obj;
                    owner.tabLayout = (HorizontalScrollView) owner.rootView.findViewById(R.id.tab_layout);
                    if (owner.tabLayout.getChildAt(0) instanceof LinearLayout) {
                        LinearLayout tabLayout = (LinearLayout) owner.tabLayout.getChildAt(0);
                        if (tabLayout == null) {
                            break;
                        }
                            // Tab index i is matched to category i, so the strip's children must
                            // follow GiftManager's category order. Each matched child must also be
                            // a RelativeLayout holding title_red_icon. Only tabs of type 256
                            // change.
                            for (int i = 0; i < tabLayout.getChildCount(); i++) {
                                GiftCategory giftCategory1 = GiftManager.getInstance().getCategory(i);
                                if (giftCategory1 != null) {
                                    int type1 = giftCategory1.getType();
                                    if (type1 == 256) {
                                        RelativeLayout childTab = (RelativeLayout) tabLayout.getChildAt(i);
                                        ImageView titleRedIcon = (ImageView) childTab.findViewById(R.id.title_red_icon);
                                        if (showRedDot) {
                                            titleRedIcon.setVisibility(View.VISIBLE);
                                        } else {
                                            titleRedIcon.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }
                        }
                        break;
            }
        }
        
    }

    /**
     * At most one stock dialog exists at a time. showStockInsufficientDialog returns while one
     * shows, and its dismiss listener sets this back to null.
     */
    private KkDialogBuilder stockDialog = null;

    /**
     * Holds the AppUtils.getStatusBarHeightOf result multiplied by density; getYOffset subtracts
     * it when AppUtils.hasSmartBar() is true.
     */
    private int panelWidth = 0;

    /**
     * context must be an Activity, because the constructor casts it to read the status bar height.
     * The PopupHelper is anchored on the given rootView and hosts sub-popups such as SendToPop.
     */
    public GiftPanel(Context context, View rootView) {
        this.context = context;
        if (popupWindow == null) {
            popupWindow = new PopupHelper(rootView);
        }
        this.panelWidth = (int) (AppUtils.getStatusBarHeightOf((android.app.Activity) this.context) * CommonConfig.density);
    }

    /**
     * Sends the query built by SnsMessageBuilder through appMsgListener, so setAppMsgListener must
     * be called before any type-256 tab loads. No gift list is returned here.
     */
    private void requestGiftList() {
        String json = SnsMessageBuilder.buildSoftVersionQuery();
        appMsgListener.sendAppMsg(json);
    }

    /**
     * Shows the recipient's nickname only when sendRecord has a positive user id or secondaryId
     * and a non-empty name. When AppUtils.getDisplayWidth reports more than 10, the name goes
     * through TextEllipsizer.ellipsize with 4. An open SendToPop popup is then closed, but only
     * when titleView and sendRecord are both non-null.
     */
    public void refreshTitle() {
        if (titleView != null && GiftSendState.getInstance().sendRecord != null) {
            if (GiftSendState.getInstance().sendRecord != null && (GiftSendState.getInstance().sendRecord.getUserId() > 0 || GiftSendState.getInstance().sendRecord.secondaryId > 0)) {
                String displayName = GiftSendState.getInstance().sendRecord.getNickName();
                if (!TextUtils.isEmpty(displayName)) {
                    if (AppUtils.getDisplayWidth(displayName) > 10) {
                        displayName = TextEllipsizer.ellipsize(GiftSendState.getInstance().sendRecord.getNickName(), 4);
                    }
                    titleView.setText(displayName);
                }
            }

            if (popupWindow != null && popupWindow.isShowing()) {
                if (popupWindow.getContent() instanceof SendToPop) {
                    popupWindow.dismiss();
                }
            }
            if (handler == null) {
            }
        }
    }

    @Override
    public boolean isFocusable() {
        return true;
    }

    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(android.R.color.transparent);
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        // Places the panel 269 density-scaled pixels above CommonConfig.fallbackScreenHeight,
        // moved up by panelWidth more on smart-bar devices. For example, height 1920 at density 3
        // without a smart bar gives 1920 - 807 = 1113.
        int offsetY = AppUtils.hasSmartBar() ? panelWidth : 0;
        return CommonConfig.fallbackScreenHeight - (int) (269 * CommonConfig.density) - offsetY;
    }

    /**
     * Sets the step, the count that the send button passes to onGiftSend, back to 1.
     */
    public void resetGiftCount() {
        GiftSendState.getInstance().step = 1;
    }

    public void sendShowTabsMessage() {
        // Each send*Message method only posts a code; the work runs later in MessageHandler on the
        // handler's thread.
        Message msg = handler.obtainMessage(1);
        handler.sendMessage(msg);
    }

    public void sendRefreshMessage() {
        Message msg = handler.obtainMessage(2);
        handler.sendMessage(msg);
    }

    public void sendShowLoadingMessage() {
        Message msg = handler.obtainMessage(7);
        handler.sendMessage(msg);
    }

    public void sendHideLoadingMessage() {
        Message msg = handler.obtainMessage(8);
        handler.sendMessage(msg);
    }

    public void setCancelClickListener(View.OnClickListener listener) {
        this.cancelClickListener = listener;
    }

    public void setItemClickListener(View.OnClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Forwards cancel clicks and then clears the current GiftSendState selection. Without a cancel
     * listener the click does nothing and the selection is kept.
     */
    protected View.OnClickListener callbackClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (cancelClickListener != null) {
                cancelClickListener.onClick(v);
                GiftSendState.getInstance().clearCurrent();
            }
        }
    };

    /**
     * Chooses the starting tab index in GiftSendState.count. It is 0 when there are no categories
     * or just one. Otherwise it is the index of the category that findCategory(0) returns, if that
     * category holds any gift whose getOfficialtop() is 0; failing that, its next neighbour, else
     * its previous one, else itself. Example: four categories, the found one at index 3 and no
     * such gift gives 2, since 4 is out of range. A category absent from the list falls back to 0.
     */
    protected void selectDefaultTab() {
        ArrayList<GiftCategory> categories = (ArrayList<GiftCategory>) GiftManager.getInstance().getCategories();

        boolean isFind = false;
        if (categories == null || categories.size() <= 1) {
            GiftSendState.getInstance().count = 0;
        } else {
            GiftCategory lastGiftCategory = GiftManager.getInstance().findCategory(0);
            if (lastGiftCategory != null) {
                int cate_num = categories.indexOf(lastGiftCategory);
                if (cate_num > -1) {
                    ArrayList<Gift> giftList = lastGiftCategory.getGifts();
                    if (giftList != null) {
                        for (int i = 0; i < giftList.size(); i++) {
                            if (giftList.get(i).getOfficialtop() == 0) {
                                isFind = true;
                                GiftSendState.getInstance().count = cate_num;
                                break;
                            }
                        }
                    }
                    if (!isFind) {
                        if ((cate_num + 1) < categories.size() && (cate_num + 1) >= 0) {
                            isFind = true;
                            GiftSendState.getInstance().count = cate_num + 1;
                        } else if ((cate_num - 1) >= 0 && (cate_num - 1) < categories.size()) {
                            isFind = true;
                            GiftSendState.getInstance().count = cate_num - 1;
                        } else {
                            isFind = true;
                            GiftSendState.getInstance().count = cate_num;
                        }
                    }
                }
            }
            if (!isFind) {
                GiftSendState.getInstance().count = 0;
            }
        }
    }

    @Override
    public void release() {
        giftSendListener = null;
        itemClickListener = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        GiftSendState.getInstance().clearCurrent();
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Gets every message first; return true to skip the base switch in MessageHandler.
     */
    protected abstract boolean handleMessage(Message msg);

    /**
     * Called from message 1 with the tab strip and its emptied row to build the tabs. Message 9
     * and selectTab expect each tab to be a RelativeLayout with title_tv, title_line and
     * title_red_icon.
     */
    protected abstract void bindViews(FrameLayout view, LinearLayout tabContent);

    /**
     * Shows a category's gifts. Message 2 and selectGift pass hasAnimation true; selectTab passes
     * isRefresh and needScrollToRight true.
     */
    protected abstract void loadGiftList(GiftCategory category, boolean hasAnimation, long roomId, int roomType, boolean isRefresh, boolean needScrollToRight);

    /**
     * Send button. Users who are not logged in go straight to giftSendListener with the current
     * gift, recipient and step. All the checks below run only for logged-in users.
     */
    View.OnClickListener sendGiftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!AppSettings.getInstance().isLogin()) {
                if (giftSendListener != null) {
                    giftSendListener.onGiftSend(GiftSendState.getInstance().currentGift, GiftSendState.getInstance().sendRecord, GiftSendState.getInstance().step);
                }
                return;
            }
                // canSendGift returning true blocks the send without any toast; the base version
                // returns false.
                if (GiftPanel.this.canSendGift()) {
                    return;
                }

                // A recipient must exist and have a positive user id or secondaryId; otherwise a
                // toast asks who to send to.
                if (GiftSendState.getInstance().sendRecord == null) {
                    AppUtils.showShortToastById(R.string.kk_send_to_who);
                    return;
                }

                if (GiftSendState.getInstance().sendRecord.getUserId() <= 0 && GiftSendState.getInstance().sendRecord.secondaryId <= 0) {
                    AppUtils.showShortToastById(R.string.kk_send_to_who);
                    return;
                }

                Gift currentGift = GiftSendState.getInstance().currentGift;
                GiftManager.getInstance().getCategory(GiftSendState.getInstance().count);
                // The super-hot statistic is logged before the remaining checks, so a click on a
                // listed gift is counted even when a later check stops the send.
                if (currentGift != null) {
                    //Stat the super hot gift send click
                    boolean isVip = AppUtils.isInVipList((long) currentGift.getId());
                    if(isVip){
                        StatisticsReporter.insertNormalPage("room_super_hot_send", "room_super_hot_send_click");
                    }
                }
                if (currentGift == null) {
                    AppUtils.showShortToastById(R.string.kk_select_a_gift);
                    return;
                }

                if (currentGift instanceof StockGift) {
                    // A stock gift needs at least step units in stock: with 3 in stock and a step
                    // of 10, the not-enough toast shows.
                    if (((StockGift) currentGift).getGiftCount() < GiftSendState.getInstance().step) {
                        AppUtils.showShortToastById(R.string.kk_stock_gift_not_enough);
                        return;
                    } else {
                        //One More Check for Free gift, i.e. is this gift in the stock category
                        GiftCategory giftCate = GiftManager.getInstance().getStockCategory();
                        // Without a stock category from GiftManager this membership check is
                        // skipped. A null or empty list, or a gift id absent from it, shows the
                        // not-enough toast. isExist ends false only when an id matches, because
                        // the break leaves it false; after a full pass with no match it is true.
                        if (giftCate != null) {
                            ArrayList<Gift> gifts = giftCate.getGifts();

                            if (gifts == null) {
                                AppUtils.showShortToastById(R.string.kk_stock_gift_not_enough);
                                return;
                            } else {
                                if (gifts.size() <= 0) {
                                    AppUtils.showShortToastById(R.string.kk_stock_gift_not_enough);
                                    return;
                                } else {
                                    boolean isExist = false;
                                    for (Gift gift : gifts) {
                                        if (gift.getId() == currentGift.getId()) {
                                            //Exist in stock category
                                            isExist = false;
                                            break;
                                        } else {
                                            isExist = true;
                                        }
                                    }
                                    // Not exist in stock category
                                    if(isExist){
                                        AppUtils.showShortToastById(R.string.kk_stock_gift_not_enough);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }

                // Step is read before it is reset to 1, so the report logs the count that was
                // sent, e.g. 10 rather than 1.
                int sentStep = GiftSendState.getInstance().step;
                if (giftSendListener != null && GiftSendState.getInstance().sendRecord != null) {
                    // State is saved before the callback, and step returns to 1 only when the
                    // listener was actually called.
                    GiftSendState.getInstance().saveState();

                    giftSendListener.onGiftSend(currentGift, GiftSendState.getInstance().sendRecord, GiftSendState.getInstance().step);
                    GiftSendState.getInstance().step = 1;
                }

                // The report is written even when no listener is set; sendTo becomes the text null
                // when there is no recipient.
                StatisticsReporter.insertRemark(
                        "309",
                        "30909",
                        "roomId", String.valueOf(roomId), 
                        "giftId", String.valueOf(currentGift.getId()), 
                        "giftCount", String.valueOf(sentStep), 
                        "userId", String.valueOf(AppSettings.getInstance().getUserId()), 
                        "sendTo", GiftSendState.getInstance().sendRecord != null ? String.valueOf(GiftSendState.getInstance().sendRecord) : "null");
        }
    };

    private PkInfo roomInfo;

    protected View.OnClickListener sendClickListener;

    /**
     * Returns true when sending has to be blocked.
     * */
    protected boolean canSendGift() {
        return false;
    }

    /**
     * Builds the message as HTML from three string resources filled with the gift's name,
     * remaining count and unit. Only one dialog is shown at a time, and a null gift shows nothing.
     */
    private void showStockInsufficientDialog(StockGift giftObj) {
        if (giftObj == null) {
            return;
        }
        if (stockDialog != null && stockDialog.isShowing()) {
            return;
        }

        stockDialog = new KkDialogBuilder(context);
        stockDialog.setCancelable(false);
        Spanned message = Html.fromHtml(
                context.getString(R.string.kk_gift_stock_insufficient_prefix, giftObj.getName())
                + context.getString(R.string.kk_gift_stock_insufficient_middle, String.valueOf(giftObj.getGiftCount()))
                + context.getString(R.string.kk_gift_stock_insufficient_suffix, giftObj.getUnit()));
        stockDialog.setMessage(message);
        stockDialog.setPositiveButton(R.string.kk_gift_stock_send, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //send stock gift
                if (GiftSendState.getInstance().sendRecord == null) {
                    AppUtils.showToastCompat(context, R.string.kk_send_to_who);
                    return;
                }
                if (GiftSendState.getInstance().sendRecord.getUserId() <= 0 && GiftSendState.getInstance().sendRecord.secondaryId <= 0) {
                    AppUtils.showToastCompat(context, R.string.kk_send_to_who);
                    return;
                }
                Gift c_gift = GiftSendState.getInstance().currentGift;
                if (c_gift == null) {
                    AppUtils.showToastCompat(context, R.string.kk_select_a_gift);
                    return;
                }

                // Sends the current selection with giftObj's whole stock count cast to int, after
                // notifying popCallback. When the current gift is not a StockGift nothing is sent,
                // but the dialog still closes.
                if (c_gift instanceof StockGift) {
                    if (popCallback != null) {
                        popCallback.onStockDialogDismissed();
                    }
                    if (giftSendListener != null && GiftSendState.getInstance().sendRecord != null) {
                        giftSendListener.onGiftSend(c_gift, GiftSendState.getInstance().sendRecord, (int) giftObj.getGiftCount());
                    }
                }
                stockDialog.dismiss();
            }
        });
        stockDialog.setNegativeButton(R.string.kk_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Runs on every dismiss, including after a send. That send has already called
        // onStockDialogDismissed, so it runs again here.
        stockDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing the field lets the next message 4 open a new dialog.
                stockDialog = null;
                if (popCallback != null) {
                    popCallback.onStockDialogDismissed();
                }
            }
        });

        stockDialog.setCanceledOnTouchOutside(Boolean.valueOf(true));
        stockDialog.create().show();
    }

    public void setRoom(long roomId, int roomType) {
        // Writes the static room fields, so the last call wins for every panel instance.
        GiftPanel.roomId = roomId;
        GiftPanel.roomType = roomType;
    }

    public void setRoomInfo(PkInfo roomInfo){
        this.roomInfo = roomInfo;
    }

    public void setDialogCallback(StockDialogCallback callback) {
        this.popCallback = callback;
    }

    public void setPopCallbackInternal(PopCallbackMarker callback){

    }

    public void setStockSelectListener(StockSelectListener listener) {
        this.stockSelectListener = listener;
    }

    public void setGiftSendListener(GiftSendListener listener) {
        this.giftSendListener = listener;
    }

    public void setAppMsgListener(AppMsgListener listener) {
        this.appMsgListener = listener;
    }

    public void setStockListener(StockGiftListener listener) {
        this.stockListener = listener;
    }

    public void setScrollListener(GiftScroller.OnRedIconListener listener) {
        this.scrollListener = listener;
    }

    protected void refreshGiftState(boolean isFirstFill) {
            // When PK info is set, picks the gift of the team whose userId equals the recipient's,
            // checking team A before team B and requiring a positive giftId. sendRecord must be
            // non-null here because it is read without a check.
            if(roomInfo!=null){
                PkTeamInfo leftPrize = roomInfo.teamA;
                PkTeamInfo rightPrize = roomInfo.teamB;
                if(leftPrize!=null && leftPrize.userId == GiftSendState.getInstance().sendRecord.getUserId() && leftPrize.giftId>0){
                    Gift gift = GiftManager.getInstance().getGift(leftPrize.giftId);
                    selectGift(gift, isFirstFill);
                }else if(rightPrize!=null && rightPrize.userId ==GiftSendState.getInstance().sendRecord.getUserId() && rightPrize.giftId>0){
                    Gift gift = GiftManager.getInstance().getGift(rightPrize.giftId);
                    selectGift(gift, isFirstFill);
                }
            }
    }

    /**
     * Records the gift, its category index and its gift index divided by 8 (index 19 gives 2) as
     * the saved selection. Only on a first fill does the gift also become current and its category
     * load with animation and scrolling.
     */
    public void selectGift(Gift gift, boolean isFirstFill) {
        if (gift == null)
            return;

        int categoryIndex = GiftManager.getInstance().getCategoryIndex(gift.getId());
        int giftIndex = GiftManager.getInstance().getGiftIndex(gift.getId());
        // 默认选中 gift
        GiftSendState.getInstance().savedGift = gift;
        GiftSendState.getInstance().savedIndex = giftIndex / 8;
        GiftSendState.getInstance().savedCount = categoryIndex;
        if (isFirstFill) {
            GiftCategory giftCategory = GiftManager.getInstance().getCategory(categoryIndex);
            GiftSendState.getInstance().currentGift = gift;
            loadGiftList(giftCategory, true, roomId, roomType, false, true);
        }
        
    }

    /**
     * Only type-256 categories request data. An existing but empty gift list shows the spinner and
     * sends the query, while a null or filled list sends it only when isRefresh is true.
     */
    protected void loadTab(GiftCategory giftCategory, boolean isRefresh) {
        if (giftCategory == null) {
            return;
        }
        int type = giftCategory.getType();
        if (type == 256) {
            ArrayList<Gift> gifts = giftCategory.getGifts();
            if (gifts != null && gifts.size() <= 0) {
                rootView.findViewById(R.id.loading_progress).setVisibility(View.VISIBLE);
                requestGiftList();
            } else if (isRefresh) {
                requestGiftList();
            }
        }
    }

    /**
     * Order matters: the old tab is found through GiftSendState.count, so count is overwritten
     * only at the end, after restyling and loading. Both indexes must name RelativeLayout children
     * with title_tv and title_line. Selecting the current tab again unstyles and then restyles it,
     * leaving it selected.
     */
    protected void selectTab(int count, LinearLayout tabContent) {
        if (tabContent == null) {
            return;
        }
        GiftCategory giftCategory = GiftManager.getInstance().getCategory(count);

        if (giftCategory != null) {
            int type = giftCategory.getType();
            if (type == 256) {
                AppSettings.getInstance().isLogin();
            }
        }
        // Only types with an event id from getTabEventId are reported, under 309.
        if (giftCategory != null && getTabEventId(giftCategory.getType()) != null) {
            StatisticsReporter.insertNormalPage(context, "309", getTabEventId(giftCategory.getType()));
        }

        RelativeLayout oldItem = (RelativeLayout) tabContent.getChildAt(GiftSendState.getInstance().count);
        TextView oldTitleView = (TextView) oldItem.findViewById(R.id.title_tv);
        oldTitleView.setTextColor(unselectedColor);
        ImageView oldLineView = (ImageView) oldItem.findViewById(R.id.title_line);
        oldLineView.setVisibility(View.GONE);

        RelativeLayout newItem = (RelativeLayout) tabContent.getChildAt(count);
        TextView newTitleView = (TextView) newItem.findViewById(R.id.title_tv);
        newTitleView.setTextColor(selectedColor);
        ImageView newLineView = (ImageView) newItem.findViewById(R.id.title_line);
        newLineView.setVisibility(View.VISIBLE);

        rootView.findViewById(R.id.loading_progress).setVisibility(View.GONE);

        loadTab(giftCategory, false);

        if (giftCategory != null) {
            loadGiftList(giftCategory, false, roomId, roomType, true, true);
        }
        GiftSendState.getInstance().count = count;

    }
    
    private String getTabEventId(int category) {
        // Maps category types 0, 5, 256, 33 and 44 to tab event ids; any other type yields null
        // and no report.
        switch (category) {
            case 0:
                return "30901";
            case 5:
                return "30902";
            case 256:
                return "30905";
            case 33:
                return "30903";
            case 44:
                return "30904";
        }
        return null;
    }

    /**
     * Shows or hides the red dot on the tab.
     *
     * @param show
     */
    public void sendTabRedDot(boolean show) {
        // The flag is boxed as a Boolean in msg.obj and read back by message 9.
        Message msg = handler.obtainMessage(9);
        msg.obj = show;
        handler.sendMessage(msg);
    }

}
