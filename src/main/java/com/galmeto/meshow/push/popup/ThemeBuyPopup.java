/*
 * Popup for buying a voice-party theme for oneself or for another user. The caller sets the theme
 * and page id before getView, which fills the title, preview image and price grid and selects the
 * first price. A tap on the grid sets selectedPrice and the price label. The gift-to-friend text
 * switches between showing the current user's id and an input for a friend's id, and a confirmed
 * id is looked up and stored in friendId. buyTheme then sends the purchase for friendId, or for
 * the current user when friendId is 0, and reports success through the callback; a touch outside
 * the content and preview areas asks the callback to dismiss.
 */
package com.galmeto.meshow.push.popup;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.BaseResponse;
import com.galmeto.kkcommon.pop.PopContent;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.UserDetail;
import com.galmeto.kkcommon.struct.VoicePartyThemeInfo;
import com.galmeto.kkcommon.struct.VoicePartyThemePriceInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.room.request.TargetRefreshRequest;

public class ThemeBuyPopup implements PopContent {
    private Context context;
    private ThemeBuyCallback listener;
    private View rootView, contentLayout, previewLayout;
    private ImageView previewIcon;
    private TextView titleText, accountIdText, giftToFriendText, priceText;
    private EditText friendIdEdit;
    private RecyclerView priceRecycler;
    private View buyButton;
    /**
     * True while the friend-id input is shown; the gift text then acts as a confirm button instead
     * of opening the input.
     */
    private boolean giftToFriendMode;
    private VoicePartyThemeInfo theme;
    private VoicePartyThemePriceInfo selectedPrice;
    private PriceAdapter priceAdapter;
    /**
     * Recipient of the purchase, where 0 means the current user; set only by a successful lookup
     * and reset to 0 by showOwnAccountId, showFriendInfo(null) and reset().
     */
    private long friendId;
    private String fromPageId;

    /**
     * Upper bound for the price grid's height, 400 dp in pixels, computed once when the class
     * loads.
     */
    private static final int gridHeight = AppUtils.dpToPxApp(400.0F);

    public ThemeBuyPopup(Context context, ThemeBuyCallback callback) {
        this.context = context;
        listener = callback;
    }

    public interface ThemeBuyCallback {
        /**
         * 点击弹窗外部时，关闭popup
         */
        void dismiss();

        /**
         * 购买成功回调
         * @param friendId 用户 ID
         */
        void onThemeBought(long friendId);
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(android.R.color.transparent);
    }

