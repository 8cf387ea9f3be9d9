/*
 * Controls the conversation list screen. It finds a refresh layout, a RecyclerView, a tip bar and
 * the header buttons in the supplied root view. Refresh, retry, item clicks, long clicks and the
 * friends and settings buttons are routed to a MessageListener, and they are ignored while none is
 * set. The owner loads conversations and passes them to setMessages, which sorts them, shows a
 * copy and posts an event with a fixed id. An AnimProgressBar set as the adapter's empty view
 * carries the loading, error and retry states.
 */
package com.galmeto.meshow.im.group3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.EventMessage;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.NotificationTipBar;
import com.galmeto.kkcommon.widget.TryCatchLinearLayoutManager;
import com.galmeto.meshow.im.bean.ConversationItem;
import com.galmeto.meshow.im.group.MessageListAdapter;
import com.galmeto.meshow.util.DrawableUtil;
import com.galmeto.sktv.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessageListHelper {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MessageListAdapter adapter;
    private AnimProgressBar progressBar;

    private Context context;
    private View rootView;
    private View topView;
    private NotificationTipBar tipBar;
    private View statusBarView;

    /**
     * Package-visible so that MessageFriendCallback and MessageSettingsCallback can call it.
     */
    MessageListener listener;

    public MessageListHelper(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
        new Handler(Looper.getMainLooper());
        initView();
    }

    private void initView() {

        statusBarView = rootView.findViewById(R.id.kk_im_status_bar);
        topView = rootView.findViewById(R.id.kk_frag_message_list_top);
        tipBar = rootView.findViewById(R.id.kk_frag_message_ntf_tip_bar);
        DrawableUtil.applyStatusBarPadding(topView, statusBarView);

        refreshLayout = rootView.findViewById(R.id.kk_frag_message_refresh);
        refreshLayout.setColorSchemeColors(DrawableUtil.getRefreshColors());
        refreshLayout.setOnRefreshListener(() -> ObjectUtils.ifNotEmpty(listener, messageListener -> listener.onRefreshRequested()));

        recyclerView = rootView.findViewById(R.id.kk_frag_message_rv);
        recyclerView.setLayoutManager(new TryCatchLinearLayoutManager(context));
        progressBar = new AnimProgressBar(context);
        // The adapter starts with no data, so the progress bar shows until setMessages runs.
        adapter = new MessageListAdapter(null);
        adapter.setEmptyView(progressBar);
        recyclerView.setAdapter(adapter);

        // Retry hides the error, shows the refresh spinner and asks for a refresh; setMessages
        // stops the spinner again when data arrives.
        progressBar.setRetryClickListener(v -> {
            progressBar.showContent();
            refreshLayout.setRefreshing(true);
            ObjectUtils.ifNotEmpty(listener, messageListener -> listener.onRefreshRequested());
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Passes this helper's typed adapter instead of the BaseQuickAdapter parameter, so
                // the listener receives a MessageListAdapter.
                ObjectUtils.ifNotEmpty(listener, listener -> listener.onConversationClick(MessageListHelper.this.adapter, view, position));
            }
        });
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                ObjectUtils.ifNotEmpty(listener, listener -> listener.onConversationLongClick(MessageListHelper.this.adapter, view, position));
                // Returning false reports the long click as not consumed.
                return false;
            }
        });

        rootView.findViewById(R.id.kk_frag_message_list_friend).setOnClickListener(v ->
                ObjectUtils.ifNotEmpty(listener, new MessageFriendCallback(this)));

        rootView.findViewById(R.id.kk_frag_message_list_setting).setOnClickListener(v ->
                ObjectUtils.ifNotEmpty(listener, new MessageSettingsCallback(this)));
    }

    public void setListener(MessageListener listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        // Returns false when the refresh layout was not found in the root view.
        if (refreshLayout == null) {
            return false;
        }
        return refreshLayout.isRefreshing();
    }

    public void removeItem(int position) {
        // When removing a row leaves getItemCount at 1, the progress bar is switched to its error
        // state.
        ObjectUtils.ifNotEmpty(adapter, adapter -> {
            this.adapter.remove(position);
            if (this.adapter.getItemCount() == 1) {
                progressBar.showError();
            }
        });
    }

    public void setMessages(List<ConversationItem> data) {
        // The spinner is stopped whatever the data turns out to be.
        refreshLayout.setRefreshing(false);

        // Null or empty data shows the error state. Otherwise the items are sorted by
        // ConversationItem's natural order, and a failing sort is only printed, so the list is
        // still shown unsorted.
        if (data == null || data.isEmpty()) {
            progressBar.showError();
        } else {
            try {
                Collections.sort(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The adapter receives its own list, so later changes to the caller's list do not alter
        // the rows shown; null is passed through as null.
        ArrayList<ConversationItem> copy = data != null ? new ArrayList<>(data) : null;
        adapter.setNewData(copy);
        // This fixed event id is posted after every update, whether the data was empty or not.
        EventBus.post(new EventMessage(-65453));
    }

    public void showNotificationTip() {
        // Runs only when the tip bar exists, passing the fixed argument "140" as it stands.
        ObjectUtils.ifNotEmpty(tipBar, bar -> bar.checkNotificationEnable("140"));
    }

    public interface MessageListener {

        void onRefreshRequested();

        void onConversationClick(MessageListAdapter adapter, View v, int position);

        void onConversationLongClick(MessageListAdapter adapter, View v, int position);

        void onSettingsClick();

        void onFriendsClick();
    }
}
