/*
 * Shows a dialog for inviting users into a voice party room, listing the current user's friends
 * page by page or a single user found by numeric id. The constructor inflates the custom view and
 * wires the listeners. loadFriends fills the list from the friends API, search swaps it for one
 * result from a TargetRefreshRequest, and clearing the search box switches back. Tapping a row's
 * invite button posts an invite event on the EventBus for the room given by setInviteRoom and
 * records that user in selectedIds. The searching flag, pageIndex and selectedIds are shared
 * between these paths.
 */
package com.galmeto.meshow.room.UI.vert.mgr.voiceparty.pop;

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
import com.galmeto.bangim.log.ImLogger;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.EventMessage;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.FriendInfoBean;
import com.galmeto.kkcommon.okhttp.bean.FriendsListBean;
import com.galmeto.kkcommon.okhttp.bean.UserShareLiveRoomBean;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.EmptyLoadMoreView;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.request.TargetRefreshRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VoicePartyInviteDialog extends MaterialDialog {
    private static final String TAG = VoicePartyInviteDialog.class.getSimpleName();

    private View rootView;
    private TextView titleText;
    private View emptyView;
    private ImageView searchButton;
    private EditText searchEdit;
    private View clearButton;
    private View friendsContainer;
    private RecyclerView friendsRecyclerView;
    private VoicePartyInviteAdapter adapter;
    private AnimProgressBar progressBar;
    /**
     * Page of the friends list last requested, starting at 1; a load-more raises it and a failed
     * load-more lowers it back.
     */
    private int pageIndex;
    /**
     * True while the list shows a search result. search sets it and loadFriends clears it; when
     * the search box is emptied it decides whether the friends list must be reloaded.
     */
    private boolean searching;
    private List<Long> selectedIds;//根据这次选择过的id集合，更新adapter中的数据
    /**
     * Room the invites point to; while it is null, invite does nothing.
     */
    private RoomInfo3 inviteRoom;

    public VoicePartyInviteDialog(Context context) {
        super(new MaterialDialog.Builder(context).customView(R.layout.kk_dialog_voice_party_invite, false));
        rootView = getCustomView();
        initViews();
    }

    private void initViews() {
        selectedIds = new ArrayList<>();
        titleText = rootView.findViewById(R.id.kk_group_invite_text);
        emptyView = rootView.findViewById(R.id.kk_group_invite_empty_view);
        searchButton = rootView.findViewById(R.id.kk_group_invite_search);
        searchEdit = rootView.findViewById(R.id.kk_group_invite_edit);
        clearButton = rootView.findViewById(R.id.kk_group_invite_clear);
        friendsContainer = rootView.findViewById(R.id.kk_group_invite_friends);
        friendsRecyclerView = rootView.findViewById(R.id.kk_group_invite_rv);
        friendsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new VoicePartyInviteAdapter();
        adapter.setLoadMoreView(new EmptyLoadMoreView());
        progressBar = new AnimProgressBar(getContext());
        // The progress bar is the adapter's empty view, so the loading, retry and no-data states
        // of the first page all appear through it.
        adapter.setEmptyView(progressBar);
        friendsRecyclerView.setAdapter(adapter);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                // Emptying the box by typing, by the clear button or by reset leaves search mode.
                // The friends list is refetched only if a search result is showing, since
                // otherwise it is still loaded.
                if (TextUtils.isEmpty(str)) {
                    showFriendList();
                    if (searching) {
                        loadFriends(false);
                    }
                }
                clearButton.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
            }
        });
        searchEdit.setOnKeyListener((view, keyCode,
                                     event) -> {
            // Only the key-down half of Enter triggers a search, so one press runs it once;
            // returning true keeps the key from reaching the edit text.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                search();
                return true;
            }
            return false;
        });
        // Retry reloads the first page from scratch and puts the empty view back into its loading
        // state.
        progressBar.setRetryClickListener(v -> {
            loadFriends(false);
            progressBar.showLoading();
        });
        // Load-more stays off until the first friends page arrives successfully in loadFriends.
        adapter.setEnableLoadMore(false);
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            VoicePartyInviteItem item = this.adapter.getItem(position);
            if (item == null) {
                return;
            }
            FriendInfoBean data = item.mData;
            if (data == null) {
                return;
            }
            if (view.getId() == R.id.kk_voice_party_invite_btn) {
                invite(item, position);
            } else if (view.getId() == R.id.kk_voice_party_invite_avatar) {
                AppUtils.openUserProfile(getContext(), data.userId, "voice_party_invite_dialog");
            }
        });
        clearButton.setOnClickListener(v -> searchEdit.setText(null));
        searchButton.setOnClickListener(v-> search());
    }

    private void showEmptyState() {
        emptyView.setVisibility(View.VISIBLE);
        friendsContainer.setVisibility(View.GONE);
    }

    private void showFriendList() {
        emptyView.setVisibility(View.GONE);
        friendsContainer.setVisibility(View.VISIBLE);
    }
    
    /**
     * Clears the record of invited ids and the search text. The cleared text fires the text
     * watcher, which reloads friends if a search result was showing.
     */
    public void reset() {
        if (selectedIds != null) {
            selectedIds.clear();
        }

        if (searchEdit != null) {
            searchEdit.setText(null);
        }
    }

    /**
     * The keyword must parse as a long user id; any other text goes straight to the empty state
     * without a request. The title and the searching flag change before parsing, so a non-numeric
     * keyword still counts as searching.
     */
    public void search() {
        String keyword = searchEdit.getText().toString();
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        searching = true;
        titleText.setText(getContext().getString(R.string.kk_Result_List));
        long userId;
        try {
            userId = Long.parseLong(keyword);
        } catch (NumberFormatException e) {
            showEmptyState();
            return;
        }
        AppUtils.hideKeyboardForText(getContext(), searchEdit);
        // Clears the old rows before the request so the empty view shows while waiting.
        adapter.setNewData(null);
        TaskDispatcher.getInstance().submit(new TargetRefreshRequest(userId, response -> {
            if (response.isSuccess()) {
                UserInfo userInfo = response.userInfo;
                if (userInfo == null) {
                    showEmptyState();
                    return;
                }
                showFriendList();
                FriendInfoBean friendInfoBean = new FriendInfoBean();
                friendInfoBean.nickname = userInfo.getNickName();
                friendInfoBean.userId = userInfo.getUserId();
                friendInfoBean.gender = userInfo.getSex();
                friendInfoBean.portrait = userInfo.getPortraitUrl();
                // Status 0 marks a user already invited while this dialog instance has been in
                // use, for example one invited from the friends list and then searched by id;
                // status 1 marks a user not yet invited.
                int status = 1;
                if (selectedIds != null && !selectedIds.isEmpty()) {
                    status = selectedIds.contains(friendInfoBean.userId) ? 0 : 1;
                }
                VoicePartyInviteItem item = new VoicePartyInviteItem(friendInfoBean, status);
                List<VoicePartyInviteItem> items = Collections.singletonList(item);
                adapter.setNewData(items);
                // A lone search result has no further pages, so any load-more is ended at once.
                adapter.setOnLoadMoreListener(() -> adapter.loadMoreEnd(true), friendsRecyclerView);
            } else {
                showEmptyState();
            }
        }));
    }

    public void setInviteRoom(RoomInfo3 roomInfo) {
        inviteRoom = roomInfo;
    }

    /**
     * Does nothing unless the room is set and the application holds a non-empty room title extra.
     * Otherwise it sends the invite, records the id so later search results show it as invited,
     * and redraws only that row with status 0.
     */
    private void invite(VoicePartyInviteItem item, int position) {
        if (item == null || item.mData == null || inviteRoom == null) {
            return;
        }
        String roomTitle = (String) KKCommonApplication.getInstance().getExtra("voice_party_room_title");
        if (TextUtils.isEmpty(roomTitle)) {
            return;
        }
        sendInviteMessage(inviteRoom, roomTitle, item.mData.userId);
        selectedIds.add(item.mData.userId);
        item.status = 0;
        adapter.notifyItemChanged(position);
        StatisticsReporter.insertRemark(
                "voice_party_invite_dialog",
                "voice_party_invite_user_click",
                new String[]{"userId", String.valueOf(item.mData.userId)});
    }

    /**
     * Builds the invite payload from the room's actor, gender, portrait (used as both poster and
     * portrait) and source. The text is the room title followed by the join-now string, and the
     * payload is posted on the EventBus under the event code shown.
     */
    private void sendInviteMessage(RoomInfo3 roomInfo, String roomTitle, long userId) {
        UserShareLiveRoomBean message = new UserShareLiveRoomBean();
        message.pushMsgType = "InviteJoinMultiInteractRoom";
        message.actorId = roomInfo.getActorId();
        message.gender = roomInfo.getGender();
        message.poster = roomInfo.getPortrait();
        message.portrait = roomInfo.getPortrait();
        message.roomSource = roomInfo.getRoomSource();
        message.text = roomTitle + AppUtils.getStringRes(R.string.kk_voice_party_join_now);
        message.liveStatus = 1;
        message.screenType = 2;
        message.toUserId = userId;
        EventBus.post(new EventMessage(message, -65383));
    }

    /**
     * With loadMore false it restarts at page 1 and clears the list; with true it asks for the
     * next page, 20 friends per page. Example: after pages 1 and 2 a load-more requests page 3; if
     * that fails, pageIndex drops back to 2, so the next scroll requests page 3 again.
     */
    public void loadFriends(boolean loadMore) {
        if (loadMore) {
            pageIndex++;
        } else {
            pageIndex = 1;
            adapter.setNewData(null);
        }
        searching = false;
        titleText.setText(getContext().getString(R.string.kk_Friends_List));
        ApiManager.getInstance().getFriendsList(CommonSetting.getInstance().getCurrentUserId(), pageIndex, 20, new ApiCallback<FriendsListBean>() {
            @Override
            public void onSuccess(FriendsListBean friendsListBean) {
                showFriendList();
                List<FriendInfoBean> friendList = friendsListBean.friendsList;
                // An empty page ends paging during a load-more; on the first page it turns the
                // empty view into the no-data message.
                if (friendList == null || friendList.isEmpty()) {
                    if (loadMore) {
                        adapter.loadMoreEnd();
                    } else {
                        progressBar.setNoneDataView(getContext().getString(R.string.kk_empty_data));
                    }
                    return;
                }
                List<VoicePartyInviteItem> items = new ArrayList<>();
                for (FriendInfoBean data : friendList) {
                    // Friend rows always start at status 1; selectedIds is consulted only for
                    // search results.
                    VoicePartyInviteItem item = new VoicePartyInviteItem(data, 1);
                    items.add(item);
                }
                if (loadMore) {
                    adapter.addData(items);
                    adapter.loadMoreComplete();
                } else {
                    adapter.setNewData(items);
                    adapter.setEnableLoadMore(true);
                }
                // Registered again after each page, so further scrolling keeps requesting the next
                // page. This replaces the search-mode listener, which ends paging at once.
                adapter.setOnLoadMoreListener(() -> loadFriends(true), friendsRecyclerView);
                ImLogger.debug(TAG, "item size == " + items.size());
            }

            @Override
            public void onError(long code, String message) {
                showFriendList();
                if (loadMore) {
                    pageIndex--;
                    adapter.loadMoreFail();
                } else {
                    // The empty view shows the server's message with a retry button, which reloads
                    // page 1.
                    progressBar.setRetryView(message);
                }
            }
        });
    }
}
