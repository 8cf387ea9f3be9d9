/*
 * Shows the sign-in calendar, one cell per day, inside the header row of GoldTaskAdapter.
 * setSignInData copies the day lists, the current day and the status from an IdGroup. updateStatus
 * later overwrites the status from a matching RankedUser. Each bind derives three flags per cell:
 * whether its day is in the pending list, whether it is the current day, and whether status is 2.
 * Those flags choose the cell's icon, colors, labels and click action, while subclasses supply
 * several drawables and colors.
 */
package com.galmeto.meshow.goldtask;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.struct.IdGroup;
import com.galmeto.kkcommon.struct.RankedUser;
import com.galmeto.meshow.room.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class SignInAdapter extends RecyclerView.Adapter {

    /**
     * One entry per day; its size is the cell count, and each value is the text on that day's
     * bottom label.
     */
    public ArrayList<Integer> signedDays;
    /**
     * Holds 1-based day numbers; a cell whose day appears here counts as alreadySign.
     */
    public ArrayList<Integer> pendingDays;
    /**
     * 1-based, so day 3 is the cell at position 2.
     */
    public int currentDay;
    /**
     * A value of 2 means the current day is already claimed; it mirrors the IdGroup's totalCount.
     */
    public int status;
    /**
     * The sign-in group id, passed to both listeners on click.
     */
    public long taskId;
    private IdGroup signInData;
    private OnSignInDayClickListener dayClickListener;
    private GoldTaskStatusListener signInListener;
    protected Context context;

    public SignInAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // No cells show until setSignInData provides a day list.
        return signedDays == null ? 0 : signedDays.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder == null) return;
        if (holder instanceof SignInDayHolder)
            bindDayItem((SignInDayHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View dayView = LayoutInflater.from(context).
                inflate(R.layout.kk_task_sign_in_recycler_item, parent, false);
        holder = new SignInDayHolder(dayView);
        return holder;
    }

    public void setSignInListener(GoldTaskStatusListener signInListener) {
        this.signInListener = signInListener;
    }

    public void setSignInData(IdGroup data) {
        // Null input keeps whatever data was set before.
        if (data == null) return;
        signInData = data;
        this.taskId = signInData.groupId;
        signedDays = data.firstIds;
        pendingDays = data.secondIds;
        int days = data.firstCount;
        currentDay = data.secondCount;
        status = data.totalCount;
        notifyDataSetChanged();
    }

    /**
     * Searches the list for the entry whose userId equals the sign-in group id; only that entry's
     * rank is used.
     */
    public void updateStatus(List<RankedUser> rankedUsers) {
        if (rankedUsers == null || rankedUsers.size() == 0 || signInData == null)
            return;
        boolean b = false;
        for (RankedUser rt : rankedUsers) {
            if (rt == null)
                continue;
            if (signInData.groupId == rt.userId) {
                // Also writes the rank into the shared IdGroup. GoldTaskAdapter passed that same
                // object, so it sees the new totalCount on its next header bind and click.
                status = signInData.totalCount = rt.rank;
                b = true;
                break;
            }
        }

        if (b) {
            notifyDataSetChanged();
        }
    }

    /**
     * Resets every view first because cells are reused, then styles the cell only when its
     * position has a day entry.
     */
    private void bindDayItem(SignInDayHolder holder, int position) {
        holder.topView.setBackgroundResource(getTopBackground());
        holder.goldIcon.setBackgroundResource(R.drawable.kk_gold_icon_1_3_nomal);
        holder.bottomText.setBackgroundResource(R.drawable.kk_bg_bottom_half_circle_solid_nomal);
        holder.bottomText.setText("");
        holder.statusText.setText("");
        holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.kk_333333));
        holder.statusText.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        holder.itemBody.setOnClickListener(null);
        // Cell numbers are 1-based, so position 0 shows 1.
        holder.numText.setText(String.valueOf(position + 1));
        if (signedDays != null && position < signedDays.size()) {
            final boolean currentDayB = position == currentDay - 1;
            final boolean signStatus = status == 2;
            final boolean alreadySign;
            boolean b = false;
            // Linear scan of pendingDays: for example [1, 2] marks positions 0 and 1 as
            // alreadySign.
            if (pendingDays != null && pendingDays.size() > 0) {
                for (int i : pendingDays) {
                    if (i - 1 == position) {
                        b = true;
                        break;
                    }
                }
            }

            alreadySign = b;
            int goldIconId;
            // Worked case with currentDay 3, pendingDays [1, 2, 3] and status 1. Position 2 is
            // current and pending but not claimed, so it gets the tier icon for days 1 to 3, the
            // must-get label on the solid background and a claim click. Position 0 is pending but
            // not current, so it gets the subclass default icon and the greyed already-got label.
            goldIconId = pickDayIcon(position, alreadySign, currentDayB, signStatus);
            holder.goldIcon.setBackgroundResource(goldIconId);
            holder.topView.setBackgroundResource(getDayIconRes(currentDayB, signStatus));
            applyDayStyle(alreadySign, currentDayB, signStatus, holder.bottomText, holder.iconView, holder.bgView);
            holder.bottomText.setText(String.valueOf(signedDays.get(position)));
            if (alreadySign) {
                if (currentDayB) {
                    if (signStatus) {
                        holder.statusText.setText(R.string.task_already_must_get);
                        holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.kk_bcc0ca));
                        holder.statusText.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                    } else {
                        holder.statusText.setText(R.string.kk_task_must_get);
                        holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.kk_333333));
                        holder.statusText.setBackgroundResource(R.drawable.kk_button_circle_solid_49);
                    }
                } else {
                    holder.statusText.setText(R.string.task_already_must_get);
                    holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.kk_bcc0ca));
                    holder.statusText.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                }
            } else {
                // Both status branches here set the same label, color and background.
                if (currentDayB) {
                    if (signStatus) {
                        holder.statusText.setText(R.string.kk_task_must_get);
                        holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.kk_333333));
                        holder.statusText.setBackgroundResource(getMustGetBackground());
                    } else {
                        holder.statusText.setText(R.string.kk_task_must_get);
                        holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.kk_333333));
                        holder.statusText.setBackgroundResource(getMustGetBackground());
                    }
                } else {
                    // A plain day shows its 1-based number padded to two digits, so position 4
                    // gives 05; Locale.US keeps the digits ASCII.
                    holder.statusText.setText(context.getString(R.string.kk_task_check_day, String.format(Locale.US,
                            "%02d", position + 1)));
                    holder.statusText.setTextColor(getDayTextColor());
                    holder.statusText.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                }
            }

            // The flags are captured at bind time, so a click acts on the state the cell was last
            // bound with until the next rebind.
            holder.itemBody.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // A current day that is pending and not yet claimed claims through
                    // signInListener, passing the current day.
                    if (alreadySign && currentDayB && !signStatus) {
                        if (signInListener != null) {
                            signInListener.onSignInClaim(taskId, currentDay);
                        }
                    }

                    // A current day that is not in the pending list goes to the day listener
                    // instead, if one is set.
                    if (!alreadySign && currentDayB) {
                        if (dayClickListener != null) {
                            dayClickListener.onSignInDayClick(taskId, currentDay);
                        }
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    /**
     * Days that are pending and either past or already claimed use the subclass default icon.
     * Every other day uses a tier icon by position: 0 to 2, 3 to 5, 6 to 8, then 9. Positions from
     * 10 up fall back to the first tier.
     */
    private int pickDayIcon(int position, boolean alreadySign, boolean currentDayB, boolean signStatus) {
        int iconRes;
        boolean normalStatus = alreadySign && (!currentDayB || signStatus);
        if (normalStatus) {
            iconRes = getDefaultIcon();
        } else {
            iconRes = R.drawable.kk_gold_icon_1_3_nomal;
            if (position < 3) {
                iconRes = R.drawable.kk_gold_icon_1_3_nomal;
            } else if (position < 6) {
                iconRes = R.drawable.kk_gold_icon_4_6_nomal;
            } else if (position < 9) {
                iconRes = R.drawable.kk_gold_icon_7_9_nomal;
            } else if (position == 9) {
                iconRes = R.drawable.kk_gold_icon_10_nomal;
            }
        }
        return iconRes;
    }

    protected abstract int getDefaultIcon();

    protected abstract int getTopBackground();

    protected abstract int getDayIconRes(boolean currentDay, boolean signStatus);

    protected abstract int getMustGetBackground();

    protected abstract int getDayTextColor();

    /**
     * Starts from the normal look and switches to the disabled look for a pending day that is
     * either not current or already claimed. A pending current day that is not yet claimed gets
     * the normal solid bottom.
     */
    private void applyDayStyle(boolean alreadySign, boolean currentDay, boolean signStatus, TextView bottomTv, ImageView topIcon, View topBg) {
        int bottomId = 0;
        bottomTv.setTextColor(ContextCompat.getColor(context, R.color.kk_ffffff));
        topIcon.setImageResource(R.drawable.kk_my_task_top_icon);
        topBg.setBackgroundResource(R.drawable.kk_bg_activity_top_half_circle_frame_nomal);
        if (alreadySign) {
            if (currentDay) {
                if (signStatus) {
                    bottomId = R.drawable.kk_bg_bottom_half_circle_solid_disable;
                    bottomTv.setTextColor(ContextCompat.getColor(context, R.color.kk_000000));
                    topIcon.setImageResource(R.drawable.kk_my_task_top_icon_disable);
                    topBg.setBackgroundResource(R.drawable.kk_bg_activity_top_half_circle_solid_disable);
                } else {
                    bottomId = R.drawable.kk_bg_bottom_half_circle_solid_nomal;
                }
            } else {
                bottomId = R.drawable.kk_bg_bottom_half_circle_solid_disable;
                bottomTv.setTextColor(ContextCompat.getColor(context, R.color.kk_000000));
                topIcon.setImageResource(R.drawable.kk_my_task_top_icon_disable);
                topBg.setBackgroundResource(R.drawable.kk_bg_activity_top_half_circle_solid_disable);
            }
        }
        // bottomId stays 0 for days that are not pending, which removes the bottom label's
        // background.
        bottomTv.setBackgroundResource(bottomId);
    }

    /**
     * Holds one day cell's views; bgView and iconView are the top background and top icon styled
     * by applyDayStyle.
     */
    class SignInDayHolder extends RecyclerView.ViewHolder {

        ImageView goldIcon;
        RelativeLayout itemBody;
        RelativeLayout topView;
        View bgView;
        ImageView iconView;
        TextView bottomText;
        TextView statusText;
        TextView numText;

        public SignInDayHolder(View itemView) {
            super(itemView);
            itemBody = itemView.findViewById(R.id.item_body);
            topView = itemView.findViewById(R.id.top_view);
            goldIcon = itemView.findViewById(R.id.gold_icon);
            bottomText = itemView.findViewById(R.id.bottom_tv);
            statusText = itemView.findViewById(R.id.status_tv);
            numText = itemView.findViewById(R.id.tv_num);
            iconView = itemView.findViewById(R.id.iv_icon);
            bgView = itemView.findViewById(R.id.view_bg);
        }
    }

    /**
     * Receives taps on the current day when that day is not in the pending list.
     */
    public interface OnSignInDayClickListener {
        void onSignInDayClick(long taskId, int day);
    }
}
