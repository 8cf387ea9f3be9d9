/*
 * Lists one user's medals in a three-column grid inside a dialog, fetching them with
 * getUserMedalDetail and setting the title to the count. Tapping a medal closes the dialog and
 * opens a BadgeDetailPopup at the anchor view. When that popup is dismissed, the dialog opens
 * again for the same user and refetches. The userId field connects the two: loadMedals stores it,
 * and the item click and the reopen both read it.
 */
package com.galmeto.meshow.room.badge;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.UserMedalDetail;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.meshow.room.R;

public class TotalBadgesDialog extends MaterialDialog {
    private Context context;
    private View contentView;
    private BadgeWallAdapter adapter;
    private RecyclerView recyclerView;
    private AnimProgressBar loadingBar;

    private View anchorView;
    private BadgeDetailPopup badgeDetailPopup;

    private long userId;

    public TotalBadgesDialog(Context context, View anchorView) {
        super(createBuilder(context));
        this.context = context;
        this.contentView = getCustomView();
        this.anchorView = anchorView;

        initViews();
    }

    /**
     * The empty title makes room for the title view, which setTitle fills in later with the medal
     * count.
     */
    private static MaterialDialog.Builder createBuilder(Context context) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.customView(R.layout.kk_dialog_total_badges, false);
        builder.title("");
        return builder;
    }

    /**
     * The progress bar is the adapter's empty view, so it shows while there is no data and also
     * carries the error and retry states.
     */
    private void initViews() {
        loadingBar = new AnimProgressBar(context);
        recyclerView = contentView.findViewById(R.id.kk_total_badge_rv);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        adapter = new BadgeWallAdapter(0);
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(loadingBar);
        adapter.setOnItemClickListener((baseAdapter, view, pos) -> {
            // The popup is created on the first click and reused after that; a new dismiss
            // listener is set on every click.
            if (badgeDetailPopup == null) badgeDetailPopup = new BadgeDetailPopup(context);
            badgeDetailPopup.bindMedal(adapter.getData().get(pos), userId);
            badgeDetailPopup.showAtBottom(anchorView);
            // The dialog closes while the popup is open, and the popup's dismiss listener calls
            // showForUser to bring it back with fresh data.
            dismiss();
            badgeDetailPopup.setOnDismissListener(() -> showForUser(userId));
        });
    }

    private void loadMedals(long userId) {
        // The id is stored before the request so that later item clicks and retries use the same
        // user.
        this.userId = userId;
        ApiManager.getInstance().getUserMedalDetail(userId, new ApiCallback<UserMedalDetail>() {
            @Override
            public void onSuccess(UserMedalDetail userMedalDetail) {
                // A null or empty list clears the title and data and shows the error state.
                if (userMedalDetail.medalList == null || userMedalDetail.medalList.isEmpty()) {
                    setTitle("");
                    adapter.setNewData(null);
                    loadingBar.showError();
                    return;
                }
                setTitle(ResUtil.getFormattedString(R.string.kk_Badges_, String.valueOf(userMedalDetail.medalList.size())));
                adapter.setNewData(userMedalDetail.medalList);
            }

            @Override
            public void onError(long errorCode, String errorMessage) {
                // Shows the error text with a retry action that shows loading again and repeats
                // the request for the same user.
                loadingBar.setRetryView(errorMessage);
                loadingBar.setRetryClickListener(view -> {
                    loadingBar.showLoading();
                    loadMedals(userId);
                });
            }
        });
    }

    /**
     * Does nothing if the activity is gone; if the dialog is already showing, it is neither
     * reshown nor reloaded.
     */
    public void showForUser(long userId) {
        if (!AppUtils.isActivityAlive(context)) return;
        if (!isShowing()) {
            show();
            loadMedals(userId);
        }
    }
}
