/*
 * Four tab names paired with drawable resource ids for selected and unselected tab icons, in a
 * default set and three themed sets. Each icon array holds four entries in the same order as
 * tabNames, so one index picks the name and both icon states of a tab. Any theme is used by
 * reading its selected and unselected arrays together.
 */
package com.galmeto.meshow.tab;

import com.galmeto.sktv.R;

public class TabIcons {
    /**
     * Index order here fixes the meaning of every icon array below: 0 is live, 1 is dis, 2 is
     * news, 3 is me.
     */
    public static final String[] tabNames = new String[]{"live", "dis", "news", "me"};

    /**
     * Default icons shown for the active tab, indexed like tabNames.
     */
    public static final int[] selectedIcons = new int[]{
            R.drawable.kk_tab_hotscreen_selected,
            R.drawable.kk_tab_media_selected,
            R.drawable.kk_tab_news_selected,
            R.drawable.kk_tab_me_selected
    };

    /**
     * Default icons for inactive tabs; same index must match selectedIcons so a tab swaps between
     * its own pair.
     */
    public static final int[] unselectedIcons = new int[]{
            R.drawable.kk_tab_hotscreen_unselected,
            R.drawable.kk_tab_media_unselected,
            R.drawable.kk_tab_news_unselected,
            R.drawable.kk_tab_me_unselected
    };

    //聖誕節
    public static final int[] xmasSelectedIcons = new int[]{
            R.drawable.kk_tab_xmas_hotscreen_selected,
            R.drawable.kk_tab_hw_xmas_selected,
            R.drawable.kk_tab_news_xmas_selected,
            R.drawable.kk_tab_me_xmas_selected
    };
    /**
     * Inactive counterparts of xmasSelectedIcons, in the same tab order.
     */
    public static final int[] xmasUnselectedIcons = new int[]{
            R.drawable.kk_tab_xmas_hotscreen_unselected,
            R.drawable.kk_tab_hw_xmas_unselected,
            R.drawable.kk_tab_news_xmas_unselected,
            R.drawable.kk_tab_me_xmas_unselected
    };

    /**
     * Cricket-themed active icons, one per tab in tabNames order.
     */
    public static final int[] cricketSelectedIcons = new int[]{
            R.drawable.kk_tab_hotscreen_selected_cricket,
            R.drawable.kk_tab_media_selected_cricket,
            R.drawable.kk_tab_news_selected_cricket,
            R.drawable.kk_tab_me_selected_cricket
    };

    /**
     * Cricket-themed inactive icons, index-aligned with cricketSelectedIcons.
     */
    public static final int[] cricketUnselectedIcons = new int[]{
            R.drawable.kk_tab_hotscreen_unselected_cricket,
            R.drawable.kk_tab_media_unselected_cricket,
            R.drawable.kk_tab_news_unselected_cricket,
            R.drawable.kk_tab_me_unselected_cricket
    };

    /**
     * Halloween-themed active icons, one per tab in tabNames order.
     */
    public static final int[] halloweenSelectedIcons = new  int[] {
            R.drawable.kk_tab_hotscreen_selected_halloween,
            R.drawable.kk_tab_media_selected_halloween,
            R.drawable.kk_tab_news_selected_halloween,
            R.drawable.kk_tab_me_selected_halloween
    };

    /**
     * Halloween-themed inactive icons, index-aligned with halloweenSelectedIcons.
     */
    public static final int[] halloweenUnselectedIcons = new  int[] {
            R.drawable.kk_tab_hotscreen_unselected_halloween,
            R.drawable.kk_tab_media_unselected_halloween,
            R.drawable.kk_tab_news_unselected_halloween,
            R.drawable.kk_tab_me_unselected_halloween
    };
}
