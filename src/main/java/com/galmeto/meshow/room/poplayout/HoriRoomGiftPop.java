/*
 * Builds and drives a landscape gift panel: getView inflates the layout, builds the category tabs
 * through bindViews, fills the gift grid through loadGiftList, and wires the gift-count picker,
 * the receiver picker and the send button. Send settings live in the shared GiftSendState
 * singleton: the current tab in count, the chosen receiver in sendRecord, the candidate receivers
 * in sendRecords, and the count in step. The listeners here and the inherited GiftPanel logic
 * therefore read and write the same state. The receiver area switches between a collapsed view of
 * the chosen receiver and an expanded horizontal list through updateSendTarget, which also resizes
 * the receiver strip. getView has to run first, because most methods here use the views and
 * adapter it sets up.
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
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.room.chat.ChatItemBinder;
import com.galmeto.kkcommon.room.gift.GiftCategory;
import com.galmeto.kkcommon.room.gift.GiftManager;
import com.galmeto.kkcommon.room.gift.GiftSendState;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;

import java.util.Iterator;

public class HoriRoomGiftPop extends GiftPanel {

    /**
     * Grid of the current tab's gifts; loadGiftList hides it in favour of emptyView when the tab
     * has no gifts.
     */
    private GridView giftsGrid;
    private View emptyView;
    /**
     * Created in getView and shared by the scroll listener, loadGiftList, handleMessage and
     * release.
     */
    private GiftPopAdapter giftAdapter;
    private TextView giftNumEdit;
    /**
     * Whether the receiver list was last drawn expanded; syncSelectedWithList reuses it so that a
     * receiver who is still listed keeps the current expanded or collapsed state.
     */
    private boolean receiverListShown = false;

    public HoriRoomGiftPop(Context context, View loginView) {
        super(context, loginView);
    }

    @Override
    @SuppressLint({"NewApi", "InflateParams"})
    public View getView() {
        // 初始化窗口view
        DebugLog.info("HoriRoomGiftPop", "init View");
        rootView = LayoutInflater.from(context).inflate(R.layout.kk_room_pop_gift_hori_layout, null);
        emptyView = rootView.findViewById(R.id.no_data);
        giftsGrid = (GridView) rootView.findViewById(R.id.giftsList);
        giftAdapter = new GiftPopAdapter(context);
        giftAdapter.setGiftListener(scrollListener);
        giftAdapter.setSelectListener(stockListener);
        giftsGrid.setAdapter(giftAdapter);
        // On every scroll the visible window (first position and count) goes to the adapter's
        // removeLightOutsideRange, so the adapter always knows which cells are on screen.
        giftsGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                giftAdapter.removeLightOutsideRange(firstVisibleItem, visibleItemCount);
            }
        });
        rootView.setFocusable(true);
        DebugLog.info("HoriRoomGiftPop", "init tabLayout");

        //init gift count
        GiftSendState.getInstance().restoreState();
        //载入礼物tab数据
        refreshGiftState(false);
        RelativeLayout closePanelView = (RelativeLayout) rootView.findViewById(R.id.tab_close);
        closePanelView.setOnClickListener(callbackClickListener);

        // HorizontalScrollView extends FrameLayout, so the tab strip can be passed as bindViews'
        // loadingLayout; the tabs themselves go into the inner LinearLayout.
        HorizontalScrollView senderPanelView = (HorizontalScrollView) rootView.findViewById(R.id.tab_layout);
        LinearLayout senderListLl = new LinearLayout(context);
        senderPanelView.addView(senderListLl);
        bindViews(senderPanelView, senderListLl);

        TextView fillMoneyPanelView = (TextView) rootView.findViewById(R.id.cur_mon);
        fillMoneyPanelView.setMovementMethod(LinkMovementMethod.getInstance());
        fillMoneyPanelView.setText(AppUtils.formatCount(AppSettings.getInstance().getMoney()));

        TextView fillMoneyView = (TextView) rootView.findViewById(R.id.go_fill_mon);
        fillMoneyView.setOnClickListener(itemClickListener);
        // Visitors see only the top-up label. Signed-in users see their formatted balance, and the
        // top-up label is appended after a space only when the balance is zero.
        if (AppSettings.getInstance().isVisitor()) {
            fillMoneyView.setText(context.getString(R.string.kk_room_gift_fill_money));
        } else {
            if (AppSettings.getInstance().getMoney() == 0) {
                fillMoneyView.setText(AppUtils.formatCount(AppSettings.getInstance().getMoney()) + " "
                        + context.getString(R.string.kk_room_gift_fill_money));
            } else {
                fillMoneyView.setText(AppUtils.formatCount(AppSettings.getInstance().getMoney()));
            }
        }
        // Hides the cur_mon balance view and shows fill_send_layout in its place.
        switchToSendLayout(fillMoneyPanelView, (LinearLayout) rootView.findViewById(R.id.fill_send_layout));

        //gift count list
        giftNumEdit = (TextView) rootView.findViewById(R.id.gift_num_edit);
        // Reused buffer for getLocationOnScreen, shared by the count picker and the receiver
        // picker below.
        titleLocation = new int[2];

        titleView = (TextView) rootView.findViewById(R.id.send_to_edit);
        titleView.setVisibility(View.GONE);
        secondaryView = rootView.findViewById(R.id.selected_view);
        scrollContainer = (HorizontalScrollView) rootView.findViewById(R.id.receive_list);
        // updateSendTarget fills this inner LinearLayout; it only draws receiver items while the
        // container's first child is a LinearLayout.
        LinearLayout llSendList = new LinearLayout(context);
        scrollContainer.addView(llSendList);

        secondaryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the collapsed receiver expands the list. The current receiver is
                // highlighted by user id, or by artist id when the user id is 0; with no receiver
                // both ids are 0 and nothing is highlighted.
                long sendToUserId = GiftSendState.getInstance().sendRecord != null ? GiftSendState.getInstance().sendRecord.getUserId(): 0;
                long sendToActorId = GiftSendState.getInstance().sendRecord != null ? GiftSendState.getInstance().sendRecord.artistId: 0;
                updateSendTarget(true, sendToUserId, sendToActorId);
            }
        });

        // Starts collapsed on the saved receiver.
        refreshSendTarget();

        giftNumEdit.setText(String.valueOf(GiftSendState.getInstance().step));
        giftNumEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow flips up while the picker is open and back down on a selection or a
                // dismiss. setBounds is needed because setCompoundDrawables, unlike its
                // WithIntrinsicBounds variant, draws with the drawable's current bounds.
                Drawable upArrowIcon = context.getResources().getDrawable(
                        R.drawable.kk_room_gift_pop_up_icon);
                upArrowIcon.setBounds(0, 0, upArrowIcon.getMinimumWidth(),
                        upArrowIcon.getMinimumHeight());
                giftNumEdit.setCompoundDrawables(null, null, upArrowIcon, null);
                GiftSendNumPop numPop = new GiftSendNumPop(context);
                numPop.setListener(new GiftSendNumPop.OnNumSelectedListener() {

                    @Override
                    public void onNumberSelected(int num) {
                        DebugLog.warn("HoriRoomGiftPop", "onNumSelected:" + num);
                        popupWindow.dismiss();
                        Drawable downArrowIcon = context.getResources().getDrawable(
                                R.drawable.kk_room_gift_pop_down_icon);
                        downArrowIcon.setBounds(0, 0, downArrowIcon.getMinimumWidth(),
                                downArrowIcon.getMinimumHeight());
                        giftNumEdit.setCompoundDrawables(null, null, downArrowIcon, null);
                        // -1 asks for a custom count
                        if (num == -1) {
                            // The state is saved before handing off to the custom-count callback;
                            // getView calls restoreState when it builds the panel.
                            GiftSendState.getInstance().saveState();
                            popCallback.onCustomCountRequested();
                        } else {
                            giftNumEdit.setText(String.valueOf(num));
                            // A fixed count is stored in GiftSendState.step, which is the value
                            // this field shows the next time getView runs.
                            GiftSendState.getInstance().step = num;
                            StatisticsReporter.insertNormalPage(context, "309", "30908");
                        }
                    }
                });
                giftNumEdit.getLocationOnScreen(titleLocation);
                // Centres the picker over the count field. With the field at x=300, a 200 px
                // picker and an 80 px field, the position is 300 - 100 + 40 = 240.
                numPop.setSelectedNum(titleLocation[0] - numPop.getWidth() / 2
                        + giftNumEdit.getWidth() / 2);
                numPop.setDefaultNum(AppUtils.dpToPx(context, 44));
                popupWindow.setPop(numPop);
                popupWindow.show(Gravity.BOTTOM | Gravity.LEFT);

                // Registered after show; it covers closing without a selection and restores the
                // down arrow then too.
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        Drawable downArrowIcon = context.getResources().getDrawable(
                                R.drawable.kk_room_gift_pop_down_icon);
                        downArrowIcon.setBounds(0, 0, downArrowIcon.getMinimumWidth(),
                                downArrowIcon.getMinimumHeight());
                        giftNumEdit.setCompoundDrawables(null, null, downArrowIcon, null);
                    }
                });
            }
        });

        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no receivers there is nothing to pick, so the picker does not open.
                if (GiftSendState.getInstance().sendRecords.size() == 0) {
                    return;
                }

                Drawable upArrowIcon = context.getResources().getDrawable(
                        R.drawable.kk_room_gift_pop_up_icon);
                upArrowIcon.setBounds(0, 0, upArrowIcon.getMinimumWidth(),
                        upArrowIcon.getMinimumHeight());
                titleView.setCompoundDrawables(null, null, upArrowIcon, null);
                SendToPop sendToList = new SendToPop(context, GiftSendState.getInstance().sendRecords);
                titleView.getLocationOnScreen(titleLocation);
                // Places the list 5 dp to the left of the title, converting dp to pixels with the
                // screen density.
                sendToList.setSelectedPos((int) (titleLocation[0] - 5 * CommonConfig.density));
                sendToList.setDefaultPos(AppUtils.dpToPx(context, 44));
                sendToList.setListener(new SendToPop.OnSendToSelectedListener() {

                    @Override
                    public void onSendToSelected(int which) {
                        popupWindow.dismiss();
                        // Ignores an index from the picker that falls outside the current receiver
                        // list.
                        if (which < 0 || which >= GiftSendState.getInstance().sendRecords.size()) {
                            return;
                        }
                        RoomMember sendRecord = GiftSendState.getInstance().sendRecords.get(which);
                        String name = sendRecord.getNickName();
                        // Names wider than 10 display units are shortened by the ellipsizer, with
                        // 4 as its argument.
                        if (!TextUtils.isEmpty(name) && AppUtils.getDisplayWidth(name) > 10) {
                            name = ChatItemBinder.TextEllipsizer.ellipsize(sendRecord.getNickName(), 4);
                        }
                        titleView.setText(name);
                        GiftSendState.getInstance().sendRecord = sendRecord;
                        // The new receiver is reported, and the gift state refreshed, only when a
                        // stock select listener is attached.
                        if (stockSelectListener != null) {
                            stockSelectListener.onItemSelected(sendRecord);
                            refreshGiftState(false);
                        }
                        Drawable downArrowIcon = context.getResources().getDrawable(
                                R.drawable.kk_room_gift_pop_down_icon);
                        downArrowIcon.setBounds(0, 0, downArrowIcon.getMinimumWidth(),
                                downArrowIcon.getMinimumHeight());
                        titleView.setCompoundDrawables(null, null, downArrowIcon, null);
                        StatisticsReporter.insertNormalPage(context, "309", "30907");
                    }
                });
                popupWindow.setPop(sendToList);
                popupWindow.show(Gravity.BOTTOM | Gravity.LEFT);
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        Drawable downArrowIcon = context.getResources().getDrawable(
                                R.drawable.kk_room_gift_pop_down_icon);
                        downArrowIcon.setBounds(0, 0, downArrowIcon.getMinimumWidth(),
                                downArrowIcon.getMinimumHeight());
                        titleView.setCompoundDrawables(null, null, downArrowIcon, null);
                    }
                });
            }
        });

        rootView.findViewById(R.id.send_gift_btn).setOnClickListener(sendGiftClickListener);
        return rootView;
    }

    @Override
    public int getHeight() {
        // The panel fills the full height; getWidth fixes its width at 270 dp.
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getWidth() {
        return AppUtils.dpToPx(context, 270);
    }

    protected void refreshSendTarget() {
        RoomMember member = GiftSendState.getInstance().sendRecord;
        long userId = member != null ? member.getUserId() : 0;
        // Collapses the receiver area onto the current receiver. The collapsed branch of
        // updateSendTarget reads that receiver's name and portrait, so GiftSendState.sendRecord is
        // expected to be set.
        long actorId = GiftSendState.getInstance().sendRecord != null ? GiftSendState.getInstance().sendRecord.artistId: 0;
        updateSendTarget(false, userId, actorId);
    }

    protected void refreshCurrentTab() {
        // bindViews calls this after it resets the tab index.
        refreshTitle();
    }

    public void syncSelectedWithList() {
        // Looks for the chosen receiver in sendRecords, matching both user id and artist id. If it
        // is absent, or either value is null, the list is expanded with nothing highlighted.
        // Otherwise the current expanded or collapsed state is kept with that receiver
        // highlighted.
        boolean send = false;
        if (GiftSendState.getInstance().sendRecord != null && GiftSendState.getInstance().sendRecords != null) {
            Iterator<RoomMember> iterator = GiftSendState.getInstance().sendRecords.iterator();
            while (iterator.hasNext()) {
                RoomMember user = iterator.next();
                if (user.getUserId() == GiftSendState.getInstance().sendRecord.getUserId() && user.artistId == GiftSendState.getInstance().sendRecord.artistId) {
                    send = true;
                    break;
                }
            }
        }

        if (!send) {
            updateSendTarget(true, 0, 0);
        } else {
            updateSendTarget(receiverListShown, GiftSendState.getInstance().sendRecord.getUserId(), GiftSendState.getInstance().sendRecord.artistId);
        }
    }

    public void onDismissed() {
    }

    @Override
    public void release() {
        super.release();

        // The null check covers a release before getView has created the adapter; the adapter's
        // lit gifts are flushed after the base release.
        if (giftAdapter != null) {
            giftAdapter.flushLightGifts();
        }
    }

    /**
     * 切换到送给某人布局
     *
     */
    protected void updateSendTarget(boolean isShowReceiverList, long userId, long artistId) {
        // Draws the receiver area in one of two modes. Collapsed mode shows only the chosen
        // receiver's name and avatar. Expanded mode rebuilds one item per non-null entry of
        // sendRecords and highlights the matching one. Both modes then resize the receive_view
        // strip.
        DebugLog.info("HoriRoomGiftPop", "changeSendToList need ROOM_ARTIST_RECEIVER_INFO data ");

        // Returns when getView has not yet looked up the receiver views.
        if (secondaryView == null || scrollContainer == null) {
            return;
        }
        receiverListShown = isShowReceiverList;
        if (!isShowReceiverList) {
            scrollContainer.setVisibility(View.GONE);
            secondaryView.setVisibility(View.VISIBLE);

            // Collapsed mode reads GiftSendState.sendRecord directly, so a receiver must be set
            // before calling this with false.
            String name = GiftSendState.getInstance().sendRecord.getNickName();
            if (!TextUtils.isEmpty(name) && AppUtils.getDisplayWidth(name) > 10) {
                name = ChatItemBinder.TextEllipsizer.ellipsize(GiftSendState.getInstance().sendRecord.getNickName(), 4);
            }
            ((TextView) rootView.findViewById(R.id.selected_name)).setText(name);
            CircleImageView selectedView = (CircleImageView) rootView.findViewById(R.id.selected_head);
            selectedView.setDrawBackground(false);
            GlideImageUtil.loadAvatarObject(context, (Object) GiftSendState.getInstance().sendRecord.getPortraitUrl(), (ImageView) selectedView);
        } else {
            secondaryView.setVisibility(View.GONE);
            scrollContainer.setVisibility(View.VISIBLE);
            if (scrollContainer.getChildAt(0) instanceof LinearLayout) {
                LinearLayout linearLayout = (LinearLayout) scrollContainer.getChildAt(0);
                // Items are rebuilt from scratch on each expand, so the list and its highlight
                // follow the current sendRecords.
                linearLayout.removeAllViews();
                for (int i = 0; i < GiftSendState.getInstance().sendRecords.size(); i++) {
                    final RoomMember sendRecord = GiftSendState.getInstance().sendRecords.get(i);
                    if (sendRecord != null) {
                        LinearLayout item = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.kk_room_gift_send_item_layout, null);
                        CircleImageView user = (CircleImageView) item.findViewById(R.id.item_head);
                        TextView name = (TextView) item.findViewById(R.id.item_name);
                        String itemName = sendRecord.getNickName();
                        if (!TextUtils.isEmpty(itemName) && AppUtils.getDisplayWidth(itemName) > 10) {
                            itemName = ChatItemBinder.TextEllipsizer.ellipsize(sendRecord.getNickName(), 4);
                        }
                        name.setText(itemName);
                        // Highlight rule: a nonzero userId matches on user id only. With userId 0,
                        // a nonzero artistId matches on artist id. With both 0 every item is
                        // plain; for example, (0, 42) highlights the entry whose artistId is 42.
                        if (userId != 0) {
                            if (sendRecord.getUserId() == userId) {
                                user.setBorderColor(context.getResources().getColor(R.color.kk_FFD630));
                                user.setBorderWidth(AppUtils.dpToPx(context, 1));
                                name.setTextColor(context.getResources().getColor(R.color.kk_FFD630));
                            } else {
                                // Unselected items also get a 1 dp border, in a transparent
                                // colour, so every avatar keeps the same size.
                                user.setBorderColor(context.getResources().getColor(R.color.transparent));
                                user.setBorderWidth(AppUtils.dpToPx(context, 1));
                                name.setTextColor(context.getResources().getColor(R.color.kk_999999));
                            }
                        } else if (artistId != 0) {
                            if (sendRecord.artistId == artistId) {
                                user.setBorderColor(context.getResources().getColor(R.color.kk_FFD630));
                                user.setBorderWidth(AppUtils.dpToPx(context, 1));
                                name.setTextColor(context.getResources().getColor(R.color.kk_FFD630));
                            } else {
                                user.setBorderColor(context.getResources().getColor(R.color.transparent));
                                user.setBorderWidth(AppUtils.dpToPx(context, 1));
                                name.setTextColor(context.getResources().getColor(R.color.kk_999999));
                            }
                        } else {
                            user.setBorderColor(context.getResources().getColor(R.color.transparent));
                            user.setBorderWidth(AppUtils.dpToPx(context, 1));
                            name.setTextColor(context.getResources().getColor(R.color.kk_999999));
                        }

                        GlideImageUtil.loadAvatarObject(context, (Object) sendRecord.getPortraitUrl(), (ImageView) user);
                        // Picking an item stores it as the receiver, collapses the area onto it
                        // and refreshes the gift state.
                        item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                GiftSendState.getInstance().sendRecord = sendRecord;
                                updateSendTarget(false, sendRecord.getUserId(), sendRecord.artistId);
                                refreshGiftState(false);
                            }
                        });
                        linearLayout.addView(item);
                    }
                }
            }
        }

        View view = rootView.findViewById(R.id.receive_view);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // Strip height is 100 dp expanded and 54 dp collapsed, scaled by CommonConfig.density;
        // density 3 gives 300 px or 162 px.
        if (isShowReceiverList) {
            params.height = (int) (100 * CommonConfig.density);
        } else {
            params.height = (int) (54 * CommonConfig.density);
        }
        view.setLayoutParams(params);
    }

    @Override
    protected boolean handleMessage(Message msg) {
        // A null message is treated as handled.
        if (msg == null) {
            return true;
        }
        switch (msg.what) {
            // Message 8 redraws the grid only while the current tab's category id is 256, and is
            // reported as handled either way. Other codes return false.
            case 8: {
                GiftCategory giftSet = GiftManager.getInstance().getCategory(GiftSendState.getInstance().count);
                if (giftSet != null && giftSet.getCategoryId() == 256) {
                    if (giftAdapter != null) {
                        giftAdapter.notifyDataSetChanged();
                    }
                }
                return true;
            }
        }

        return false;
    }

    /**
     * 切换到送某人布局
     *
     * @param senderPanelView 送人item区域
     * @param senderListLl    送人列表区域
     */
    protected void switchToSendLayout(TextView senderPanelView, LinearLayout senderListLl) {
        // Nothing changes unless both views are non-null.
        if (senderPanelView != null && senderListLl != null) {
            senderPanelView.setVisibility(View.GONE);
            senderListLl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void loadGiftList(GiftCategory gifts, boolean isRemote, long selectedPos, int startIndex,
                                boolean reset, boolean forceTopic) {
        // Flushes lit gifts from the previous list before the new one is set. Only gifts and
        // selectedPos are used here; the other parameters have no effect.
        giftAdapter.flushLightGifts();
        giftAdapter.setGifts(gifts.getGifts(), selectedPos);
        // An empty category shows emptyView instead of the grid.
        if (gifts.getGifts().size() == 0) {
            giftsGrid.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            giftsGrid.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getAnimationStyle() {
        return R.style.AnimationRightFade;
    }

    @Override
    protected void bindViews(FrameLayout loadingLayout, final LinearLayout tabLayout) {
        // Builds one tab per gift category into tabLayout and selects and loads the tab at
        // GiftSendState.count; loadingLayout is not used here.
        int tabSize = GiftManager.getInstance().getCategories().size();

        // With no categories yet, or while GiftManager is loading, only the progress indicator
        // shows and no tabs are built.
        if (tabSize <= 0 || GiftManager.getInstance().isLoading()) {
            rootView.findViewById(R.id.loading_progress).setVisibility(View.VISIBLE);
            return;
        }
        rootView.findViewById(R.id.loading_progress).setVisibility(View.GONE);
        sendClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab carries its index as its tag. Untagged views and a tap on the already
                // selected tab are ignored.
                if (v.getTag() == null) {
                    return;
                }
                int pos = (Integer) v.getTag();
                if (GiftSendState.getInstance().count == pos) {
                    return;
                }

                selectTab(pos,
                        tabLayout);
            }
        };
        DebugLog.warn("HoriRoomGiftPop", "tabSize = " + tabSize);
        // A saved tab index, meaning anything other than -1, is restored only when it is less
        // than tabSize. Otherwise the current index is clamped and the gift selection
        // resets.
        if (GiftSendState.getInstance().savedCount != -1 && GiftSendState.getInstance().savedCount < tabSize) {
            GiftSendState.getInstance().restoreState();
        } else {
            // Clamps a stale index: with 3 tabs, a count of 5 becomes 2.
            if (GiftSendState.getInstance().count >= tabSize) {
                GiftSendState.getInstance().count = tabSize - 1;
            }
            GiftCategory tabSet = GiftManager.getInstance().getCategory(GiftSendState.getInstance().count);
            // Visitors are moved off a category-256 tab onto tab 0.
            if (tabSet != null && tabSet.getCategoryId() == 256 && AppSettings.getInstance().isVisitor()) {
                GiftSendState.getInstance().count = 0;
            }
            refreshCurrentTab();
            // Resets the gift index and clears the current gift, so no gift from an earlier
            // selection stays selected.
            GiftSendState.getInstance().index = 0;
            GiftSendState.getInstance().currentGift = null;
        }

        for (int i = 0; i < tabSize; i++) {
            DebugLog.info("HoriRoomGiftPop", "==>init tab " + i);
            GiftCategory tabSet = GiftManager.getInstance().getCategory(i);
            // Null categories are skipped but i still advances, so each tag stays equal to its
            // category index.
            if (tabSet == null) {
                continue;
            }
            RelativeLayout tabItem = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.kk_room_pop_gift_title_item, null);
            TextView giftText = (TextView) tabItem.findViewById(R.id.title_tv);
            ImageView redDot = (ImageView) tabItem.findViewById(R.id.title_red_icon);
            ImageView cursorImage = (ImageView) tabItem.findViewById(R.id.title_line);
            cursorImage.setVisibility(View.GONE);
            redDot.setVisibility(View.GONE);
            // The red dot shows only on a category-256 tab, and only when GiftManager reports
            // hasPopularRedDot.
            if (tabSet.getCategoryId() == 256 && GiftManager.getInstance().hasPopularRedDot()) {
                redDot.setVisibility(View.VISIBLE);
            }

            tabItem.setTag(i);
            tabItem.setClickable(true);
            tabItem.setOnClickListener(sendClickListener);

            giftText.setTextColor(unselectedColor);
            String tabName = tabSet.getName();
            DebugLog.info("HoriRoomGiftPop", "tabName = " + tabName);
            giftText.setText(tabName);

            // The selected tab gets the cursor and the selected colour, and its gifts load at
            // once.
            if (i == GiftSendState.getInstance().count) {
                cursorImage.setVisibility(View.VISIBLE);
                giftText.setTextColor(selectedColor);
                rootView.findViewById(R.id.loading_progress).setVisibility(View.GONE);

                loadTab(tabSet, true);
                loadGiftList(tabSet, true, roomId, roomType, false, true);
            }
            // Each tab is 270 / tabSize dp, using integer division: 4 tabs give 67 dp each. The
            // early return keeps tabSize above zero here.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppUtils.dpToPxApp(270 / tabSize), LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1.0f;

            tabLayout.addView(tabItem, layoutParams);
        }
    }
}
