/*
 * Shows ResourceInfo entries as a vertical or horizontal LinearLayout holding an auto-switching
 * image pager and a circle indicator, and hands the tapped entry to a callback. The constructor
 * inflates the layout and finds the pager and the indicator. Unlike the similar banner views,
 * setNewData has no equality check: every non-empty list rebuilds all images, the adapter and the
 * navigator. The callback is read when a tap happens, so setting it before or after data arrives
 * both work.
 */
package com.galmeto.meshow.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.galmeto.kkcommon.callback.ValueCallback;
import com.galmeto.kkcommon.struct.ResourceInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.meshow.room.widget.CustomViewPager;
import com.galmeto.sktv.R;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.circlenavigator.CircleNavigator;

public class HomeBannerCView extends LinearLayout {
    private Context context;
    private List<ResourceInfo> items;
    private CustomViewPager viewPager;
    private MagicIndicator indicator;
    private ValueCallback<ResourceInfo> callback;
    private boolean indicatorBound;
    
    public HomeBannerCView(Context context) {
        this(context, null);
    }

    public HomeBannerCView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeBannerCView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.kk_view_home_banner_c, this);
        viewPager = (CustomViewPager) findViewById(R.id.kk_home_banner_c_vp);
        indicator = (MagicIndicator) findViewById(R.id.kk_home_banner_c_indicator);
        items = new ArrayList<>();
    }

    public void setBannerClickCallback(ValueCallback<ResourceInfo> callback) {
        this.callback = callback;
    }

    public void setNewData(List<ResourceInfo> list) {
        // A null or empty list returns early, so the banner keeps its previous pages.
        if (list == null || list.isEmpty())
            return;
        // Every non-empty call rebuilds the pages, adapter and indicator, even when the data
        // matches what is already shown.
        items.clear();
        List<View> views = new ArrayList<>();
        int len = list.size();
        for (int i = 0; i < len; i++) {
            final ResourceInfo info = list.get(i);
            // items ends up with the same entries as list, in the same order.
            items.add(info);
            ImageView imageView = new ImageView(context);
            // FIT_XY stretches each image to the page size without keeping its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            String url = info.name;
            GlideImageUtil.loadImage(context, url, imageView);
            views.add(imageView);
            // callback is read on tap, so setBannerClickCallback may come before or after setNewData. Taps
            // refused by AppUtils.allowAction are dropped.
            imageView.setOnClickListener(v -> {
                if (!AppUtils.allowAction())
                    return;
                if (callback != null)
                    callback.accept(info);
            });
        }
        BannerPagerAdapter adapter = new BannerPagerAdapter(views);
        CircleNavigator magicIndicatorAdapter = new CircleNavigator(context);
        magicIndicatorAdapter.setCircleColor(ResUtil.getColor2(R.color.kk_white));
        viewPager.setAdapter(adapter);
        viewPager.setViewCount(len);
        viewPager.setAutoStartSwitch(true);
        magicIndicatorAdapter.setCircleCount(len);
        indicator.setNavigator(magicIndicatorAdapter);
        // The flag makes ViewPagerHelper.bind run only on the first rebuild, so the pager gets one
        // page-change listener from it.
        if (!indicatorBound) {
            ViewPagerHelper.bind(indicator, viewPager);
            indicatorBound = true;
        }
        // The indicator appears only when there are at least two images.
        indicator.setVisibility(len > 1 ? View.VISIBLE : View.GONE);
    }
}
