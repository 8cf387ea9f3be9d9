/*
 * Shows a group's profile page and lets a non-member apply to join it. onCreate reads the group id
 * and list position from the Intent, builds the views, then asks the bound GroupDetailPresenter
 * for the group info. The presenter answers through the GroupDetailView callbacks here.
 * showGroupInfo then requests the member and news previews, whose results land in
 * showMembers/showNews or their error callbacks. A successful return from the edit or news screen
 * reloads the page and sets this screen's result to OK, and the join flow ends in onActionResult,
 * which reports the stored list position back to the caller.
 */
package com.galmeto.meshow.im.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.galmeto.kkcommon.activity.BaseMvpActivity;
import com.galmeto.kkcommon.okhttp.bean.BaseResponse;
import com.galmeto.kkcommon.okhttp.bean.GroupInfo;
import com.galmeto.kkcommon.okhttp.bean.GroupLabelBean;
import com.galmeto.kkcommon.okhttp.bean.GroupMemberInfo;
import com.galmeto.kkcommon.okhttp.bean.GroupMemberListInfo;
import com.galmeto.kkcommon.okhttp.bean.GroupNewsListBean;
import com.galmeto.kkcommon.ui.PresenterBinding;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.meshow.im.conversation2.GroupDetailPresenter;
import com.galmeto.meshow.im.group.GroupLabelAdapter;
import com.galmeto.meshow.im.groupview.GroupDetailView;
import com.galmeto.meshow.im.view.GroupDynamicView;
import com.galmeto.meshow.im.view.GroupMemberView;
import com.galmeto.meshow.widget.GroupHomePageButton;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.noober.background.drawable.DrawableCreator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements GroupDetailView so the presenter can push results back into this Activity, and acts
 * as the click listener for the back, edit, member and news views.
 */
@PresenterBinding
@NBSInstrumented
public class GroupHomePageActivity extends BaseMvpActivity<GroupDetailView, GroupDetailPresenter> implements GroupDetailView, View.OnClickListener {

    /**
     * Starts as the "id" extra (0 when absent) and is overwritten with info.id once group info
     * arrives; later presenter calls and the news screen Intent use this value.
     */
    private long groupId;
    /**
     * List position handed in by the caller (-1 when absent), returned unchanged in the result
     * Intent after a join request.
     */
    private int position;

    private Drawable backgroundDrawable;
    private GroupHomePageButton joinButton;
    private GroupLabelAdapter labelAdapter;
    /**
     * Created lazily by the first showLoading call and reused after that.
     */
    private KkProgressDialog loadingDialog;
    private GroupMemberView memberView;
    private GroupDynamicView dynamicView;

    private ImageView flagImage;
    private TextView rankText;
    private TextView descText;
    private View editButton;
    private View backButton;
    private TextView dateText;
    private TextView nameText;
    private ImageView avatarImage;
    private RecyclerView labelRecycler;

    /**
     * True when the loaded group info has a non-zero joinTime; sent to the news screen as
     * "isJoin".
     */
    private boolean isJoined;

    /**
     * Last non-null info from showGroupInfo, null until the first load succeeds; put into the
     * member screen Intent as "group_info".
     */
    private GroupInfo groupInfo;

