/*
 * Shows a red packet's details from a CashBagDetailBean passed in the "redPacketDetail" extra, and
 * finishes at once if the extra is missing. initViews sets up the list and its adapter, a scroll
 * listener and the handler. Each scroll-state change posts a message with code 1 and a resource id
 * to the handler, which sets the title bar background if the activity still exists. onDestroy
 * drops pending messages and lets the adapter detach itself. The lifecycle overrides surround
 * their super calls with NBS instrumentation calls.
 */
package com.galmeto.kkcommon.room.redpackage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.activity.FromWhereActivity;
import com.galmeto.kkcommon.struct.CashBagDetailBean;
import com.galmeto.kkcommon.util.DebugLog;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.lang.ref.WeakReference;

@NBSInstrumented
public class RedPacketDetailsActivity extends FromWhereActivity {

    private static final String TAG = RedPacketDetailsActivity.class.getSimpleName();
    private ListView listView;
    private RedPacketDetailAdapter adapter;
    private CashBagDetailBean detail;

    /**
     * One per instance, so each screen updates its own title bar. It holds the activity only
     * through a weak reference.
     */
    private RedPacketHandler handler;
    /**
     * Read by the handler through the activity, not by the list code.
     */
    private RelativeLayout titleBar;

    private void initViews() {

        initTitleBar(R.string.kk_redpacket_details);

        titleBar = (RelativeLayout) findViewById(R.id.title_bar);

        listView = (ListView) findViewById(R.id.listview);

        listView.setOnScrollListener(new AbsListView.OnScrollListener(){

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // 列表回到顶部时标题栏用渐变背景，否则用纯色背景
                if(listView.getFirstVisiblePosition() == 0){
                    if(handler != null){
                        // Code 1 is the only one the handler acts on. arg1 carries the drawable or
                        // color resource id.
                        Message msg = handler.obtainMessage(1);
                        msg.arg1 = R.drawable.kk_redpacket_detail_title_bg_01;
                        handler.sendMessage(msg);
                    }
                }else{

                    Message msg = handler.obtainMessage(1);
                    msg.arg1 = R.color.kk_redpacket_title_red;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        adapter = new RedPacketDetailAdapter(this, listView);
        // The detail is set before the list gets the adapter, so the first layout already has the
        // right row count.
        adapter.setDetail(detail);
        listView.setAdapter(adapter);

        // Assigned last in initViews. The scroll listener reads this field when it fires, not when
        // it is registered.
        handler = new RedPacketHandler(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(RedPacketDetailsActivity.class.getName());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.kk_redpacket_detail_acty);

        // Both exit paths end with activityCreateEndIns, matching the startTracing call at the
        // top.
        if(getIntent().getSerializableExtra("redPacketDetail") == null){
            finish();
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }

        detail = (CashBagDetailBean) getIntent().getSerializableExtra("redPacketDetail");

        initViews();
        NBSAppInstrumentation.activityCreateEndIns();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(handler != null){

            // A null token removes every pending message and callback of this handler, so no title
            // update runs after destruction.
            handler.removeCallbacksAndMessages(null);

        }

        if (adapter != null) {
            // The adapter detaches itself from the list and drops its references.
            adapter.onActivityDestroy();
            adapter = null;
        }

        clearData();

    }


    @Override
    protected void onPause() {
        super.onPause();
    }


    public void clearData() {
        // Only logs; no data is released here.
        DebugLog.info(TAG, "RedPacket clearData");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,RedPacketDetailsActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(RedPacketDetailsActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();

    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(RedPacketDetailsActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();

    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(RedPacketDetailsActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();

    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(RedPacketDetailsActivity.class.getName());
        super.onStop();
    }

    private static class RedPacketHandler extends Handler{
        private WeakReference<RedPacketDetailsActivity> activityRef;

        public RedPacketHandler(RedPacketDetailsActivity activity){
            activityRef = new WeakReference<RedPacketDetailsActivity>(activity);
        }

        @Override
        public void dispatchMessage(Message msg) {

            // A collected activity means the message is dropped.
            RedPacketDetailsActivity activity = activityRef.get();

            if(activity == null){
                return;
            }

            if(msg.what == 1){
                // setBackgroundResource accepts both the drawable and the color id sent by the
                // scroll listener.
                activity.titleBar.setBackgroundResource(msg.arg1);
            }
        }
    }

}
