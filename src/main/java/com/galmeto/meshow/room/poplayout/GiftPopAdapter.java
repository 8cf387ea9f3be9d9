/*
 * Feeds an adapter view with gift cells. Each cell shows a thumbnail, name, price or held count
 * and a corner badge; stock gifts can also show a red icon, a progress ring and mask text. A click
 * does one of three things: a toast-only stock gift goes to the StockGiftListener, a restricted
 * gift opens a limit dialog, and any other gift becomes the current gift in GiftSendState followed
 * by a redraw that moves the highlight. Ids of light stock gifts are collected in lightGiftIds as
 * cells are bound. flushLightGifts and removeLightOutsideRange later clear the light flag on those
 * gifts and report the ids and the all-cleared state to the OnRedIconListener. setGifts replaces
 * the list and the room id used by the limit dialog.
 */
package com.galmeto.meshow.room.poplayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftManager;
import com.galmeto.kkcommon.room.gift.GiftSendState;
import com.galmeto.kkcommon.room.gift.StockGift;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.RoundProgressBar;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.util.RoomUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GiftPopAdapter extends BaseAdapter {
    private final String logTag = GiftPopAdapter.class.getSimpleName();
    /**
     * Created in the constructor and refilled in place by setGifts, never replaced.
     */
    private List<Gift> gifts;
    Context context;
    /**
     * giftListener receives red-icon reports from the flush and range methods. selectListener
     * receives clicks on toast-only stock gifts.
     */
    private GiftScroller.OnRedIconListener giftListener;
    private GiftPanel.StockGiftListener selectListener;
    /**
     * Set by setGifts and passed to the limit dialog when a restricted gift is clicked.
     */
    private long roomId;

    /**
     * One instance is shared by all cells. The clicked gift is read from the view tag that getView
     * stores, not from a position.
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            DebugLog.info(logTag, "onClick");
            Gift gift = (Gift) v.getTag(R.string.kk_room_gift_pop_tag);
            if (gift != null) {

                if (gift instanceof StockGift) {

                    StockGift stockGift = (StockGift) gift;
                    // A toast-only activity gift has zero interval, zero daily maximum, none held
                    // and a non-empty toast. It goes to selectListener instead of becoming the
                    // current gift. getView keeps such cells clickable so this branch can be
                    // reached.
                    if (stockGift.isActivityGift()
                            && stockGift.getInterval() == 0
                            && stockGift.getMaxPerDay() == 0
                            && stockGift.getGiftCount() == 0
                            && !TextUtils.isEmpty(stockGift.getToast())) {
                        selectListener.onStockGiftSelected(stockGift);
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }


                }

                DebugLog.info(logTag, "onClick:" + gift);
                final int belong = gift.getBelong();
                DebugLog.info(logTag, "belong = " + belong);
                // Restricted gifts (belong above zero and flagged by RoomUtils) show a dialog and
                // are not selected. getView draws the mask image over the same gifts.
                if (belong > 0 && RoomUtils.isGiftRestricted(belong)) {
                    RoomUtils.showGiftLimitDialog(context, belong, roomId);
                    DebugLog.info(logTag, "return");
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                // The selection lives in the GiftSendState singleton, so other code sees it too.
                // notifyDataSetChanged rebinds the cells so the old highlight clears and the new
                // one appears.
                GiftSendState.getInstance().currentGift = gift;
                notifyDataSetChanged();
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };
    /**
     * Ids of light stock gifts seen in getView, kept without duplicates. flushLightGifts empties
     * it and removeLightOutsideRange trims it.
     */
    ArrayList<Integer> lightGiftIds;

    /**
     * A linear scan keeps ids unique; for example, binding the same light gift twice while
     * scrolling adds its id once.
     */
    private void addLightId(int id) {
        boolean found = false;

        for (int lightId : lightGiftIds) {
            if (lightId == id) {
                found = true;
            }
        }

        if (!found) {
            lightGiftIds.add(id);
        }
    }

    public GiftPopAdapter(Context context) {
        this.context = context;
        gifts = new ArrayList<>();
        lightGiftIds = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return gifts != null ? gifts.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a position at or past the end instead of throwing.
        // removeLightOutsideRange relies on this when the visible range runs past the list.
        return gifts != null && gifts.size() > position ? gifts.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Falls back to 0 for positions at or past the end.
        return gifts != null && gifts.size() > position ? gifts.get(position).getId() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // New cells get a holder and the shared click listener, while recycled cells reuse both.
        // For that reason each per-gift state below is reset on every bind.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.kk_room_pop_gift_item, parent, false);
            RelativeLayout root = (RelativeLayout) convertView.findViewById(R.id.pop_gift_item_root);
            holder.selectLayout = (RelativeLayout) convertView.findViewById(R.id.select_img);
            FrameLayout frameLayout = (FrameLayout) convertView.findViewById(R.id.gift_thumb_fl);
            holder.thumbImage = (ImageView) convertView.findViewById(R.id.gift_thumb);
            holder.circleThumbImage = (CircleImageView) convertView.findViewById(R.id.gift_thumb_circle);
            holder.thumbMaskImage = (ImageView) convertView.findViewById(R.id.gift_thumb_mask);
            holder.nameText = (TextView) convertView.findViewById(R.id.gift_name);
            holder.priceText = (TextView) convertView.findViewById(R.id.gift_price);
            holder.cornerMarkImage = (ImageView) convertView.findViewById(R.id.gift_corner_mark);
            holder.bangCornerMarkImage = (ImageView) convertView.findViewById(R.id.bang_corner_mark);
            holder.progressBar = (RoundProgressBar) convertView.findViewById(R.id.gift_progress);
            holder.circleMaskText = (TextView) convertView.findViewById(R.id.gift_thumb_circle_mask);
            holder.redIcon = (ImageView) convertView.findViewById(R.id.red_icon);
            convertView.setOnClickListener(itemClickListener);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Gift gift = gifts.get(position);
        // Stored under a resource-id key so it does not clash with the holder kept in the plain
        // tag. The click listener reads it back from here.
        convertView.setTag(R.string.kk_room_gift_pop_tag, gift);
        // Defaults applied before the stock-gift branch: plain thumbnail, no ring, no mask, no red
        // icon, clickable.
        holder.progressBar.setVisibility(View.GONE);
        holder.circleThumbImage.setVisibility(View.GONE);
        holder.thumbImage.setVisibility(View.VISIBLE);
        holder.circleMaskText.setVisibility(View.GONE);
        convertView.setClickable(true);
        holder.redIcon.setVisibility(View.GONE);
        boolean needUseCircleThumbImage = false;
        boolean shouldShowProgressBar = false;
        if (gifts.get(position) != null && gifts.get(position) instanceof StockGift) {
            StockGift stockGift = (StockGift) gifts.get(position);
            // Binding a light gift records its id, so lightGiftIds holds the light cells that have
            // actually been drawn.
            if (stockGift.isLight()) {
                holder.redIcon.setVisibility(View.VISIBLE);
                addLightId(((StockGift) gifts.get(position)).getId());
            } else {
                holder.redIcon.setVisibility(View.GONE);
            }

            // When none are held, a logged-in user gets a circular thumbnail, a mask and a
            // non-clickable cell. Guests stay clickable with no mask.
            if (stockGift.getGiftCount() == 0) {
                if (AppSettings.getInstance().isGuest()) {
                    convertView.setClickable(true);
                    holder.circleMaskText.setVisibility(View.GONE);
                } else {
                    needUseCircleThumbImage = true;
                    convertView.setClickable(false);
                    holder.circleMaskText.setVisibility(View.VISIBLE);
                }

                // Picks the mask text. It shows the empty-for-today string once a positive daily
                // maximum is reached (for example getToday 3 and maxPerDay 3), else the last-time
                // string when getLastTime is positive, else a blank.
                if (stockGift.getGetToday() == stockGift.getMaxPerDay() && stockGift.getGetToday() > 0) {
                    holder.circleMaskText.setText(context.getString(R.string.kk_room_gift_activity_null));
                } else if (stockGift.getLastTime() > 0) {
                    holder.circleMaskText.setText(context.getString(R.string.kk_room_gift_activity_last_time, String.valueOf(stockGift.getLastTime())));
                } else {
                    holder.circleMaskText.setText("");
                }
            } else {
                convertView.setClickable(true);
                holder.circleMaskText.setVisibility(View.GONE);
            }
            // The ring appears only for logged-in users on activity gifts that are below both the
            // daily maximum and the keep limit, for example 1 of 3 today and 0 of 5 held.
            if (stockGift.getGetToday() < stockGift.getMaxPerDay()
                    && stockGift.getGiftCount() < stockGift.getMaxKeep()
                    && stockGift.isActivityGift()
                    && !AppSettings.getInstance().isGuest()) {
                shouldShowProgressBar = true;
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.setProgress((int) stockGift.getProgress());
            }

            // Same toast-only condition as the click handler. It overrides the earlier steps: the
            // item stays clickable so the click reaches onStockGiftSelected, logged-in users get a
            // blank mask, and the ring is hidden.
            if (stockGift.isActivityGift()
                    && stockGift.getInterval() == 0
                    && stockGift.getMaxPerDay() == 0
                    && stockGift.getGiftCount() == 0
                    && !TextUtils.isEmpty(stockGift.getToast())) {
                if (!AppSettings.getInstance().isGuest()) {
                    needUseCircleThumbImage = true;
                    holder.circleMaskText.setVisibility(View.VISIBLE);
                    holder.circleMaskText.setText("");
                }
                convertView.setClickable(true);
                shouldShowProgressBar = false;
                holder.progressBar.setVisibility(View.GONE);
            }
        }
        // Both thumbnail views get the same URL and fallback drawable. The circular one is used
        // whenever the mask or the ring is showing.
        String thumbUrl = GiftManager.getInstance().getThumbUrl(gift.getId());
        DebugLog.info(logTag, "thumbUrl=" + thumbUrl);

        if (needUseCircleThumbImage || shouldShowProgressBar) {
            holder.circleThumbImage.setVisibility(View.VISIBLE);
            holder.thumbImage.setVisibility(View.GONE);
            GlideHelper.getGlideRequests(context)
                    .load(thumbUrl)
                    .placeholder(R.drawable.kk_combo_default_gift)
                    .error(R.drawable.kk_combo_default_gift)
                    .into(holder.circleThumbImage);
        } else {
            holder.circleThumbImage.setVisibility(View.GONE);
            holder.thumbImage.setVisibility(View.VISIBLE);
            GlideHelper.getGlideRequests(context)
                    .load(thumbUrl)
                    .placeholder(R.drawable.kk_combo_default_gift)
                    .error(R.drawable.kk_combo_default_gift)
                    .into(holder.thumbImage);
        }

        String iconUrl = null;
        // A badge is loaded only for a non-zero icon id that GiftManager has. In-video gifts use
        // the second badge view, and both views are hidden first so a recycled cell shows at most
        // one.
        if (gift.getIcon() != 0 && GiftManager.getInstance().hasIcon(gift.getIcon())) {
            iconUrl = GiftManager.getInstance().getIconUrl(gift.getIcon());
        }

        if (iconUrl != null) {
            holder.cornerMarkImage.setVisibility(View.GONE);
            holder.bangCornerMarkImage.setVisibility(View.GONE);
            if (gift.isInVideo()) {
                holder.bangCornerMarkImage.setVisibility(View.VISIBLE);
                GlideHelper.getGlideRequests(context).load(iconUrl).into(holder.bangCornerMarkImage);
            } else {
                holder.cornerMarkImage.setVisibility(View.VISIBLE);
                GlideHelper.getGlideRequests(context).load(iconUrl).into(holder.cornerMarkImage);
            }
        } else {
            holder.cornerMarkImage.setVisibility(View.GONE);
            holder.bangCornerMarkImage.setVisibility(View.GONE);
        }

        holder.nameText.setText(gift.getName());
        final int belong = gift.getBelong();
        // Uses the same restriction test as the click handler. The mask also blocks the selection
        // highlight below, through isShown.
        if (belong > 0 && RoomUtils.isGiftRestricted(belong)) {
            holder.thumbMaskImage.setVisibility(View.VISIBLE);
        } else {
            holder.thumbMaskImage.setVisibility(View.GONE);
        }

        boolean isStockGift = gift instanceof StockGift;
        if (isStockGift) {
            holder.priceText.setTextColor(context.getResources().getColor(R.color.kk_66ededed));
            // Stock gifts show the free label for guests on activity gifts, and otherwise the
            // count prefix followed by getGiftCount. Other gifts show formatPrice.
            if (AppSettings.getInstance().isGuest() && ((StockGift) gift).isActivityGift()) {
                holder.priceText.setText(context.getString(R.string.kk_room_gift_free));
            } else {
                holder.priceText.setText(context.getString(R.string.kk_send_gift_num) + ((StockGift) gift).getGiftCount());
            }
        } else {
            holder.priceText.setTextColor(context.getResources().getColor(R.color.kk_66ededed));
            holder.priceText.setText(formatPrice(gift.getPrice()));
        }

        // Highlights the cell whose gift equals the shared current gift, unless its restriction
        // mask is showing. Other cells get a transparent background and the dim text colour.
        if (gift.equals(GiftSendState.getInstance().currentGift) && !holder.thumbMaskImage.isShown()) {
            holder.selectLayout.setBackgroundResource(R.drawable.kk_room_pop_gift_select_bg);
            holder.priceText.setTextColor(context.getResources().getColor(R.color.kk_ffd630));
            holder.nameText.setTextColor(context.getResources().getColor(R.color.kk_ffd630));
        } else {
            holder.selectLayout.setBackgroundResource(R.color.transparent);
            if (isStockGift) {
                holder.priceText.setTextColor(context.getResources().getColor(R.color.kk_66ededed));
            } else {
                holder.priceText.setTextColor(context.getResources().getColor(R.color.kk_66ededed));
            }
            holder.nameText.setTextColor(context.getResources().getColor(R.color.kk_66ededed));
        }
        convertView.setFocusable(true);

        return convertView;
    }

    public void setSelectListener(GiftPanel.StockGiftListener listener) {
        selectListener = listener;
    }

    class ViewHolder {
        RelativeLayout selectLayout;
        ImageView thumbImage;
        CircleImageView circleThumbImage;
        TextView nameText;
        TextView priceText;
        ImageView thumbMaskImage;
        ImageView cornerMarkImage;
        ImageView bangCornerMarkImage;
        RoundProgressBar progressBar;
        TextView circleMaskText;
        ImageView redIcon;
    }

    /**
     * Linear search by id that returns the first match, or null when the id is absent.
     */
    Gift findGiftById(int id) {
        for (Gift g : gifts) {
            if (g.getId() == id) {
                return g;
            }
        }
        return null;
    }

    public void setGiftListener(GiftScroller.OnRedIconListener listener) {
        giftListener = listener;
    }

    /**
     * Copies the given gifts into the adapter's own list, stores the room id and redraws.
     */
    public void setGifts(ArrayList<Gift> giftList, long roomId) {
        gifts.clear();
        gifts.addAll(giftList);
        this.roomId = roomId;
        notifyDataSetChanged();
    }

    /**
     * Clears the light flag on each stock gift whose id was recorded, reports the recorded ids if
     * there were any, then empties the record. onRedIconsCleared fires only when no stock gift is
     * still light, and that includes the case where nothing was recorded. Example: light gifts
     * with ids 1 and 2, but only 1 recorded. Gift 1 is cleared and gift 2 stays light, so
     * onLightGiftsFound gets [1] and onRedIconsCleared does not fire.
     */
    public void flushLightGifts() {
        boolean allFlushed = true;
        if (lightGiftIds.size() > 0) {
            for (Gift gift : gifts) {

                if (gift instanceof StockGift) {

                    for (int id : lightGiftIds) {
                        if (gift.getId() == id) {
                            gift.setLight(false);
                            break;
                        }
                    }

                    if (gift.isLight()) {
                        allFlushed = false;
                    }
                }
            }

            if (giftListener != null) {
                giftListener.onLightGiftsFound(lightGiftIds);
            }
        }

        lightGiftIds.clear();

        if (allFlushed) {
            if (giftListener != null) {
                giftListener.onRedIconsCleared();
            }
        }
    }

    /**
     * Drops each recorded light id whose stock gift is not at positions first to first+visible-1,
     * and clears that gift's light flag. For example, first 4 and visible 8 check positions 4 to
     * 11, so an id found only at position 2 is removed. Reporting and the redraw happen only when
     * giftListener is set.
     */
    public void removeLightOutsideRange(int first, int visible) {
        ArrayList<Integer> removeLightIds = new ArrayList<>();

        int last = first + visible - 1;
        // Walks backwards so remove(idx) does not shift the indices still to be visited.
        for (int idx = lightGiftIds.size() - 1; idx >= 0; idx--) {
            int id = lightGiftIds.get(idx);

            boolean wanted = false;
            for (int i = first; i <= last; i++) {
                Gift obj = (Gift) getItem(i);
                if (obj instanceof StockGift) {
                    if (obj.getId() == id) {
                        wanted = true;
                    }
                }
            }

            if (!wanted) {
                // idx is an int, so this removes by index, not by value.
                lightGiftIds.remove(idx);
                Integer lightId = id;
                removeLightIds.add(lightId);

                Gift gift = findGiftById(id);
                if (gift != null) {
                    gift.setLight(false);
                }
            }
        }

        if (giftListener != null) {
            if (removeLightIds.size() > 0) {
                giftListener.onLightGiftsFound(removeLightIds);
                notifyDataSetChanged();
            }

            if (lightGiftIds.size() == 0) {
                giftListener.onRedIconsCleared();
            }
        }
    }

    /**
     * Prices below 1000 use the plain price string, for example 999. Larger exact multiples of
     * 1000 go through formatCount, for example 3000 becomes 3. 131400 passes the float 131.4
     * directly. Other prices are rounded to one decimal first, for example 1234 becomes "1.2" and
     * then 1.2 for formatCountDouble.
     */
    @SuppressLint("StringFormatMatches")
    String formatPrice(long price) {
        String str = null;
        if (price >= 1000) {
            if (price % 1000 == 0) {
                str = context.getString(R.string.kk_gift_price_w, AppUtils.formatCount(price / 1000));
            } else if (price == 131400) {
                str = context.getString(R.string.kk_gift_price_w, price / 1000f);
            } else {
                // Locale.US forces a dot as the decimal separator, so Float.parseFloat can read
                // the text back even when the device locale uses a comma.
                float number = Float.parseFloat(String.format(Locale.US, "%.1f", price / 1000.0f));
                str = context.getString(R.string.kk_gift_price_w, AppUtils.formatCountDouble(number));
            }
        } else {
            str = context.getString(R.string.kk_gift_price, String.valueOf(price));
        }

        return str;
    }
}
