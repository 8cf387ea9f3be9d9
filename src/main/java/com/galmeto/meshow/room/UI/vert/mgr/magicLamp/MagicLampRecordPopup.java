/*
 * A popup that shows three record tabs (this round, grand prize and mine) in a view pager with a
 * title indicator, and opens a separate rules popup. The game id must be given through setGameId
 * before data can load. It is copied to every page, and both this popup and each page skip
 * requests while it is empty. Showing the popup or selecting a tab refreshes that page. Dismissing
 * re-arms every page's loading flag so the next showing reloads. Live records from
 * insertNewRecords are split by type and routed to the this-round and grand-prize pages.
 */
package com.galmeto.meshow.room.UI.vert.mgr.magicLamp;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.config.StatisticsSwitch;
import com.galmeto.kkcommon.okhttp.bean.MagicLampRewardGiftInfo;
import com.galmeto.kkcommon.pop.KKPopupWindow;
import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.sns.ServerUrl;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.hourRank.HourRankPagerAdapter;
import com.galmeto.meshow.room.UI.vert.mgr.hourRank.RankPage;
import com.galmeto.meshow.room.widget.GiftTipPopup;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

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
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * Desc:神灯记录面板
 */
public class MagicLampRecordPopup extends KKPopupWindow {
    private static final String TAG = MagicLampRecordPopup.class.getSimpleName();
    private Context context;
    private View contentView;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    /**
     * Tab order is fixed in initViews: 0 is this round, 1 is grand prize and 2 is mine. These
     * positions match the statistics switch in onPageSelected and the index used by
     * requestPageData.
     */
    protected List<RankPage> pages;
    protected HourRankPagerAdapter pageAdapter;
    /**
     * Gates requestPageData. setGameId keeps it in step with the pages.
     */
    protected String gameId;

    /**
     * Created on the first showAtLocation and anchored to that parent. Until then the rules button
     * does nothing.
     */
    private PopupHelper rulesPopup;
    private GiftTipPopup rulesView;

