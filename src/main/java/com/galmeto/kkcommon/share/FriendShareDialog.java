/*
 * Presents a dialog where the user picks friends and sends them a live room, a post or a web page,
 * chosen by contentType of the data given to setShareData, which must be set before share is
 * pressed. show loads page 1 into a FriendSelectAdapter, and later pages arrive through the
 * adapter's load-more hook via the same loadFriends, which keeps the page number. The select-all
 * row, row clicks and the checkbox stay in step through the adapter's selection map. Share builds
 * a type-specific bean, sends it as JSON with the target ids, and on success posts an event, shows
 * a toast and closes the dialog.
 */
package com.galmeto.kkcommon.share;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.event.EventMessage;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.BaseResponse;
import com.galmeto.kkcommon.okhttp.bean.FriendInfoBean;
import com.galmeto.kkcommon.okhttp.bean.FriendsListBean;
import com.galmeto.kkcommon.okhttp.bean.UserShareDynamicBean;
import com.galmeto.kkcommon.okhttp.bean.UserShareLiveRoomBean;
import com.galmeto.kkcommon.okhttp.bean.UserShareWebBean;
import com.galmeto.kkcommon.struct.GetShareConfigBean;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.struct.ShareContent2;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.ShareHelper;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.EmptyLoadMoreView;
import com.galmeto.kkcommon.widget.KkProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FriendShareDialog extends MaterialDialog {

    private Context context;
    private View rootView;
    private RecyclerView recyclerView;
    private FriendSelectAdapter adapter;
    private TextView titleView;
    private AnimProgressBar progressBar;
    private int page;
    private ShareContent2 shareData;
    private View lineView, allView, shareButton;
    private CheckBox chooseCheckBox;
    private KkProgressDialog loadingDialog;

    /**
     * The builder creates the custom view, so getCustomView is ready for initViews right after
     * super.
     */
    public FriendShareDialog(@NonNull Context context, long anchorId) {
        super(createBuilder(context));
        this.context = context;
        rootView = getCustomView();
        initViews();
    }

    private static MaterialDialog.Builder createBuilder(@NonNull Context context) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.customView(R.layout.kk_share_friends_, false);
        return builder;
    }

    @Override
    public void show() {
        super.show();
        trackClick("99");

        // Every show starts again from page 1 and replaces any rows from an earlier showing.
        loadFriends(false);
    }

    private void initViews() {
        final List<FriendInfoBean> friendList = new ArrayList<>();


        titleView = rootView.findViewById(R.id.kk_share_friends_title);
        progressBar = new AnimProgressBar(context);

        recyclerView = rootView.findViewById(R.id.kk_share_friends_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new FriendSelectAdapter(0);
        // The progress bar is the empty view, so it shows while the list has no rows and later
        // carries the no-data text or the retry button.
        adapter.setEmptyView(progressBar);
        adapter.setLoadMoreView(new EmptyLoadMoreView());
        recyclerView.setAdapter(adapter);
        // Load more stays off until the first page arrives, so the hook cannot fire before page 1
        // is loaded.
        adapter.setEnableLoadMore(false);
        adapter.setOnLoadMoreListener(() -> loadFriends(true), recyclerView);

        lineView = rootView.findViewById(R.id.kk_share_friends_line);
        allView = rootView.findViewById(R.id.kk_share_friends_all);
        shareButton = rootView.findViewById(R.id.kk_share_friends_btn);

        chooseCheckBox = rootView.findViewById(R.id.kk_share_friends_choose);
        allView.setOnClickListener(v -> {
            trackClick("select_all_click");
            // The checkbox is flipped first, and its new state is what selectAll applies to every
            // row.
            chooseCheckBox.setChecked(!chooseCheckBox.isChecked());
            adapter.selectAll(chooseCheckBox.isChecked());
        });
        adapter.setOnItemClickListener((adapter, view, position) -> {
            this.adapter.toggleItem(position);
            // After one row changes, the checkbox is set from a full scan, so unchecking any row
            // clears it and checking the last unchecked one sets it.
            chooseCheckBox.setChecked(this.adapter.isAllChecked());
        });

        shareButton.setOnClickListener(v -> {
            // Nothing happens when no friend is selected, not even the click tracking.
            if (!adapter.hasChecked()) {
                return;
            }
            trackClick("share_click");
            ShareHelper.reportShareWithExtra("share_friends_success", shareData, "userIds", getSelectedIdsText());
            // Only 0, 1 and 2 are handled; any other contentType reports the share but sends
            // nothing.
            switch (shareData.contentType) {
                case 0:
                    shareLiveRoom();
                    break;
                case 1:
                    shareDynamic();
                    break;
                case 2:
                    shareWeb();
                    break;
            }
        });
    }

    private String getSelectedIdsText() {
        String ids = getSelectedUserIds().toString();
        // Turns the list's text form into a bare comma list: [12, 34] becomes "12,34", with \s*
        // removing all whitespace.
        return ids.replace("[", "").replace("]", "").replaceAll("\\s*", "");
    }

    private String getTargetUserIds() {
        // When every loaded friend is selected, null is returned, and that null is passed to
        // getShareToFriend in place of an id list.
        if (adapter.isAllChecked()) {
            return null;
        }

        String ids = getSelectedUserIds().toString();
        return ids.replace("[", "").replace("]", "").replaceAll("\\s*", "");
    }

    private void onShareSuccess() {
        // Posts an event with this code, shows a toast and closes the dialog; the three share
        // paths call it only from their onSuccess.
        EventBus.post(new EventMessage(-65452));
        AppUtils.showShortToast(ResUtil.getString3(R.string.kk_Succeed_to_share));
        dismiss();
    }

    // 转发动态
    private void shareDynamic() {
        UserNews news = shareData.news;
        // With no post attached, the share is skipped and no loading dialog appears.
        if (news == null) {
            return;
        }

        UserShareDynamicBean bean = new UserShareDynamicBean();
        bean.pushMsgType = "UserShareDynamic";
        bean.mediaType = news.mediaType;
        bean.newsId = news.newsId;
        bean.actorId = news.userId;
        bean.gender = news.gender;
        bean.portrait = news.portrait_path;
        bean.text = ShareContent2.buildNewsShareTextFromNews(context, news);
        bean.imageUrl = ShareContent2.getNewsCoverUrl(news);

        String jsonStr = GsonUtil.toJson(bean);
        // Loading is shown before the request and hidden again in both onSuccess and onError.
        showLoading();
        ApiManager.getInstance().getShareToFriend(jsonStr, getTargetUserIds(), new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                dismissLoading();
                onShareSuccess();
            }

            @Override
            public void onError(long code, String msg) {
                dismissLoading();
            }
        });
    }

    // 转发直播间
    private void shareLiveRoom() {
        RoomInfo3 room = shareData.room;
        if (room == null) {
            return;
        }

        UserShareLiveRoomBean bean = new UserShareLiveRoomBean();
        bean.pushMsgType = "UserShareLiveRoom";
        bean.actorId = room.getUserId();
        bean.gender = room.getGender();
        bean.poster = room.notice;
        bean.portrait = room.getPortrait();
        bean.roomSource = room.getRoomSource();
        bean.text = ShareContent2.buildRoomShareTextFromRoom(context, room);
        bean.liveStatus = room.level;
        bean.screenType = 2;
        String jsonStr = GsonUtil.toJson(bean);
        showLoading();
        ApiManager.getInstance().getShareToFriend(jsonStr, getTargetUserIds(), new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                dismissLoading();
                onShareSuccess();
            }

            @Override
            public void onError(long code, String msg) {
                dismissLoading();
            }
        });
    }

    // 转发网页链接
    private void shareWeb() {
        // Web shares read everything from the share config; without one nothing is sent.
        GetShareConfigBean shareConfig = shareData.shareConfig;
        if (shareConfig == null) {
            return;
        }

        UserShareWebBean webBean = new UserShareWebBean();
        webBean.pushMsgType = "UserShareWeb";
        webBean.link = shareConfig.shareUrl;
        webBean.imageUrl = shareConfig.img;
        webBean.text = "SK-" + shareConfig.content;
        webBean.subTitle = shareConfig.subTitle;
        String jsonStr = GsonUtil.toJson(webBean);
        showLoading();
        ApiManager.getInstance().getShareToFriend(jsonStr, getTargetUserIds(), new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                dismissLoading();
                onShareSuccess();
            }

            @Override
            public void onError(long code, String msg) {
                dismissLoading();
            }
        });
    }

    private void showLoading() {
        // A dead activity skips the dialog, so nothing is shown on a finished screen.
        if (!AppUtils.isActivityAlive(context)) {
            return;
        }

        if (loadingDialog == null) {
            loadingDialog = AppUtils.createNetworkDialog(context, context.getString(R.string.kk_loading));
        }

        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void dismissLoading() {
        if (!AppUtils.isActivityAlive(context)) {
            return;
        }

        if (loadingDialog == null) {
            return;
        }
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public List<Long> getSelectedUserIds() {
        Map<Integer, Boolean> checkedMap = adapter.getCheckedMap();

        if (checkedMap == null) {
            return null;
        }

        List<Long> userIds = new ArrayList<>();
        final int size = checkedMap.size();
        // Walks positions 0 to size-1 and maps each checked one to the adapter item at that
        // position; for example, checks at 0 and 2 over three rows give the userIds of rows 0 and
        // 2, in that order.
        for (int i = 0; i < size; i++) {
            Boolean checked = checkedMap.get(i);
            if (checked != null && checked) {
                FriendInfoBean item = adapter.getItem(i);
                if (item != null) {
                    userIds.add(item.userId);
                }
            }
        }
        return userIds;
    }

    public void setShareData(ShareContent2 shareData) {
        this.shareData = shareData;
    }

    private void loadFriends(boolean isLoadMore) {
        if (adapter == null) {
            return;
        }

        if (isLoadMore) {
            // page counts from 1, and each load-more asks for the next page of 10 friends.
            page++;
        } else {
            page = 1;
        }
        ApiManager.getInstance().getFriendsList(CommonSetting.getInstance().getCurrentUserId(), page, 10, new ApiCallback<FriendsListBean>() {
            @Override
            public void onSuccess(FriendsListBean bean) {
                // A page counts as data only when count is non-zero and the list has entries; the
                // title shows count from the response, not the number of rows loaded so far.
                if (bean.count != 0 && bean.friendsList != null && !bean.friendsList.isEmpty()) {
                    titleView.setText(context.getString(R.string.kk_Share_to_friends_, String.valueOf(bean.count)));
                    lineView.setVisibility(View.VISIBLE);
                    allView.setVisibility(View.VISIBLE);
                    shareButton.setVisibility(View.VISIBLE);
                    if (!isLoadMore) {
                        // The first page replaces the rows, which resets every selection to
                        // unchecked, and then turns load-more on.
                        adapter.setNewData(bean.friendsList);
                        adapter.setEnableLoadMore(true);
                    } else {
                        // Later pages append, and their rows take the current select-all state.
                        adapter.addData(bean.friendsList);
                        adapter.loadMoreComplete();
                    }
                } else {
                    if (isLoadMore) {
                        adapter.loadMoreEnd(true);
                    } else {
                        lineView.setVisibility(View.GONE);
                        allView.setVisibility(View.GONE);
                        shareButton.setVisibility(View.GONE);
                        progressBar.showNoneDataText(ResUtil.getString3(R.string.kk_friends_isEmpty), R.drawable.kk_no_data_friends_icon);
                    }
                }
            }

            @Override
            public void onError(long code, String msg) {
                if (isLoadMore) {
                    // A failed later page steps page back so the next load-more asks for the same
                    // number: failing on page 3 leaves page at 2, and the retry asks for 3 again.
                    page--;
                    adapter.loadMoreFail();
                } else {
                    // A failed first load turns the empty view into a retry button that shows the
                    // spinner and reloads page 1.
                    progressBar.setRetryView(msg);
                    progressBar.setRetryClickListener(view -> {
                        progressBar.showLoading();
                        loadFriends(false);
                    });
                }
            }
        });
    }

    private void trackClick(String eventId) {
        // Every click event in this dialog is reported under the same page name.
        StatisticsReporter.insertNormalPage("share_friends_page", eventId);
    }
}
