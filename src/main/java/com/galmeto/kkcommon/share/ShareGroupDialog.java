/*
 * Shows a dialog that lists the user's own group, lets them tick it, and posts the shared content
 * to it. The constructor builds the view from a custom layout and wires the click listeners. Each
 * show() call then fetches the group and fills the adapter, with the progress bar standing in as
 * the empty view until data or an error arrives. Pressing confirm with an item checked reports the
 * share, turns the ShareContent2 given by setShareData into one of three message beans by its
 * contentType, posts it on the EventBus and closes the dialog.
 */
package com.galmeto.kkcommon.share;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.event.EventMessage;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.GroupInfo;
import com.galmeto.kkcommon.okhttp.bean.GroupInfoBean;
import com.galmeto.kkcommon.okhttp.bean.UserShareDynamicBean;
import com.galmeto.kkcommon.okhttp.bean.UserShareLiveRoomBean;
import com.galmeto.kkcommon.okhttp.bean.UserShareWebBean;
import com.galmeto.kkcommon.struct.GetShareConfigBean;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.struct.ShareContent2;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.ShareHelper;
import com.galmeto.kkcommon.widget.AnimProgressBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareGroupDialog extends MaterialDialog {
    private Context context;
    private RecyclerView recyclerView;
    private View shareAllView;
    private CheckBox chooseCheckBox;
    private View confirmButton;
    private AnimProgressBar progressBar;
    private GroupSelectAdapter groupAdapter;

    /**
     * Group id sent with the share report; it is set only when loadGroupInfo succeeds, so it stays
     * 0 if no group was loaded.
     */
    private long selectedGroupId;
    private View rootView;
    /**
     * Content to share; it must be set through setShareData before confirm is pressed, since
     * sendShare reads its contentType without a null check.
     */
    private ShareContent2 shareData;

    public ShareGroupDialog(Context context) {
        // The builder is made in a static helper because it must exist before the superclass
        // constructor runs; getCustomView only returns the inflated layout after that call.
        super(createBuilder(context));
        this.context = context;
        rootView = this.getCustomView();
        initViews();
    }

    private static MaterialDialog.Builder createBuilder(Context context) {
        MaterialDialog.Builder b = new MaterialDialog.Builder(context);
        // Passing false keeps the custom layout out of a scroll wrapper, so the RecyclerView
        // scrolls on its own.
        b.customView(R.layout.kk_dialog_share_group, false);
        return b;
    }

    private void initViews() {
        List<GroupInfo> groupInfoList = new ArrayList<>();
        TextView tvTitle = rootView.findViewById(R.id.kk_share_group_title);
        progressBar = new AnimProgressBar(context);
        recyclerView = rootView.findViewById(R.id.kk_share_group_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        groupAdapter = new GroupSelectAdapter();
        // While the adapter has no items, the progress bar is shown in their place and serves as
        // the loading, empty and retry view.
        groupAdapter.setEmptyView(progressBar);
        recyclerView.setAdapter(groupAdapter);
        View line = rootView.findViewById(R.id.kk_share_group_line);
        shareAllView = rootView.findViewById(R.id.kk_share_group_all);
        confirmButton = rootView.findViewById(R.id.kk_share_group_btn);
        chooseCheckBox = rootView.findViewById(R.id.kk_share_group_choose);
        // Tapping the share-all row flips the checkbox and applies its new state to every item.
        shareAllView.setOnClickListener(v -> {
            chooseCheckBox.setChecked(!chooseCheckBox.isChecked());
            groupAdapter.selectAll(chooseCheckBox.isChecked());
        });
        // After one item is toggled the checkbox is re-synced, so it reads checked only when all
        // items are checked.
        groupAdapter.setOnItemClickListener((adapter, view, position) -> {
            groupAdapter.toggleItem(position);
            chooseCheckBox.setChecked(groupAdapter.isAllChecked());
        });
        confirmButton.setOnClickListener(v -> {
            // Clicks with nothing checked are ignored and the dialog stays open.
            if (!groupAdapter.hasChecked()) {
                return;
            }
            sendShare();
        });
    }

    private void loadGroupInfo() {
        if (groupAdapter == null) {
            return;
        }
        // The list holds at most one entry: the self group returned by this request.
        ApiManager.getInstance().getSelfGroupInfo(new ApiCallback<GroupInfoBean>() {
            @Override
            public void onSuccess(GroupInfoBean groupInfoBean) {
                GroupInfo groupInfo = groupInfoBean.groupInfo;
                if (groupInfo != null) {
                    selectedGroupId = groupInfo.id;
                    // Setting data replaces the empty view; the confirm button becomes visible
                    // only here, once a group exists.
                    groupAdapter.setNewData(Collections.singletonList(groupInfo));
                    confirmButton.setVisibility(View.VISIBLE);
                } else {
                    // A null group shows the no-data text and icon in the progress bar, and
                    // confirm is not revealed.
                    progressBar.showNoneDataText(ResUtil.getString3(R.string.kk_user_group_empty), R.drawable.kk_no_data_friends_icon);
                }
            }

            @Override
            public void onError(long code, String errorMsg) {
                progressBar.setRetryView(errorMsg);
                // Retry shows loading again and repeats the whole request; each failure installs a
                // fresh listener.
                progressBar.setRetryClickListener(view -> {
                    progressBar.showLoading();
                    loadGroupInfo();
                });
            }
        });
    }

    private void sendShare() {
        // The success report goes out before the content is checked, so it is sent even when a
        // null room, news or config means nothing gets posted.
        ShareHelper.reportShareWithExtra("share_squad_success", shareData, "squadId", String.valueOf(selectedGroupId));
        // Each case builds a different bean and posts it with its own event code; any other
        // contentType posts nothing and only dismisses.
        switch (shareData.contentType) {
            case 0: // live room
                RoomInfo3 roomInfo = shareData.room;
                // A null room skips posting but still reaches dismiss, unlike the other two cases.
                if (roomInfo != null) {
                    UserShareLiveRoomBean roomBean = new UserShareLiveRoomBean();
                    roomBean.pushMsgType = "UserShareLiveRoom";
                    roomBean.actorId = roomInfo.getActorId();
                    roomBean.gender = roomInfo.getGender();
                    roomBean.poster = roomInfo.notice;
                    roomBean.portrait = roomInfo.getPortrait();
                    roomBean.roomSource = roomInfo.getRoomSource();
                    roomBean.text = ShareContent2.buildRoomShareTextFromRoom(context, roomInfo);
                    roomBean.liveStatus = roomInfo.level;
                    roomBean.screenType = 2;
                    EventBus.post(new EventMessage(roomBean, -65388));
                }
                break;
            case 1: // user news
                UserNews userNews = shareData.news;
                // Returning here skips dismiss, leaving the dialog open.
                if (userNews == null) {
                    return;
                }
                UserShareDynamicBean shareDynamicBean = new UserShareDynamicBean();
                shareDynamicBean.pushMsgType = "UserShareDynamic";
                shareDynamicBean.mediaType = userNews.mediaType;
                shareDynamicBean.newsId = userNews.newsId;
                shareDynamicBean.actorId = userNews.userId;
                shareDynamicBean.gender = userNews.gender;
                shareDynamicBean.portrait = userNews.portrait_path;
                shareDynamicBean.imageUrl = ShareContent2.getNewsCoverUrl(userNews);
                shareDynamicBean.text = ShareContent2.buildNewsShareTextFromNews(context, userNews);
                EventBus.post(new EventMessage(shareDynamicBean, -65385));
                break;
            case 2: // web page
                GetShareConfigBean shareConfigBean = shareData.shareConfig;
                if (shareConfigBean == null) {
                    return;
                }
                UserShareWebBean shareWebBean = new UserShareWebBean();
                shareWebBean.pushMsgType = "UserShareWeb";
                shareWebBean.link = shareConfigBean.shareUrl;
                shareWebBean.imageUrl = shareConfigBean.img;
                shareWebBean.text = "SK-" + shareConfigBean.content;
                shareWebBean.subTitle = shareConfigBean.subTitle;
                EventBus.post(new EventMessage(shareWebBean, -65384));
                break;
        }
        dismiss();
    }

    @Override
    public void show() {
        // Loading starts after super.show, so every showing fetches the group again.
        super.show();
        loadGroupInfo();
    }

    public void setShareData(ShareContent2 shareData) {
        this.shareData = shareData;
    }
}
