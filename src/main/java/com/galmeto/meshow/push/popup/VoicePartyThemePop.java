/*
 * Provides a 400 dp bottom popup with two swipeable theme pages under a tab strip: the user's own
 * themes at index 0 and the theme store at index 1. The first getView builds the layout, pager,
 * adapter and tab navigator and caches them. Later calls reuse the same views and only ask page 0
 * to load its themes. Once getView has run, showMine and showStore switch tabs. Each page
 * selection is reported to statistics together with the fromPageId set by the caller, and clear
 * releases both pages.
 */
package com.galmeto.meshow.push.popup;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.pop.PopContent;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.ScalePagerTitleView;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.push.widgets.MyThemePage;
import com.galmeto.meshow.push.widgets.VoicePartyThemePage;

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

public class VoicePartyThemePop implements PopContent {
    private Context context;
    private View rootView;
    private MagicIndicator indicator;
    private ViewPager pager;
    private ThemePagerAdapter adapter;
    private VoicePartyThemePage.ThemePageListener listener;
    /**
     * Source page tag attached to the tab-selection statistics. When it is unset, the literal
     * string "null" is reported.
     */
    private String fromPageId;

    public VoicePartyThemePop(Context context, VoicePartyThemePage.ThemePageListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Nothing is freed here; page resources are released through clear.
     */
    @Override
    public void release() {

    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(android.R.color.transparent);
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        // Converted from dp, so the popup stays 400 dp high at any screen density.
        return AppUtils.dpToPxApp(400.0F);
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 0;
    }

    @Override
    public int getAnimationStyle() {
        return R.style.KKRoomPopupLoginAnimation;
    }

    @Override
    public boolean isFocusable() {
        return true;
    }

    @Override
    public View getView() {
        // Built once per instance; the views, adapter and listeners set up inside last for later
        // calls.
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.kk_voice_party_room_theme_pop, null);
            indicator = rootView.findViewById(R.id.voice_party_theme_indicator);
            pager = rootView.findViewById(R.id.voice_party_theme_vp);
            List<VoicePartyThemePage> data = new ArrayList<>();
            // The order fixes the tab indices, 0 for the user's themes and 1 for the store, which
            // onPageSelected, showMine and showStore depend on.
            data.add(new MyThemePage(context, listener));
            data.add(new VoicePartyThemePage(context, listener));
            adapter = new ThemePagerAdapter(data);
            pager.setAdapter(adapter);
            CommonNavigator navigator = new CommonNavigator(context);
            // Adjust mode spreads the tab titles across the strip width instead of letting them
            // scroll.
            navigator.setAdjustMode(true);
            navigator.setAdapter(new CommonNavigatorAdapter() {
                @Override
                public int getCount() {
                    return adapter.getCount();
                }

                @Override
                public IPagerTitleView getTitleView(Context context, int index) {
                    ScalePagerTitleView commonPagerTitleView = new ScalePagerTitleView(context);
                    commonPagerTitleView.setText(adapter.getTitle(index));
                    commonPagerTitleView.setTextSize(16);
                    commonPagerTitleView.setNormalColor(ResUtil.getColor2(R.color.kk_a8aab3));
                    commonPagerTitleView.setSelectedColor(ResUtil.getColor2(R.color.kk_color_theme));
                    // A tapped title moves the pager. The bind call below then moves the indicator
                    // as the pager scrolls.
                    commonPagerTitleView.setOnClickListener(view -> pager.setCurrentItem(index));
                    return commonPagerTitleView;
                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    LinePagerIndicator indicator = new LinePagerIndicator(context);
                    // MODE_EXACTLY draws the fixed width set below, giving a 10 by 4 dp bar with 2
                    // dp corners, rather than matching the title width.
                    indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                    indicator.setLineHeight(UIUtil.dip2px(context, 4.0D));
                    indicator.setLineWidth(UIUtil.dip2px(context, 10.0D));
                    indicator.setRoundRadius(UIUtil.dip2px(context, 2.0D));
                    indicator.setStartInterpolator(new AccelerateInterpolator());
                    indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                    indicator.setColors(ResUtil.getColor2(R.color.kk_color_theme));
                    return indicator;
                }
            });
            indicator.setNavigator(navigator);
            // Forwards pager scroll and selection events to the indicator, so the tab strip
            // follows swipes as well as taps.
            ViewPagerHelper.bind(indicator, pager);
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Only indices 0 and 1 exist, matching the two pages added above.
                    if (position == 0) {
                        StatisticsReporter.insertRemark("voice_party_theme_pop", "voice_party_theme_mine_click", new String[]{"fromPageId", fromPageId != null ? fromPageId : "null"});
                    } else if (position == 1) {
                        StatisticsReporter.insertRemark("voice_party_theme_pop", "voice_party_theme_store_click", new String[]{"fromPageId", fromPageId != null ? fromPageId : "null"});
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
        // Runs on every getView, so page 0 is asked to load its themes each time the popup view is
        // requested.
        adapter.setPageSelected(0);
        return rootView;
    }

    public void showMine() {
        // Does nothing before the first getView, while pager and adapter are still null.
        if (pager != null && adapter != null) {
            pager.setCurrentItem(0, true);
            if (adapter != null) {
                // Loads themes for the item the pager reports after the switch, which is 0 here.
                adapter.setPageSelected(pager.getCurrentItem());
            }
        }
    }

    public void showStore() {
        if (pager != null && adapter != null) {
            // Unlike showMine, this requests no theme load for the store page.
            pager.setCurrentItem(1, true);
        }
    }

    public void setFromPageId(String fromPageId) {
        this.fromPageId = fromPageId;
    }

    /**
     * 清理引用的资源
     */
    public void clear() {
        // Drops this popup's own listener reference and calls release on each page. The adapter
        // keeps its page list.
        listener = null;
        if (adapter != null) {
            adapter.destroyPages();
        }
    }

    public String getFromPageId() {
        return fromPageId;
    }

    private static class ThemePagerAdapter extends PagerAdapter {

        /**
         * The adapter keeps its own copy of the page list, so later changes to the constructor
         * argument do not affect it; a null argument leaves it empty.
         */
        private List<VoicePartyThemePage> pages = new ArrayList<>();

        public ThemePagerAdapter(List<VoicePartyThemePage> data) {
            if (data != null) {
                pages.addAll(data);
            }
        }

        public String getTitle(int position) {
            // An out-of-range position yields an empty title instead of throwing.
            String title = "";
            if (position >= 0 && position < pages.size()) {
                title = pages.get(position).getTitle();
            }
            return title;
        }

        public void setPageSelected(int position) {
            if (position >= 0 && position < pages.size()) {
                // Positions outside the list are ignored; false is passed through to loadThemes
                // unchanged.
                pages.get(position).loadThemes(false);
            }
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page's root view as its key, so a view matches a key
            // only when they are the same object.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // For a position past the end, no view is added and the container itself is returned
            // as the key.
            if (position <= pages.size() - 1) {
                VoicePartyThemePage v = pages.get(position);
                View view = v.getRootView();
                container.addView(view);
                return view;
            }
            return container;
        }

        public void destroyPages() {
            if (pages != null && pages.size() > 0) {
                // Releases each page in list order; an empty adapter does nothing.
                for (VoicePartyThemePage page : pages) {
                    page.release();
                }
            }
        }
    }
}
