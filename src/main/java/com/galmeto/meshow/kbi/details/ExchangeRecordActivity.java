/*
 * Hosts two tabbed record lists in a ViewPager driven by TabPagerAdapter: ExchangeRecordFragment
 * first, then PayoutRecordFragment. The tab strip is a MagicIndicator whose CommonNavigator
 * adapter builds one colour-fading title per fragment, with text from pagerAdapter.getPageTitle,
 * plus a rounded line indicator. ViewPagerHelper.bind links the strip to the pager so that swipes
 * move the indicator, and tapping a title sets the pager's current item. The remaining lifecycle
 * overrides only wrap the superclass calls in NBS tracing hooks.
 */
package com.galmeto.meshow.kbi.details;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.Nullable;
import com.galmeto.kkcommon.fragment.BaseFragment;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.meshow.kbi.details.adapter.TabPagerAdapter;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

@NBSInstrumented
public class ExchangeRecordActivity extends BaseActivity {

    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;


    private void initViews() {
        initTitleBar(R.string.kk_Exchange_Record);
        magicIndicator = findViewById(R.id.kk_exchange_record_tab);
        viewPager = findViewById(R.id.kk_exchange_record_vp);
        // List order is tab order. The title array passed with it should keep its entries in the
        // same order: exchange, then payout.
        List<BaseFragment> fragments = new ArrayList<>();
        fragments.add(new ExchangeRecordFragment());  //兑换记录
        fragments.add(new PayoutRecordFragment());  //提现记录
        // pagerAdapter is created before the navigator because getTitleView reads each tab's text
        // from it.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, getResources().getStringArray(R.array.kk_exchange_record_title));
        viewPager.setAdapter(pagerAdapter);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode makes the fixed set of titles share the strip's width evenly instead of
        // scrolling.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Reads the same list the pager uses, so the strip has exactly one title for each
                // page.
                return fragments.size();
            }

            @Override
            public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView getTitleView(Context context, int i) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                // The title view is the IPagerTitleView returned here; its text comes from the
                // pager adapter's title for index i.
                colorTransitionPagerTitleView.setText(pagerAdapter.getPageTitle(i));
                colorTransitionPagerTitleView.setTextSize(14.0F);
                colorTransitionPagerTitleView.setSelectedColor(ResUtil.getColor2(R.color.kk_333333));
                colorTransitionPagerTitleView.setNormalColor(ResUtil.getColor2(R.color.kk_a8aab3));
                // i is captured for each title, so tapping title i shows page i.
                colorTransitionPagerTitleView.setOnClickListener(view -> viewPager.setCurrentItem(i));
                return colorTransitionPagerTitleView;
            }

            @Override
            public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator getIndicator(Context context) {
                net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator indicator = new net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator(context);
                indicator.setMode(2);
                // Sizes are converted from dp to px: the line is 3 dp tall and 18 dp wide, with a
                // 1.5 dp corner radius.
                indicator.setLineHeight(net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 3.0));
                indicator.setLineWidth(net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 18.0));
                indicator.setRoundRadius(net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 1.5));
                // The leading edge speeds up while the trailing edge slows down, so the line
                // stretches and then shrinks as it moves between tabs.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(ResUtil.getColor2(R.color.kk_df2a8b));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Bound after setNavigator so that pager scroll and selection events reach the navigator
        // that is now installed.
        net.lucode.hackware.magicindicator.ViewPagerHelper.bind(magicIndicator, viewPager);

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(ExchangeRecordActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_exchange_record);
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, ExchangeRecordActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ExchangeRecordActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();

    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ExchangeRecordActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();

    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ExchangeRecordActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();

    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ExchangeRecordActivity.class.getName());
        super.onStop();

    }
}
