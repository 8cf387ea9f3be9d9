/*
 * Hosts a tabbed screen of three people lists: follows, guards and viewing history, each a
 * MyPeopleFragment built for one type code. initViews builds the fragments in tab order, hands
 * them with the title array to a MyPeoplePagerAdapter, and binds the tab strip to the pager. The
 * fragment list is shared by reference with that adapter, so emptying it in onDestroy also leaves
 * the adapter with no pages. The other lifecycle overrides only wrap the superclass calls in
 * tracing hooks.
 */
package com.galmeto.meshow.main.mypeople;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.widget.tablayout.CommonTabLayout;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;

@NBSInstrumented
public class MyPeopleActivity extends BaseActivity{
    private ViewPager viewPager;
    private CommonTabLayout tabLayout;

    private String[] titles;
    private ArrayList<Fragment> fragments;

    private void initViews() {
        initTitleBar(R.string.kk_my_people);
        // Titles are matched to fragments by index, so the array must follow the add order below
        // and hold at least three entries, because the pager reads titles[position] without a
        // bounds check.
        titles = getResources().getStringArray(R.array.kk_my_people_title_list);
        fragments = new ArrayList<Fragment>();
        tabLayout = (CommonTabLayout) findViewById(R.id.kk_my_people_tablayout);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.kk_color_theme));
        tabLayout.setNeedSwitchAnimation(true);
        tabLayout.setTabTextColors(ResUtil.getColor(R.color.kk_d8d8d8), ResUtil.getColor(R.color.kk_color_theme));
        viewPager = (ViewPager) findViewById(R.id.kk_my_people_viewpager);
        // Add order fixes tab order: follows at index 0, guards at 1, history at 2.
        fragments.add(MyPeopleFragment.newInstance(MyPeopleFragment.USER_FOLLOWS));
        fragments.add(MyPeopleFragment.newInstance(MyPeopleFragment.USER_GUARDS));
        fragments.add(MyPeopleFragment.newInstance(MyPeopleFragment.USER_HISTORIES));
        viewPager.setAdapter(new MyPeoplePagerAdapter(getSupportFragmentManager(), fragments, titles));
        tabLayout.setupWithViewPager(viewPager);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends after initViews, so the traced span covers
        // layout inflation and view setup.
        NBSTraceEngine.startTracing(MyPeopleActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_my_people);
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The list is created only in initViews, hence the null check before clearing the list the
        // pager adapter also holds.
        if(fragments != null) {
            fragments.clear();
            fragments = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, MyPeopleActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(MyPeopleActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(MyPeopleActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(MyPeopleActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(MyPeopleActivity.class.getName());
        super.onStop();
    }
}
