/*
 * Applies a download percentage to a UI object when run, which DownloadManager2 does on the main
 * looper. A TextView gets a loading string followed by the percent, a ProgressBar gets the value,
 * and a ProgressDialog gets it only when it is strictly between 0 and 100. A null view is ignored,
 * and any other type is only logged.
 */
package com.galmeto.kkcommon.sns.download;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.util.DebugLog;

public class PercentRunnable implements Runnable {
    private Context context;
    private int percent = 0;
    private Object view;

    public PercentRunnable(Context context, int percent, Object v) {
        this.context = context;
        this.percent = percent;
        this.view = v;
    }

    @Override
    public void run() {
        DebugLog.info("PercentRunnable", "runnable==>" + percent + ", percentView=" + view);
        if (view == null)
            return;
        if (view instanceof TextView) {
            // The loading text comes from a string resource, so a TextView is left unchanged when
            // there is no context.
            if (context != null)
                ((TextView) view).setText(context.getString(R.string.kk_loading) + percent + "%");

        } else if (view instanceof ProgressBar) {
            ((ProgressBar) view).setProgress(percent);
        } else if (view instanceof ProgressDialog) {
            // So 0 and 100 never reach the dialog; for example, 100 leaves it at its previous
            // value.
            if (percent > 0 && percent < 100)
                ((ProgressDialog) view).setProgress(percent);
        } else {
            DebugLog.warn("PercentRunnable", "==>illegal View");
        }
    }
}
