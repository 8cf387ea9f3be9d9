/*
 * Honor-wall records screen: a banner carousel above three tabs whose pages are RecordListFragment
 * instances for types 1, 2 and 3, titled from a string array resource. initView finds the views,
 * builds the tabs and pager, and attaches a page listener that reports a page statistic for the
 * selected tab. It then requests the banners. loadBanners hides the banner area on an error or an
 * empty list; otherwise showBanners makes one clickable image per banner and adds a dot indicator
 * when there is more than one.
 */
package com.galmeto.meshow.honorwall;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.fragment.BaseFragment;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.RecordBreakbanner;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.tablayout.CommonTabLayout;
import com.galmeto.meshow.honorwall.adapter.HonorWallPagerAdapter;
import com.galmeto.meshow.im.group.ViewPagerAdapter;
import com.galmeto.meshow.room.util.RoomUtils;
import com.galmeto.meshow.room.widget.CustomViewPager;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.circlenavigator.CircleNavigator;

public class HonorWallRecordFragment extends BaseFragment {
    private CommonTabLayout tabLayout;
    private ViewPager viewPager;
    private String[] titles;
    private List<BaseFragment> fragments;

    private View bannerView;
    private CustomViewPager bannerPager;
    private MagicIndicator bannerIndicator;

    /**
     * The request uses the fixed key "recordBreakBanner". Both callbacks touch bannerView, which
     * initView has already found because it calls this method last.
     */
    private void loadBanners() {
        ApiManager.getInstance().getRecordBreakBanners("recordBreakBanner", new ApiCallback<RecordBreakbanner>() {
            @Override
            public void onSuccess(RecordBreakbanner data) {
                // data itself is read without a null check; only a null or empty value list hides
                // the banner.
                if (data.value != null && !data.value.isEmpty() ) {
                    showBanners(data.value);
                } else {
                    bannerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(long errCode, String msg) {
                bannerView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Any NullPointerException while building pages is caught and hides the banner instead of
     * crashing; one source is a missing context passed to Objects.requireNonNull.
     */
    private void showBanners(List<RecordBreakbanner.ValueBean> valueBean) {
        try {
            List<View> pagers = new ArrayList<>();
            bannerView.setVisibility(View.VISIBLE);
            int size = valueBean.size();
            for (int i =0; i < size; i++) {
                RecordBreakbanner.ValueBean bean = valueBean.get(i);
                String picture = bean.picture;
                // picture and skipUrl are copied into locals, so each image's click lambda keeps
                // its own banner's link.
                String skipUrl = bean.skipUrl;

                ImageView iv = new ImageView(getContext());
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                iv.setLayoutParams(params);
                // CENTER draws the image at its own size, centered in the full-size view, without
                // scaling.
                iv.setScaleType(ImageView.ScaleType.CENTER);
                GlideImageUtil.loadImage(getContext(), picture, iv);
                iv.setOnClickListener((v) -> {
                    //点击
                    StatisticsReporter.insertNormalPage("glory_wall_page", "bannerClick");
                    // Every click is reported, but a web page opens only when the banner has a
                    // non-empty link.
                    if (!TextUtils.isEmpty(skipUrl)) {
                        RoomUtils.openWebView(getContext(), null, skipUrl);
                    }
                });
                pagers.add(iv);
            }
            bannerPager.setAdapter(new ViewPagerAdapter(pagers));
            // The pager is told the page count and set to switch pages on its own.
            bannerPager.setViewCount(size);
            bannerPager.setAutoStartSwitch(true);
            // A single banner gets no dot indicator; with three banners, for example, three white
            // circles are bound to the pager.
            if (size > 1) {
                CircleNavigator commonNavigator = new CircleNavigator(Objects.requireNonNull(getContext()));
                commonNavigator.setCircleCount(size);
                commonNavigator.setCircleColor(Color.WHITE);
                bannerIndicator.setNavigator(commonNavigator);
                ViewPagerHelper.bind(bannerIndicator, bannerPager);
            }
        } catch (NullPointerException E) {
            E.printStackTrace();
            bannerView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView() {
        bannerView = findView(R.id.kk_frag_hwr_banner_view);
        bannerPager = (CustomViewPager) findView(R.id.kk_frag_hwr_banner_vp);
        bannerIndicator = (MagicIndicator) findView(R.id.kk_frag_hwr_banner_dot);

        // The adapter pairs these titles with the three fragments below by position.
        titles = getResources().getStringArray(R.array.kk_honor_wall_record_type);
        fragments = new ArrayList<>();

        tabLayout = (CommonTabLayout) findView(R.id.kk_frag_hwr_tablayout);
        tabLayout.setNeedSwitchAnimation(true);
        tabLayout.setTabTextSize(AppUtils.spToPx(getContext(), 14.0F));
        tabLayout.setSelectedTabIndicatorColor(ResUtil.getColor2(R.color.kk_color_theme));
        tabLayout.setTabTextColors(ResUtil.getColor2(R.color.kk_BABABA), ResUtil.getColor2(R.color.kk_color_theme));
        viewPager = (ViewPager) findView(R.id.kk_frag_hwr_viewpager);

        // Types 1, 2 and 3 are the values RecordListFragment maps to its weekly, month and total
        // page names.
        RecordListFragment weeklyFragment = RecordListFragment.newInstance(1);
        RecordListFragment monthFragment = RecordListFragment.newInstance(2);
        RecordListFragment totalFragment = RecordListFragment.newInstance(3);

        fragments.add(weeklyFragment);
        fragments.add(monthFragment);
        fragments.add(totalFragment);
        HonorWallPagerAdapter pagerAdapter = new HonorWallPagerAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                // Positions 0 to 2 match the fragment order above; any other position reports
                // nothing.
                switch (position) {
                    case 0:
                        StatisticsReporter.insertNormalPage("records_weekly_page", "99");
                        break;
                    case 1:
                        StatisticsReporter.insertNormalPage("records_month_page", "99");
                        break;
                    case 2:
                        StatisticsReporter.insertNormalPage("records_total_page", "99");
                        break;
                }
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Banners are requested only after bannerView and its pager have been found, since the
        // callbacks use them.
        loadBanners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the list drops this fragment's references to the child fragments.
        if (fragments != null) fragments.clear();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kk_frag_honor_wall_record;
    }

    public String getPageName() {
        return "breaking_news";
    }
}