    public MagicLampRecordPopup(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.kk_magiclamp_record_pop_layout, null),
                AppUtils.dpToPxApp(351.9f), AppUtils.dpToPxApp(354f), true);
        this.context = context;
        contentView = getContentView();
        pages = new ArrayList<>();
        initViews();
        // Re-arms the refresh gate on every record page, so the next showing or tab switch
        // requests fresh data, and closes the rules popup together with this one.
        setOnDismissListener(() -> {
            if (pages != null && pages.size() > 0) {
                for (RankPage page : pages) {
                    if (page instanceof MagicLampPage){
                        ((MagicLampPage)page).setLoading(true);
                    }
                }
            }
            dismissRulesPopup();
        });
    }

    private void initViews() {
        // Each button here also reports a statistics event under the record popup page name.
        contentView.findViewById(R.id.magiclamp_record_close_img).setOnClickListener(v -> {
            dismiss();
            StatisticsReporter.insertNormalPage("magiclamp_record_pop", "magiclamp_record_close_click");
        });


        contentView.findViewById(R.id.magiclamp_record_rules_tv).setOnClickListener(v -> {
            showRulesPopup();
            StatisticsReporter.insertNormalPage("magiclamp_record_pop", "magiclamp_record_rules_click");
        });

        TextView rules = contentView.findViewById(R.id.magiclamp_record_rules_tv);


        magicIndicator = contentView.findViewById(R.id.magiclamp_record_indicator);
        viewPager = contentView.findViewById(R.id.magiclamp_record_viewpager);

        // 创建Page
        pages.add(new MagicLampRecordPage(context));
        pages.add(new MagicLampGrandPrizePage(context));
        pages.add(new MagicLampMinePage(context));
        // The pager adapter supplies both the page views and the tab titles from this list.
        pageAdapter = new HourRankPagerAdapter(pages);
        CommonNavigator navigator = new CommonNavigator(context);
        // Adjust mode spreads the three titles evenly across the indicator's width.
        navigator.setAdjustMode(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                // Tapping a title moves the pager to that index, and moving to a different page
                // fires onPageSelected.
                titleView.setText(pageAdapter.getPageTitle(index));
                titleView.setTextSize(14);
                titleView.setSelectedColor(ResUtil.getColor2(R.color.kk_ffd500));
                titleView.setNormalColor(ResUtil.getColor2(R.color.kk_white_80));
                titleView.setOnClickListener(v -> viewPager.setCurrentItem(index));
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // Exact mode draws a fixed 30dp by 2dp line under the selected title instead of
                // matching the title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setLineWidth(UIUtil.dip2px(context, 30));
                indicator.setRoundRadius(UIUtil.dip2px(context, 1.5));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(ResUtil.getColor2(R.color.kk_FFD500));
                return indicator;
            }
        });

        magicIndicator.setNavigator(navigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);


        viewPager.setAdapter(pageAdapter);

        // No listener is attached yet, so this fires no onPageSelected. Page 0 is first loaded by
        // its own getView and by showAtLocation.
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                // The selected page is refreshed before the tab's statistics event is reported.
                // The refresh only sends a request if that page's loading flag is set.
                requestPageData(position);
                switch (position) {
                    // 本轮记录
                    case 0:
                        StatisticsReporter.insertNormalPage("magiclamp_record_pop", "magiclamp_record_this_round");
                        break;
                    // 大奖流水
                    case 1:
                        StatisticsReporter.insertNormalPage("magiclamp_record_pop", "magiclamp_record_ground_prize");
                        break;
                    // 我的流水
                    case 2:
                        StatisticsReporter.insertNormalPage("magiclamp_record_pop", "magiclamp_record_mine");
                        break;
                }
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    private void showRulesPopup() {
        // Needs the helper that showAtLocation creates. A rules popup already showing is dismissed
        // and shown again, and one GiftTipPopup view is reused.
        if (context != null && rulesPopup != null) {
            if (rulesPopup.isShowing()) {
                rulesPopup.dismiss();
            }
            if (rulesView == null) {
                rulesView = new GiftTipPopup(context);
            }
            rulesPopup.show(rulesView);
            rulesPopup.showAtGravity(Gravity.CENTER);
            // Preview builds load the rules URL as configured. Other builds pass it through the
            // app's domain replacement first.
            rulesView.loadUrl(StatisticsSwitch.isPreview ? ServerUrl.MAGIC_LAMP_RULES_URL.getUrl() : AppUtils.replaceDomain(ServerUrl.MAGIC_LAMP_RULES_URL.getUrl()));
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // The current tab is refreshed after showing, so reopening on the grand-prize tab reloads
        // that tab.
        requestPageData(viewPager.getCurrentItem());
        // The rules helper is created once, from the first parent; later showings keep that
        // anchor.
        if (rulesPopup == null) {
            rulesPopup = new PopupHelper(parent);
        }
    }

    public void setGameId(String gameId) {
        // If the id arrives after a page's first getView, that page requests nothing until the
        // popup is dismissed and shown again, because its loading flag starts false.
        this.gameId = gameId;
        if (pages != null && pages.size() > 0) {
            for (RankPage page : pages) {
                if (page instanceof MagicLampPage){
                    ((MagicLampPage)page).setGameId(this.gameId);
                }
            }
        }
    }

    protected void requestPageData(int position) {
        DebugLog.d(TAG, "requestDataOnPageSelected position = " + position + " mPages = " + pages + " mPages.size() = " + (pages == null ? "null" : pages.size()));
        // position must be a valid index into pages. Nothing is refreshed without a game id.
        if (pages == null || pages.size() == 0 || TextUtils.isEmpty(gameId)) return;
        RankPage rankPage = pages.get(position);
        rankPage.refresh();
    }

    /**
     * 插入新的最新记录
     */
    public void insertNewRecords(List<MagicLampRewardGiftInfo> giftInfos) {
        DebugLog.d(TAG, "insertNewRecords giftInfos = " + giftInfos);
        if (giftInfos == null || giftInfos.size() == 0) return;
        List<MagicLampRewardGiftInfo> grandPrizes = new ArrayList<>();
        for (MagicLampRewardGiftInfo giftInfo : giftInfos) {
            // Records whose type is 2 are copied into a separate list for the grand-prize page.
            // The full batch goes to the this-round page.
            if (giftInfo.type == 2) {
                grandPrizes.add(giftInfo);
            }
        }
        if (pages != null && pages.size() > 0) {
            for (RankPage page : pages) {
                if (page instanceof MagicLampPage){
                    ObjectUtils.ifNotEmpty(((MagicLampPage) page).getType(), t->{
                        // The mine page gets nothing here. The grand-prize page gets records only
                        // when the batch held at least one matching record.
                        if (t == MagicLampRecordType.TYEP_THIS_ROUND) {
                            ((MagicLampPage)page).insertNewData(giftInfos);
                        }

                        if (t == MagicLampRecordType.TYPE_GRAND_PRIZE && grandPrizes.size()>0) {
                            ((MagicLampPage) page).insertNewData(grandPrizes);
                        }
                    });

                }
            }
        }
    }

    private void dismissRulesPopup() {
        if (rulesPopup != null && rulesPopup.isShowing()) {
            rulesPopup.dismiss();
        }
    }
}
