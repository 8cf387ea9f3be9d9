/*
 * Shows the current user's friends in pages of 20, each row with an invite button and a tappable
 * avatar, plus a search box that looks up one user by numeric id. loadFriends fills or extends the
 * adapter and registers the load-more listener; search swaps in a single result and replaces that
 * listener. Clearing the search text after a search reloads the friends list. Invites go to the
 * group set by setGroupId, and each success is recorded in invitedUserIds, so a later search for
 * that user shows the invited state. The constructor only builds the views, so nothing appears
 * until loadFriends is called.
 */
package com.galmeto.meshow.im.invite;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galmeto.bangim.log.ImLogger;
import com.galmeto.kkcommon.okhttp.bean.BaseResponse;
import com.galmeto.kkcommon.okhttp.bean.FriendInfoBean;
import com.galmeto.kkcommon.okhttp.bean.FriendsListBean;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.EmptyLoadMoreView;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.meshow.im.bean.GroupInviteItem;
import com.galmeto.meshow.im.group.GroupInviteAdapter;
import com.galmeto.meshow.room.request.TargetRefreshRequest;
import com.galmeto.sktv.R;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GroupInviteDialog extends MaterialDialog {

    private static final String TAG = GroupInviteDialog.class.getSimpleName();
    private EditText searchEdit;

    private View contentView;

    private TextView titleView;
    private View emptyView;
    private ImageView searchButton;
    private View clearButton;
    private RecyclerView recyclerView;
    private View friendsView;
    private AnimProgressBar progressBar;

    /**
     * Stays 0 until setGroupId is called, and inviteFriend sends whatever value it holds.
     */
    private long groupId;
    private GroupInviteAdapter adapter;
    /**
     * One-based page number: set to 1 on a fresh load, raised on each load-more and lowered again
     * when a load-more fails.
     */
    private int page;
    /**
     * Filled only by successful invites and cleared by reset(); only search() reads it, to pick a
     * row's status.
     */
    private List<Long> invitedUserIds;
    /**
     * Set when a search is submitted and cleared when loadFriends starts; the text watcher uses it
     * so that emptying the box reloads friends only after a search.
     */
    private boolean isSearching;
    /**
     * Created lazily on the first invite and reused after that.
     */
    private KkProgressDialog loadingDialog;


    public GroupInviteDialog(Context context) {
        // The super constructor needs a finished builder, so a static helper builds it before the
        // instance exists.
        super(createBuilder(context));
        contentView = this.getCustomView();
        initViews();
    }

    private static MaterialDialog.Builder createBuilder(Context context) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        // The false argument means no wrapping scroll view, so scrolling is left to the
        // RecyclerView.
        builder.customView(R.layout.kk_dialog_group_invite, false);
        return builder;
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void initViews() {
        invitedUserIds = new ArrayList<>();

        titleView = contentView.findViewById(R.id.kk_group_invite_text);
        emptyView = contentView.findViewById(R.id.kk_group_invite_empty_view);
        searchButton = contentView.findViewById(R.id.kk_group_invite_search);
        searchEdit = contentView.findViewById(R.id.kk_group_invite_edit);
        clearButton = contentView.findViewById(R.id.kk_group_invite_clear);
        friendsView = contentView.findViewById(R.id.kk_group_invite_friends);
        recyclerView = contentView.findViewById(R.id.kk_group_invite_rv);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new GroupInviteAdapter();
        adapter.setLoadMoreView(new EmptyLoadMoreView());
        progressBar = new AnimProgressBar(getContext());
        // The progress bar acts as the list's empty view: it shows loading while the adapter is
        // empty, and later a no-data or retry state.
        adapter.setEmptyView(progressBar);

        recyclerView.setAdapter(adapter);

        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                // For example, searching "123" sets isSearching; deleting the text afterwards
                // shows the friends view and reloads page 1. Emptying the box without a search
                // changes only the visibility.
                if (TextUtils.isEmpty(content)) {
                    showFriendsView();
                    // Leaving search mode: reload the friends list
                    if (isSearching) {
                        loadFriends(false);
                    }
                }
                clearButton.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
            }
        });
        // Enter runs the search on key-down only, and returning true consumes the key.
        searchEdit.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                search();
                return true;
            }
            return false;
        });

        // Reloads page 1 and switches the bar back to its loading look.
        progressBar.setRetryClickListener(v -> {
            loadFriends(false);
            progressBar.showLoading();
        });

        // Load-more stays off until the first friends page succeeds.
        adapter.setEnableLoadMore(false);
        adapter.setOnItemChildClickListener((BaseQuickAdapter adapter, View view, int position) -> {
            // Uses this.adapter because the lambda's raw adapter parameter hides the field.
            GroupInviteItem item = this.adapter.getItem(position);
            if (item == null) {
                return;
            }
            FriendInfoBean friendEntity = item.mData;
            if (friendEntity == null) {
                return;
            }
            switch (view.getId()) {
                case R.id.kk_group_invite_btn:
                    inviteFriend(item, position, friendEntity.userId);
                    break;
                case R.id.kk_group_invite_avatar:
                    AppUtils.openUserProfile(getContext(), friendEntity.userId, "group_invite_dialog");
                    break;
                default: break;
            }
        });

        // Setting null text fires afterTextChanged with empty content, which hides this button
        // and, after a search, reloads friends.
        clearButton.setOnClickListener(v -> searchEdit.setText(null));

        searchButton.setOnClickListener(v -> search());
    }

    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        friendsView.setVisibility(View.GONE);
    }

    private void showFriendsView() {
        emptyView.setVisibility(View.GONE);
        friendsView.setVisibility(View.VISIBLE);
    }

    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = AppUtils.createLoadingDialog(getContext(), getContext().getString(R.string.kk_loading));
        }
        loadingDialog.show();
    }

    /**
     * Clearing the text goes through the watcher, so a dialog left showing search results reloads
     * its friends list.
     */
    public void reset() {
        if (invitedUserIds != null) {
            invitedUserIds.clear();
        }
        if (searchEdit != null) {
            searchEdit.setText(null);
        }
    }

    public void search() {
        // The input is parsed as a numeric user id; empty input, or input that is no id, does nothing.
        String input = searchEdit.getText().toString();
        if (TextUtils.isEmpty(input)) {
            return;
        }
        long id;
        try {
            id = Long.parseLong(input);
        } catch (NumberFormatException e) {
            return;
        }
        // For example, "12a" throws in Long.parseLong and the method returns before this flag or
        // the title changes.
        isSearching = true;
        titleView.setText(getContext().getString(R.string.kk_Result_List));
        AppUtils.hideSoftInput(getContext(), searchEdit);
        // Empties the list first, so the progress empty view shows while the lookup runs.
        adapter.setNewData(null);
        TaskDispatcher.getInstance().submit(new TargetRefreshRequest(id, result -> {
            if (result.isSuccess()) {
                UserInfo userInfo = result.userInfo;
                if (userInfo == null) {
                    showEmptyView();
                    return;
                }
                showFriendsView();
                FriendInfoBean bean = new FriendInfoBean();
                bean.nickname = userInfo.getNickName();
                bean.userId = userInfo.getUserId();
                bean.gender = userInfo.getSex();
                bean.portrait = userInfo.getPortraitUrl();
                // 0 = already invited, 1 = can be invited
                int state = (invitedUserIds != null && !invitedUserIds.isEmpty() && invitedUserIds.contains(bean.userId))
                        ? 0 : 1;
                GroupInviteItem item = new GroupInviteItem(bean, state);
                adapter.setNewData(Collections.singletonList(item));
                // Replaces the friends paging listener, so reaching the end of the single result
                // ends load-more at once instead of fetching a friends page.
                adapter.setOnLoadMoreListener(
                        () -> adapter.loadMoreEnd(true),
                        recyclerView
                );
            } else {
                // A failed request looks the same as a user that was not found.
                showEmptyView();
            }
        }));
    }

    private void inviteFriend(GroupInviteItem item, int position, long userId) {
        // The blocking loading dialog is dismissed in both callbacks.
        showLoading();
        ApiManager.getInstance().inviteJoinGroup(groupId, userId, new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                dismissLoading();
                if (item.mData != null) {
                    // Recorded so that a later search for the same user shows status 0.
                    invitedUserIds.add(item.mData.userId);
                }
                // Status 0 marks the row as invited; only the clicked position is redrawn.
                item.status = 0;
                adapter.notifyItemChanged(position);
            }

            @Override
            public void onError(long errorCode, String message) {
                // Nothing is recorded on failure, so the row stays invitable.
                dismissLoading();
            }
        });
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    /**
     * Example: with pages 1 and 2 loaded, page is 2; a load-more asks for 3, and if that fails
     * page drops back to 2, so the next attempt asks for 3 again.
     */
    public void loadFriends(boolean isLoadMore) {
        if (isLoadMore) {
            page++;
        } else {
            page = 1;
            adapter.setNewData(null);
        }
        isSearching = false;
        titleView.setText(getContext().getString(R.string.kk_Friends_List));
        // Requests 20 friends per page for the signed-in user's id.
        ApiManager.getInstance().getFriendsList(CommonSetting.getInstance().getUserId(), page, 20, new ApiCallback<FriendsListBean>() {
            @Override
            public void onSuccess(FriendsListBean friendsListBean) {
                showFriendsView();
                List<FriendInfoBean> friendsList = friendsListBean.friendsList;

                // An empty page ends paging during load-more; on a first load, the empty view
                // shows the no-data text.
                if (friendsList == null || friendsList.isEmpty()) {
                    if (isLoadMore) {
                        adapter.loadMoreEnd();
                    } else {
                        progressBar.setNoneDataView(getContext().getString(R.string.kk_empty_data));
                    }
                    return;
                }
                List<GroupInviteItem> items = new ArrayList<>();
                for (FriendInfoBean friendInfo : friendsList) {
                    // Every friend row starts with status 1, the invitable state.
                    GroupInviteItem item = new GroupInviteItem(friendInfo, 1);
                    items.add(item);
                }
                if (isLoadMore) {
                    adapter.addData(items);
                    adapter.loadMoreComplete();
                } else {
                    adapter.setNewData(items);
                    // Turns load-more on only once a first page has arrived.
                    adapter.setEnableLoadMore(true);
                }
                // Registered again after each success, which restores friends paging after a
                // search had replaced the listener.
                adapter.setOnLoadMoreListener(
                        () -> loadFriends(true),
                        recyclerView
                );
                ImLogger.debug(TAG, "item size == " + items.size());
            }

            @Override
            public void onError(long errorCode, String message) {
                // A failed first load puts the server message in the empty view's retry state,
                // whose retry click reloads page 1.
                showFriendsView();
                if (isLoadMore) {
                    page--;
                    adapter.loadMoreFail();
                } else {
                    progressBar.setRetryView(message);
                }
            }
        });
    }
}
