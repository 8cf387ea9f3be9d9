/*
 * Drives a RecyclerView list of gold tasks that can be led by a sign-in header row holding its own
 * nested grid of sign-in days. Data enters through setSignInData, which replaces the task list and
 * the sign-in record. It also enters through updateTaskStates, which copies new rank values onto
 * matching tasks, re-sorts them and forwards the same list to the nested SignInAdapter. Binding
 * turns each task's rank into one of three button looks, and clicks go out through
 * TaskActionListener or GoldTaskStatusListener. Subclasses supply the layouts, the styling, the
 * colors and the concrete SignInAdapter.
 */
package com.galmeto.meshow.goldtask;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.ServerUrl;
import com.galmeto.kkcommon.struct.IdGroup;
import com.galmeto.kkcommon.struct.RankedUser;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.room.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class GoldTaskAdapter extends RecyclerView.Adapter {

    /**
     * Replaced by a new five-column grid each time the header row binds.
     */
    private GridLayoutManager layoutManager;
    /**
     * Created and added only on the first header bind; later binds find it non-null and skip
     * adding it to the holder's RecyclerView.
     */
    private RecyclerView.ItemDecoration decoration;
    protected GoldTaskBaseView.TaskActionListener taskListener;
    /**
     * Recreated on every header bind and null until one has happened; updateTaskStates uses the
     * latest one to pass rank changes on to the sign-in grid.
     */
    private SignInAdapter signInAdapter;
    private GoldTaskStatusListener signInListener;
    /**
     * Adapter-owned list filled by copying from setSignInData. The RankedUser elements are shared
     * with the caller, so a rank written by updateTaskStates changes those objects for any other
     * holder too.
     */
    protected List<RankedUser> taskList;
    /**
     * Also passed by reference to the nested SignInAdapter, whose updateStatus writes totalCount
     * into this same object.
     */
    private IdGroup signInInfo;
    protected Context context;

    public GoldTaskAdapter(Context context) {
        this.context = context;
    }

    protected abstract View createHeaderView(ViewGroup parent);

    protected abstract void styleTitle(TextView titleView);

    protected abstract void styleRecyclerView(RecyclerView recyclerView);

    protected abstract View createItemView(ViewGroup parent);

    /**
     * Decides whether row 0 is the sign-in header. When this returns false the list gets one extra
     * leading row for the header; when it returns true every row is a task.
     */
    protected abstract boolean hasHeader();

    @Override
    public int getItemCount() {
        // No header row here, so the count is just the task count, and 0 before any data arrives.
        if (hasHeader()) {
            return taskList == null ? 0 : taskList.size();
        }
        // Header row plus tasks: with no data only the header shows, and 5 tasks give 6 rows.
        return taskList == null ? 1 : taskList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the sign-in header and type 1 a task row; onCreateViewHolder builds only these
        // two types.
        if (position == 0 && !hasHeader()) {
            return 0;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder == null) return;
        if (holder instanceof SignInHeaderHolder)
            bindSignInHeader((SignInHeaderHolder) holder, position);
        if (holder instanceof TaskItemHolder) {
            if (hasHeader()) {
                bindTaskItem((TaskItemHolder) holder, position);
            } else {
                // Row 0 is the header in this mode, so adapter row 3 binds taskList index 2.
                bindTaskItem((TaskItemHolder) holder, position - 1);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View headerView;
        View itemView;
        if (viewType == 0) {
            headerView = createHeaderView(parent);
            holder = new SignInHeaderHolder(headerView);
        } else if (viewType == 1) {
            itemView = createItemView(parent);
            holder = new TaskItemHolder(itemView);
        }
        return holder;
    }

    /**
     * Replaces the list contents in place instead of swapping the reference, then rebinds every
     * row; tasks must be non-null for addAll.
     */
    public void setSignInData(List<RankedUser> tasks, IdGroup signInData) {
        this.signInInfo = signInData;
        if (taskList == null) {
            taskList = new ArrayList<RankedUser>();
        } else {
            taskList.clear();
        }
        taskList.addAll(tasks);
        notifyDataSetChanged();
    }

    /**
     * Rank values are matched by userId. Incoming tasks that are not in the current list are
     * ignored, and null entries on either side are skipped.
     */
    public void updateTaskStates(List<RankedUser> tasks) {
        if (taskList == null || (tasks == null) || (tasks.size() == 0))
            return;
        boolean b = false;
        for (RankedUser rt : tasks) {
            if (rt == null)
                continue;
            for (RankedUser _rt : taskList) {
                if (_rt == null)
                    continue;
                // The first match wins, so a later entry in taskList with the same userId keeps
                // its old rank.
                if (_rt.userId == rt.userId) {
                    _rt.rank = rt.rank;
                    b = true;
                    break;
                }
            }
        }

        // With no match nothing happens: no re-sort, no sign-in update and no rebind. Sorting uses
        // RankedUser's natural ordering, so rows can move after a rank change.
        if (b) {
            Collections.sort(taskList);
            // The whole incoming list goes to the sign-in grid, which picks out the entry whose
            // userId equals the sign-in group id.
            if (signInAdapter != null)
                signInAdapter.updateStatus(tasks);
            notifyDataSetChanged();
        }
    }

    public void setTaskListener(GoldTaskBaseView.TaskActionListener taskListener) {
        this.taskListener = taskListener;
    }

    public void setSignInListener(GoldTaskStatusListener signInListener) {
        this.signInListener = signInListener;
    }

    /**
     * Runs on every header bind. It rebuilds the grid's layout manager and nested adapter each
     * time, and attaches the listener before setting the adapter.
     */
    private void bindSignInHeader(final SignInHeaderHolder holder, int position) {
        styleTitle(holder.signInTitle);
        styleSubtitle(holder.signInTitle);
        styleRecyclerView(holder.signInRecycler);
        holder.signInRecycler.setItemAnimator(new DefaultItemAnimator());
        // Five columns, so for example ten days fill two rows of five.
        layoutManager = new GridLayoutManager(context, 5);
        holder.signInRecycler.setLayoutManager(layoutManager);
        if (decoration == null) {
            decoration = new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // Each day cell gets a 15 dp gap above it.
                    outRect.top = AppUtils.dpToPxApp(15.0F);
                }

                @Override
                public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                    // Paints the subclass color under the whole grid before the cells draw.
                    c.drawColor(getBackgroundColor());
                }
            };
            holder.signInRecycler.addItemDecoration(decoration);
        }

        signInAdapter = createSignInAdapter();
        if (signInListener != null) {
            signInAdapter.setSignInListener(signInListener);
        }
        holder.signInRecycler.setAdapter(signInAdapter);
        if (signInInfo != null) {
            // firstIds holds one entry per day, so its size is the day count shown in the title
            // next to firstCount.
            ArrayList<Integer> signedDays = signInInfo.firstIds;
            int taskFrom = signInInfo.firstCount;
            if (holder.signInTitle != null) {
                String days = "";
                // Without the day list the title falls back to the count 10.
                if (signedDays == null)
                    days = "10";
                else
                    days = String.valueOf(signedDays.size());
                holder.signInTitle.setText(
                        context.getString(R.string.kk_task_continue_sign_in, String.valueOf(taskFrom), days));
            }

            if (signInAdapter != null)
                signInAdapter.setSignInData(signInInfo);

            // A totalCount of 0 or 1 gives the active claim button, and 2 or 4 gives the greyed
            // claimed look. Any other value leaves the button as it was last styled.
            if (signInInfo.totalCount == 1 || signInInfo.totalCount == 0) {
                holder.takeButton.setText(context.getString(R.string.kk_take_sign_in));
                holder.takeButton.setBackgroundResource(R.drawable.kk_button_circle_solid_30);
                holder.takeButton.setTextColor(ContextCompat.getColor(context, R.color.kk_ffffff));
            } else if (signInInfo.totalCount == 2 || signInInfo.totalCount == 4) {
                holder.takeButton.setText(context.getString(R.string.task_already_get_money));
                holder.takeButton.setBackgroundResource(R.drawable.kk_button_circle_frame_30_disable);
                holder.takeButton.setTextColor(ContextCompat.getColor(context, R.color.kk_9b9db1));
            }
            // The listener reads signInInfo at click time, not at bind time, so a later status
            // write into that object decides whether a click claims.
            holder.takeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // Only states 0 and 1 claim; the call passes the group id and secondCount, the
                    // current day.
                    if (signInInfo.totalCount == 1 || signInInfo.totalCount == 0) {
                        if (signInListener != null) {
                            signInListener.onSignInClaim(signInInfo.groupId, signInInfo.secondCount);
                        }
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    /**
     * pos is an index into taskList, already shifted past any header row by onBindViewHolder.
     */
    public void bindTaskItem(TaskItemHolder holder, int pos) {
        // Resets the text, button and style first because holders are reused; without this a
        // recycled row could keep another task's look.
        holder.contentText.setText("");
        holder.goldNumText.setText("");
        holder.takeButton.setText(context.getString(R.string.kk_take));
        holder.takeButton.setTextColor(ContextCompat.getColor(context, R.color.kk_ffffff));
        holder.takeButton.setBackgroundResource(R.drawable.kk_button_circle_solid_30);
        if (taskList != null) {
            final RankedUser task = taskList.get(pos);
            // A null task leaves the reset row with no click action and no icon.
            if (task == null) {
                holder.takeButton.setOnClickListener(null);
                holder.iconView.setBackgroundResource(0);
                return;
            }
            if (!TextUtils.isEmpty(task.name)) {
                holder.contentText.setText(task.name);
            }
            // vipLevel is shown as the reward amount, so 50 becomes +50.
            holder.goldNumText.setText("+" + task.vipLevel);
            if (task.userId == 10000029) {
                holder.iconView.setBackgroundResource(R.drawable.kk_gold_icon_task_lucky);
            } else {
                holder.iconView.setBackgroundResource(R.drawable.kk_gold_icon_task_star);
            }
            // Rank 1 is claimable, 0 is not yet done, and 2 or 4 is already claimed; any other
            // rank keeps the default take look set above.
            if (task.rank == 1) {
                holder.takeButton.setText(context.getString(R.string.kk_take));
                holder.takeButton.setBackgroundResource(R.drawable.kk_button_circle_solid_30);
                holder.takeButton.setTextColor(ContextCompat.getColor(context, R.color.kk_ffffff));
            } else if (task.rank == 0) {
                if (task.userId == 10000031
                        || task.userId == 10000023) {
                    holder.takeButton.setText(context.getString(R.string.task_go_todo));
                    holder.takeButton.setBackgroundResource(R.drawable.kk_button_circle_frame_30);
                    holder.takeButton.setTextColor(ContextCompat.getColor(context, R.color.kk_color_theme));
                } else {
                    holder.takeButton.setText(context.getString(R.string.task_todo));
                    holder.takeButton.setBackgroundResource(R.drawable.kk_button_circle_frame_30_normal);
                    holder.takeButton.setTextColor(ContextCompat.getColor(context, R.color.kk_color_theme));
                }
            } else if (task.rank == 2 || task.rank == 4) {
                holder.takeButton.setText(context.getString(R.string.task_already_get_money));
                holder.takeButton.setBackgroundResource(R.drawable.kk_button_circle_frame_30_disable);
                holder.takeButton.setTextColor(ContextCompat.getColor(context, R.color.kk_9b9db1));
            }
            holder.takeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // Task 10000029 always records a setting value and opens the web view at
                    // ServerUrl.GOLD_TASK_LOTTER, whatever its rank.
                    if (task.userId == 10000029) {
                        CommonSetting.getInstance().setNothingAlt("634");
                        com.galmeto.meshow.room.util.RoomUtils.openWebView(context, context.getString(R.string.kk_task_lottery_h5_title),
                                ServerUrl.GOLD_TASK_LOTTER.getUrl());
                    } else {
                        // For other tasks, rank 1 claims through onTaskOpen. Rank 0 sends
                        // onTaskExchange only for the six listed ids, so an undone task with any
                        // other id does nothing on click. Ranks 2 and 4 do nothing.
                        if (task.rank == 1) {
                            if (taskListener != null)
                                taskListener.onTaskOpen(task.userId);
                        } else if (task.rank == 0) {
                            if (task.userId == 10000031
                                    || task.userId == 10000023
                                    || task.userId == 10000025
                                    || task.userId == 10000026
                                    || task.userId == 10000024
                                    || task.userId == 10000022) {
                                if (taskListener != null)
                                    taskListener.onTaskExchange(task.userId);
                            }
                        }
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    protected abstract void styleSubtitle(TextView titleView);

    protected abstract SignInAdapter createSignInAdapter();

    /**
     * Color drawn behind the sign-in grid by the item decoration.
     */
    protected abstract int getBackgroundColor();

    /**
     * Holds the header row's views: the title, the nested day grid and the claim button.
     */
    class SignInHeaderHolder extends RecyclerView.ViewHolder {
        TextView signInTitle;
        RecyclerView signInRecycler;
        TextView takeButton;

        public SignInHeaderHolder(View itemView) {
            super(itemView);
            RelativeLayout continuousLayout = itemView.findViewById(R.id.continous_sign_in_ll);
            signInTitle = itemView.findViewById(R.id.continous_sign_in_tv);
            signInRecycler = itemView.findViewById(R.id.sign_in_recycler_view);
            takeButton = itemView.findViewById(R.id.take_btn);
        }
    }

    class TaskItemHolder extends RecyclerView.ViewHolder {

        TextView contentText;
        TextView goldNumText;
        TextView takeButton;
        ImageView iconView;

        public TaskItemHolder(View itemView) {
            super(itemView);
            contentText = itemView.findViewById(R.id.task_content);
            goldNumText = itemView.findViewById(R.id.gole_num);
            // The amount view is shown on every new holder; bind sets its text.
            goldNumText.setVisibility(View.VISIBLE);
            takeButton = itemView.findViewById(R.id.take_btn);
            iconView = itemView.findViewById(R.id.iv_icon);
        }
    }
}
