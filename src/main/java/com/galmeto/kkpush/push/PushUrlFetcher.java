/*
 * Requests the push URL and the socket URL through TaskDispatcher and reports both results to a
 * StatusListener. The push URL is kept for getPushUrl, while the socket URL is only passed on.
 * requesting tracks a socket request in flight. After release the listener is null, so replies
 * that arrive later update fields but notify nobody.
 */
package com.galmeto.kkpush.push;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.galmeto.kkcommon.sns.parser.RoomPushUrlParser;
import com.galmeto.kkcommon.sns.parser.RoomSocketParser;
import com.galmeto.kkcommon.sns.httpnew.reqtask.MemberStatusTask;
import com.galmeto.kkcommon.sns.httpnew.reqtask.SocketUrlTask;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkpush.PushSettings;

public class PushUrlFetcher {
    private static final String TAG = "w";

    private String pushUrl;
    private StatusListener listener;
    private long userId;
    private String[] backupUrls;
    /**
     * Read once from PushSettings when the fetcher is built; requestPushUrl() always uses this
     * value.
     */
    private int cdnType = PushSettings.getInstance().getIpConfigWay();
    private boolean requesting = false;

    public PushUrlFetcher(Context context, long userId, StatusListener listener) {
        this.listener = listener;
        this.userId = userId;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public boolean isRequesting() {
        return requesting;
    }

    public void requestPushUrl() {
        DebugLog.info(TAG, "request requestPushUrl 111 ");
        requestPushUrl(cdnType);
    }

    /**
     * userId and type are read when the task is built, so a later setUserId does not change a
     * request already sent.
     */
    public void requestPushUrl(int type) {
        DebugLog.info(TAG, "request requestPushUrl  222  cdnType = " + type);
        ResultCallback2<RoomPushUrlParser> pullUrlCallback = new ResultCallback2<RoomPushUrlParser>() {

            @Override
            public void onResult(RoomPushUrlParser parser) throws Exception {
                // Success needs a parser with result code 0; a null parser is reported as failure
                // code -1.
                if (parser != null && parser.getResultCode() == 0) {
                    String pushUrl = parser.getPushUrl();
                    int redirect = parser.getRedirect();
                    int serverCdnType = parser.getCdnType();
                    // Stored before onGetPushUrlSuccess so the listener can read it through getPushUrl(); a
                    // null URL keeps the previous one.
                    setPushUrl(pushUrl, redirect, serverCdnType);
                    if (listener != null) {
                        listener.onGetPushUrlSuccess();
                    }
                    DebugLog.info(TAG, "==========1202 onResponse requestPushUrl pushUrl = "
                            + pushUrl + " redirect = " + redirect + " cdnType = " + serverCdnType);
                } else {
                    if (listener != null) {
                        listener.onGetPushUrlFailed(parser != null ? parser.getResultCode() : -1L);
                    }
                    DebugLog.info(TAG, "==========1202 onResponse requestPushUrl failed : "
                            + (parser != null ? parser.getResultCode() : -1L));
                }
            }
        };
        TaskDispatcher.getInstance().submit(new MemberStatusTask(userId, type, 0, pullUrlCallback));
    }

    public synchronized void requestSocketUrl() {
        DebugLog.info(TAG, "request SocketUrl mListener==null->" + (listener == null));
        if (listener != null) {
            listener.onGetSocketUrlStart();
        }
        // Set before submitting and cleared in the reply callback whatever the result; a null
        // parser clears it without any listener call.
        requesting = true;
        TaskDispatcher.getInstance().submitWithTag(new SocketUrlTask(userId,
                new ResultCallback2<RoomSocketParser>() {
                    @Override
                    public void onResult(RoomSocketParser t) {
                        DebugLog.verbose(TAG, "==========1202  response SocketUrl");
                        if (t != null) {
                            DebugLog.verbose(TAG, "==========1202  response SocketUrl"
                                    + t.isSuccess());
                            // A reply with code 0 but an empty socket URL is reported as a failure
                            // with code 0.
                            if (t.getResultCode() == 0 && !TextUtils.isEmpty(t.webSocketUrl)) {
                                if (listener != null) {
                                    listener.onGetSocketUrl(t.webSocketUrl);
                                }
                            } else if (listener != null) {
                                listener.onGetSocketUrlFailed(t.getResultCode());
                            }
                        }
                        requesting = false;
                    }
                }), "BaseKKPushRoom");
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    private void setPushUrl(String pushUrl, int redirect, int cdnType) {
        // A null URL keeps the previous one; an empty one is stored, which leaves
        // PushManager.startPush doing nothing.
        if (pushUrl == null) return;
        // The redirect form is used only when redirect is non-zero, cdnType is 1 or 2, the URL is
        // non-empty and backupUrls has an entry, whose first element replaces the host. Every
        // other case stores the URL unchanged.
        if (redirect != 0 && cdnType <= 2 && cdnType > 0) {
            if (!TextUtils.isEmpty(pushUrl)) {
                if (backupUrls != null && backupUrls.length > 0) {
                    this.pushUrl = buildRedirectUrl(backupUrls[0], pushUrl);
                } else {
                    this.pushUrl = pushUrl;
                }
            } else {
                this.pushUrl = pushUrl;
            }
        } else {
            this.pushUrl = pushUrl;
        }
        DebugLog.info(TAG, "after setPushUrl   mPushUrl = " + this.pushUrl);
    }

    private String buildRedirectUrl(String ip, String url) {
        if (url == null)
            return null;
        // String.replace swaps every occurrence of the host for the IP, and the original host is
        // appended as a query; a URL with host H becomes that URL with the IP in place of H,
        // followed by ?wsiphost=ipdbm&wsHost=H.
        String host = Uri.parse(url).getHost();
        return url.replace(host, ip) + "?wsiphost=ipdbm&wsHost=" + host;
    }

    public void refresh(boolean isLightOn) {
        // Cleared first so PushManager.startPush() is a no-op until the new reply lands.
        pushUrl = null;
        requestPushUrl();

        if (isLightOn) {
            requestSocketUrl();
        }
    }

    public void release() {
        // The id becomes -1 and the remaining fields are reset, except cdnType, which keeps its
        // value.
        userId = -1;
        listener = null;
        pushUrl = null;
        backupUrls = null;
        requesting = false;
    }

}
