/*
 * Builds the half-screen voice-party income popup: the selected user's header, a formatted
 * current-income line and a rank list. getView inflates the layout once and rebinds the selected
 * user on every call. setIncomeInfo only works after that first getView. The header follow button
 * sends a UserRelationTask behind a loading dialog, and onFollowResult closes the dialog and hides
 * the button. Taps on a rank row or on the header are passed to IncomeRankListener.
 */
package com.galmeto.meshow.room.UI.vert.mgr.voiceparty.pop;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.pop.PopContent;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.sns.httpnew.reqtask.UserRelationTask;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.SpanUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.CommonAvatarView;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.voiceparty.adapter.VoicePartyRankAdapter;
import com.galmeto.meshow.struct.VoicePartyInComeInfo;
import com.galmeto.meshow.struct.VoicePartyInComeListInfo;

public class VoicePartyIncomePop implements PopContent {
    private View rootView;

    private Context context;

    private CommonAvatarView avatarView;
    private TextView nicknameView;
    private TextView incomeView;
    private View followButton;

    private RecyclerView rankRecycler;
    private VoicePartyRankAdapter rankAdapter;
    private AnimProgressBar progressBar;

    private UserProfile selectedUser;

    /**
     * Created on first use and reused for later requests.
     */
    private KkProgressDialog loadingDialog;

    private IncomeRankListener listener;

    public VoicePartyIncomePop(Context context) {
        this.context = context;
    }

    private void dismissLoading() {
        // Skipped when the context is no longer valid, so no dialog is touched for a context that
        // has gone.
        if (!AppUtils.isContextValid(context))
            return;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void showLoading() {
        if (!AppUtils.isContextValid(context))
            return;
        // Creates the dialog only once. The isShowing check stops a second tap from showing it
        // twice.
        if( loadingDialog == null ) {
            loadingDialog = AppUtils.createProgressDialog(context, context.getString(R.string.kk_loading));
        }
        if(!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void setListener(IncomeRankListener listener) {
        this.listener = listener;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        // Half the screen height, truncated to an int. A 2000px screen gives 1000.
        return (int) (AppUtils.getScreenHeight() * 0.5f);
    }

    @Override
    public boolean isFocusable() {
        return false;
    }

    @Override
    public Drawable getBackground() {
        return null;
    }

    @Override
    public int getAnimationStyle() {
        return R.style.KKRoomPopupShareAnimation;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 0;
    }

    @Override
    public View getView() {

        // Views and listeners are set up only on the first call, so later calls reuse them.
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.kk_voice_party_income_rank_pop, null);

            avatarView = rootView.findViewById(R.id.diamond_rank_avatar);
            nicknameView = rootView.findViewById(R.id.diamond_top_nick_name_tv);
            incomeView = rootView.findViewById(R.id.diamond_top_income_tv);
            followButton = rootView.findViewById(R.id.diamond_follow_btn);

            rankRecycler = rootView.findViewById(R.id.diamond_rank_rcv);
            rankRecycler.setLayoutManager(new LinearLayoutManager(context));
            rankAdapter = new VoicePartyRankAdapter();
            rankRecycler.setAdapter(rankAdapter);

            progressBar = new AnimProgressBar(context);
            // The progress bar is the adapter's empty view, and setIncomeInfo switches it to its
            // no-data state.
            rankAdapter.setEmptyView(progressBar);


            // A row tap passes the row's adapter position as the rank argument.
            rankAdapter.setOnItemClickListener((adapter, view, position) -> {
                VoicePartyInComeInfo info = rankAdapter.getItem(position);
                if (info == null)
                    return;
                if (listener != null)
                    listener.onFollowClick(info.userId, position);

                StatisticsReporter.insertRemark("voice_party_income_pop", "follow_click", "userId", String.valueOf(info.userId));
            });

            followButton.setOnClickListener(v -> {
                if (selectedUser != null)
                    requestFollow(selectedUser.getUserId());
            });
            // A tap on the header info reports the selected user with rank 0.
            rootView.findViewById(R.id.diamond_rank_info).setOnClickListener(v -> {
                if (listener != null && selectedUser != null) {
                    listener.onFollowClick(selectedUser.getUserId(), 0);
                    StatisticsReporter.insertRemark("voice_party_income_pop", "follow_click", "userId", String.valueOf(selectedUser.getUserId()));
                }

            });

        }
        // Reapplied on every getView, so a user set later shows up the next time the popup is
        // opened.
        if (selectedUser != null) {
            avatarView.setAvatarUrl(selectedUser.getGender(), selectedUser.getPortrait128Url());
            nicknameView.setText(selectedUser.getNickName());
            // Follow is hidden when isFollowing returns true for this user id.
            followButton.setVisibility(CommonSetting.getInstance().isFollowing(selectedUser.getUserId()) ? View.GONE : View.VISIBLE);
        }

        return rootView;
    }

    public void setSelectedUser(UserProfile selectedUser) {
        // A null user is ignored and the previous one is kept.
        if (selectedUser == null)
            return;
        this.selectedUser = selectedUser;
    }

    public void setIncomeInfo(VoicePartyInComeListInfo info) {
        // Does nothing before getView has inflated the views.
        if (info == null || rootView == null)
            return;
        // Builds the income line as the label, a gap from appendSpace(10), then the formatted
        // income. The color and size-16 calls come after the income append.
        SpanUtils spanUtils = SpanUtils.with(incomeView);
        spanUtils.append(AppUtils.getString(R.string.kk_voice_party_current_income));
        spanUtils.appendSpace(10);
        spanUtils.append(AppUtils.formatNumber(info.income));
        spanUtils.setForegroundColor(AppUtils.getColor(R.color.kk_ff4983));
        spanUtils.setFontSize(16, true);
        spanUtils.create();
        // A null or empty rank list puts the empty view into its no-data state. The adapter is
        // still given the list.
        if (info.rankInfo == null || info.rankInfo.isEmpty())
            progressBar.showNoData();
        rankAdapter.setAvatarPrefix(info.portraitPrefix);
        rankAdapter.setNewData(info.rankInfo);
    }

    /**
     * Shows the loading dialog before the task is submitted. It stays until onFollowResult calls
     * dismissLoading.
     */
    private void requestFollow(long userId) {
        showLoading();
        TaskDispatcher.getInstance().submit(new UserRelationTask(context, userId, 0L));
    }

    public void onFollowResult(long userId) {
        dismissLoading();
        // The loading dialog is always dismissed, but the button is hidden only for a positive id
        // that matches the selected user.
        if (selectedUser != null && userId > 0 && selectedUser.getUserId() == userId) {
            followButton.setVisibility(View.GONE);
        }

    }


    @Override
    public void release() {

    }

    public interface IncomeRankListener {
        void onFollowClick(long userId, int rank);
    }
}
