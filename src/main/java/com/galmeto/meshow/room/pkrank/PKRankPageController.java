/*
 * Drives the PK rank screen: a three-tab ViewPager holding the record, reward and rule pages, kept
 * in step with a bar indicator. The constructor builds the pages and then the views, but the pager
 * adapter is attached only in setUserId, which also selects the first tab. Swipes and tab taps
 * both end in selectPage, which wakes the chosen page through pause() and marks it the only active
 * one. User clicks from the record and reward pages and the back button go to PKRankPageListener,
 * and activity lifecycle calls go to every page.
 */
package com.galmeto.meshow.room.pkrank;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.lifecycle.ActivityCallback;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.widget.BaseBarIndicator;
import com.galmeto.kkcommon.widget.PKRankBattleSituationBarIndicator;
import com.galmeto.meshow.goldtask.TaskPageView;
import com.galmeto.meshow.room.R;

import java.util.ArrayList;
import java.util.List;

public class PKRankPageController implements ActivityCallback {

    protected Context context;

    private View rootView;

    private PKRankRecordPage recordPage;

    private PKRankRewardPage secondPage;

    private PKRankRulePage thirdPage;

    private ViewPager viewPager;

    private PKRankBattleSituationBarIndicator indicator;

    private List<TaskPageView> pages;

    private PKRankPagerAdapter pagerAdapter;

    private PKRankPageListener listener;

    private long userId;

    /**
     * Forwards swipe offsets to the indicator so its marker follows the finger, and runs
     * selectPage with animation once a page is selected.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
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

    /**
     * 排行榜页面控制器
     * @param context
     * @param rootView
     * @param listener
     */
    public PKRankPageController(Context context, View rootView, long userId, PKRankPageListener listener) {
        this.context = context;
        this.rootView = rootView;
        this.userId = userId;
        this.listener = listener;

        // initPages must run first, because initViews builds the pager adapter from the pages list
        // and would otherwise hand it null.
        initPages();
        initViews();
    }

    private void initPages() {
        // The add order fixes the tab indices: 0 is records, 1 rewards and 2 rules, matching the
        // positions used by selectPage and the indicator.
        pages = new ArrayList<>(3);
        recordPage = new PKRankRecordPage(context);
        secondPage = new PKRankRewardPage(context);
        thirdPage = new PKRankRulePage(context);
        recordPage.setListener(new PKRankRecordPage.RecordItemListener() {
            @Override
            public void onItemClick(long uid) {
                if(listener != null) {
                    listener.onUserClick(uid);
                }
            }
        });

        secondPage.setRewardListener(new PKRankRewardPage.OnUserSelectedListener() {
            @Override
            public void onUserSelected(long uid) {
                if(listener != null) {
                    listener.onUserClick(uid);
                }
            }
        });

        // The starting user id reaches both data pages here, and setUserId repeats these two calls
        // for later ids.
        recordPage.setUserId(userId);
        secondPage.onRewardUserClicked(userId);


        pages.add(recordPage);
        pages.add(secondPage);
        pages.add(thirdPage);
    }

    private void initViews() {
        ((TextView) findView(R.id.kk_title_text)).setText(R.string.kk_pk_rank_battle_situation_title);
        ((ImageView) findView(R.id.left_bt)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        indicator = (PKRankBattleSituationBarIndicator) findView(R.id.topbar_indicator);
        indicator.setIndicatorWidth(AppUtils.dpToPxApp(20f));
        indicator.setTextColors(ContextCompat.getColor(context, R.color.kk_ffd630), ContextCompat.getColor(context, R.color.kk_999999));
        viewPager = (ViewPager) findView(R.id.main_view_page);
        // A tab tap only moves the pager; the resulting onPageSelected callback then runs
        // selectPage, so tapping the tab already shown triggers no reselect.
        indicator.setTabClickCallBack(new BaseBarIndicator.TabClickCallBack() {
            @Override
            public void onTabClick(int index) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(index);
                }
            }
        });
        viewPager.addOnPageChangeListener(pageChangeListener);

        // The adapter is only built here and is attached to the pager in setUserId, so no page
        // appears before that call.
        pagerAdapter = new PKRankPagerAdapter(pages);
    }


    /**
     * The pages are told first, then the adapter is detached so the pager drops the page views it
     * holds.
     */
    @Override
    public void onActivityDestroy() {
        if (pages != null) {
            for (TaskPageView page : pages) {
                if (page != null) {
                    page.onActivityDestroy();
                }
            }
        }
        if (viewPager != null) {
            viewPager.setAdapter(null);
        }
    }

    @Override
    public void onActivityPause() {
        if (pages != null) {
            for (TaskPageView page : pages) {
                if (page != null) {
                    page.onActivityPause();
                }
            }
        }
    }

    @Override
    public void onActivityResume() {
        if (pages != null) {
            for (TaskPageView page : pages) {
                if (page != null) {
                    page.onActivityResume();
                }
            }
        }
    }

    private View findView(int resId) {
        return rootView.findViewById(resId);
    }

    /**
     * Stores the id and hands it to the record and reward pages, then re-attaches the adapter and
     * selects tab 0 without animation, so every call returns the screen to the first tab.
     */
    public void setUserId(long userId) {
        this.userId = userId;

        if(recordPage != null) {
            recordPage.setUserId(userId);
        }
        if(secondPage != null) {
            secondPage.onRewardUserClicked(userId);
        }

        viewPager.setAdapter(pagerAdapter);
        selectPage(0, false);
    }

    /**
     * Example: selectPage(1, true) calls pause() on the reward page, marks it active and the other
     * two inactive, then highlights tab 1. The index must lie in 0..2, or pages.get throws.
     */
    private void selectPage(int index, boolean animate) {
        TaskPageView page = pages.get(index);
        if (page != null) {
            page.pause();
        }

        for (int i = 0; i < pages.size(); i++) {
            TaskPageView pageView = pages.get(i);
            if (pageView != null) {
                if (index == i) {
                    pageView.setActive(true, animate);
                } else {
                    pageView.setActive(false, animate);
                }
            }
        }
        indicator.setCurrentTab(index);
    }

    /**
     * Shares the controller's page list and uses each page's view itself as the item key, which
     * isViewFromObject compares by identity.
     */
    static class PKRankPagerAdapter extends PagerAdapter {

        private List<TaskPageView> pages;

        public PKRankPagerAdapter(List<TaskPageView> pages) {
            this.pages = pages;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            TaskPageView view = pages.get(position);
            container.removeView(view.getView());
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TaskPageView view = pages.get(position);
            View pageView = view.getView();
            container.addView(pageView);
            return pageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * onClose comes from the title bar's back button, and onUserClick from a tap on either the
     * record list or the reward page.
     */
    public interface PKRankPageListener {
        void onClose();

        void onUserClick(long uid);
    }

}
