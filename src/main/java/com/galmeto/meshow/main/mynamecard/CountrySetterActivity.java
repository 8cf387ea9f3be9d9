/*
 * Shows a searchable list of countries grouped by letter and returns the picked country's id to
 * the caller. onCreate reads the starting id, builds the views through initViews and then calls
 * filterCountries once with no query to fill the list. Each search edit calls filterCountries
 * again. That call swaps the adapter data and rebuilds letterIndex, the letter-to-row map the side
 * bar uses to scroll. A tap on a row ends the screen with that id as its result, while back is
 * refused as long as the held id is zero.
 */
package com.galmeto.meshow.main.mynamecard;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.struct.City;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.SideBarView;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@NBSInstrumented
public class CountrySetterActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * Id of the current country, set from the intent through Math.abs; zero counts as no
     * selection, which hides the location row and blocks leaving with back.
     */
    private int selectedCityId;

    /**
     * Full list from City.getCities() minus the entry for id zero; shown as is whenever the query
     * is empty.
     */
    private List<City> countries;

    /**
     * Reused buffer for search matches; cleared and refilled on each non-empty query, then handed
     * to the adapter.
     */
    private List<City> filteredCountries;

    /**
     * Maps each group tag to a {start, end} pair of adapter positions; the LinkedHashMap keeps
     * tags in list order.
     */
    private Map<String, int[]> letterIndex;

    private SideBarView sideBar;
    private RecyclerView recyclerView;
    private EditText searchEdit;
    private ImageView clearButton;

    private LinearLayoutManager layoutManager;
    /**
     * Draws the sticky group header, taking each row's tag as its header text.
     */
    private com.gavin.com.library.StickyDecoration decoration;

    private CountryAdapter adapter;

    private View locationLayout;
    private ImageView flagIcon;
    private TextView countryName;

    /**
     * 过滤信息
     */
    private void filterCountries(final String s) {
        // Runs on the UI thread because it touches views and the adapter. The location row is
        // refreshed first, then the list is swapped, and letterIndex is rebuilt last so its ranges
        // match the rows now shown.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows the held country with its flag only when the id is nonzero and still
                // resolves to a City.
                if (selectedCityId != 0 && City.getCityById(selectedCityId) != null) {
                    locationLayout.setVisibility(View.VISIBLE);
                    flagIcon.setImageResource(AppUtils.getFlagResId(CountrySetterActivity.this, City.getCityById(selectedCityId).iso));
                    countryName.setText(City.getCityName(selectedCityId, true));
                } else {
                    locationLayout.setVisibility(View.GONE);
                }
                // A null or empty query restores the full list.
                if (TextUtils.isEmpty(s)) {
                    adapter.replaceData(countries);
                } else {
                    filteredCountries.clear();
                    for (City country : countries) {
                        // A row matches when its name holds the query as typed or ignoring case,
                        // so "ch" still matches a name containing "Ch".
                        if (country.name.contains(s) || country.name.toLowerCase().contains(s.toLowerCase())) {
                            filteredCountries.add(country);
                        }
                    }
                    adapter.setNewData(filteredCountries);
                }
                // Each tag change opens a range at i and closes the previous range there; e.g.
                // tags A,A,B,C,C give A:[0,2], B:[2,3], C:[3,-1], so the last group keeps -1 as
                // its end.
                if (letterIndex != null) {
                    letterIndex.clear();
                    String preLetter = null;
                    int[] preRange = null;
                    for (int i = 0; i < adapter.getData().size(); i++) {
                        City curCountry = adapter.getData().get(i);
                        if (!TextUtils.equals(preLetter, curCountry.tag)) {
                            preLetter = curCountry.tag;
                            if (preRange != null) {
                                preRange[1] = i;
                            }
                            preRange = new int[]{i, -1};
                            letterIndex.put(preLetter, preRange);
                        }
                    }
                }
            }
        });
    }

    private void reportEvent(String val) {
        // Every event of this screen is reported under page code 73, with val telling which event
        // it is.
        StatisticsReporter.insertNormalPage("73", val);
    }

    /**
     * Returns true after showing a dialog when no country is held, so the caller can stop.
     */
    private boolean warnIfNoSelection() {
        if (selectedCityId == 0) {
            AppUtils.showInfoDialog(this, getString(R.string.kk_country_set));
            return true;
        }
        return false;
    }

    private void initViews() {
        initTitleBar(getString(R.string.kk_country_set));
        reportEvent("99");
        countries = City.getCities();
        // Drops the id-zero entry so it cannot be picked from the list.
        countries.remove(City.getCityById(0));
        filteredCountries = new ArrayList<>();
        letterIndex = new LinkedHashMap<>();

        layoutManager = new LinearLayoutManager(this);
        sideBar = (SideBarView) findViewById(R.id.kk_setter_country_bar);
        recyclerView = (RecyclerView) findViewById(R.id.kk_setter_country_list);
        recyclerView.setLayoutManager(layoutManager);
        // Created before the decoration below, whose tag lookup reads this adapter's data.
        adapter = new CountryAdapter(0);
        com.gavin.com.library.StickyDecoration.Builder builder = com.gavin.com.library.StickyDecoration.Builder.init(position -> adapter.getData().get(position).tag);
        builder.setGroupBackground(ResUtil.getColor2(R.color.kk_f3f5f9));
        builder.setGroupTextSize(AppUtils.spToPxApp(13.0F));
        builder.setGroupHeight(AppUtils.dpToPxApp(23.0F));
        builder.setGroupTextColor(Color.parseColor("#404040"));
        builder.setTextSideMargin(AppUtils.dpToPxApp(15.0F));
        decoration = builder.build();
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(adapter);
        // Scrolls only when some row carries the touched letter; action 0 jumps to the top, and
        // any other action goes to the first row of that letter's range.
        sideBar.setOnLetterChangedListener((action, letter) -> {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                if (adapter.getData().get(i).tag.equals(letter)) {
                    if (letterIndex == null) {
                        break;
                    }
                    final int[] range = letterIndex.get(letter);
                    if (action == 0) {
                        layoutManager.scrollToPositionWithOffset(0, 0);
                    } else {
                        layoutManager.scrollToPositionWithOffset(range[0], 0);
                    }
                }
            }
        });
        searchEdit = (EditText) findViewById(R.id.kk_setter_country_edit);
        clearButton = (ImageView) findViewById(R.id.kk_setter_country_del);
        clearButton.setOnClickListener(this);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // The clear button shows only while there is text, and each keystroke refilters
                // the list.
                clearButton.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
                filterCountries(s.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        locationLayout = findViewById(R.id.kk_location_layout);
        flagIcon = (ImageView) findViewById(R.id.kk_setter_country_icon);
        countryName = (TextView) findViewById(R.id.kk_setter_country_name);

        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Reports the back event before the check, so it is logged even when leaving is blocked.
        reportEvent("98");
        if (warnIfNoSelection()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v.getId() == R.id.kk_setter_country_del) {
            // Clearing the text fires the watcher, which hides this button and restores the full
            // list.
            searchEdit.setText(null);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(CountrySetterActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_country_setter);
        // Prefers the id passed in by the caller and falls back to the saved setting; Math.abs
        // turns e.g. -5 into 5.
        this.selectedCityId = Math.abs(getIntent().getIntExtra("cityId", CommonSetting.getInstance().getCityId()));
        // Views and the adapter must exist before filterCountries runs, since it writes to them;
        // the null query then fills the full list.
        initViews();
        filterCountries(null);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent();
        // Looks up the position in the adapter's current data, so a tap while filtered returns the
        // filtered row's id, under the same "cityId" key this screen reads on start.
        intent.putExtra("cityId", this.adapter.getData().get(position).id);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This and the following overrides pass lifecycle and key events to the tracing agent
        // around the normal super calls.
        NBSActionInstrumentation.onKeyDownAction(keyCode, CountrySetterActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(CountrySetterActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CountrySetterActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(CountrySetterActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(CountrySetterActivity.class.getName());
        super.onStop();
    }
}
