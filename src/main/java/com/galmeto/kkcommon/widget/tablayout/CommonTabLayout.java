package com.galmeto.kkcommon.widget.tablayout;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * The app's tab strip over a ViewPager: a material TabLayout that can also size the tab text
 * (setTabTextSize), draw its indicator at a fixed width under each tab (setSelectedTabIndicatorWidth)
 * or as wide as the text (setIndicatorWidthWrapContent), and switch pages without the sliding
 * animation (setNeedSwitchAnimation(false)).
 */
public class CommonTabLayout extends TabLayout {

    /** Tab selection callbacks under the app's name. */
    public interface OnTabSelectListener extends TabLayout.OnTabSelectedListener {
    }

    private float tabTextSize = -1;
    private boolean needSwitchAnimation = true;
    private ViewPager pager;
    private final OnTabSelectedListener jumpListener = new OnTabSelectedListener() {
        @Override
        public void onTabSelected(Tab tab) {
            if (!needSwitchAnimation && pager != null && pager.getCurrentItem() != tab.getPosition()) {
                pager.setCurrentItem(tab.getPosition(), false);
            }
        }

        @Override
        public void onTabUnselected(Tab tab) {
        }

        @Override
        public void onTabReselected(Tab tab) {
        }
    };

    public CommonTabLayout(Context context) {
        super(context);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNeedSwitchAnimation(boolean needSwitchAnimation) {
        this.needSwitchAnimation = needSwitchAnimation;
    }

    public boolean isNeedSwitchAnimation() {
        return needSwitchAnimation;
    }

    @Override
    public void setupWithViewPager(@Nullable ViewPager viewPager) {
        super.setupWithViewPager(viewPager);
        pager = viewPager;
        removeOnTabSelectedListener(jumpListener);
        if (viewPager != null) {
            addOnTabSelectedListener(jumpListener);
        }
    }

    public void setTextColors(int normalColor, int selectedColor) {
        setTabTextColors(normalColor, selectedColor);
    }

    public void setIndicatorWidthWrapContent(boolean wrapContent) {
        setTabIndicatorFullWidth(!wrapContent);
    }

    /** The indicator is drawn this wide, centred under the selected tab. */
    public void setSelectedTabIndicatorWidth(final int width) {
        GradientDrawable indicator = new GradientDrawable() {
            @Override
            public void setBounds(int left, int top, int right, int bottom) {
                int center = (left + right) / 2;
                super.setBounds(center - width / 2, top, center + width / 2, bottom);
            }
        };
        indicator.setCornerRadius(width);
        indicator.setColor(0xFFFFFFFF);
        setSelectedTabIndicator(indicator);
    }

    /** The tab text size in pixels, for the tabs there are and those added later. */
    public void setTabTextSize(float px) {
        tabTextSize = px;
        for (int i = 0; i < getTabCount(); i++) {
            Tab tab = getTabAt(i);
            if (tab != null) {
                applyTextSize(tab.view);
            }
        }
    }

    @Override
    public void addTab(@NonNull Tab tab, int position, boolean setSelected) {
        super.addTab(tab, position, setSelected);
        applyTextSize(tab.view);
    }

    private void applyTextSize(View view) {
        if (tabTextSize <= 0 || view == null) {
            return;
        }
        if (view instanceof TextView) {
            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTextSize(group.getChildAt(i));
            }
        }
    }
}
