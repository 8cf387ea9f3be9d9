/*
 * A centered popup that offers to switch the app to the recommended language. Both buttons log a
 * statistics event. Confirming applies the locale, and if that succeeded, relaunches LoadingNew in
 * a fresh task and ends the current process.
 */
package com.galmeto.meshow.main;

import android.content.Context;
import android.content.Intent;

import com.lxj.xpopup.core.CenterPopupView;
import com.galmeto.kkcommon.util.locale.Language;
import com.galmeto.kkcommon.util.LocaleUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.sktv.R;

public class LanguageChangeDialog extends CenterPopupView {
    protected LanguageChangeDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Declining only closes the popup and logs the cancel event; the locale is left as it was.
        findViewById(R.id.la_no_thanks_btn).setOnClickListener(v -> {
            dismiss();
            StatisticsReporter.insertNormalPage("page_language_change_dialog", "language_cancel_click");
        });
        findViewById(R.id.la_change_now_btn).setOnClickListener(v -> {
            StatisticsReporter.insertNormalPage("page_language_change_dialog", "language_change_now_click");
            // The apply result is captured before dismissal. A false result just closes the dialog
            // with no restart.
            boolean isApply = LocaleUtils.applyLanguage(getContext(), Language.RECOMMENDED.getCode());
            dismissWith(() -> {
                // Restart the app so the new language takes effect
                if (isApply) {
                    Intent intent = new Intent(getContext(), LoadingNew.class);
                    // CLEAR_TASK only works together with NEW_TASK, so LoadingNew becomes the sole
                    // activity in its task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    getContext().startActivity(intent);
                    // The process is killed after the launch is queued, so the app starts again
                    // from scratch with the new locale.
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            });
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.kk_language_change_dialog;
    }
}
