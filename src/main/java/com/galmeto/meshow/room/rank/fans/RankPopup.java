/*
 * Shows a bottom popup with three fans-ranking tabs. Each tab is a RankPageController for tab
 * index 1, 2 or 3, paged by a TabPagerAdapter with titles from a string array. show selects the
 * first tab and makes every page fetch again for the given user, so all three tabs load at once
 * rather than when selected. A row tap on any page passes the user id through pageListener to the
 * PanelCallback, and dismissing the popup calls onClose.
 */
package com.galmeto.meshow.room.rank.fans;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.callback.ValueCallback;
import com.galmeto.kkcommon.pop.BottomPopupWindow;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.widget.tablayout.CommonTabLayout;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.fansrank.TabPagerAdapter;
import com.galmeto.meshow.room.overlay2.PanelCallback;

import java.util.ArrayList;
import java.util.List;

public class RankPopup extends BottomPopupWindow {
    private Context context;
    private View contentView;

    private CommonTabLayout tabLayout;
    private ViewPager viewPager;

    private List<RankPageController> pages;
    private String[] titles;

    private PanelCallback callback;
    private TabPagerAdapter pagerAdapter;


    /**
     * The cast unboxes the value, so it has to be a Long; a null value is dropped before the cast.
     */
    private ValueCallback pageListener = new ValueCallback() {
        @Override
        public void accept(Object o) {
            if (o == null) {
                return;
            }
            if (callback != null)
                callback.setRoomId((long) o);
        }
    };

    public RankPopup(Context context, PanelCallback callback) {
        super(LayoutInflater.from(context).inflate(R.layout.kk_room_rank_pop_new, null));
        this.context = context;
        this.contentView = getContentView();
        this.callback = callback;

        initViews();

        setOnDismissListener(() -> callback.onClose());
    }

    private void initViews() {
        pages = new ArrayList<>();
        titles = context.getResources().getStringArray((R.array.kk_room_rank_title_list));

        // Tab indices start at 1, so the page at pager position n requests index n + 1.
        pages.add(new RankPageController(context, 1));
        pages.add(new RankPageController(context, 2));
        pages.add(new RankPageController(context, 3));

        ((TextView) contentView.findViewById(R.id.kk_title_text)).setText(ResUtil.getStringByKey("kk_room_rank_all"));
        contentView.findViewById(R.id.left_bt).setOnClickListener(v -> dismiss());

        tabLayout = (CommonTabLayout) contentView.findViewById(R.id.kk_room_rank_tablayout);
        viewPager = (ViewPager) contentView.findViewById(R.id.kk_room_rank_viewpager);

        tabLayout.setNeedSwitchAnimation(true);
        // Unselected tabs use white text and the selected tab uses the theme color.
        tabLayout.setTabTextColors(Color.parseColor("#FFFFFF"), ResUtil.getColor2(R.color.kk_color_theme));

        pagerAdapter = new TabPagerAdapter(pages, titles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // All pages share pageListener, so a tap on any tab reaches the same callback.
        for (RankPageController page : pages) {
            page.setUserClickListener(pageListener);
        }
    }

    /**
     * Shows the popup, switches to the first tab, then refreshes all pages. Each refresh clears
     * the old rows first, so the previous user's lists are not left on screen while the new ones
     * load.
     */
    public void show(View parent, long userId) {
        super.showAtBottom(parent);
        ObjectUtils.ifNotEmpty(viewPager, viewPager -> viewPager.setCurrentItem(0));
        ObjectUtils.ifNotEmpty(pages, pages -> {
            for (RankPageController page : pages) {
                page.refreshForUser(userId);
            }
        });
    }
}
