/*
 * Emoji picker popup that splits a list of emojis into pages of ten, each shown as a five-column
 * grid inside a ViewPager, with one indicator dot per page. getView inflates the layout and
 * creates a new pager adapter and new lists. setEmojis then rebuilds the pages and dots, so it has
 * to be called after getView. Tapping an emoji sends an expression request through the
 * RoomCallback and records a statistics event.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.pop.PopContent;
import com.galmeto.kkcommon.room.RoomCallback;
import com.galmeto.kkcommon.sns.socket.SnsMessageBuilder;
import com.galmeto.kkcommon.struct.AnimatedResource;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.room.R;

import java.util.ArrayList;
import java.util.List;

public class EmojiPop implements PopContent {
    protected Context context;
    protected LayoutInflater inflater;
    private ViewPager viewPager;
    private LinearLayout indexLayout;
    private PagerAdapter pagerAdapter;
    /**
     * Holds one dot per page, with the same index as the page in pageViews.
     */
    private List<View> indicatorViews;
    protected List<View> pageViews;
    protected int pageCount;
    private RoomCallback listener;

    public EmojiPop(Context context,RoomCallback listener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    /**
     * Must run after getView has assigned viewPager. Each call replaces both lists and the
     * adapter.
     */
    private void initPager() {
        indicatorViews = new ArrayList<>();
        pageViews = new ArrayList<>();
        pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return pageViews.size();
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public int getItemPosition(Object object) {
                // Each page is reported as changed, so notifyDataSetChanged removes existing pages
                // and rebuilds them from pageViews.
                return POSITION_NONE;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                if (object instanceof View) {
                    container.removeView((View) object);
                }
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {

                // Pages are built beforehand in setEmojis; this only attaches the stored view.
                View view = pageViews.get(position);
                container.addView(view);
                return view;

            }

        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                for (int i = 0; i < indicatorViews.size(); i++) {
                    View view = indicatorViews.get(i);
                    if (position == i) {
                        view.setSelected(true);
                    } else {
                        view.setSelected(false);
                    }

                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    @Override
    public Drawable getBackground() {
        return new ColorDrawable(context.getResources().getColor(android.R.color.transparent));
    }

    @Override
    public int getHeight() {
        return AppUtils.dpToPxApp(205.0F);
    }

    @Override
    public View getView() {
        // Unlike the other popups, the layout is not cached: each call inflates a new view and
        // resets the pager state.
        View view = inflater.inflate(R.layout.kk_date_moji_pop, null);
        viewPager = view.findViewById(R.id.viewpage);
        indexLayout = view.findViewById(R.id.index_parent);
        initPager();
        return view;
    }

    private void addIndicator(int index) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.kk_date_emoji_index_selector);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Every dot after the first gets a 7dp left margin, which spaces the dots apart.
        if (index > 0) {
            layoutParams.leftMargin = AppUtils.dpToPxApp(7.0F);
        }
        imageView.setLayoutParams(layoutParams);

        indicatorViews.add(imageView);
        indexLayout.addView(imageView);
    }

    public void setEmojis(List<AnimatedResource> emojes) {
        // A null list is ignored and leaves the current pages in place.
        if (emojes == null) {
            return;
        }
        pageViews.clear();
        indicatorViews.clear();
        indexLayout.removeAllViews();
        if (pagerAdapter != null) {
            // Because getItemPosition returns POSITION_NONE, this notification makes the pager
            // drop the old page views before new ones are added.
            pagerAdapter.notifyDataSetChanged();
        }
        // For example, 23 emojis give ceil(2.3) = 3 pages holding 10, 10 and 3. An empty list
        // gives 0 pages and no dots.
        pageCount = (int) Math.ceil(emojes.size() / 10.0f);
        for (int i = 0; i < pageCount; i++) {
            List<AnimatedResource> pageList = new ArrayList<>();
            for (int j = 0; j < 10; j++) {
                int gindex = i * 10 + j;
                // Stops filling the last, partly full page once the list runs out.
                if (gindex >= emojes.size()) {
                    break;
                }
                AnimatedResource emoji = emojes.get(gindex);
                pageList.add(emoji);
            }

            // The pager is passed only for layout parameters; the adapter attaches the view itself
            // in instantiateItem.
            View pageView = inflater.inflate(R.layout.kk_date_emoji_page, viewPager, false);
            // The page layout's root view must be a RecyclerView for this cast to work.
            EmojiPageHolder pageHolder = new EmojiPageHolder((RecyclerView) pageView, i);
            pageHolder.setEmojis(pageList);

            pageViews.add(pageView);
            // Notifying after each page lets the pager's page count grow along with pageViews.
            if (pagerAdapter != null) {
                pagerAdapter.notifyDataSetChanged();
            }
            addIndicator(pageViews.size() - 1);

        }

        // Marks the first dot by hand, since the page listener only updates dots when the page
        // changes.
        if (indicatorViews.size() > 0) {
            indicatorViews.get(0).setSelected(true);
        }

    }

    private class EmojiPageHolder {


        public EmojiPageAdapter adapter = new EmojiPageAdapter();


        public EmojiPageHolder(RecyclerView rootView, int position) {


            // Each page has its own adapter and a five-column grid, so ten emojis fill two rows.
            rootView.setLayoutManager(new GridLayoutManager(context, 5));
            rootView.setHasFixedSize(true);
            rootView.setAdapter(adapter);


        }

        public void setEmojis(List<AnimatedResource> emojis) {
            if (emojis == null) {
                return;
            }
            adapter.updateEmojis(emojis);
        }
    }

    private class EmojiPageAdapter extends RecyclerView.Adapter {


        private List<AnimatedResource> emojis = new ArrayList<>();


        public EmojiPageAdapter() {
        }

        /**
         * Copies the given items into the adapter's own list and redraws all cells.
         */
        public void updateEmojis(List<AnimatedResource> emojis) {
            if (this.emojis == null) {
                return;
            }
            this.emojis.clear();
            this.emojis.addAll(emojis);
            notifyDataSetChanged();

        }

        @Override
        public int getItemCount() {
            return emojis.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            if (viewHolder == null) {
                return;
            }

            AnimatedResource data = emojis.get(position);


            if (viewHolder instanceof EmojiViewHolder) {
                ((EmojiViewHolder) viewHolder).bind(data);
            }


        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = inflater.inflate(R.layout.kk_date_emoji_item, parent, false);
            return new EmojiViewHolder(v);
        }

        private class EmojiViewHolder extends RecyclerView.ViewHolder {
            private ImageView emojiImage;
            private TextView emojiNameText;

            public EmojiViewHolder(View itemView) {
                super(itemView);
                emojiImage = itemView.findViewById(R.id.emoji);
                emojiNameText = itemView.findViewById(R.id.emoji_name);
                // The listener is attached once per holder and reads the emoji from the view's
                // tag, so a recycled holder sends whatever emoji it is currently bound to.
                emojiImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        Object tag = v.getTag();
                        if (tag != null && tag instanceof AnimatedResource) {
                            AnimatedResource emoji = (AnimatedResource) tag;
                            if (listener != null) {
                                // The message carries the emoji's id and its count of result images.
                                listener.sendMessage(SnsMessageBuilder.buildExpressionTotalRequest(emoji.resourceId, emoji.playCount));
                            }
                            // The statistics event is recorded even when no RoomCallback is set.
                            StatisticsReporter.insertRemark("323","32301",new String[]{
                                    "emojiId",emoji.resourceId + ""
                            });
                        }
                    }
                });

            }

            public void bind(AnimatedResource data) {
                // The tag is set before the null check, so binding null clears the old emoji and
                // makes later taps do nothing.
                emojiImage.setTag(data);
                if (data == null) {
                    return;
                }

                // Loading is skipped when url is empty. The image that gets loaded is
                // data.fileName, sized at 45dp.
                if (!TextUtils.isEmpty(data.url)) {
                    GlideImageUtil.loadSizedImage(context,
                            AppUtils.dpToPxApp(45.0F),
                            data.fileName, emojiImage);
                }

                emojiNameText.setText(data.folderName);

            }
        }
    }

    @Override
    public int getAnimationStyle() {
        return R.style.KKRoomPopupLoginAnimation;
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
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }


    @Override
    public boolean isFocusable() {
        return true;
    }


    @Override
    public void release() {
    }
}
