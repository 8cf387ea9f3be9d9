/*
 * Shows a bottom popup for buying VIP or SVIP: a three-column grid of built-in coin-priced items
 * and store subscriptions, a price area, an activation-target line and a buy button. setData fills
 * the adapter and selects the first entry. Each selection through selectItem redraws the prices
 * and decides whether gifting to a friend is offered. The gift flow swaps the id text for an edit
 * box, looks the typed id up on the server and stores the result in friendId. The buy button hands
 * the selected entry and that id to VipBuyListener. Dismissing resets gift mode and the target
 * back to the current user.
 */
package com.galmeto.meshow.main.vip;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.SkuDetails;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.okhttp.bean.VipItemInfo;
import com.galmeto.kkcommon.pop.BottomPopupWindow;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.UserDetail;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.room.request.TargetRefreshRequest;
import com.galmeto.sktv.R;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class VipBuyPop extends BottomPopupWindow {
    private static final String TAG = VipBuyPop.class.getSimpleName();
    /**
     * 400dp in pixels, used as the AT_MOST height limit when the item grid is measured, not as a
     * width.
     */
    private static final int fixedWidth = AppUtils.dpToPxApp(400.0F);

    private View rootView;
    private Context context;
    private VipBuyListener listener;
    private View bottomLayout;
    private TextView activeIdText;
    private TextView giftToFriendText;
    private EditText friendIdEdit;
    private TextView priceText;
    private TextView originalPriceText;
    private TextView priceDescText;
    private Button activeButton;
    private RecyclerView itemsRecycler;
    private VipItemAdapter adapter;
    private ImageView iconView;
    /**
     * Activation target chosen through the gift flow. 0 means the current user; it is set only by
     * setFriendInfo and cleared by resetActivateId.
     */
    private long friendId;
    /**
     * 1 or 2, copied from setData; 1 picks the VIP icon and any other value the SVIP icon.
     */
    private int vipType = 1;
    /**
     * True while the friend-id edit box is showing in place of the id text; changed only through
     * setGiftMode so the views and the flag stay in step.
     */
    private boolean giftMode = false;


    @SuppressLint("ClickableViewAccessibility")
    public VipBuyPop(Context context, VipBuyListener listener) {
        super(LayoutInflater.from(context).inflate(R.layout.kk_buy_vip_pop_layout, null));
        this.rootView = getContentView();
        this.context = context;
        this.listener = listener;
        setAnimationStyle(R.style.KKRoomPopupLoginAnimation);
        // Runs on every dismissal, so the next time the popup opens it targets the current user
        // and not a half-entered friend.
        setOnDismissListener(() -> {
            setGiftMode(false);
            resetActivateId();
        });
        initViews();
    }

    private void initViews() {
        bottomLayout = rootView.findViewById(R.id.buy_vip_pop_bottom_ll);

        // A touch whose raw screen Y lies above the top edge of the bottom panel dismisses the
        // popup. Returning false lets the event keep going to the views underneath.
        rootView.findViewById(R.id.vip_pop_root).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int[] loca = new int[2];
                bottomLayout.getLocationOnScreen(loca);
                if (motionEvent.getRawY() < loca[1]) {
                    dismiss();
                }
                return false;
            }
        });

        iconView = rootView.findViewById(R.id.vip_pop_icon);
        activeIdText = rootView.findViewById(R.id.activate_id_tv);
        friendIdEdit = rootView.findViewById(R.id.activate_friend_id_et);
        giftToFriendText = rootView.findViewById(R.id.gift_to_friend_tv);
        // Two-step button: the first tap opens gift mode, and a tap while in gift mode hides the
        // keyboard and submits the typed id.
        giftToFriendText.setOnClickListener(view -> {
            if (giftMode) {
                AppUtils.hideKeyboardForText(context, friendIdEdit);
                submitFriendId();
            } else {
                setGiftMode(true);
            }
        });
        // The question icon only forwards onCancel to the listener, if one is set.
        rootView.findViewById(R.id.vip_question_img).setOnClickListener(view -> {
            ObjectUtils.ifNotEmpty(listener, VipBuyListener::onCancel);
        });

        itemsRecycler = rootView.findViewById(R.id.vip_items_rcv);
        // 初始化购买列表
        adapter = new VipItemAdapter(null);
        // The pos check keeps selectItem from running for taps beyond the current item count.
        adapter.setOnItemClickListener((baseQuickAdapter, view, pos) -> {
            if (pos < adapter.getItemCount()) {
                selectItem(pos);
            }
        });
        // Three columns. The overridden measurement replaces the height spec so the list is at
        // most fixedWidth tall.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3) {
            @Override
            public void setMeasuredDimension(Rect childrenBounds, int wSpec, int hSpec) {
                // 限制列表最大高度
                hSpec = View.MeasureSpec.makeMeasureSpec(fixedWidth, View.MeasureSpec.AT_MOST);
                super.setMeasuredDimension(childrenBounds, wSpec, hSpec);
            }
        };

        // Subscription entries (item type 1) take 2 of the 3 spans and built-in items take 1, so a
        // subscription and a built-in item can share a row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter != null && position < adapter.getItemCount()) {
                    VipItemEntity vie = adapter.getItem(position);
                    return vie.getItemType() == 1 ? 2 : 1;
                }
                return 1;
            }
        });
        itemsRecycler.setAdapter(adapter);
        itemsRecycler.setLayoutManager(gridLayoutManager);
        // Spacing is worked out from the adapter position alone, with row = position / 3 and
        // column = position % 3. For example, position 4 gives row 1 and column 1, so top is 6dp,
        // left 0, right 11dp and bottom 15dp. Position 2 gives row 0 and column 2, so top is 0,
        // left 13dp and right 15dp.
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int adapterPosition = parent.getChildAdapterPosition(view);
                if (adapter == null || adapterPosition >= adapter.getItemCount()) {
                    return;
                }
                VipItemEntity vie = adapter.getItem(adapterPosition);
                if (adapterPosition < 0) {
                    return;
                }
                int line = adapterPosition / 3;
                int col = adapterPosition % 3;
                if (line == 0) {
                    outRect.top = 0;
                } else {
                    outRect.top = AppUtils.dpToPxApp(6.0F);
                }

                // 边距
                int margin;
                if (col == 2) {
                    margin = AppUtils.dpToPxApp(13.0F);
                    outRect.left = margin;
                    outRect.right = margin;
                } else {
                    margin = 0;
                    outRect.left = margin;
                    outRect.right = margin;
                }
                if (col == 2) {
                    outRect.right = AppUtils.dpToPxApp(15.0F);
                } else {
                    outRect.right = AppUtils.dpToPxApp(11.0F);
                }
                outRect.bottom = AppUtils.dpToPxApp(15.0F);
            }
        };
        itemsRecycler.addItemDecoration(itemDecoration);

        priceText = rootView.findViewById(R.id.vip_price_tv);
        originalPriceText = rootView.findViewById(R.id.vip_original_price_tv);
        originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        priceDescText = rootView.findViewById(R.id.vip_price_desc_tv);
        activeButton = rootView.findViewById(R.id.vip_active_btn);
        // Acts only when AppUtils.allowAction() returns true. The selected entry is null when the
        // list is empty. A friendId of 0 or below is sent as 0, which means the current user.
        activeButton.setOnClickListener(view -> {
            if (AppUtils.allowAction()) {
                ObjectUtils.ifNotEmpty(listener, callback -> {
                    VipItemEntity selectItem = adapter.getSelectedItem();
                    callback.onBuy(selectItem, friendId <= 0 ? 0 : friendId);
                });
            }
        });
    }

    /**
     * An empty box cancels gifting and reverts to the current user. Otherwise the text is parsed
     * as a numeric user id and looked up.
     */
    private void submitFriendId() {
        if (TextUtils.isEmpty(friendIdEdit.getText())) {
            setGiftMode(false);
            resetActivateId();
            return;
        }

        long currentId = Long.valueOf(friendIdEdit.getText().toString());
        // The lookup runs through TaskDispatcher. On success the friend's id and nickname become
        // the target and gift mode closes. On failure a toast is shown and gift mode stays open so
        // the id can be corrected.
        TaskDispatcher.getInstance().submit(new TargetRefreshRequest(context, currentId, false, resp -> {
            if (resp.isSuccess()) {
                setFriendInfo(resp.userInfo);
                setGiftMode(false);
            } else {
                AppUtils.showShortToastById(R.string.kk_vip_friend_id_incorrect);
            }
        }));
    }

    /**
     * Points activation back at the signed-in user, both in friendId and in the displayed id.
     */
    private void resetActivateId() {
        friendId = 0;
        activeIdText.setText(String.valueOf(CommonSetting.getInstance().getCurrentUserId()));
    }

    /**
     * Opening gift mode shows the edit box, focuses it and relabels the button as a confirm
     * action. Closing it hides the keyboard first, while the edit box is still visible, then
     * restores the id text and the gift label.
     */
    private void setGiftMode(boolean open) {
        if (open) {
            friendIdEdit.setVisibility(View.VISIBLE);
            activeIdText.setVisibility(View.GONE);
            giftToFriendText.setText(AppUtils.getStringRes(R.string.kk_vip_activate_friend_sure));
            friendIdEdit.requestFocus();
        } else {
            AppUtils.hideKeyboardForText(context, friendIdEdit);
            friendIdEdit.setVisibility(View.GONE);
            activeIdText.setVisibility(View.VISIBLE);
            giftToFriendText.setText(AppUtils.getStringRes(R.string.kk_vip_gift_to_friend));
        }
        giftMode = open;
    }

    /**
     * A null user behaves like resetActivateId. Otherwise the text shows the friend's id and the
     * nickname as trimmed by AppUtils.limitLength with 5.
     */
    private void setFriendInfo(UserDetail info) {
        if (info == null) {
            friendId = 0;
            activeIdText.setText(String.valueOf(CommonSetting.getInstance().getCurrentUserId()));
        } else {
            friendId = info.getUserId();
            activeIdText.setText(AppUtils.getStringFormatted(R.string.kk_vip_friend_activate_id,
                    new Object[]{friendId, AppUtils.limitLength(info.getNickName(), 5)}));
        }
    }


    /**
     * Only types 1 and 2 are accepted; any other type, or a missing adapter, leaves the popup
     * unchanged. Built-in items become type-0 entries and subscriptions become type-1 entries, and
     * the first entry is selected when the list is not empty.
     */
    public void setData(int type, List<VipItemInfo> vipItemInfos, List<SkuDetails> subSkuDetails) {
        Log.d(TAG, "setData type = " + type + " vipItemInfos = " + vipItemInfos + " subSkuDetails = " + subSkuDetails);
        if (adapter == null || (type != 1 && type != 2)) {
            return;
        }
        vipType = type;

        // The icon is loaded at 68dp square, picked by vipType.
        GlideHelper.getGlideRequests(context).load(vipType == 1 ? R.drawable.vip_purchase : R.drawable.svip_purchase)
                .override(AppUtils.dpToPxApp(68.0F), AppUtils.dpToPxApp(68.0F)).into(iconView);
        resetActivateId();
        // Built-in price items are always added before subscriptions, so position 0, the default
        // selection, is a built-in item whenever any exist.
        List<VipItemEntity> dataInfos = new ArrayList<>();
        // 处理内置价格表
        if (vipItemInfos != null && vipItemInfos.size() > 0) {
            for (VipItemInfo vii : vipItemInfos) {
                VipItemEntity vie = new VipItemEntity(0);
                vie.vipItem = vii;
                dataInfos.add(vie);
            }
        }
        if (subSkuDetails != null && subSkuDetails.size() > 0) {
            for (SkuDetails skuDetail : subSkuDetails) {
                VipItemEntity vie = new VipItemEntity(1);
                vie.subscriptionDetails = skuDetail;
                dataInfos.add(vie);
            }
        }
        // The trial type is set before setNewData so that the rebinding it triggers already picks
        // the matching trial tag.
        adapter.setTrialType(vipType);
        adapter.setNewData(dataInfos);
        if (dataInfos.size() > 0) {
            selectItem(0);
        }

        Log.d(TAG, "after setData dataInfos.size() = " + dataInfos.size());
    }

    /**
     * The adapter bounds-checks pos; the view state comes from whatever it then reports as
     * selected. An entry whose type and payload do not match only re-shows the gift option.
     */
    private void selectItem(int pos) {
        adapter.selectPosition(pos);
        VipItemEntity selectItem = adapter.getSelectedItem();
        if (selectItem != null) {
            if (selectItem.type == 0 && selectItem.vipItem != null) {
                giftToFriendText.setVisibility(View.VISIBLE);
                priceText.setText(AppUtils.getStringFormatted(R.string.kk_buy_vip_price_coins,
                        new Object[]{AppUtils.formatCount(selectItem.vipItem.propPrice)}));
                long originPrice = selectItem.vipItem.originalPrice;
                // The struck-through original price appears only when it differs from the selling
                // price. For example, propPrice 3000 and originalPrice 5000 show both; if both are
                // 3000, only the price is shown.
                if (originPrice != selectItem.vipItem.propPrice) {
                    originalPriceText.setText(AppUtils.getStringFormatted(R.string.kk_buy_vip_price_coins,
                            new Object[]{AppUtils.formatCount(originPrice)}));
                    originalPriceText.setVisibility(View.VISIBLE);
                } else {
                    originalPriceText.setVisibility(View.GONE);
                }
                priceDescText.setVisibility(View.GONE);
                StatisticsReporter.insertRemark("buy_vip", "vip_item_click",
                        new String[]{"vipItem", TextUtils.isEmpty(selectItem.vipItem.getNameStr()) ? "" : selectItem.vipItem.getNameStr() + ""});
            } else if (selectItem.type == 1 && selectItem.subscriptionDetails != null) {
                // Subscriptions cannot be gifted, so gift mode and the target are reset. The gift
                // text is made INVISIBLE rather than GONE, so it keeps its space.
                setGiftMode(false);
                resetActivateId();
                giftToFriendText.setVisibility(View.INVISIBLE);
                Log.d(TAG, "refreshSelectItem getIntroductoryPrice = " + selectItem.subscriptionDetails.getIntroductoryPrice() +
                        " getPrice() = " + selectItem.subscriptionDetails.getPrice() +
                        " getOriginalPrice() = " + selectItem.subscriptionDetails.getOriginalPrice() + "    getOriginalJson = " + selectItem.subscriptionDetails.getOriginalJson());
                // A non-empty introductory price that differs from the regular price is shown as
                // the price, with the regular price struck through beside it. Otherwise only the
                // regular price is shown.
                if (!TextUtils.isEmpty(selectItem.subscriptionDetails.getIntroductoryPrice()) && !selectItem.subscriptionDetails.getPrice().equals(selectItem.subscriptionDetails.getIntroductoryPrice())) {
                    priceText.setText(selectItem.subscriptionDetails.getIntroductoryPrice());
                    originalPriceText.setText(selectItem.subscriptionDetails.getPrice());
                    originalPriceText.setVisibility(View.VISIBLE);
                } else {
                    priceText.setText(selectItem.subscriptionDetails.getPrice());
                    originalPriceText.setVisibility(View.GONE);

                }
                priceDescText.setVisibility(View.VISIBLE);
                StatisticsReporter.insertRemark("buy_vip", "vip_item_click",
                        new String[]{"vipItem", AppUtils.getStringRes(R.string.kk_vip_recurring_subscription)});
            } else {
                giftToFriendText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Drops the listener so later button taps and the question icon call nothing.
     */
    public void release() {
        listener = null;
    }

    /**
     * onBuy receives the selected entry, which can be null, and the target id, where 0 means the
     * current user.
     */
    public interface VipBuyListener {
        void onCancel();

        void onBuy(VipItemEntity vipItemEntity, long friendId);
    }
}
