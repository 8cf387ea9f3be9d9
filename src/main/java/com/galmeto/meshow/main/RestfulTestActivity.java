/*
 * Debug screen with four buttons that each fire one test request through MeshowApiClient: GET or
 * POST, each with and without the sign variant. Every request takes an ApiCallback whose success
 * and error branches only write verbose log lines, so results show up in the log and nothing on
 * screen changes. Lifecycle and key overrides forward to the NBS instrumentation agent around the
 * calls to the base class.
 */
package com.galmeto.meshow.main;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.okhttp.bean.PlaceholderBean;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.http.MeshowApiClient;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

@NBSInstrumented
public class RestfulTestActivity extends BaseActivity implements View.OnClickListener {

    private Button getReqButton;
    private Button getSignReqButton;
    private Button postReqButton;
    private Button postSignReqButton;

    /**
     * Buttons are looked up and wired after setContentView, since findViewById needs the inflated
     * layout; all four share this activity as their click listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(RestfulTestActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restful_test);
        getReqButton = findViewById(R.id.get_req);
        getSignReqButton = findViewById(R.id.get_sign_req);
        postReqButton = findViewById(R.id.post_req);
        postSignReqButton = findViewById(R.id.post_sign_req);
        getReqButton.setOnClickListener(this);
        getSignReqButton.setOnClickListener(this);
        postReqButton.setOnClickListener(this);
        postSignReqButton.setOnClickListener(this);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Dispatches by view id; the NBS enter and exit calls bracket the switch, so the exit call
     * runs on every path, including unknown ids.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v,this);
        switch (v.getId()) {
            case R.id.get_req:
                sendGet();
                break;
            case R.id.get_sign_req:
                sendGetWithSign();
                break;
            case R.id.post_req:
                sendPost();
                break;
            case R.id.post_sign_req:
                sendPostWithSign();
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Signed GET; its error branch logs both the code and the message.
     */
    void sendGetWithSign() {
        MeshowApiClient.getInstance().getTestWithSign(new ApiCallback<PlaceholderBean>() {
            @Override
            public void onSuccess(PlaceholderBean result) {
                DebugLog.verbose(TAG, "lll test restful get with sign on result");
            }

            @Override
            public void onError(long code, String msg) {
                DebugLog.verbose(TAG, "lll test restful get with sign on error " + code + " msg:" + msg);
            }
        });
    }

    /**
     * Plain POST; its callback ignores the result body and drops the error code and message.
     */
    void sendPost() {
        MeshowApiClient.getInstance().postTest(new ApiCallback<PlaceholderBean>() {
            @Override
            public void onSuccess(PlaceholderBean result) {
                DebugLog.verbose(TAG, "lll test restful post with sign on result");
            }

            @Override
            public void onError(long code, String msg) {
                DebugLog.verbose(TAG, "lll test restful post with sign on error");
            }
        });
    }

    /**
     * Signed POST; like sendPost, the error branch drops the code and message.
     */
    void sendPostWithSign() {
        MeshowApiClient.getInstance().postTestWithSign(new ApiCallback<PlaceholderBean>() {
            @Override
            public void onSuccess(PlaceholderBean result) {
                DebugLog.verbose(TAG, "lll test restful post with sign on result");
            }

            @Override
            public void onError(long code, String msg) {
                DebugLog.verbose(TAG, "lll test restful post with sign on error");
            }
        });
    }

    /**
     * Plain GET; its error branch logs the code and the message.
     */
    void sendGet() {
        MeshowApiClient.getInstance().getTest(new ApiCallback<PlaceholderBean>() {
            @Override
            public void onSuccess(PlaceholderBean result) {
                DebugLog.verbose(TAG, "lll test restful get on result");
            }

            @Override
            public void onError(long code, String msg) {
                DebugLog.verbose(TAG, "lll test restful get on error " + code + " msg:" + msg);
            }
        });
    }


    /**
     * Key events are reported to the agent, then handled by the base class as usual.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, RestfulTestActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Restart, resume and start wrap the super call between the agent's begin and end hooks.
     */
    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(RestfulTestActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(RestfulTestActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(RestfulTestActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    /**
     * Stop is reported to the state monitor before the base class runs, with no matching end hook.
     */
    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(RestfulTestActivity.class.getName());
        super.onStop();
    }
}