    /**
     * Returns early when the Activity is no longer alive, so a late network callback does not
     * touch the dialog of a finished window.
     */
    private void dismissLoading() {
        if (!AppUtils.isActivityAlive(this)) {
            return;
        }

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void initViews() {
        TextView pageText = findViewById(R.id.kk_group_home_page_text);
        AppBarLayout appBarLayout = findViewById(R.id.kk_group_home_page_app_bar);
        backButton = findViewById(R.id.kk_group_home_page_back);
        editButton = findViewById(R.id.kk_group_home_page_edit);
        avatarImage = findViewById(R.id.kk_group_home_page_avatar);
        nameText = findViewById(R.id.kk_group_home_page_name);
        dateText = findViewById(R.id.kk_group_home_page_date);
        flagImage = findViewById(R.id.kk_group_home_page_flag);
        rankText = findViewById(R.id.kk_group_home_page_rank);
        descText = findViewById(R.id.kk_group_home_page_desc);
        labelRecycler = findViewById(R.id.kk_group_home_page_label);
        memberView = findViewById(R.id.kk_group_home_page_member);
        dynamicView = findViewById(R.id.kk_group_home_page_dynamic);
        joinButton = findViewById(R.id.kk_group_home_page_btn);

        // Labels scroll as one horizontal row.
        labelRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        labelAdapter = new GroupLabelAdapter(0);
        labelRecycler.setAdapter(labelAdapter);

        backButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        memberView.setOnClickListener(this);
        dynamicView.setOnClickListener(this);

        // Solid gray drawable passed to the avatar image load below.
        backgroundDrawable = new DrawableCreator.Builder()
                .setSolidColor(ResUtil.getColor2(R.color.kk_app_background_gray))
                .build();
    }

    /**
     * The result arrives asynchronously through showGroupInfo or onInfoError; called from onCreate
     * and after a successful return from the edit or news screen.
     */
    private void loadGroupInfo() {
        mPresenter.loadInfo(groupId);
    }


    private void showLoading() {
        if (!AppUtils.isActivityAlive(this)) {
            return;
        }

        // Builds the dialog only once; later calls just show it again if it is hidden.
        if (this.loadingDialog == null) {
            this.loadingDialog = AppUtils.createNetworkDialog(this, getString(R.string.kk_loading));
        }
        if (!this.loadingDialog.isShowing()) {
            this.loadingDialog.show();
        }
    }

    @Override
    public void showGroupInfo(GroupInfo info) {
        // A null info shows an error dialog and leaves every field and view as it was.
        if (info == null){
            AppUtils.showRoomErrorDialog(this, R.string.kk_group_no_used);
            return;
        }
        groupInfo = info;
        // Taken from the response so later member, news and join requests use the id of the group
        // actually loaded.
        groupId = info.id;

        // 成员
        memberView.setGroupId(info.id);
        // Members and news are requested only after info succeeds, so a failed info load triggers
        // neither request.
        mPresenter.loadMembers(groupId);

        // 群动态
        mPresenter.loadNews(groupId);


        GlideImageUtil.loadImageWithDrawable(this, info.portrait, backgroundDrawable, avatarImage);

        // Only identity 2 gets the edit entry; any other value hides it.
        editButton.setVisibility(info.identity == 2 ? View.VISIBLE : View.GONE);
        nameText.setText(info.name);

        // Built fresh on each load: the member count first with id -1, the active tag with id -2
        // when active is 1, then the server labels. For example memberNum 35, active 1 and labels
        // A, B give four chips: "35", the active text, A, B.
        List<GroupLabelBean> labelList = new ArrayList<>();
        labelList.add(new GroupLabelBean(-1, String.valueOf(info.memberNum)));
        if (info.active == 1) {
            labelList.add(new GroupLabelBean(-2, getString(R.string.kk_group_label_active)));
        }

        for (GroupLabelBean label : info.labelList) {
            labelList.add(new GroupLabelBean(label.id, label.name));
        }
        labelAdapter.setNewData(labelList);

        dateText.setText(formatDate(info.createTime));

        GlideImageUtil.loadImage(this, info.bigMark, flagImage);

        // Negative ranks display as 0, so -1 shows "0"; zero and positive values are shown as they
        // are.
        rankText.setText(info.prestigeRank < 0 ? String.valueOf(0) : String.valueOf(info.prestigeRank));
        descText.setText(info.desc);

        isJoined = info.joinTime != 0;
        // The join button appears only for a non-member (joinTime 0) whose applyStatus is not -1;
        // the status is handed to the button to choose its state.
        if (info.joinTime == 0 && info.applyStatus != -1) {
            joinButton.setVisibility(View.VISIBLE);
            joinButton.setApplyStatus(info.applyStatus);

            joinButton.setOnClickListener(view -> {
                // A disabled button ignores the tap, so no loading dialog or request starts.
                if (!joinButton.isEnabled()) return;

                showLoading();

                trackClick("join_click");
                // Sends the group id to the presenter; onActionResult and onMemberError both close
                // the loading dialog opened just above.
                mPresenter.removeMember(info.id);

            });
        } else {
            joinButton.setVisibility(View.GONE);
        }

        editButton.setVisibility(info.identity == 2 ? View.VISIBLE : View.GONE);

    }

    @Override
    public void onInfoError(long code, String msg) {
        // Falls back to the generic "group unavailable" text when the server sends no message.
        AppUtils.showDialogAndExit(this, msg != null ? msg : getString(R.string.kk_group_no_used));
    }

    @Override
    public void onExitError(long code, String msg) {
        // Hides the member section.
        memberView.setVisibility(View.GONE);
    }

    @Override
    public void onMemberError(long code, String msg) {
        // Closes any loading dialog and hides the join button.
        dismissLoading();
        joinButton.setVisibility(View.GONE);
    }

    @Override
    public void onNewsError(long code, String msg) {
        dynamicView.setVisibility(View.GONE);
    }

    /**
     * Reads the value as milliseconds since the epoch and prints year-month-day, with month and
     * day not zero-padded. A new formatter is built per call, so no instance is shared between
     * threads.
     */
    public static String formatDate(Long date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
        return sdf.format(new Date(date));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed returns change nothing.
        if (resultCode != RESULT_OK) return;

        switch (requestCode) {
            // 18 is the edit screen and 25 the news screen, matching the codes used in onClick.
            case 18:
            case 25:
                setResult(RESULT_OK);
                loadGroupInfo();
                break;
        }
    }

    /**
     * Every click event here is logged under the same page name.
     */
    private void trackClick(String id) {
        StatisticsReporter.insertNormalPage("group_info_page", id);
    }

    @Override
    public void onClick(View view) {
        // The enter and exit monitoring calls bracket the whole dispatch, so any new case must
        // stay between them.
        NBSActionInstrumentation.onClickEventEnter(view, this);

        switch (view.getId()) {
            case R.id.kk_group_home_page_back:
                onBackPressed();
                break;
            case R.id.kk_group_home_page_edit:
                trackClick("edit_click");
                // Request code 18 makes onActivityResult reload the page when the edit screen
                // returns OK.
                startActivityForResult(new Intent(this, CreateLabelActivity.class), 18);
                break;
            case R.id.kk_group_home_page_member:
                trackClick("member_more_lick");
                Intent intent = new Intent(this, GroupMemberManagerActivity.class);
                // Passes the last loaded GroupInfo; "isHomePage" true makes the member screen use
                // its all-members title.
                intent.putExtra("group_info", groupInfo);
                intent.putExtra("isHomePage", true);
                startActivity(intent);
                break;
            case R.id.kk_group_home_page_dynamic:
                trackClick("dynamic_more_click");
                Intent intent1 = new Intent(this, GroupDynamicActivity.class);
                intent1.putExtra("groupId", groupId);
                intent1.putExtra("isJoin", isJoined);
                // Request code 25 makes onActivityResult reload the page when the news screen
                // returns OK.
                startActivityForResult(intent1, 25);
                break;

            default:
                break;

        }

        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(GroupHomePageActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_group_home_page);
        groupId = getIntent().getLongExtra("id", 0);
        position = getIntent().getIntExtra("position", -1);
        // Views must exist before the load starts, because the presenter callbacks write straight
        // into them.
        initViews();
        loadGroupInfo();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public int getStatusBarColor() {
        return Color.TRANSPARENT;
    }

    @Override
    public boolean isLightMode() {
        return false;
    }

    @Override
    public void showMembers(GroupMemberListInfo info) {
        // The page name is set before the data so avatar-click events carry it.
        memberView.setPageName("group_info_page");
        memberView.setVisibility(View.VISIBLE);
        memberView.setMemberData(info, (GroupMemberInfo m) -> {
            // Logs the tapped member's userId, then opens that user's profile.
            StatisticsReporter.insertRemark("group_info_page", "member_avatar_lick", new String[]{"userId", String.valueOf(m.userId)});
            AppUtils.openUserProfile(GroupHomePageActivity.this, m.userId, "group_info_page");
        });
    }

    @Override
    public void showNews(GroupNewsListBean data) {
        // Hides the news section when the response, its preview list, or the list itself is empty.
        if (data != null && data.previewNewsList != null && !data.previewNewsList.isEmpty()) {
            dynamicView.setVisibility(View.VISIBLE);
            dynamicView.setDynamicData(data.videoPathPrefix, data.pathPrefix, data.previewNewsList);
        } else {
            dynamicView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onActionResult(BaseResponse response) {
        dismissLoading();

        joinButton.setApplied();

        Intent intent = new Intent();
        // Returns the caller's list position with RESULT_OK, so the caller can update the matching
        // row.
        intent.putExtra("position", position);
        setResult(RESULT_OK, intent);

        AppUtils.showShortToast(getString(R.string.kk_group_join_sent));

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, GroupHomePageActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * These lifecycle overrides wrap the superclass call in monitoring hooks and add no other
     * behavior.
     */
    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(GroupHomePageActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(GroupHomePageActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(GroupHomePageActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(GroupHomePageActivity.class.getName());
        super.onStop();
    }
}
