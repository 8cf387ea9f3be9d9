/*
 * Shows a list of ResourceInfo entries as an auto-switching image pager with a circle page
 * indicator, and reports taps on an image to a callback. The layout is inflated once in the
 * constructor. Each time the list changes, setNewData rebuilds one ImageView per entry, a new
 * BannerPagerAdapter and a new CircleNavigator. items keeps a copy of the last list shown, so
 * repeated calls with equal data are skipped.
 */
package com.galmeto.meshow.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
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

public class HomeBannerAView extends FrameLayout {
    private Context context;
    private List<ResourceInfo> items;
    private CustomViewPager viewPager;
    private MagicIndicator indicator;
    private ValueCallback<ResourceInfo> callback;
    private boolean indicatorBound;

    public HomeBannerAView(@NonNull Context context) {
        this(context, null);
    }

    public HomeBannerAView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeBannerAView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.kk_view_home_banner_a, this);
        viewPager = (CustomViewPager) findViewById(R.id.kk_home_banner_a_vp);
        indicator = (MagicIndicator) findViewById(R.id.kk_home_banner_a_indicator);
        items = new ArrayList<>();
    }

    public void setBannerClickCallback(ValueCallback<ResourceInfo> callback) {
        this.callback = callback;
    }

    public void setNewData(List<ResourceInfo> list) {
        // Null or empty input leaves the current banner as it is rather than clearing it.
        if (list == null || list.isEmpty())
            return;
        // List.equals compares the lists element by element, in order, using ResourceInfo.equals.
        // An equal list keeps the existing pages and their current position.
        if (!items.isEmpty() && items.equals(list))
            return;
        // A copy is kept instead of the caller's list, so later changes to that list cannot affect
        // the equality check.
        items.clear();
        items.addAll(list);
        List<View> views = new ArrayList<>();
        int len = list.size();
        for (int i = 0; i < len; i++) {
            final ResourceInfo info = list.get(i);
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The entry's name field is used as the image URL.
            String url = info.name;
            GlideImageUtil.loadImage(context, url, imageView);
            views.add(imageView);
            // callback is read on tap, so setBannerClickCallback may be called before or after setNewData.
            // Taps refused by AppUtils.allowAction are dropped.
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
        // ViewPagerHelper.bind registers a page-change listener on the pager. The flag limits that
        // to one listener across rebuilds, while setNavigator above swaps in the new circle count.
        if (!indicatorBound) {
            ViewPagerHelper.bind(indicator, viewPager);
            indicatorBound = true;
        }
        // A banner with a single image shows no indicator.
        indicator.setVisibility(len > 1 ? View.VISIBLE : View.GONE);
    }
}
