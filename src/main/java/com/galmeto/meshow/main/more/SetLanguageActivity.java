/*
 * Lets the user pick the app language from a fixed two-entry list, English and Hindi, shown in a
 * RecyclerView. Tapping an entry asks LocaleUtils to switch the app locale. If the switch
 * succeeds, the gift cache directory is deleted, and 500 ms later the loading screen is started in
 * a new task and this process is killed, so the app starts again in the new locale.
 * buildLanguageList must run before initViews, because both the click listener and setNewData read
 * languageItems. Each tap inside the list range is reported as a remark, whether or not the locale
 * changed.
 */
package com.galmeto.meshow.main.more;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.locale.Language;
import com.galmeto.kkcommon.util.LocaleUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.main.LoadingNew;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@NBSInstrumented
public class SetLanguageActivity extends BaseActivity {

    private static final String TAG = SetLanguageActivity.class.getSimpleName();
    /**
     * Bound to the main looper, so the delayed restart runs on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private List<LanguageItem> languageItems;

    private RecyclerView languageRecyclerView;
    private LanguageAdapter languageAdapter;

    private void initViews() {
        initTitleBar(AppUtils.getStringRes(R.string.kk_language_setting_title));

        languageRecyclerView = findViewById(R.id.languages_rcv);
        languageAdapter = new LanguageAdapter();
        languageRecyclerView.setAdapter(languageAdapter);
        languageRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        languageAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Positions outside the list are ignored, so nothing is switched or reported for them.
            if (position < languageItems.size()) {
                Locale locale = languageItems.get(position).locale;
                // The cache wipe and the restart happen only when switchLocale returns true.
                if (LocaleUtils.switchLocale(this, locale)) {
                    // 删除缓存
                    File giftCache = new File(CommonConfig.giftCacheDir);
                    AppUtils.deleteFileOrDir(giftCache);
                    // 重启
                    mainHandler.postDelayed(() -> {
                        Intent intent = new Intent(this, LoadingNew.class);
                        // NEW_TASK together with CLEAR_TASK removes the existing task's
                        // activities, so the loading screen becomes the only activity in the new
                        // task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        // The process is ended right after the start request; System.exit follows
                        // in case killProcess returns.
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }, 500);
                }
                // A null locale is reported as the text "null", so the remark always has a value.
                StatisticsReporter.insertRemark("page_setting_language",
                        "set_language_item_select",
                        new String[]{"language",
                                locale != null ? locale.toString() : "null"}
                        );
            }

        });

        languageAdapter.setNewData(languageItems);
    }

    private void buildLanguageList() {
        // The insertion order here is the display order, and the position in the click listener
        // indexes into this list.
        languageItems = new ArrayList<>();
        LanguageItem item = new LanguageItem();
        item.title = AppUtils.getStringRes(R.string.kk_language_en);
        item.locale = Language.ENGLISH.getLocale();
        languageItems.add(item);

        LanguageItem item2 = new LanguageItem();
        item2.title = AppUtils.getStringRes(R.string.kk_language_hi_IN);
        item2.locale = Language.HINDI.getLocale();
        languageItems.add(item2);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "onConfigurationChanged newConfig = " + newConfig);
    }


    private static class LanguageItem {
        public String title;
        public Locale locale;
    }

    /**
     * Binds each LanguageItem to one row of kk_language_setting_item.
     */
    private static class LanguageAdapter extends BaseQuickAdapter<LanguageItem, BaseViewHolder> {
        public LanguageAdapter() {
            super(R.layout.kk_language_setting_item);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, LanguageItem item) {
            // The visibility of the select icon follows whether this item's locale equals the app
            // locale, which is read from the application context each time a row is bound.
            helper.setText(R.id.language_item_title_tv, item.title)
                    .setGone(R.id.language_item_select_icon_img, LocaleUtils.getAppLocale(AppUtils.getAppContext()).equals(item.locale));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(SetLanguageActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_set_language);
        // The list is built before the views, because initViews hands it to the adapter.
        buildLanguageList();
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, SetLanguageActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(SetLanguageActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }


    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(SetLanguageActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(SetLanguageActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(SetLanguageActivity.class.getName());
        super.onStop();
    }
}
