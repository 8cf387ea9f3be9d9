/*
 * Builds a tabbed pager with one GameChildRecordFragment per game category passed to the
 * constructor, each titled by its category's title. Titles, child fragments and tabs are all built
 * from cataInfos in the same order, so tab i, page i and cataInfos.get(i) describe the same
 * category. Each tab gets a custom layout whose rules icon is shown only when the category has a
 * description. Tapping the icon opens a popup with that text and records a statistics event
 * carrying the category code.
 */
package com.galmeto.meshow.honorwall;

import android.text.TextUtils;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.lxj.xpopup.XPopup;
import com.galmeto.kkcommon.fragment.BaseFragment;
import com.galmeto.kkcommon.okhttp.bean.GameChildCataInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.widget.tablayout.CommonTabLayout;
import com.galmeto.meshow.honorwall.adapter.HonorWallPagerAdapter;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏战绩
 */
public class GameRecordFragment extends BaseFragment {
    private CommonTabLayout tabLayout;
    private ViewPager viewPager;
    private HonorWallPagerAdapter pagerAdapter;
    private ArrayList<String> titles;
    private List<BaseFragment> fragments;
    private List<GameChildCataInfo> cataInfos;


    public GameRecordFragment() {
    }

    /**
     * The list is kept only in this field; with the no-argument constructor it stays null and
     * initView builds nothing.
     */
    public GameRecordFragment(List<GameChildCataInfo> infos) {
        cataInfos = infos;
    }

    @Override
    protected void initView() {
        // With no categories the method returns before any tab or pager setup, leaving those
        // fields null.
        if (cataInfos == null || cataInfos.size() == 0) return;

        titles = new ArrayList<>();
        fragments = new ArrayList<>();
        for (GameChildCataInfo info :
                cataInfos) {
            titles.add(info.title);
            fragments.add(new GameChildRecordFragment(info.code));
        }
        tabLayout = (CommonTabLayout) findView(R.id.kk_frag_game_record_tablayout);
        tabLayout.setNeedSwitchAnimation(true);
        tabLayout.setTabTextSize(AppUtils.spToPx(getContext(), 14.0F));
        tabLayout.setSelectedTabIndicatorColor(ResUtil.getColor2(R.color.kk_color_theme));
        tabLayout.setSelectedTabIndicatorHeight(AppUtils.dpToPxApp(3.0F));
        tabLayout.setTabTextColors(ResUtil.getColor2(R.color.kk_BABABA), ResUtil.getColor2(R.color.kk_color_theme));
        viewPager = (ViewPager) findView(R.id.kk_frag_game_record_viewpager);
        // The adapter receives the fragments and a title array of the same length, one entry per
        // category.
        pagerAdapter = new HonorWallPagerAdapter(getChildFragmentManager(), fragments, titles.toArray(new String[titles.size()]));
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // Walking pagerAdapter.getCount() relies on one tab per page, which holds because
        // setupWithViewPager has just created the tabs from this adapter.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            CommonTabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.kk_game_record_tab_item);
            if (!TextUtils.isEmpty(cataInfos.get(i).desc)) {
                tab.getCustomView().findViewById(R.id.game_rules_icon_img).setVisibility(View.VISIBLE);
                // The listener object carries this tab's description and code, so the anonymous
                // click handler reads them through getDesc and getCode.
                tab.getCustomView().findViewById(R.id.game_rules_icon_img).setOnClickListener(new GameRecordRulesClickListener(cataInfos.get(i).desc, cataInfos.get(i).code) {
                    @Override
                    public void onClick(View view) {
                        // Instrumentation enter and exit calls bracket the handler body.
                        NBSActionInstrumentation.onClickEventEnter(view, this);
                        showRules(getDesc());
                        StatisticsReporter.insertRemark("game_record", "game_record_rules_click", "tabCode", getCode() + "");
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            } else
                tab.getCustomView().findViewById(R.id.game_rules_icon_img).setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Abstract holder of a description and a game code; subclasses supply onClick and read the
     * values through the getters.
     */
    private abstract static class GameRecordRulesClickListener implements View.OnClickListener {
        private String desc;
        private int code;

        public GameRecordRulesClickListener(String desc, int code) {
            this.desc = desc;
            this.code = code;
        }

        public String getDesc() {
            return desc;
        }

        public int getCode() {
            return code;
        }
    }

    private void showRules(String desc) {
        // Without an attached context no popup is shown.
        if (getContext() != null) {
            GameRecordRulesPop ruleLayout = new GameRecordRulesPop(getContext());
            ruleLayout.setContent(desc);
            new XPopup.Builder(getContext()).asCustom(ruleLayout);
            ruleLayout.show();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kk_frag_game_record;
    }

    public String getPageName() {
        return "game_click";
    }
}
