/*
 * Shows a centered, fixed-size popup with a swipeable pager of hat decorations for one seat user,
 * marking each hat as unlocked or still locked. setData must run first, because it supplies the
 * hat list and the unlocked count that show, getView and the pager adapter all read. show does
 * nothing unless at least one hat is unlocked, and otherwise hands this object to the PopupHelper
 * and centers it. The view is built once and cached until release, and the pager opens on the last
 * unlocked hat while a page indicator follows the scroll.
 */
package com.galmeto.meshow.room.poplayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.pop.PopContent;
import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.struct.DecorItem;
import com.galmeto.kkcommon.struct.SeatUser;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.CustomIndicator;
import com.galmeto.meshow.room.R;

import java.util.List;

public class HatPopup implements PopContent {
    private Context context;
    private PopupHelper popupHost;
    private View rootView, closeIcon;
    /**
     * Hats in display order, set by setData and read by the adapter by page index.
     */
    private List<DecorItem> hats;
    /**
     * Number of leading hats that count as unlocked, taken from computeCurrentRankIndex; pages
     * with an index below it render as unlocked.
     */
    private int unlockedCount;
    private CustomIndicator indicator;
    private HatPagerAdapter adapter;

    public HatPopup(Context context, PopupHelper popupHelper) {
        this.context = context;
        this.popupHost = popupHelper;
    }

    public void show() {
        // A count of zero or less means nothing is unlocked, so the popup is never shown; since
        // the field defaults to 0, this also blocks showing before setData.
        if (this.unlockedCount <= 0) {
            return;
        }
        popupHost.show(this);
        popupHost.showAtGravity(Gravity.CENTER);
    }

    @Override
    public Drawable getBackground() {
        return ResUtil.getDrawable(R.drawable.kk_bg_transparent);
    }

    @Override
    public int getWidth() {
        return AppUtils.dp2px(295.0F);
    }

    @Override
    public int getHeight() {
        return AppUtils.dp2px(307.0F);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView() {
        // The view is built only on the first call after construction or release; later calls
        // reuse it, so the indicator count and starting page set here stay as first computed until
        // release.
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.kk_date_hat_pop, null);
            indicator = (CustomIndicator) rootView.findViewById(R.id.indicator);
            ViewPager viewPager = rootView.findViewById(R.id.view_page);
            adapter = new HatPagerAdapter();
            viewPager.setAdapter(adapter);
            // Requires setData to have run, since hats is dereferenced directly here.
            indicator.setCount(hats.size());
            // Opens on the last unlocked hat: with unlockedCount 3 the pager starts at page 2, and
            // show only proceeds when the count is at least 1.
            viewPager.setCurrentItem(unlockedCount - 1);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Keeps the indicator in step with the leftmost visible page while dragging.
                    indicator.setCurrentPosition(position);
                }
                @Override
                public void onPageSelected(int position) {
                    // Reports a statistics event with fixed codes on every page change.
                    StatisticsReporter.insertNormalPage("324", "32401");
                }

                @Override
                public void onPageScrollStateChanged(int state) { }
            });

            closeIcon = rootView.findViewById(R.id.close_icon);
            closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != popupHost){
                        popupHost.dismiss();
                    }
                }
            });

        }
        rootView.setFocusable(true);
        return rootView;
    }

    @Override
    public void release() {
        // Dropping the cached view makes the next getView inflate and wire a fresh one.
        rootView = null;
    }


    @Override
    public int getAnimationStyle() {
        return R.style.KKRoomPopupLoginAnimation;
    }

    public void dismiss() {
        // Dismisses only while showing, so calling this on a hidden popup does nothing.
        if (popupHost.isShowing()) {
            popupHost.dismiss();
        }
    }

    public void setData(SeatUser seatUser) {
        this.hats = seatUser.getCurrentRankList();
        this.unlockedCount = seatUser.computeCurrentRankIndex();
    }

    @Override
    public boolean isFocusable() {
        return true;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 0;
    }

    /**
     * Builds one page per hat on demand from the outer hats and unlockedCount fields, with no
     * state of its own.
     */
    class HatPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Zero pages when no data has been set.
            return hats == null ? 0 : hats.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own item view, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            DecorItem decorItem = hats.get(position);
            View itemView = LayoutInflater.from(context).inflate(R.layout.kk_date_hat_pop_item, container, false);
            ImageView hatIcon = (ImageView) itemView.findViewById(R.id.hat_icon);
            TextView hatName = (TextView) itemView.findViewById(R.id.hat_name);
            TextView hatState = (TextView) itemView.findViewById(R.id.hat_state);
            // A null entry still gets a page, but the item layout keeps its default content.
            if (decorItem != null) {
                // pages before the current index show the unlocked state
                if (unlockedCount > position) {
                    // Unlocked hats load linkUrl, falling back to the load-failure drawable if the
                    // load fails.
                    GlideHelper.getGlideRequests(context)
                            .load(decorItem.linkUrl)
                            .error(R.drawable.kk_date_load_hat_fail)
                            .into(hatIcon);
                    hatName.setText(decorItem.imageName);
                    hatState.setText(R.string.kk_date_unlock);
                } else {
                    // Locked hats load imageUrl instead, with the same failure fallback.
                    GlideHelper.getGlideRequests(context)
                            .load(decorItem.imageUrl)
                            .error(R.drawable.kk_date_load_hat_fail)
                            .into(hatIcon);
                    hatName.setText(decorItem.imageName);
                    // The state label is rangeStart followed by the to-unlock string.
                    hatState.setText(decorItem.rangeStart + ResUtil.getString(R.string.kk_date_to_unlock));
                }
            }

            // The pager requires instantiateItem to attach the view itself; destroyItem detaches
            // it again.
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }
}
