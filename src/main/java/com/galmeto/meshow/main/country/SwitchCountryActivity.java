/*
 * Screen for picking a region. It shows the current region in a header, loads the region list
 * through CountryPresenter, and when a row is tapped it stores the chosen id with
 * PopularCityManager and closes with RESULT_OK. onCreate must set the layout and build the adapter
 * and progress bar before loadCountries runs, because loading uses both. Presenter results come
 * back through the SwitchCountryView methods, and the lifecycle overrides wrap the base calls with
 * performance-monitoring hooks.
 */
package com.galmeto.meshow.main.country;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.PopularCityManager;
import com.galmeto.kkcommon.activity.BaseMvpActivity;
import com.galmeto.kkcommon.okhttp.error.ErrorCodes;
import com.galmeto.kkcommon.struct.City;
import com.galmeto.kkcommon.ui.PresenterBinding;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.meshow.struct.RecordInfo;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;

@PresenterBinding
@NBSInstrumented
public class SwitchCountryActivity extends BaseMvpActivity<SwitchCountryView, CountryPresenter> implements SwitchCountryView{

    private RecyclerView recyclerView;
    private ImageView headImage;
    private TextView headName;
    private TextView headCount;
    private AnimProgressBar progressBar;
    private CountryListAdapter adapter;

    private void initViews() {
        initTitleBar(getString(R.string.kk_select_region));
        recyclerView = findViewById(R.id.kk_switch_country_recyclerView);
        headImage = findViewById(R.id.kk_switch_country_head_image);
        headName = findViewById(R.id.kk_switch_country_head_name);
        headCount = findViewById(R.id.kk_switch_country_head_count);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The progress bar is the adapter's empty view, so it fills the list whenever the list has
        // no rows.
        progressBar = new AnimProgressBar(this);
        adapter = new CountryListAdapter(R.layout.kk_item_switch_country);
        recyclerView.setAdapter(adapter);
        adapter.openLoadAnimation();
        adapter.setEmptyView(progressBar);
        // A missing item still finishes the screen but sets no result, so the caller gets the
        // default cancelled result.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            RecordInfo countryInfo = this.adapter.getItem(position);
            if (countryInfo != null) {
                PopularCityManager.getInstance().updateCityId(countryInfo.getType());
                setResult(RESULT_OK);
            }
            finish();
        });

        // The header comes from the stored city id rather than from the list, so it is filled
        // before any data loads; its count is set later in showCountries.
        headImage.setImageResource(AppUtils.getFlagResId(this, City.getIsoCode(PopularCityManager.getInstance().getCurrentCityId())));
        headName.setText(City.getCityName(PopularCityManager.getInstance().getCurrentCityId(), true));
    }


    /**
     * Does nothing before initViews has built the adapter; otherwise it switches the empty view to
     * loading and asks the presenter for data.
     */
    private void loadCountries() {
        if (adapter == null) {
            return;
        }
        progressBar.showLoading();
        mPresenter.loadCountries();
    }

    @Override
    public void showError(long errorCode) {
        if(null == progressBar){
            return;
        }
        // Replaces the spinner with the error message and a retry button that runs loadCountries
        // again.
        progressBar.setRetryView(ErrorCodes.getErrorMessage(errorCode));
        progressBar.setRetryClickListener((v) -> loadCountries());
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(SwitchCountryActivity.class.getName());
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.kk_activity_switch_country);
        initViews();
        loadCountries();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void hideLoading() {
        if (null == progressBar) {
            return;
        }
        // This is called when the area list comes back empty, and it moves the empty view out of
        // its loading state into its error state.
        progressBar.showError();
    }

    @Override
    public void showCountries(ArrayList<RecordInfo> countries) {
        if (null == adapter) {
            return;
        }
        adapter.setNewData(countries);
        // Sets the header count from the row that matches the current city and has a non-zero
        // count; if no row matches, the header count stays as it was.
        for (RecordInfo record : countries) {
            if (record.getType() == PopularCityManager.getInstance().getCurrentCityId() && record.getCount() != 0) {
                headCount.setText(getString(R.string.kk_talents, String.valueOf(record.getCount())));
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the key event to the monitoring agent before the normal handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, SwitchCountryActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(SwitchCountryActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(SwitchCountryActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(SwitchCountryActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(SwitchCountryActivity.class.getName());
        super.onStop();
    }
}
