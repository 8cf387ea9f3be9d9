package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab bar of text items with a sliding indicator under the selected one. Subclasses inflate
 * their items in initViews (adding them to itemViews in index order and setting
 * itemClickListener on them) and give their number in getItemNum. The indicator follows a pager
 * through onPageScrolled; a tap selects the item and tells the TabClickCallBack.
 */
public abstract class BaseBarIndicator extends RelativeLayout {

    public interface TabClickCallBack {
        void onTabClick(int index);
    }

    /** Keeps which item is selected. */
    public static class ItemSelector {
        private int selected = -1;

        public void reset() {
            selected = -1;
        }

        public int getSelected() {
            return selected;
        }

        void select(int index) {
            selected = index;
        }
    }

    protected final ItemSelector itemSelector = new ItemSelector();
    /** The same selector under the name some subclasses use. */
    protected final ItemSelector indicatorController = itemSelector;
    protected final List<TextView> itemViews = new ArrayList<>();
    protected final List<TextView> tabViews = itemViews;
    protected ImageView indicatorView;
    protected int indicatorWidth;
    protected int currentColor = 0xFF333333;
    protected int defaultColor = 0xFF999999;
    protected int titleTextSize;
    protected int titleSelectedTextColor;
    private TabClickCallBack tabClickCallBack;

    protected final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = itemViews.indexOf(v);
            if (index < 0) {
                return;
            }
            setCurrentTab(index);
            if (tabClickCallBack != null) {
                tabClickCallBack.onTabClick(index);
            }
        }
    };
    protected final View.OnClickListener tabClickListener = itemClickListener;

    public BaseBarIndicator(Context context) {
        this(context, null);
    }

    public BaseBarIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseBarIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        setCurrentTab(0);
    }

    public abstract void initViews();

    public abstract int getItemNum();

    public void setTabClickCallBack(TabClickCallBack callBack) {
        this.tabClickCallBack = callBack;
    }

    public void setIndicatorWidth(int width) {
        this.indicatorWidth = width;
        if (indicatorView != null) {
            indicatorView.getLayoutParams().width = width;
            indicatorView.requestLayout();
        }
    }

    public void setIndicatorBg(int drawableRes) {
        if (indicatorView != null) {
            indicatorView.setImageResource(drawableRes);
        }
    }

    /** Colours the selected item and moves the indicator under it. */
    public void setCurrentTab(int index) {
        if (index < 0 || index >= itemViews.size()) {
            return;
        }
        itemSelector.select(index);
        for (int i = 0; i < itemViews.size(); i++) {
            itemViews.get(i).setTextColor(i == index ? currentColor : defaultColor);
        }
        moveIndicator(index, 0f);
    }

    public void selectTab(int index) {
        setCurrentTab(index);
    }

    public void setSelectedTab(int index) {
        setCurrentTab(index);
    }

    public int getCurrentTab() {
        return itemSelector.getSelected();
    }

    public void onPageScrolled(int item, float positionOffset, float positionOffsetPixels) {
        moveIndicator(item, positionOffset);
    }

    private void moveIndicator(int item, float offset) {
        if (indicatorView == null || getItemNum() <= 0) {
            return;
        }
        int width = getWidth() > 0 ? getWidth() : getMeasuredWidth();
        float itemWidth = width / (float) getItemNum();
        int w = indicatorWidth > 0 ? indicatorWidth : indicatorView.getWidth();
        indicatorView.setTranslationX(itemWidth * (item + offset) + (itemWidth - w) / 2f - indicatorView.getLeft());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed && itemSelector.getSelected() >= 0) {
            moveIndicator(itemSelector.getSelected(), 0f);
        }
    }
}
