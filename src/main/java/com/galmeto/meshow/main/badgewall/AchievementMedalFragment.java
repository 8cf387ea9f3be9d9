/*
 * Shows the achievement-medal groups in a vertical list on the badge wall. An AnimProgressBar
 * serves as the adapter's empty view and also as the no-data and retry display. The host pushes
 * data and errors in through showMedals and showError. If either arrives before initView has built
 * the adapter and empty view, it is parked in pendingMedals or pendingError and replayed at the
 * end of initView. Reload requests go the other way: a retry tap or a popup callback calls
 * notifyRefresh, which runs the callback installed by setRefreshListener.
 */
package com.galmeto.meshow.main.badgewall;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.fragment.BaseFragment;
import com.galmeto.kkcommon.okhttp.bean.AchievementMedals;
import com.galmeto.kkcommon.okhttp.bean.CustomMedalList;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.callback.VoidCallback;
import com.galmeto.meshow.main.badgewall.adapter.AchievementGroupAdapter;
import com.galmeto.meshow.room.badge.BadgeDetailPopup;
import com.galmeto.sktv.R;

/**
 * 徽章墙——成就勋章列表
 */
public class AchievementMedalFragment extends BaseFragment {

    private RecyclerView achievementList;
    private AchievementGroupAdapter badgeAdapter;
    private AnimProgressBar emptyProgress;

    /**
     * Set by the host through setRefreshListener; while it is null, notifyRefresh does nothing.
     */
    private VoidCallback refreshCallback;
    /**
     * Created on the first custom-medal tap and reused for later taps; onDestroy releases it and
     * clears the field.
     */
    private BadgeDetailPopup detailDialog;
    /** Medals answered before initView made the adapter; shown once it has. */
    private AchievementMedals pendingMedals;
    /** An error answered before initView made the empty view; shown once it has. */
    private Runnable pendingError;

    private void notifyRefresh() {
        if (ObjectUtils.isNull(refreshCallback)) return;
        refreshCallback.run();
    }

    @Override
    protected void initView() {
        achievementList = (RecyclerView) findView(R.id.kk_achv_badge_rv);
        achievementList.setLayoutManager(new LinearLayoutManager(getContext()));
        // showMedals uses a non-null adapter as its sign that the views exist, so the adapter must
        // be assigned before the replay at the end of this method.
        badgeAdapter = new AchievementGroupAdapter(0);

        emptyProgress = new AnimProgressBar(getContext());
        badgeAdapter.setEmptyView(emptyProgress);
        achievementList.setAdapter(badgeAdapter);

        // Only CustomMedalList items open the detail popup; taps on any other item model are
        // ignored.
        badgeAdapter.setListener((model, medalId) -> {
            if (model instanceof CustomMedalList) {
                ObjectUtils.runIfEmpty(detailDialog, () -> {
                    detailDialog = new BadgeDetailPopup(getContext());
                });
                ObjectUtils.ifNotEmpty(detailDialog, o -> {
                    detailDialog.showMedal((CustomMedalList) model);
                    detailDialog.showAtBottom(rootView);
                    // When the popup reports back, the list is emptied first so the empty view
                    // shows, then the host is asked to reload.
                    detailDialog.setListener(() -> {
                        badgeAdapter.setNewData(null);
                        notifyRefresh();
                    });
                });
            }
        });
        // Replays data that arrived early; this must come after the adapter and empty view exist,
        // or showMedals would park it again.
        ObjectUtils.ifNotEmpty(pendingMedals, this::showMedals);
        if (pendingError != null) pendingError.run();
    }

    public void setRefreshListener(VoidCallback callback) {
        refreshCallback = callback;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kk_frag_achv_badge;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObjectUtils.ifNotEmpty(detailDialog, o -> {
            detailDialog.release();
            detailDialog = null;
        });
    }

    /**
     * A null or empty group list puts the no-data text in the empty view and skips setNewData, so
     * the adapter keeps whatever data it already held.
     */
    public void showMedals(AchievementMedals achievementMedals) {
        if (badgeAdapter == null) {
            pendingMedals = achievementMedals;
            return;
        }
        if (achievementMedals.medalGroupList == null || achievementMedals.medalGroupList.isEmpty()) {
            emptyProgress.showNoneDataText(ResUtil.getString3(R.string.kk_me_manage_empty), R.drawable.kk_no_data);
            return;
        }
        badgeAdapter.setNewData(achievementMedals.medalGroupList);
    }

    /**
     * The call is stored as a closure so the same code and message replay in initView; a second
     * early error replaces the first.
     */
    public void showError(long code, String message) {
        if (emptyProgress == null) {
            pendingError = () -> showError(code, message);
            return;
        }
        emptyProgress.setRetryView(message);
        // Retry switches the empty view back to loading and asks the host to reload; the outcome
        // comes back through showMedals or showError.
        emptyProgress.setRetryClickListener(v -> {
            emptyProgress.showLoading();
            notifyRefresh();
        });
    }
}
