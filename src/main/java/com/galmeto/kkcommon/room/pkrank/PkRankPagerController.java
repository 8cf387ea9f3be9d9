/*
 * Connects a ViewPager to a CommonBarIndicator for two ranking pages, the anchor list first and
 * the rich list second, each a RankPage whose view is handed to the pager. The constructor builds
 * the pages before the pager because TabPagerAdapter reads the list. The click and page-change
 * listeners are field initializers, which run before the constructor body, so they already exist
 * when they are attached. Tapping a tab moves the pager, the pager's selection calls selectPage,
 * and selectPage highlights the tab and asks that page to load its data.
 */
package com.galmeto.kkcommon.room.pkrank;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.widget.CommonBarIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * pk榜Pager控制器
 */
public class PkRankPagerController {
    private Context context;

    private CommonBarIndicator indicator;
    private ViewPager viewPager;

    private List<RankPage> pages;


    private View rootView;

    public PkRankPagerController(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
        initPages();
        initIndicatorAndPager();
    }

    /**
     * Returns null when no root view was given.
     */
    private View findViewById(int id) {
        if (rootView != null) {
            return rootView.findViewById(id);
        }
        return null;
    }

    /**
     * Serves each page's own view instead of creating new ones, so a page keeps the same view when
     * the pager adds or removes it.
     */
    static class TabPagerAdapter extends PagerAdapter {
        private List<RankPage> pages;

        public TabPagerAdapter(List<RankPage> pages) {
            this.pages = pages;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the page's view from the container; the RankPage still holds the view for
            // the next instantiateItem.
            container.removeView(pages.get(position).getView());
        }

        @Override
        public int getCount() {
            return this.pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pages.get(position).getView();
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the key object, so an identity comparison
            // is enough.
            return view == object;
        }
    }

    /**
     * 页面点击事件
     */
    private RankPage.OnRankSelectListener pageClickListener = (userId, portrait) -> AppUtils.openUserProfile(context, userId, null);

    /**
     * The order here must match the indicator texts: index 0 is the anchor list and index 1 is the
     * rich list.
     */
    private void initPages(){
        pages = new ArrayList<>();
        RankPage listPage = new RankListPage(context);
        RankPage richPage = new RichRankPage(context);
        listPage.setListener(pageClickListener);
        richPage.setListener(pageClickListener);

        pages.add(listPage);
        pages.add(richPage);
    }

    private void initIndicatorAndPager() {
        indicator = (CommonBarIndicator) findViewById(R.id.bar_indicator);
        indicator.setTexts(context.getString(R.string.kk_pk_rank_anchor), context.getString(R.string.kk_pk_rank_rich));
        indicator.setTextColors(ContextCompat.getColor(context,R.color.kk_ff9a00), ContextCompat.getColor(context,R.color.kk_333333));
        indicator.setIndicatorWidth(AppUtils.dpToPxApp(14));
        indicator.setIndicatorBg(R.drawable.kk_dynamic_indicator);
        // A tab tap only moves the pager; the data load follows through onPageSelected.
        indicator.setTabClickCallBack(position -> {
            if (viewPager != null) {
                viewPager.setCurrentItem(position);
            }
        });

        viewPager = (ViewPager) findViewById(R.id.page);
        viewPager.setAdapter(new TabPagerAdapter(pages));
        viewPager.addOnPageChangeListener(pageChangeListener);

        // Called directly because a ViewPager does not report selecting the page it already shows,
        // so without this call the first page would never load.
        selectPage(0, false);
        viewPager.setCurrentItem(0);
    }

    public void onStart() {

    }

    public void onStop() {

    }

    /**
     * Calls onPause on each non-null page; RichRankPage clears its rows there.
     */
    public void releasePages() {
        if (pages != null) {
            for (RankPage page : pages) {
                if (page != null) {
                    page.onPause();
                }
            }
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Forwards scroll offsets so the indicator bar follows the swipe.
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            selectPage(position, true);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private void selectPage(int pos, boolean animate) {
        // pos must be 0 or 1, the indices of the two pages built in initPages.
        RankPage page = pages.get(pos);
        indicator.selectTab(pos);
        page.loadData();
    }
}
