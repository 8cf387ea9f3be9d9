/*
 * Lets the user pick a country calling code from a list grouped under sticky letter headers, then
 * returns that code's number to the caller. initViews builds the list, side letter bar and search
 * box, and onCreate then calls filterCountries with an empty string to show every country. Each
 * search edit is posted to a Handler, which refilters into the adapter and rebuilds sectionIndex,
 * the map from header tag to row range that the letter bar uses to jump. Tapping a row finishes
 * the activity with RESULT_OK and a "phoneNum" extra. The NBS calls wrap the lifecycle and input
 * methods for the agent's tracing.
 */
package com.galmeto.meshow.account.phone.country;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gavin.com.library.StickyDecoration;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.struct.CountryCode;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ResUtil;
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
public class PhoneCountryActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    private RecyclerView recyclerView;
    private CountryAdapter adapter;
    private LinearLayoutManager layoutManager;

    private EditText searchEdit;
    private ImageView clearButton;
    private SideBarView sideBar;
    private Handler handler;

    /**
     * Reused for every non-empty search: it is cleared and refilled, and the adapter is given this
     * same list.
     */
    private List<CountryCode> filteredCountries;
    private Map<String, int[]> sectionIndex;
    /**
     * Full list from CountryCode.getCountries(), shown whenever the search text is empty.
     */
    private List<CountryCode> countries;
    private StickyDecoration itemDecoration;

    private void initViews() {

        handler = new Handler();

        filteredCountries = new ArrayList<>();
        sectionIndex = new LinkedHashMap<>();
        countries = CountryCode.getCountries();

        initTitleBar(R.string.kk_country_set);

        searchEdit = findViewById(R.id.kk_phone_country_edit);
        searchEdit.clearFocus();

        clearButton = findViewById(R.id.kk_phone_country_del);
        clearButton.setOnClickListener(this);

        layoutManager = new LinearLayoutManager(this);

        sideBar = (SideBarView) findViewById(R.id.kk_phone_country_bar);
        recyclerView = findViewById(R.id.kk_phone_country_list);
        recyclerView.setLayoutManager(layoutManager);
        // The header text for a row is that row's tag, so rows must come grouped by tag for each
        // header to appear once per group.
        StickyDecoration.Builder builder = StickyDecoration.Builder.init(position -> adapter.getData().get(position).tag);
        builder.setGroupBackground(ResUtil.getColor(R.color.kk_f3f5f9));
        builder.setGroupTextSize(AppUtils.sp2px(13.0F));
        builder.setGroupHeight(AppUtils.dp2px(23.0F));
        builder.setGroupTextColor(Color.parseColor("#404040"));
        builder.setTextSideMargin(AppUtils.dp2px(25.0F));

        itemDecoration = builder.build();
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new CountryAdapter(0);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        // Posted rather than set at once; filterCountries("") in onCreate has by then already put
        // the same list in the adapter and built the index.
        handler.post(() -> adapter.setNewData(countries));

        // Jumps to the first row of the section for the touched letter, found through
        // sectionIndex; if no shown row has that tag, nothing scrolls, and the letter at index 0
        // always scrolls to the top.
        sideBar.setOnLetterChangedListener((index, letter) -> {
            AppUtils.hideSoftInput(this, searchEdit);
            for (int i = 0; i < adapter.getItemCount(); i++) {
                if (adapter.getData().get(i).tag.equals(letter)) {
                    if (sectionIndex != null) {
                        int[] nums = sectionIndex.get(letter);
                        if (index == 0) {
                            layoutManager.scrollToPositionWithOffset(0, 0);
                        } else {
                            // nums[0] is the section's first row, for example 2 for tag B when
                            // rows 0 and 1 are A.
                            layoutManager.scrollToPositionWithOffset(nums[0], 0);
                        }
                    }
                }
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // The clear button is shown only while there is text to clear.
                clearButton.setVisibility(TextUtils.isEmpty(text.toString()) ? View.GONE : View.VISIBLE);
                // Filtering is posted so it runs after the text change finishes rather than inside
                // the watcher callback.
                PhoneCountryActivity.this.handler.post(() -> filterCountries(text.toString()));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Hide the keyboard when the list is touched or scrolled
        adapter.setTouchListener(event -> {
            // Only down and move actions hide the keyboard; taps still reach the item click
            // because the adapter does not consume the touch.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    AppUtils.hideSoftInput(this, searchEdit);
                    break;
            }
        });

    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        if (view.getId() == R.id.kk_phone_country_del) {
            // Setting empty text fires the watcher, which hides this button and restores the full
            // list.
            searchEdit.setText(null);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Empty text restores the full list; otherwise a country is kept if the text appears in its
     * code, name or number, or, ignoring case, in its name. For example "86" keeps any country
     * whose number is 86 or contains those digits, and "chi" matches "China" only through the
     * lowercase check.
     */
    private void filterCountries(String text) {
        if (TextUtils.isEmpty(text)) {
            adapter.replaceData(countries);
        } else {
            filteredCountries.clear();
            for (CountryCode country : countries) {
                if (country.code.contains(text)
                        || country.fullName.contains(text)
                        || String.valueOf(country.num).contains(text)
                        || country.fullName.toLowerCase().contains(text.toLowerCase())) {
                    filteredCountries.add(country);
                }
            }
            adapter.setNewData(filteredCountries);
        }
        // Must follow every data change, because the letter bar scrolls by these positions.
        refreshSectionIndex();
    }

    // Maps each section tag to {first position, first position of the next section} in the shown data
    private void refreshSectionIndex() {
        if (sectionIndex == null) {
            return;
        }
        sectionIndex.clear();
        String lastTag = null;
        int[] section = null;
        for (int i = 0; i < adapter.getData().size(); i++) {
            CountryCode country = adapter.getData().get(i);
            // A new section starts only where the tag changes from the row before, so a tag that
            // reappears later in the list overwrites its earlier entry.
            if (!TextUtils.equals(lastTag, country.tag)) {
                lastTag = country.tag;

                if (section != null) {
                    // Closes the previous section at this row, so tags A, A, B give A {0, 2} and B
                    // {2, -1}; the last section keeps -1.
                    section[1] = i;
                }
                section = new int[]{i, -1};
                sectionIndex.put(lastTag, section);
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(PhoneCountryActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_phone_country);

        initViews();
        // Runs after initViews, which created the adapter, lists and map this call relies on.
        filterCountries("");
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Removing all pending posts keeps queued filtering and data setting from running
            // against a destroyed activity.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes the data currently shown, so after a search it points into the
        // filtered list.
        CountryCode countryCode = this.adapter.getData().get(position);
        Intent i = new Intent();
        // Only the number is returned, as a string; the name and code are not.
        i.putExtra("phoneNum", String.valueOf(countryCode.num));
        setResult(RESULT_OK, i);
        finish();
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // The key event is recorded by the tracing agent before normal handling.
        NBSActionInstrumentation.onKeyDownAction(i, PhoneCountryActivity.class.getName());
        return super.onKeyDown(i, keyEvent);
    }

    @Override
    protected void onRestart() {
        // Begin and end markers bracket the super call so the agent times the restart.
        NBSAppInstrumentation.activityRestartBeginIns(PhoneCountryActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(PhoneCountryActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        // Start and stop are reported to the agent's app state monitor before the super call.
        NBSApplicationStateMonitor.getInstance().activityStarted(PhoneCountryActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(PhoneCountryActivity.class.getName());
        super.onStop();
    }
}
