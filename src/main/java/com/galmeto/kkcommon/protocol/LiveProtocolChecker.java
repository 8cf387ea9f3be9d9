/*
 * Decides whether the user has agreed to the live protocol and reports the outcome through
 * ProtocolListener. A locally stored agreement short-circuits to onAlreadyAgreed. Otherwise
 * onStart is called and a LiveProtocolStateReq is submitted, and its result first triggers
 * dismiss. It then either shows an error toast for one specific result code or, on success, calls
 * onCheckResult or onAgreedResult. Which one is called depends on isAgreeLiveProtocol, and both
 * receive whether state equals 3.
 */
package com.galmeto.kkcommon.protocol;

import android.content.Context;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.sns.httpnew.reqtask.LiveProtocolStateReq;
import com.galmeto.kkcommon.util.AppUtils;

public class LiveProtocolChecker {
    private Context context;

    public interface ProtocolListener {
        void onStart();

        void onAlreadyAgreed();

        void dismiss();

        void onCheckResult(boolean successAgreed);
        void onAgreedResult(boolean successAgreed);
    }

    public LiveProtocolChecker(Context context) {
        this.context = context;

    }

    public void checkProtocol(final ProtocolListener protocolListener) {
        // A null listener or context returns silently, so no callback at all is delivered.
        if (protocolListener == null || context == null) return;
        if (CommonSetting.getInstance().isLiveProtocolAgreed()) {
            //use local
            protocolListener.onAlreadyAgreed();
        } else {
            protocolListener.onStart();
            TaskDispatcher.getInstance().submit(new LiveProtocolStateReq(context, result -> {
                protocolListener.dismiss();
                // This result code shows an error toast and skips the success handling. Any other
                // failed result only gets dismiss.
                if (result.getResultCode() == 5102030201L) {
                    AppUtils.showToast(context,
                            AppUtils.getStringRes(R.string.kk_error_5102030502));
                    return;
                }
                if (result.isSuccess()) {
                    // isAgreeLiveProtocol equal to 0 routes to onCheckResult; any other value
                    // routes to onAgreedResult.
                    if (result.getValue().isAgreeLiveProtocol == 0){
                        protocolListener.onCheckResult(result.getValue().state == 3);
                    } else {
                        protocolListener.onAgreedResult(result.getValue().state == 3);
                    }
                }
            }));
        }
    }
}
