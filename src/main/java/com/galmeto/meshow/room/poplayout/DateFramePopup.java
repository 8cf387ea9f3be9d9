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

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.pop.PopContent;
import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.struct.DecorItem;
import com.galmeto.kkcommon.struct.SeatUser;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.CustomIndicator;
import com.galmeto.meshow.room.R;

import java.util.List;

/**
 * Shows a centred 295×307 dp dialog that pages through a seat user's decoration items and marks
 * each one unlocked or locked. setDateInfo must run before getView, because getView reads the item
 * list size and the unlocked count to set up the indicator and the starting page. The view
 * hierarchy is built once and cached until release() drops it, and the next getView then builds it
 * again from the current data. HatPagerAdapter reads the same shared hats, unlockedCount and
 * dateInfo fields to fill each page. The PopupHelper given at construction shows the content and
 * closes it from the close icon.
 */
public class DateFramePopup implements PopContent {

    private View rootView;
    private Context context;
    private ViewPager viewPage;
    private TextView weekText;
    private CustomIndicator indicator;
    private View closeIcon;
    private PopupHelper listener;
    private SeatUser dateInfo;
    private HatPagerAdapter adapter;
    private List<DecorItem> hats;
    private int unlockedCount;

    public DateFramePopup(Context ctx, PopupHelper listener) {
        this.context = ctx;
        this.listener = listener;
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
    public Drawable getBackground() {
        return ResUtil.getDrawable2(R.drawable.kk_bg_transparent);
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView() {
        // Everything in this block runs only on the first build after construction or release().
        // The week number is therefore not refreshed if setDateInfo is called again while the view
        // is cached.
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.kk_date_frame_pop, null);
            indicator = rootView.findViewById(R.id.indicator);
            weekText = rootView.findViewById(R.id.week_num);
            if (dateInfo != null) {
                weekText.setText(AppUtils.formatCount(dateInfo.currentPosition));
            }
            viewPage = rootView.findViewById(R.id.view_page);
            adapter = new HatPagerAdapter();
            viewPage.setAdapter(adapter);
            indicator.setCount(hats.size());
            // This opens on the last unlocked item. For example, an unlockedCount of 3 selects
            // page index 2, and pages 0 to 2 draw as unlocked.
            viewPage.setCurrentItem(unlockedCount - 1);
            viewPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Because onPageScrolled reports the page at the left edge, the indicator
                    // follows the drag continuously rather than waiting for a page to settle.
                    indicator.setCurrentPosition(position);
                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            closeIcon = rootView.findViewById(R.id.close_icon);
            closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.dismiss();
                    }
                }
            });
        }
        // Focusability is set on every call, including when the cached view is returned.
        rootView.setFocusable(true);
        return rootView;
    }

    @Override
    public int getHeight() {
        return AppUtils.dpToPxApp(307f);
    }

    @Override
    public int getWidth() {
        return AppUtils.dpToPxApp(295f);
    }

    @Override
    public void release() {
        // Dropping the cached root forces getView to inflate a fresh layout next time.
        rootView = null;
    }

    public void setDateInfo(SeatUser dateInfo) {
        this.hats = dateInfo.getRankList();
        // The unlocked count is a threshold, and HatPagerAdapter treats index i as unlocked when i
        // is below it.
        this.unlockedCount = dateInfo.computeRankIndex();
        this.dateInfo = dateInfo;
    }

    public void dismissIfShowing() {
        // The PopupHelper from the constructor is used without a null check here and in show().
        if (listener.isShowing()) {
            listener.dismiss();
        }
    }

    public void show() {
        // The content is handed to the helper first, and only then is it positioned at the centre.
        listener.show(this);
        listener.showAtGravity(Gravity.CENTER);
    }

    class HatPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // A null list yields zero pages, so an adapter built before data arrives shows
            // nothing.
            return hats == null ? 0 : hats.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int i) {
            DecorItem item = hats.get(i);
            View view = LayoutInflater.from(context).inflate(R.layout.kk_date_hat_pop_item, container, false);
            ImageView hatIconView = view.findViewById(R.id.hat_icon);
            TextView hatNameView = view.findViewById(R.id.hat_name);
            TextView hatStateView = view.findViewById(R.id.hat_state);
            CircleImageView face = view.findViewById(R.id.avatar);
            face.setBorderWidth(0);
            if (item != null) {
                // Unlocked items load linkUrl and show the unlock label. Locked items load
                // imageUrl, and their label is the formatted rangeStart followed by the
                // rich-unlock text.
                if (unlockedCount > i) {
                    GlideHelper.getGlideRequests(context)
                            .load(item.linkUrl)
                            .override(AppUtils.dpToPxApp(132f), AppUtils.dpToPxApp(108f))
                            .into(hatIconView);
                    hatNameView.setText(item.imageName);
                    hatStateView.setText(R.string.kk_date_unlock);
                } else {
                    GlideHelper.getGlideRequests(context)
                            .load(item.imageUrl)
                            .override(AppUtils.dpToPxApp(132f), AppUtils.dpToPxApp(108f))
                            .into(hatIconView);
                    hatNameView.setText(item.imageName);
                    hatStateView.setText(AppUtils.formatCount(item.rangeStart) + AppUtils.getStringRes(R.string.kk_date_to_rich_unlock));
                }
            }

            if (dateInfo != null) {
                // Every page loads the same avatar from dateInfo at 90 dp, using the gender value
                // for the load.
                GlideImageUtil.loadImageSize(context, dateInfo.getPortraitUrl(), AppUtils.dpToPxApp(90f), dateInfo.getGender(), face);
            }

            container.addView(view);
            // The page view itself is the key object, which is why isViewFromObject compares by
            // identity and destroyItem removes the object directly.
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
