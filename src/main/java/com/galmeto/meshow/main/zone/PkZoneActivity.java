/*
 * Hosts the PK match screen as a tab pager. There is one PkZoneFragment for the current city and
 * one for city 0, or only the city-0 page when the current city id is 0. onCreate reads the city
 * id before initViews builds the fragment list, the matching title list and the tab strip, so the
 * three share index order. A one-time tip and a service entry are driven by per-user flags in
 * CommonSetting, and the service entry stays hidden and disabled until an EventBus message
 * supplies the service id. Page selections and taps are reported to StatisticsReporter under the
 * page name pk_zone_page, and lifecycle callbacks are wrapped in tracing hooks.
 */
package com.galmeto.meshow.main.zone;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.PopularCityManager;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.EventMessage;
import com.galmeto.kkcommon.fragment.BaseFragment;
import com.galmeto.kkcommon.struct.City;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.ScalePagerTitleView;
import com.galmeto.meshow.main.zone.adapter.PkZonePagerAdapter;
import com.galmeto.meshow.main.zone.pk.PkZoneFragment;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@NBSInstrumented
public class PkZoneActivity extends BaseActivity {

    /**
     * Label showing the formatted service id; it is hidden once hideServiceText runs.
     */
    private TextView serviceText;

    /**
     * Service account id taken from the EventBus message; it is 0 until one arrives, and any value
     * of 0 or less keeps the service entry hidden.
     */
    private long serviceId;

    /**
     * Current city from PopularCityManager, read once in onCreate; 0 selects the single-page
     * layout.
     */
    private int cityId;

    /**
     * Pages in tab order; index i here pairs with titles index i and with the title view the
     * navigator builds for i.
     */
    private List<BaseFragment> fragments;

    private List<String> titles;

    private ViewPager viewPager;

    private PkZonePagerAdapter pagerAdapter;

    private MagicIndicator indicator;

    private View tipView;

    private View serviceRoot;

