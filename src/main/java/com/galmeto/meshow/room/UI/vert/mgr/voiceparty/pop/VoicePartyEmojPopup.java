/*
 * Supplies the content view for an emoji picker popup. getView inflates a ViewPager with a dot
 * indicator once; while no pages exist, it asks EmojConfigLoader for the emoji list, splits the
 * list into one or two pages and pushes them into the adapter and indicator. The list is cached
 * after the first load, so later openings skip the loader. release sets a flag that makes a late
 * loader callback store the list but leave the UI alone, and the next getView clears that flag.
 */
package com.galmeto.meshow.room.UI.vert.mgr.voiceparty.pop;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.callback.Callback0;
import com.galmeto.kkcommon.callback.Callback1;
import com.galmeto.kkcommon.okhttp.bean.VoicePartyEmojConfigBean;
import com.galmeto.kkcommon.pop.PopContent;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.voiceparty.EmojConfigLoader;
import com.galmeto.meshow.room.R;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.circlenavigator.CircleNavigator;

public class VoicePartyEmojPopup implements PopContent {

    private Context context;

    private View rootView;

    private ViewPager viewPager;

    private MagicIndicator indicator;

    private List<VoicePartyEmojConfigBean.ValueBean> emojList;

    public Callback1<VoicePartyEmojConfigBean.ValueBean> listener;

    private EmojPagerAdapter pagerAdapter;

    private CircleNavigator navigator;

    /**
     * Set by release and cleared at the start of each getView; only the loader callback in
     * fetchConfig reads it.
     */
    private boolean released;

    public VoicePartyEmojPopup(Context context, Callback1<VoicePartyEmojConfigBean.ValueBean> listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Refilled by buildPages; the adapter keeps its own copy, updated through setPages. An empty
     * list is what makes getView start a load.
     */
    private List<VoiceParyEmojPage> pages = new ArrayList<>();


    @Override
    public boolean isFocusable() {
        return true;
    }

    /**
     * Runs callback at once when the list is cached, otherwise after the loader returns. The
     * loaded list is stored even after release, so the next opening builds pages without loading
     * again.
     */
    private void fetchConfig(Callback0 callback) {
        if (emojList != null) {

            ObjectUtils.ifNotNull(callback, target -> target.invoke());
        } else {
            EmojConfigLoader.getInstance().loadConfig(configBeans -> {
                emojList = configBeans;
                if(released){
                    return;
                }

                ObjectUtils.ifNotNull(callback, target -> target.invoke());
            });
        }
    }


    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getAnimationStyle() {
        return R.style.KKRoomPopupLoginAnimation;
    }

    /**
     * Releases each built page and drops the selection listener; the pages list itself stays
     * filled.
     */
    public void destroy() {
        if (pages != null) {
            for (VoiceParyEmojPage page : pages) {
                page.release();

            }
        }
        listener = null;

    }

    @Override
    public void release() {
        // 关键：掐断加载回调，防止返回后继续改 UI
        released = true;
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
    public Drawable getBackground() {
        return context.getResources().getDrawable(android.R.color.transparent);
    }

    /**
     * Holds its own copy of the page views, so buildPages clearing the popup's list does not
     * change what the ViewPager shows until setPages is called.
     */
    private static class EmojPagerAdapter extends PagerAdapter {

        private List<VoiceParyEmojPage> pages = new ArrayList<>();

        public EmojPagerAdapter(List<VoiceParyEmojPage> pageList) {
            if (pageList != null) {
                pages.addAll(pageList);
            }
        }

        public void setPages(List<VoiceParyEmojPage> pageList) {
            if (pageList == null) {
                return;
            }
            pages.clear();
            pages.addAll(pageList);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Each page is already a view, so instantiating it only attaches it to the container
            // and returns it as the key that isViewFromObject compares by identity.
            if (position <= pages.size() - 1) {
                View view = pages.get(position);
                container.addView(view);
                return view;
            }
            return container;
        }


        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }
    }


    private void buildPages() {

        // With no emoji, pages stay as they are, so the caller in getView finds no pages and
        // leaves the pager unchanged.
        if (emojList == null || emojList.size() == 0) {
            return;
        }

        if (pages == null) {
            pages = new ArrayList<>();
        }
        pages.clear();

        // Up to 10 emoji fit on one page; more are split at index 10 into exactly two pages, e.g.
        // 14 emoji give 10 and 4, and 25 give 10 and 15.
        if (emojList.size() <= 10) {
            pages.add(new VoiceParyEmojPage(context).setOnEmojSelectListener(listener::invoke).setData(emojList));
        } else {
            // 两页显示
            List<VoicePartyEmojConfigBean.ValueBean> firstPage = emojList.subList(0, 10);
            pages.add(new VoiceParyEmojPage(context).setOnEmojSelectListener(listener::invoke).setData(firstPage));

            List<VoicePartyEmojConfigBean.ValueBean> secondPage = emojList.subList(10, emojList.size());
            pages.add(new VoiceParyEmojPage(context).setOnEmojSelectListener(listener::invoke).setData(secondPage));
        }
    }

    @Override
    public View getView() {
        // Reopening re-enables the loader callback that an earlier release turned off.
        released = false;
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.kk_voice_party_emoj_pop, null);
            viewPager = rootView.findViewById(R.id.kk_voice_party_emoj_vp);
            indicator = rootView.findViewById(R.id.kk_voice_party_emoj_indicator);

            // On first inflation pages is normally empty, so the pager and indicator start at zero
            // items and are filled by the load below.
            pagerAdapter = new EmojPagerAdapter(pages);
            navigator = new CircleNavigator(context);
            navigator.setCircleColor(ResUtil.getColor(R.color.kk_white_80));

            viewPager.setAdapter(pagerAdapter);
            navigator.setCircleCount(pages != null ? pages.size() : 0);
            indicator.setNavigator(navigator);
            ViewPagerHelper.bind(indicator, viewPager);
        }

        // A load starts only while no pages exist; once built, pages are reused on every opening.
        if (pages == null || pages.size() == 0) {
            fetchConfig(() -> {

                buildPages();

                if (pages != null && pages.size() > 0) {

                    // Adapter and navigator both get the new count, and the pager returns to page
                    // 0, so dots and pages agree.
                    pagerAdapter.setPages(pages);
                    navigator.setCircleCount(pages != null ? pages.size() : 0);
                    navigator.notifyDataSetChanged();
                    pagerAdapter.notifyDataSetChanged();
                    viewPager.setCurrentItem(0);
                }
            });
        }


        return rootView;
    }

    /**
     * Calls resetPlaying on each built page; does nothing before any are built.
     */
    public void refreshPages() {
        if (pages == null) {
            return;
        }
        for (VoiceParyEmojPage page : pages) {
            page.resetPlaying();
        }
    }


}