    @Override
    public View getView() {
        // Views and listeners are created once; the theme part below runs on every call, so a
        // theme passed to setTheme shows when the popup is opened again.
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.kk_voice_party_theme_buy_pop, null);
            contentLayout = rootView.findViewById(R.id.theme_buy_content_rl);
            previewLayout = rootView.findViewById(R.id.theme_preview_icon_rl);
            previewIcon = rootView.findViewById(R.id.theme_preview_icon_img);
            titleText = rootView.findViewById(R.id.theme_title_tv);
            accountIdText = rootView.findViewById(R.id.acount_id_tv);
            friendIdEdit = rootView.findViewById(R.id.acount_friend_id_et);
            giftToFriendText = rootView.findViewById(R.id.gift_to_friend_tv);
            priceRecycler = rootView.findViewById(R.id.price_items_rcv);
            buyButton = rootView.findViewById(R.id.buy_theme_rl);
            priceText = rootView.findViewById(R.id.theme_buy_price_tv);
            // Returning false lets the touch reach the child views; only an ACTION_DOWN outside
            // both the content and the preview areas, tested in screen coordinates, triggers
            // dismiss.
            rootView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (!isTouchInside(contentLayout, event) && !isTouchInside(previewLayout, event)) {
                            ObjectUtils.ifNotEmpty(listener, callback -> callback.dismiss());
                        }
                    }
                    return false;
                }
            });
            buyButton.setOnClickListener(v -> buyTheme());
            // The first tap opens the friend-id input; a tap while in that mode hides the keyboard
            // and looks up the entered id.
            giftToFriendText.setOnClickListener(v -> {
                if (!giftToFriendMode) {
                    setGiftToFriendMode(true);
                    StatisticsReporter.insertRemark("voice_party_theme_buy_pop", "voice_party_theme_gift_to_friend_click",
                            "fromPageId", fromPageId != null ? fromPageId : "null",
                            "themeId", theme != null ? String.valueOf(theme.id) : "null");
                } else {
                    AppUtils.hideKeyboardForText(context, friendIdEdit);
                    confirmGiftToFriend();
                }
            });
            priceAdapter = new PriceAdapter();
            priceAdapter.setOnItemClickListener((adapter, view, position) -> {
                if (position < priceAdapter.getItemCount()) {
                    selectPrice(position);
                    StatisticsReporter.insertRemark("voice_party_theme_buy_pop", "voice_party_theme_price_click",
                            "fromPageId", fromPageId != null ? fromPageId : "null",
                            "themeId", theme != null ? String.valueOf(theme.id) : "null",
                            "price_id", selectedPrice != null ? String.valueOf(selectedPrice.priceId) : "null");
                }
            });
            // Four columns. The height spec from the parent is replaced with AT_MOST gridHeight,
            // so the grid measures to its content but never past 400 dp.
            final GridLayoutManager layoutManager = new GridLayoutManager(context, 4) {
                @Override
                public void setMeasuredDimension(Rect childrenBounds, int wSpec, int hSpec) {
                    hSpec = View.MeasureSpec.makeMeasureSpec(gridHeight, View.MeasureSpec.AT_MOST);
                    super.setMeasuredDimension(childrenBounds, wSpec, hSpec);
                }
            };
            priceRecycler.setAdapter(priceAdapter);
            priceRecycler.setLayoutManager(layoutManager);
            RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect,
                                           @NonNull View view,
                                           @NonNull RecyclerView parent,
                                           @NonNull RecyclerView.State state) {
                    // Spacing follows the four columns: position 5 gives row 1, span 1, so it gets
                    // 6 dp on top and 5 dp on the left, while position 0 gets neither. A position
                    // of -1, returned for a view without an adapter position, fails the check and
                    // keeps zero offsets.
                    int position = parent.getChildAdapterPosition(view);
                    if (priceAdapter != null &&
                            position < priceAdapter.getItemCount() &&
                            position >= 0) {
                        int rowIndex = position / 4;
                        int spanIndex = position % 4;
                        if (rowIndex == 0) {
                            outRect.top = 0;
                        } else {
                            outRect.top = AppUtils.dpToPxApp(6.0F);
                        }
                        if (spanIndex > 0) {
                            outRect.left = AppUtils.dpToPxApp(5.0F);
                        } else {
                            outRect.left = 0;
                        }
                    }
                }
            };
            priceRecycler.addItemDecoration(itemDecoration);
        }
        if (theme != null) {
            titleText.setText(theme.title);
            // Resets friendId to 0 and shows the current user's id each time the view is requested
            // with a theme.
            showOwnAccountId();
            GlideImageUtil.loadImageSize(AppUtils.getAppContext(), theme.smallPicture, AppUtils.dpToPxApp(90.0F),
                    AppUtils.dpToPxApp(99.0F), previewIcon);
            if (theme.priceList != null) {
                priceAdapter.setNewData(theme.priceList);
                // The first price is selected so that buyTheme has a selection without a tap; with
                // an empty list no price is selected here.
                if (theme.priceList.size() > 0) {
                    selectPrice(0);
                }
            }
        }
        return rootView;
    }

    private void buyTheme() {
        if (selectedPrice == null || theme == null) return;
        // A friend id stored by a lookup wins, otherwise the current user's id is used; zero or
        // less means neither is known, and no request is sent.
        final long userId = friendId > 0 ? friendId : CommonSetting.getInstance().getCurrentUserId();
        if (userId <= 0) {
            AppUtils.showShortToastById(R.string.kk_voice_party_friend_id_incorrect);
            return;
        }
        // 余额不足
        if (CommonSetting.getInstance().getRichLevelOrDefault() < selectedPrice.price) {
            AppUtils.showShortToastById(R.string.kk_not_enough_money);
            return;
        }
        // Sends the user, theme and price ids; userId is final, so the success callback reports
        // the recipient chosen when the button was tapped.
        ApiManager.getInstance().buyVoicePartyTheme(
                userId,
                theme.id,
                selectedPrice.priceId,
                new ApiCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        AppUtils.showShortToastById(R.string.kk_buy_theme_success);
                        ObjectUtils.ifNotEmpty(listener, callback -> callback.onThemeBought(userId));
                        StatisticsReporter.insertRemark("voice_party_theme_buy_pop", "voice_party_theme_buy_success",
                                "fromPageId", fromPageId != null ? fromPageId : "null",
                                "themeId", theme != null ? String.valueOf(theme.id) : "null",
                                "price_id", selectedPrice != null ? String.valueOf(selectedPrice.priceId) : "null",
                                "userId", String.valueOf(userId));
                    }

                    @Override
                    public void onError(long code, String message) {
                        // Shows the failure text formatted with the error code; the popup stays
                        // open and the selection is kept.
                        AppUtils.showShortToast(AppUtils.getStringFormatted(R.string.kk_buy_theme_failed,
                                String.valueOf(code)));
                    }
                });
    }

    @Override
    public int getAnimationStyle() {
        return R.style.KKRoomPopupLoginAnimation;
    }

    @Override
    public boolean isFocusable() {
        return true;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 0;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void release() {
    }

    /**
     * Clears the callback, gift mode, recipient and theme; the views keep their state until the
     * next getView fills them.
     */
    public void reset() {
        listener = null;
        giftToFriendMode = false;
        friendId = 0;
        theme = null;
    }

    public void setFromPageId(String fromPageId) {
        this.fromPageId = fromPageId;
    }

    public void setTheme(VoicePartyThemeInfo theme) {
        this.theme = theme;
    }

    /**
     * The adapter keeps the selection by index and redraws all rows; selectedPrice is what
     * buyTheme uses, and when getItem gives null the price label is left unchanged.
     */
    private void selectPrice(int position) {
        priceAdapter.setSelectedIndex(position);
        selectedPrice = priceAdapter.getItem(position);
        if (selectedPrice != null) {
            priceText.setText(AppUtils.getStringFormatted(R.string.kk_buy_theme_price_coins,
                    AppUtils.formatCount(selectedPrice.price)));
        }
    }

    /**
     * 切换显示送给好友
     */
    private void setGiftToFriendMode(boolean mode) {
        if (mode) {
            // 切换到输入好友的 ID 界面
            friendIdEdit.setVisibility(View.VISIBLE);
            accountIdText.setVisibility(View.GONE);
            giftToFriendText.setText(AppUtils.getStringRes(R.string.kk_voice_party_gift_to_friend_sure));
            friendIdEdit.requestFocus();
        } else {
            // 切换到显示自己的账号
            AppUtils.hideKeyboardForText(context, friendIdEdit);
            friendIdEdit.setVisibility(View.GONE);
            accountIdText.setVisibility(View.VISIBLE);
            giftToFriendText.setText(AppUtils.getStringRes(R.string.kk_voice_party_gift_to_friend));
        }
        // Set after the views are switched; the gift text's click listener reads it to choose
        // between opening the input and confirming.
        giftToFriendMode = mode;
    }

    /**
     * 根据输入的用户 ID，拉取用户数据，显示用户昵称
     */
    private void confirmGiftToFriend() {
        // An empty input returns to the own-account display, with friendId reset to 0.
        if (TextUtils.isEmpty(friendIdEdit.getText())) {
            setGiftToFriendMode(false);
            showOwnAccountId();
        } else {
            final long id = Long.valueOf(friendIdEdit.getText().toString());
            // The lookup runs through the task dispatcher. On success, the friend's id and
            // shortened nickname are shown and the input closes; on failure, a toast is shown and
            // the input stays open for another try.
            TaskDispatcher.getInstance().submit(new TargetRefreshRequest(context, id, false,
                    dr -> {
                        if (dr.isSuccess()) {
                            showFriendInfo(dr.userInfo);
                            setGiftToFriendMode(false);
                            StatisticsReporter.insertRemark("voice_party_theme_buy_pop", "voice_party_theme_gift_to_friend_sure_click",
                                    "fromPageId", fromPageId != null ? fromPageId : "null",
                                    "themeId", theme != null ? String.valueOf(theme.id) : "null",
                                    "friend_id", dr.userInfo != null ? String.valueOf(dr.userInfo.getUserId()) : "null");
                        } else {
                            AppUtils.showShortToastById(R.string.kk_voice_party_friend_id_incorrect);
                        }
                    }
            ));
        }
    }

    /**
     * 显示自己的账号
     */
    private void showOwnAccountId() {
        friendId = 0;
        accountIdText.setText(String.valueOf(CommonSetting.getInstance().getCurrentUserId()));
    }

    /**
     * 显示指定用户的信息
     */
    private void showFriendInfo(UserDetail userDetail) {
        // A missing user detail falls back to the current user, the same as showOwnAccountId.
        if (userDetail == null) {
            this.friendId = 0;
            accountIdText.setText(String.valueOf(CommonSetting.getInstance().getCurrentUserId()));
        } else {
            this.friendId = userDetail.getUserId();
            // Shows the friend id with the nickname cut by limitLength to 5.
            accountIdText.setText(AppUtils.getStringFormatted(R.string.kk_voice_party_friend_activate_id,
                    this.friendId, AppUtils.limitLength(userDetail.getNickName(), 5)));
        }
    }

    /**
     * Hit test in screen coordinates, where the view's on-screen origin plus its width and height
     * form the box, edges included; e.g. a view at (100, 200) sized 300 by 400 contains raw x 100
     * to 400 and raw y 200 to 600.
     */
    private boolean isTouchInside(View view, MotionEvent event) {
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        int left = loc[0];
        int top = loc[1];
        if (event.getRawX() < left) {
            return false;
        }
        if (event.getRawX() > left + view.getWidth()) {
            return false;
        }
        if (event.getRawY() < top) {
            return false;
        }
        if (event.getRawY() > top + view.getHeight()) {
            return false;
        }
        return true;
    }

    /**
     * Static, so it holds no reference to the popup; it keeps the selected index itself, starting
     * at the first item.
     */
    private static class PriceAdapter extends BaseQuickAdapter<VoicePartyThemePriceInfo, BaseViewHolder> {

        private int selectedIndex = 0;

        public PriceAdapter() {
            super(R.layout.kk_voice_party_price_item);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder baseViewHolder, VoicePartyThemePriceInfo item) {
            // The label is the count followed by the unit suffix, e.g. num 7 with type 2 gives "7"
            // followed by the week string.
            baseViewHolder.setText(R.id.voice_party_theme_price_item_tv, String.valueOf(item.num) + priceSuffix(item.type));
            try {
                // The item's position is found with indexOf on the data list and compared with
                // selectedIndex to set the selected state.
                int index = getData().indexOf(item);
                baseViewHolder.getView(R.id.voice_party_theme_price_item_tv).setSelected(index == selectedIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Out-of-range indexes are ignored; a valid one redraws every row so the old highlight
         * clears.
         */
        public void setSelectedIndex(int index) {
            if (index >= 0 && index < getItemCount()) {
                selectedIndex = index;
                notifyDataSetChanged();
            }
        }

        /**
         * Types outside 1 to 4 give an empty suffix, leaving only the count.
         */
        private String priceSuffix(int payType) {
            String str = "";
            // 计费方式,1:日,2:周,3:月,4:年
            switch (payType) {
                case 1:
                    str = AppUtils.getStringRes(R.string.kk_price_day);
                    break;
                case 2:
                    str = AppUtils.getStringRes(R.string.kk_price_week);
                    break;
                case 3:
                    str = AppUtils.getStringRes(R.string.kk_price_month);
                    break;
                case 4:
                    str = AppUtils.getStringRes(R.string.kk_price_year);
                    break;
            }
            return str;
        }
    }
}
