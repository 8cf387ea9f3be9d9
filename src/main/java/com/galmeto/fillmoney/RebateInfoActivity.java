/*
 * Shows a fixed table of level ranges and their rebate percentages, with a bottom row for level 28
 * and above. onCreate sets up the views and handler before building rows, because
 * populateRebateList posts the adapter update through that handler. The rows come from three
 * parallel arrays, so levels 6 to 10 map to 1 and levels 25 to 27 map to 10.
 */
package com.galmeto.fillmoney;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ListView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkfillmoney.R;
import com.galmeto.struct.RebateInfo;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;

@NBSInstrumented
public class RebateInfoActivity extends BaseActivity {

    /**
     * minLevels, maxLevels and levelRates are parallel arrays read by the same index. The
     * loop runs over levelRates.length, so all three must have the same length.
     */
    private int[] minLevels = new int[]{6, 11, 16, 19, 22, 25};//等级要求
    private int[] maxLevels = new int[]{10, 15, 18, 21, 24, 27};
    private int[] levelRates = new int[]{1, 2, 3, 5, 8, 10};
    /**
     * Rows built from the arrays, one per index.
     */
    private ArrayList<RebateInfo> rebateItems;

    private Button leftButton;
    private Button rightButton;
    private RebateInfoAdapter rebateAdapter;
    private ListView rebateListView;
    /**
     * Main-thread handler used to fill the list; created in initViews and cleared in onDestroy.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(RebateInfoActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_rebate_info);
        initViews();
        populateRebateList();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    //根据配置生成列表
    private void populateRebateList() {
        rebateItems = new ArrayList<>();
        // Six rows come out; e.g. index 2 gives levels 16 to 18 at rate 3.
        for (int i = 0; i < levelRates.length; i++) {
            RebateInfo item = new RebateInfo();
            item.setMinLevel(minLevels[i]);
            item.setMaxLevel(maxLevels[i]);
            item.setRebatePercent(levelRates[i]);
            rebateItems.add(item);
        }

        // The update runs on a later turn of the main loop rather than inside onCreate.
        handler.post(new Runnable() {
            @Override
            public void run() {
                rebateAdapter.addItems(rebateItems, true);
                rebateAdapter.refresh();
                // The bottom row covers levels past the last range, which ends at 27.
                leftButton.setText("Lv>=28");
                rightButton.setText(getString(R.string.kk_package_value_max));
            }
        });
    }

    private void initViews() {
        initTitleBar(getString(R.string.kk_package_tip));
        // Bound to the main looper so the posted update can touch views.
        handler = new Handler(getMainLooper());
        rebateListView = findViewById(R.id.kk_rebate_info_listview);
        rebateAdapter = new RebateInfoAdapter(this);
        rebateListView.setAdapter(rebateAdapter);
        leftButton = findViewById(R.id.kk_rebate_info_bottom_left);
        rightButton = findViewById(R.id.kk_rebate_info_bottom_right);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(handler != null){
            // Removing pending posts stops the update from running after the adapter is cleared.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (rebateAdapter != null) {
            rebateAdapter.clear();
            rebateAdapter = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, RebateInfoActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

	/**
	 * Lifecycle hooks report to the monitoring agent around each super call.
	 */
	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(RebateInfoActivity.class.getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(RebateInfoActivity.class.getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(RebateInfoActivity.class.getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(RebateInfoActivity.class.getName());
		super.onStop();
	}
}
