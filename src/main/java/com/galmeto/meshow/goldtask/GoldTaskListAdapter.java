/*
 * Supplies the gold task list adapter's layouts, transparent colors and pop sign-in style, and
 * binds each task row. A row's text, reward, icon and button all come from one RankedUser entry:
 * name is the task text, vipLevel the reward, userId the task id and rank the state. A button
 * click opens a web view for id 10000029, or reports the task to the inherited taskListener as
 * opened or exchanged depending on rank and id.
 */
package com.galmeto.meshow.goldtask;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.ServerUrl;
import com.galmeto.kkcommon.struct.RankedUser;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.util.RoomUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class GoldTaskListAdapter extends GoldTaskAdapter {
    /**
     * Kept from the constructor for the color lookups and the sign-in style; inflating and binding
     * use the inherited context.
     */
    private Context context8;
    public GoldTaskListAdapter(Context context) {
        super(context);
        context8 = context;

    }

    @Override
    protected View createHeaderView(ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.kk_task_pop_sign_in_item, parent, false);
    }

    @Override
    protected View createItemView(ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.kk_task_pop_recycler_item, parent, false);
    }

    /**
     * Always reports a header, which createHeaderView supplies from the sign-in item layout.
     */
    @Override
    protected boolean hasHeader() {
        return true;
    }

    @Override
    protected int getBackgroundColor() {
        return ContextCompat.getColor(context8, R.color.transparent);
    }

    @Override
    protected void styleTitle(TextView view) {
        if (view == null) return;
        view.setBackgroundResource(R.color.transparent);
    }

    @Override
    protected void styleSubtitle(TextView view) {
        if (view == null) return;
        view.setTextColor(ContextCompat.getColor(context8, R.color.kk_f3f5f9));
    }

    @Override
    protected void styleRecyclerView(RecyclerView view) {
        if (view == null) return;
        view.setBackgroundResource(R.color.transparent);
    }

    /**
     * The list's sign-in row uses the pop style drawables and colors.
     */
    @Override
    protected SignInAdapter createSignInAdapter() {
        return new GoldTaskPopStyle(context8);
    }

    @Override
    public void bindTaskItem(TaskItemHolder viewHolder, int position) {
        TaskItemHolder itemHolder = viewHolder;
        // Defaults are applied before the early returns below, so a row with no list or a null
        // entry shows empty text and the plain take button instead of values from an earlier
        // binding.
        itemHolder.contentText.setText("");
        itemHolder.goldNumText.setText("");
        itemHolder.takeButton.setText(context.getString(R.string.kk_take));
        itemHolder.takeButton.setTextColor(ContextCompat.getColor(context, R.color.kk_ffffff));
        itemHolder.takeButton.setBackgroundResource(R.drawable.kk_button_circle_solid_30);

        if (taskList == null) return;
        final RankedUser rankedUser = taskList.get(position);
        if (rankedUser == null) return;

        if (!TextUtils.isEmpty(rankedUser.name)) {
            itemHolder.contentText.setText(rankedUser.name);
        }
        // Shows the reward as "+" followed by vipLevel; e.g. vipLevel 20 gives "+20".
        itemHolder.goldNumText.setText("+" + rankedUser.vipLevel);
        // Only id 10000029 gets the separate icon; every other id gets the star icon.
        if (rankedUser.userId == 10000029L) {
            itemHolder.iconView.setBackgroundResource(R.drawable.kk_gold_icon_task_lucky);
        } else {
            itemHolder.iconView.setBackgroundResource(R.drawable.kk_gold_icon_task_star);
        }
        // rank picks the button: 1 take, 0 to-do, 2 or 4 already claimed. Any other rank, e.g. 3,
        // keeps the defaults set at the top.
        if (rankedUser.rank == 1) {
            itemHolder.takeButton.setText(context.getString(R.string.kk_take));
            itemHolder.takeButton.setBackgroundResource(R.drawable.kk_button_circle_solid_30);
            itemHolder.takeButton.setTextColor(ContextCompat.getColor(context, R.color.kk_ffffff));
        } else if (rankedUser.rank == 0) {
            // Within rank 0, only ids 10000031 and 10000023 get the framed go-to-do style; the
            // rest get the plain to-do style.
            if (rankedUser.userId == 10000031 || rankedUser.userId == 10000023) {
                itemHolder.takeButton.setText(context.getString(R.string.task_go_todo));
                itemHolder.takeButton.setBackgroundResource(R.drawable.kk_button_circle_frame_30);
                itemHolder.takeButton.setTextColor(ContextCompat.getColor(context, R.color.kk_df2a8b));
            } else {
                itemHolder.takeButton.setText(context.getString(R.string.task_todo));
                itemHolder.takeButton.setBackgroundResource(R.drawable.kk_button_circle_frame_30_normal);
                itemHolder.takeButton.setTextColor(ContextCompat.getColor(context, R.color.kk_df2a8b));
            }
        } else if (rankedUser.rank == 2 || rankedUser.rank == 4) {
            itemHolder.takeButton.setText(context.getString(R.string.task_already_get_money));
            itemHolder.takeButton.setBackgroundResource(R.drawable.kk_button_circle_frame_30_disable);
            itemHolder.takeButton.setTextColor(ContextCompat.getColor(context, R.color.kk_9b9db1));
        }

        // A new listener is set on every bind, replacing the previous one, so a click always acts
        // on the entry bound last.
        itemHolder.takeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                long taskId = rankedUser.userId;
                // Checked before rank, so id 10000029 opens the web view in every state, including
                // rank 2.
                if (taskId == 10000029) {
                    CommonSetting.getInstance().setNothingAlt("634");
                    RoomUtils.openWebView(context, context.getString(R.string.kk_task_lottery_h5_title), ServerUrl.GOLD_TASK_LOTTER.getUrl());
                } else if (rankedUser.rank == 1 && taskListener != null) {
                    taskListener.onTaskOpen(taskId);
                } else if (rankedUser.rank == 0 && (taskId == 10000031 || taskId == 10000023||
                        taskId == 10000025 || taskId == 10000026||
                        taskId == 10000024 || taskId == 10000022) && taskListener != null) {
                    taskListener.onTaskExchange(rankedUser.userId);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }
}
