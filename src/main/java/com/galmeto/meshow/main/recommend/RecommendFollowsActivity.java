/*
 * Lets a user pick recommended live-room accounts to follow from a three-column grid grouped under
 * full-width title rows, then opens the main screen. onCreate builds the views and asks
 * RecommendFollowsPresenter for the list. The presenter answers through the RecommendFollowsView
 * callbacks, which show the grid, an empty view or a retry view in place of the progress bar.
 * Checked state lives in the adapter's position-keyed map, which both the select-all box and
 * submitFollows read and write. Confirm sends the checked room ids to the presenter; its success,
 * like back and skip, ends in goToMain.
 */
package com.galmeto.meshow.main.recommend;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.activity.BaseMvpActivity;
import com.galmeto.kkcommon.okhttp.error.ErrorCodes;
import com.galmeto.kkcommon.struct.RecommendFollowList;
import com.galmeto.kkcommon.ui.PresenterBinding;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@PresenterBinding
@NBSInstrumented
public class RecommendFollowsActivity extends BaseMvpActivity<RecommendFollowsView, RecommendFollowsPresenter> implements RecommendFollowsView, View.OnClickListener {

    private static final String TAG = RecommendFollowsActivity.class.getSimpleName();

    private RecommendFollowsAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private AnimProgressBar mProgressBar;
    private TextView mSkipView;
    private CheckBox mAllCheckBox;
    private Button mConfirmButton;
    private View mBottomView;
    /**
     * Comma-joined room ids of checked rows, rebuilt from empty on each submit; it holds a
     * trailing comma until submitFollows trims it.
     */
    private String mFollowsId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(RecommendFollowsActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_rec_follows);
        // Page-view statistics event "99" is reported on creation, before the views exist.
        trackEvent("99");
        // initViews must come first: loadData attaches mProgressBar to mAdapter, and both are only
        // created there.
        initViews();
        loadData();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void loadData() {
        // Both are null only if initViews has not run; the presenter request goes out either way.
        if (mAdapter != null && mProgressBar != null) {
            // The progress bar acts as the adapter's empty view while there are no rows.
            mAdapter.setEmptyView(mProgressBar);
            mProgressBar.startLoading();
        }
        mPresenter.loadRecommendList();
    }