    private void initViews() {
        initTitleBar(R.string.kk_PK_Matches);

        fragments = new ArrayList<>();
        titles = new ArrayList<>();
        tipView = findViewById(R.id.kk_pk_zone_tip_view);
        indicator = findViewById(R.id.kk_pk_zone_tab);
        viewPager = findViewById(R.id.kk_pk_zone_vp);

        // With city 0 both pages would be newInstance(0), so only one is built; otherwise the city
        // page sits at index 0 and the city-0 page at index 1.
        if (cityId == 0) {
            titles.add(City.getCityName(cityId, true));
            fragments.add(PkZoneFragment.newInstance(0));
        } else {
            titles.add(City.getCityName(cityId, true));
            titles.add(City.getCityName(0, true));
            fragments.add(PkZoneFragment.newInstance(cityId));
            fragments.add(PkZoneFragment.newInstance(0));
        }

        pagerAdapter = new PkZonePagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Tab count follows the pager adapter, so every tab has a fragment and a title at
                // the same index.
                return pagerAdapter.getCount();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScalePagerTitleView simplePagerTitleView = new ScalePagerTitleView(context);
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setTextSize(18);
                simplePagerTitleView.setNormalColor(ResUtil.getColor(R.color.kk_343434));
                simplePagerTitleView.setSelectedColor(ResUtil.getColor(R.color.kk_df2a8b));
                // index is captured per title view, so tapping a tab moves the pager to that page;
                // ViewPagerHelper.bind below covers the other direction.
                simplePagerTitleView.setOnClickListener(view -> {
                    viewPager.setCurrentItem(index);
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                // The line is 3dp tall and 20dp wide with 2dp rounded corners; the start and end
                // interpolators move its two edges at different rates during a swipe.
                indicator.setLineHeight(UIUtil.dip2px(context, 3.0));
                indicator.setLineWidth(UIUtil.dip2px(context, 20.0));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2.0));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(ResUtil.getColor(R.color.kk_color_theme));
                return indicator;
            }
        });
        indicator.setNavigator(commonNavigator);
        // Forwards the pager's scroll and selection callbacks to the indicator so the highlighted
        // tab tracks swipes.
        ViewPagerHelper.bind(indicator, viewPager);

        // The tip flag is stored per user, keyed by the current user id as a string, so each
        // account sees the tip until it taps it once.
        String key = String.valueOf(CommonSetting.getInstance().getCurrentUserId());
        tipView.setVisibility(CommonSetting.getInstance().isInPkZone(key) ? View.GONE : View.VISIBLE);
        // Tapping reports guide_click, records the flag for this key and hides the tip, so it
        // stays hidden on later visits while isInPkZone reports true.
        tipView.setOnClickListener(view -> {
            reportEvent("guide_click");

            CommonSetting.getInstance().addPkZoneTip(key);
            tipView.setVisibility(View.GONE);
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                NBSActionInstrumentation.onPageSelectedEnter(i, this);
                // Page 0 is the city page only when cityId is non-zero: with cityId 5, index 0
                // reports current_city with the city name and index 1 reports current_global,
                // while with cityId 0 the only page, index 0, reports current_global.
                if (i != 0) {
                    reportEvent("current_global");
                } else {
                    if (cityId != 0) {
                        reportEventWithAttrs("current_city", "name", City.getCityName(cityId, true));
                    } else {
                        reportEvent("current_global");
                    }
                }
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        serviceRoot = findViewById(R.id.kk_pk_service_root);
        // Disabled until updateServiceView finds a positive serviceId for a room owner, so taps
        // before then fire no click listener.
        serviceRoot.setEnabled(false);
        serviceText = findViewById(R.id.kk_pk_service_text);
        // Opening the profile also hides the id label and records that this user has seen it.
        serviceRoot.setOnClickListener(view -> {
            AppUtils.openUserProfile(this, serviceId, "pk_zone_page");
            hideServiceText();
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so layout inflation and initViews fall inside the
        // traced span.
        NBSTraceEngine.startTracing(PkZoneActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_pk_zone);
        // Registration lasts until onDestroy, matching the activity's lifetime.
        EventBus.register(this);
        // cityId has to be set before initViews, which picks the page layout from it.
        cityId = PopularCityManager.getInstance().getCurrentCityId();
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.unregister(this);
    }

    @Override
    public int getStatusBarColor() {
        // white
        return -1;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage eventMessage) {
        // -65415: the PK service account id has arrived
        if (eventMessage.type == -65415) {
            // data is cast and unboxed as a long, so this message type must carry a Long or the
            // cast throws.
            serviceId = (long) eventMessage.data;
            updateServiceView();
        }
    }

    /**
     * Records the current user's id through addPkServiceId before hiding the label;
     * updateServiceView later shows the label only while hasPkServiceId() reports false.
     */
    public void hideServiceText() {
        CommonSetting.getInstance().addPkServiceId(String.valueOf(CommonSetting.getInstance().getCurrentUserId()));
        serviceText.setVisibility(View.GONE);
    }

    /**
     * Hides the whole entry when no positive service id is known or the user is not in room-owner
     * status. Otherwise it enables the entry, shows the id label unless a service id was already
     * recorded, and slides the entry in. For example, serviceId 1234 for a room owner with nothing
     * recorded shows the label with 1234 formatted into kk_pk_service_id.
     */
    public void updateServiceView() {
        if (serviceId <= 0 || !CommonSetting.getInstance().isCurrentRoomOwnerStatus()) {
            serviceRoot.setVisibility(View.GONE);
        } else {
            serviceRoot.setEnabled(true);
            if (!CommonSetting.getInstance().hasPkServiceId()) {
                String id = getString(R.string.kk_pk_service_id, String.valueOf(serviceId));
                serviceText.setText(id);
                serviceText.setVisibility(View.VISIBLE);
            }
            // The animation is attached before the view turns visible so the slide-in plays as it
            // appears.
            serviceRoot.setAnimation(AnimationUtils.makeInAnimation(this, true));
            serviceRoot.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, PkZoneActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Plain events and events with extra attributes both go under the pk_zone_page page name.
     */
    private void reportEvent(String eventId) {
        StatisticsReporter.insertNormalPage("pk_zone_page", eventId);
    }

    /**
     * attr holds the extra attribute strings, as in the "name" and city-name pair sent for
     * current_city.
     */
    private void reportEventWithAttrs(String eventId, String... attr) {
        StatisticsReporter.insertRemark("pk_zone_page", eventId, attr);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(PkZoneActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(PkZoneActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(PkZoneActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        // Stop is reported to the state monitor before the base class handles it, mirroring
        // onStart.
        NBSApplicationStateMonitor.getInstance().activityStopped(PkZoneActivity.class.getName());
        super.onStop();
    }

}
