/*
 * Shows one header row followed by one row per Profit in a RecyclerView. getItemCount adds one for
 * the header, getItemViewType maps position 0 to the header and every other position to a content
 * row, and onBindViewHolder subtracts one from the position to index profits. The header shows the
 * current user's kbi count from CommonSetting's profile and passes taps on its button to the
 * listener set by setHeaderClickListener. Content rows show month, live duration and kbi with a
 * diamond icon, and report their month through OnMonthClickListener. replaceData swaps the list
 * and addData appends to it, and both redraw every row.
 */
package com.galmeto.meshow.kbi;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.room.struct.Profit;
import com.galmeto.meshow.room.util.RoomUtils;
import com.galmeto.sktv.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * kbi月度收益列表适配器
 */
public class KbiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final static int TYPE_HEADER = 0;
    private final static int TYPE_CONTENT = 1;

    private Context context;
    protected OnMonthClickListener monthClickListener;
    private View.OnClickListener headerClickListener;
    /**
     * Rows that follow the header: adapter position p (p ≥ 1) shows profits.get(p - 1). addAll
     * copies the element references, so later changes to a list passed to replaceData or addData
     * do not reach this one.
     */
    private ArrayList<Profit> profits = new ArrayList<>();

    public KbiAdapter(Context context) {
        this.context = context;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM");
        simpleDateFormat.format(new Date());
    }

    public void setHeaderClickListener(View.OnClickListener headerClickListener) {
        this.headerClickListener = headerClickListener;
    }

    /**
     * Clears before copying, so a null profitList makes addAll throw after the rows are already
     * gone; callers pass an empty list to show only the header.
     */
    public void replaceData(List<Profit> profitList) {
        profits.clear();
        profits.addAll(profitList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the header, so an empty list still shows one row; 3 profits give 4 items.
        return profits.size() + 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int nowPos) {
        final int pos = nowPos;
        int type = getItemViewType(pos);
        switch (type) {
            // header
            case TYPE_HEADER:
                final HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                // headerClickListener is read when the tap happens, so a listener set after this
                // row was bound still gets the click.
                headerViewHolder.actionButton.setOnClickListener(view -> {
                    if (headerClickListener != null) {
                        headerClickListener.onClick(view);
                    }
                });
                // The count is read from the shared user profile at bind time, so the header only
                // changes when it is rebound, for example after replaceData or addData.
                String userCount = AppUtils.formatCount(CommonSetting.getInstance().getUserProfile().getKbi());
                headerViewHolder.titleText.setText(userCount);
                break;
            // content
            case TYPE_CONTENT:
                // The one-row shift for the header: position 1 shows profits.get(0), and position
                // profits.size() shows the last item.
                final Profit profit = profits.get(pos - 1);
                ContentViewHolder viewHolder = (ContentViewHolder) holder;
                viewHolder.monthText.setText(profit.month);
                viewHolder.durationText.setText(String.format(Locale.US, context.getString(R.string.duration_min_s), RoomUtils.formatDurationMinutes(profit.liveDuration)));
                String kbi = "+" + AppUtils.formatCount(profit.kbi);
                Drawable drawable = context.getResources().getDrawable(R.drawable.kk_me_profile_diamond);
                // setCompoundDrawables draws with the bounds the drawable already has, so they are
                // set here to 15 × 16 dp before it is attached.
                drawable.setBounds(0, 0, AppUtils.dpToPxApp(15.0F), AppUtils.dpToPxApp(16.0F));
                viewHolder.diamondText.setCompoundDrawablePadding(AppUtils.dpToPxApp(8.0F));
                viewHolder.diamondText.setCompoundDrawables(null, null, drawable, null);
                viewHolder.diamondText.setText(kbi);
                // Hides the divider under the last row only. With 3 profits the content positions
                // are 1 to 3, and only position 3 equals size. Both branches are needed because
                // holders are recycled between positions.
                if (pos == profits.size()) {
                    viewHolder.divider.setVisibility(View.GONE);
                } else {
                    viewHolder.divider.setVisibility(View.VISIBLE);
                }
                // profit is the item bound to this row, so a tap reports that row's month even
                // after the holder is recycled and rebound.
                viewHolder.contentLayout.setOnClickListener(view -> {
                    if (monthClickListener != null) {
                        monthClickListener.onMonthClick(profit.month);
                    }
                });
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Any viewType other than TYPE_HEADER gets the content layout.
        if (TYPE_HEADER == viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.kk_activity_kbi_header_item, parent, false);
            holder = new HeaderViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.kk_activity_kbi_content_item, parent, false);
            holder = new ContentViewHolder(view);
        }
        return holder;
    }

    public void setMonthClickListener(OnMonthClickListener monthClickListener) {
        this.monthClickListener = monthClickListener;
    }

    public void addData(List<Profit> profitList) {
        profits.addAll(profitList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        } else {
            return TYPE_CONTENT;
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView actionButton;

        public HeaderViewHolder(View v) {
            super(v);
            titleText = v.findViewById(R.id.kbi_tv);
            actionButton = v.findViewById(R.id.kbi_btn);
        }
    }

    public static class ContentViewHolder extends RecyclerView.ViewHolder {
        public TextView monthText;
        LinearLayout contentLayout;
        public TextView durationText;
        public TextView diamondText;
        public View divider;

        public ContentViewHolder(View v) {
            super(v);
            monthText = v.findViewById(R.id.kbi_month_tv);
            durationText = v.findViewById(R.id.kbi_duration_tv);
            diamondText = v.findViewById(R.id.kbi_month_detail_tv);
            divider = v.findViewById(R.id.kbi_content_divider);
            contentLayout = v.findViewById(R.id.kk_kbi_layout);
        }
    }

    /**
     * Gets the month string of the content row that was tapped.
     */
    public interface OnMonthClickListener {
        void onMonthClick(String month);
    }

}
