/*
 * Base list view for gold tasks. The constructor registers it with CallbackRegistry and builds the
 * views, which show a progress bar until showTasks supplies data to an adapter made by the
 * subclass. Subclasses attach extra content to the body layout and create the adapter. Listeners
 * given through setTaskListener are passed to that adapter, and onInit releases the registry
 * entry.
 */
package com.galmeto.meshow.goldtask;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.struct.IdGroup;
import com.galmeto.kkcommon.struct.RankedUser;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.meshow.room.R;

import java.util.List;

public abstract class GoldTaskBaseView extends GoldTaskViewBase implements ResultCallback2{
    protected Context pageContext;
    private RelativeLayout bodyLayout;
    private String registerKey;
    private AnimProgressBar progressBar;
    private RecyclerView recyclerView;
    private GoldTaskAdapter adapter;
    private TaskActionListener listener;
    private GoldTaskStatusListener signInListener;

    /**
     * Callbacks for opening or exchanging a task, each keyed by task id.
     */
    public interface TaskActionListener{
        void onTaskOpen(long taskId);
        void onTaskExchange(long taskId);
    }

    public void setTaskListener(TaskActionListener listener,GoldTaskStatusListener signInListener){
        this.listener = listener;
        this.signInListener = signInListener;
        // Because initViews runs in the constructor, the adapter normally exists already and the
        // listeners are forwarded at once; the fields keep them so that a later initViews call
        // applies them again.
        if(adapter != null){
            adapter.setTaskListener(listener);
            adapter.setSignInListener(signInListener);
        }
    }

    protected abstract void attachBodyLayout(RelativeLayout bodyLayout);
    protected abstract GoldTaskAdapter createAdapter();

    public GoldTaskBaseView(Context context,View rootView) {
        super(context,rootView);
        this.registerKey = CallbackRegistry.getInstance().register(this);
        this.pageContext = context;
        // initViews runs inside this constructor, so attachBodyLayout and createAdapter execute
        // before subclass field initializers and must not depend on them.
        initViews();
    }

    @Override
    public void onResult(JsonParser parser) {

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    protected void initViews() {
        bodyLayout = (RelativeLayout) findView(R.id.body_rl);
        attachBodyLayout(bodyLayout);
        progressBar = (AnimProgressBar) findView(R.id.loading_progress);
        recyclerView = (RecyclerView) findView(R.id.recycler_view);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(pageContext));
        adapter = createAdapter();
        if(listener != null){
            adapter.setTaskListener(listener);
        }
        if(signInListener != null){
            adapter.setSignInListener(signInListener);
        }
        recyclerView.setAdapter(adapter);
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    public void showTasks(List<RankedUser> tasks, IdGroup groupInfo) {
        // With a null list or group the view stays in its loading state; only valid data swaps the
        // progress bar for the list.
        if(tasks != null && groupInfo !=null && adapter != null){
            adapter.setSignInData(tasks, groupInfo);
            recyclerView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    public void updateTasks(List<RankedUser> tasks) {
        if(adapter != null){
            adapter.updateTaskStates(tasks);
        }
    }

    @Override
    protected void onInit() {
        super.onInit();
        // When this view is the content of an AbstractTaskPage, that page's onActivityDestroy
        // calls onInit, so the registry key is released there; clearing it makes a second call do
        // nothing.
        if(registerKey!=null){
            CallbackRegistry.getInstance().unregister(registerKey);
            registerKey = null;
        }

    }
}