    private void initViews() {
        mRecyclerView = findViewById(R.id.kk_rec_follows_recyclerView);
        // Three columns; title rows fill all three through the span lookup below.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        mRecyclerView.setLayoutManager(manager);
        mBottomView = findViewById(R.id.bottom_view);
        // The bottom bar stays hidden, though it keeps its space, until showFollows has data.
        mBottomView.setVisibility(View.INVISIBLE);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Spreads horizontal spacing so each room column gets left plus right equal to 4/3
                // of spacingPixel. If spacingPixel were 30: column 0 gets left 30 and right 10,
                // column 1 gets left 20 and right 20, column 2 gets left 10 and right 30. Title
                // rows and null items keep zero offsets. mAdapter is read at layout time, after
                // initViews has assigned it.
                int spacingPixel = AppUtils.dpToPxApp(30.0F);
                int position = parent.getChildAdapterPosition(view);
                RecommendFollowList recommendFollowList = mAdapter.getItem(position);
                if (recommendFollowList != null) {
                    // lineType is the item's column; 4 marks a full-width title row
                    int lineType = recommendFollowList.lineType;
                    if (lineType != 4) {
                        int col = lineType;
                        outRect.left = spacingPixel - col * spacingPixel / 3;
                        outRect.right = (col + 1) * spacingPixel / 3;
                    }
                }
            }
        });
        mSkipView = findViewById(R.id.kk_kk_rec_follows_skip);
        mSkipView.setOnClickListener(this);
        mAdapter = new RecommendFollowsAdapter();
        // Title rows (lineType 4) span all 3 columns; every other row, including a null item,
        // takes one cell.
        mAdapter.setSpanSizeLookup((gridLayoutManager, i) -> {
            RecommendFollowList recommendFollowList = mAdapter.getItem(i);
            if (recommendFollowList != null && recommendFollowList.lineType == 4) {
                return 3;
            } else {
                return 1;
            }
        });
        mAllCheckBox = findViewById(R.id.kk_rec_follows_all_checkbox);
        mConfirmButton = findViewById(R.id.kk_rec_follows_confirm_btn);
        mConfirmButton.setOnClickListener(this);
        mAdapter.openLoadAnimation();
        mRecyclerView.setAdapter(mAdapter);
        // Created after setAdapter but before any data; loadData installs it as the empty view.
        mProgressBar = new AnimProgressBar(this);
        // Checking or unchecking the all box rewrites the stored row states through selectAll,
        // posted with runOnUiThread.
        mAllCheckBox.setOnCheckedChangeListener((compoundButton, b) -> runOnUiThread(() -> {
            selectAll(b);
        }));
    }

    @Override
    public void showFollows(ArrayList<RecommendFollowList> list) {
        if (mAdapter == null) {
            return;
        }
        // Data arrived: reveal the bottom bar together with the select-all box and the confirm
        // button.
        mBottomView.setVisibility(View.VISIBLE);
        mAdapter.setNewData(list);
        mAllCheckBox.setVisibility(View.VISIBLE);
        mConfirmButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmpty() {
        if (mProgressBar != null) {
            mProgressBar.showEmptyView();
        }
    }

    @Override
    public void showError(long code) {
        if (mProgressBar != null) {
            // The progress bar becomes a retry view with the message for the error code; retrying
            // reruns loadData, which puts the progress bar back into loading.
            mProgressBar.setRetryView(ErrorCodes.getErrorMessage(code));
            mProgressBar.setRetryClickListener(view -> loadData());
        }
    }

    @Override
    public void onFollowSuccess() {
        // Leaves through onBackPressed so the back event is reported before the main screen opens.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // super is not called: back reports event "98" and replaces this screen with the main one
        // instead of only closing it.
        trackEvent("98");
        goToMain();
    }

    private void submitFollows() {
        // With no rows there is nothing to follow, so the tap is ignored.
        if (mAdapter == null || mAdapter.getData().size() == 0) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        mFollowsId = "";
        // Walks the adapter's position-to-checked map; only room rows ever get entries. HashMap
        // order is not screen order, so the id order in the request is unspecified.
        for (Map.Entry<Integer, Boolean> integerBooleanEntry : mAdapter.getCheckedStates().entrySet()) {
            int position = integerBooleanEntry.getKey();
            if (integerBooleanEntry.getValue()) {
                RecommendFollowList recommendFollowList = mAdapter.getItem(position);
                if (recommendFollowList == null) {
                    continue;
                }
                mFollowsId += recommendFollowList.roomId + ",";

                // Groups checked ids by section title for the statistics remark, e.g. checked
                // rooms 101 and 205 under title A give {A=101,205}.
                if (map.get(recommendFollowList.title) == null) {
                    map.put(recommendFollowList.title, String.valueOf(recommendFollowList.roomId));
                } else {
                    map.put(recommendFollowList.title, map.get(recommendFollowList.title) + "," + recommendFollowList.roomId);
                }
            }
        }
        if (!TextUtils.isEmpty(mFollowsId)) {
            DebugLog.verbose(TAG, "mFollowsId == > " + mFollowsId);
            // Drops the trailing comma: "101,205," becomes "101,205". The remark map's toString is
            // then reported with event "64101".
            mPresenter.followUsers(mFollowsId.substring(0, mFollowsId.length() - 1));
            trackEvent("64101", map.toString());
        } else {
            // Nothing checked: leave the same way as back.
            onBackPressed();
        }
    }

    private void goToMain() {
        Intent intent = new Intent(RecommendFollowsActivity.this, MainActivity.class);
        // Extras passed to MainActivity; finishing this screen keeps back on the main screen from
        // returning here.
        intent.putExtra("Fragment", "live");
        intent.putExtra("Tag", TAG);
        startActivity(intent);
        finish();
    }

    private void selectAll(boolean check) {
        // Event "64103" is reported on every change of the all box, whether it is checked or not.
        trackEvent("64103");
        if (mAdapter.getCheckedStates() == null) {
            return;
        }
        // Only positions already present in the map change; the adapter adds a position when it
        // first binds that row. The list is redrawn so the row checkboxes follow.
        for (Integer position : mAdapter.getCheckedStates().keySet()) {
            mAdapter.getCheckedStates().put(position, check);
            mAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // Skip reports "64102" and leaves without following and without the back event; confirm
        // submits the checked rows.
        switch (view.getId()) {
            case R.id.kk_kk_rec_follows_skip:
                trackEvent("64102");
                goToMain();
                break;
            case R.id.kk_rec_follows_confirm_btn:
                submitFollows();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void trackEvent(String action) {
        // Both overloads report under page id "641"; this one logs a plain action, the other
        // attaches remark strings.
        StatisticsReporter.insertNormalPage("641", action);
    }

    private void trackEvent(String action, String... remarks) {
        StatisticsReporter.insertRemark("641", action, remarks);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only records the key press for instrumentation; handling and the return value come from
        // the superclass.
        NBSActionInstrumentation.onKeyDownAction(keyCode, RecommendFollowsActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // These lifecycle overrides only wrap the super call with instrumentation hooks; onStop
        // has no hook after super.
        NBSAppInstrumentation.activityRestartBeginIns(RecommendFollowsActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(RecommendFollowsActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(RecommendFollowsActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(RecommendFollowsActivity.class.getName());
        super.onStop();
    }
}
