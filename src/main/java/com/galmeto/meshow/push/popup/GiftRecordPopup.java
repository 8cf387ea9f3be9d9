/*
 * Shows a list of received gift records in a pop-up, with an empty-state layout when there are
 * none. The host calls getView to inflate the layout and bind the adapter, then setGifts swaps the
 * list and refreshes the adapter on the main thread. Each adapter refresh calls getCount, which
 * also decides whether the empty-state layout is shown. Each row shows StreamInfo fields: name as
 * the sender, port as the count, address as the gift name, totalBytes as the time, and port times
 * elapsedTime as the gem value.
 */
package com.galmeto.meshow.push.popup;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkcommon.pop.PopContent;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.push.streaminfo.StreamInfo;
import com.galmeto.meshow.room.util.RoomUtils;

import java.util.ArrayList;
import java.util.List;

public class GiftRecordPopup implements PopContent {
    private View popupView;
    private ListView giftList;
    private View noGiftLayout;
    Handler handler;
    /**
     * Starts empty so getCount returns zero before setGifts runs; setGifts replaces it by
     * reference and release sets it to null.
     */
    private List<StreamInfo> gifts = new ArrayList<>();
    private Context context;
    BaseAdapter giftAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // The empty-state check sits here because getCount runs on every adapter refresh; the
            // visibility change is posted, so it takes effect after this call returns.
            if (gifts != null && gifts.size() > 0) {
                hideNoGiftView();
            } else {
                showNoGiftView();
            }
            return gifts == null ? 0 : gifts.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        // Gives a space plus the gems label, or an empty suffix when no context is held, so the
        // value still shows as a bare number.
        private String gemsSuffix() {
            if (context == null) {
                return "";
            }
            return " " + context.getResources().getString(R.string.kk_Gems);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GiftViewHolder holder;
            // A row is inflated only when no recycled view is offered; its child views are cached
            // in a holder kept as the view's tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.kk_meshow_push_gift_record_item, parent,
                        false);
                holder = new GiftViewHolder();
                holder.sendFrom = convertView.findViewById(R.id.send_from);
                holder.sendNum = convertView.findViewById(R.id.send_num);
                holder.giftName = convertView.findViewById(R.id.gift_name);
                holder.timeLabel = convertView.findViewById(R.id.time_label);
                holder.xiubiValue = convertView.findViewById(R.id.gift_xiubi_value);
                convertView.setTag(holder);
            } else {
                holder = (GiftViewHolder) convertView.getTag();
            }
            if (holder != null) {
                StreamInfo info = gifts.get(position);
                holder.sendFrom.setText(info.name + " ");
                holder.sendNum.setText(" " + String.valueOf(info.port));
                holder.giftName.setText(info.address);
                holder.timeLabel.setText(RoomUtils.formatDynamicTime(context, gifts.get(position).totalBytes));
                // 秀币数量
                if (info.elapsedTime < 0) {
                    holder.xiubiValue.setVisibility(View.GONE);
                } else {
                    holder.xiubiValue.setVisibility(View.VISIBLE);
                    holder.xiubiValue.setText("+" + AppUtils.formatCount(info.port * info.elapsedTime) +
                            gemsSuffix());
                }
            }
            return convertView;
        }
    };

    public GiftRecordPopup(Context context) {
        this.context = context;
        // The handler uses the context's main looper, so posted visibility changes and list swaps
        // run on the UI thread.
        handler = new Handler(this.context.getMainLooper());
    }

    /**
     * The runnable dereferences noGiftLayout, which only getView assigns, so getView must have run
     * before any adapter refresh.
     */
    protected void hideNoGiftView() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                noGiftLayout.setVisibility(View.GONE);
            }
        });
    }

    protected void showNoGiftView() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                noGiftLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public Drawable getBackground() {

        return context.getResources().getDrawable(R.color.kk_black_75);
    }

    @Override
    public View getView() {
        // Each call inflates a new view tree and rebinds the same adapter, so the current list
        // shows again on a re-show.
        popupView = LayoutInflater.from(context)
                .inflate(R.layout.kk_meshow_push_gift_record_pop, null);
        giftList = popupView.findViewById(R.id.gift_list);
        noGiftLayout = popupView.findViewById(R.id.no_gift_layout);
        giftList.setAdapter(giftAdapter);
        giftList.setPadding(0, 0, 0, 0);
        return popupView;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public boolean isFocusable() {
        return true;
    }

    @Override
    public void release() {
        // Once gifts is null, getCount returns 0 until setGifts supplies a new list.
        if (gifts != null) {
            gifts = null;
        }
    }

    @Override
    public int getAnimationStyle() {
        return R.style.KKRoomPopupLoginAnimation;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 0;
    }

    private class GiftViewHolder {
        TextView sendFrom;
        TextView sendNum;
        TextView giftName;
        TextView timeLabel;
        TextView xiubiValue;
    }

    public void setGifts(final List<StreamInfo> gifts) {
        // A null list is ignored and the current rows stay; otherwise the assignment and the
        // refresh run together on the main thread.
        if (gifts == null) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                GiftRecordPopup.this.gifts = gifts;
                giftAdapter.notifyDataSetChanged();
            }
        });
    }
}
