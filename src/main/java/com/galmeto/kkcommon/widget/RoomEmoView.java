/*
 * Builds a paged emoji picker: a ViewPager whose pages are seven-column GridViews filled from the
 * image files listed under the asset folder kktv/new_emo_large, with a row of dots below that
 * marks the current page. EmoPagerAdapter counts the files and makes one GridView per page. Each
 * page is backed by an EmoGridAdapter, which takes its slice of the file names and puts a delete
 * key in the last of its 28 slots. Tapping a cell passes that slot's name to the EmoClickListener.
 * Cell images are decoded off the UI thread with AsyncTask and kept in bitmapCache, which all
 * pages share.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.util.DebugLog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class RoomEmoView extends LinearLayout {

    private Context context;

    private ViewPager viewPager;
    private LinearLayout indexLayout;
    /**
     * Page whose dot is drawn selected; onPageSelected reads it as the previous page before
     * overwriting it.
     */
    private int currentPage;
    private EmoClickListener clickListener;
    private EmoPagerAdapter pagerAdapter;
    private EmoStateListener stateListener;

    /**
     * Decoded cell bitmaps keyed by pageIndex * 28 + slot, so slot 0 of page 1 uses key 28;
     * written only from onPostExecute on the UI thread and read in getView.
     */
    private SparseArray<Bitmap> bitmapCache = new SparseArray<>();

    /**
     * Shows the picker on message what 1 and hides it on what 2, telling the state listener either
     * way; other what values are ignored. It holds the view weakly and drops messages once the
     * view has been collected.
     */
    private static class EmoHandler extends Handler {

        private WeakReference<RoomEmoView> viewRef;

        public EmoHandler(RoomEmoView view) {
            viewRef = new WeakReference<>(view);
        }
        @Override
        public void dispatchMessage(Message msg) {
            RoomEmoView view = viewRef.get();
            if (view == null) return;
            switch (msg.what) {
                case 1:
                    view.setVisibility(VISIBLE);
                    if (view.stateListener != null) view.stateListener.onShow();
                    break;
                case 2:
                    view.setVisibility(GONE);
                    if (view.stateListener != null) view.stateListener.onHide();
                    break;
            }
        }
    }

    /**
     * Builds one page-indicator dot with 4 dp margins on each side; the caller sets its drawable.
     */
    private ImageView getIdxLayoutDot() {
        ImageView iv = new ImageView(context);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins((int) (4 * CommonConfig.density), 0, (int) (4 * CommonConfig.density), 0);
        iv.setLayoutParams(lp);
        return iv;
    }

    public void setEmoClickListener(EmoClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setEmoStateListener(EmoStateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * Receives the asset file name of the tapped emoji, or "emo_delete" for the delete key.
     */
    public interface EmoClickListener {
        void onEmoClick(String emoName);
    }

    public interface EmoStateListener {
        void onShow();
        void onHide();
    }

    /**
     * Only the XML-inflation constructor exists; the view starts GONE and builds its pager and
     * dots at once.
     */
    public RoomEmoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new EmoHandler(this);
        this.context = context;
        initViews();
    }

    /**
     * Sizes are dp values multiplied by CommonConfig.density: 137 for the whole view, 132 for the
     * pager, 5 for the dot row and 8 of bottom padding.
     */
    private void initViews() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setVisibility(GONE);
        setBackgroundColor(Color.WHITE);
        setPadding(0, 0, 0, (int) (8 * CommonConfig.density));
        LayoutParams selfLp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (137 * CommonConfig.density));
        setLayoutParams(selfLp);

        viewPager = new ViewPager(context);
        viewPager.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (132 * CommonConfig.density)));
        addView(viewPager);

        indexLayout = new LinearLayout(context);
        indexLayout.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (5 * CommonConfig.density)));
        indexLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(indexLayout);

        // The adapter must exist before the dot loop, because the number of dots is its page
        // count; with no asset files that count is 0 and no dots are added.
        pagerAdapter = new EmoPagerAdapter(context);
        viewPager.setAdapter(pagerAdapter);

        int count = pagerAdapter.getCount();
        for (int i = 0; i < count; i++) {
            ImageView iv = getIdxLayoutDot();
            if (i == 0) iv.setImageResource(R.drawable.kk_gift_pop_idx_selected);
            else iv.setImageResource(R.drawable.kk_gift_pop_idx_normal);
            indexLayout.addView(iv);
        }

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                // The guard skips the dot swap when there are fewer dots than pages, but
                // currentPage is still updated below.
                if (indexLayout.getChildCount() > position) {
                    ImageView iv = (ImageView) indexLayout.getChildAt(position);
                    iv.setImageResource(R.drawable.kk_gift_pop_idx_selected);
                    // currentPage still holds the page that was selected before, so this turns its
                    // dot back to normal.
                    iv = (ImageView) indexLayout.getChildAt(currentPage);
                    iv.setImageResource(R.drawable.kk_gift_pop_idx_normal);
                }
                currentPage = position;
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }

    /**
     * Pages are GridViews kept in gridViews in creation order and reused; pageCount is fixed once
     * the asset list is read in the constructor.
     */
    private class EmoPagerAdapter extends PagerAdapter {

        private Context context;
        private int pageCount;

        private String[] emoFiles;
        private ArrayList<GridView> gridViews = new ArrayList<>();

        EmoPagerAdapter(Context context) {
            this.context = context;
            try {
                // If listing fails, the IOException is printed, emoFiles stays null and pageCount
                // stays 0, so no page is made.
                emoFiles = context.getResources().getAssets().list("kktv/new_emo_large");
                int count = emoFiles != null ? emoFiles.length : 0;
                DebugLog.info("EmoPagerAdapter", "count=" + count);
                if (count == 0) return;
                // one slot per page is taken by the delete button
                count = count + count / 28;
                count += 1;
                // With 50 files: 50 + 50 / 28 = 51, plus 1 gives 52, which is not a multiple of
                // 28, so pageCount = 52 / 28 + 1 = 2.
                pageCount = count % 28 == 0 ? count / 28 : count / 28 + 1;
                DebugLog.warn("EmoPagerAdapter", "pageCount = " + pageCount);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            DebugLog.warn("EmoPagerAdapter", "instantiateItem:" + position);
            // A cached page is returned as is; destroyItem never removes pages from the container,
            // so the cached GridView is still attached and must not be added again.
            GridView gridView = position < gridViews.size() ? gridViews.get(position) : null;
            if (gridView != null) {
                return gridView;
            }
            gridView = new GridView(context);
            gridView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            gridView.setSelector(R.drawable.kk_room_emo_selector);
            gridView.setNumColumns(7);
            int padding = (int) (8 * CommonConfig.density);
            gridView.setPadding(padding, padding, padding, 0);
            // Each page gets its own adapter over the full file list; the adapter picks its slice
            // from the page index.
            EmoGridAdapter adapter = new EmoGridAdapter(context, emoFiles, position);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    NBSActionInstrumentation.onItemClickEnter(view, position, this);
                    // This position is the grid cell and shadows the page position of
                    // instantiateItem.
                    String fileName = adapter.getItem(position);
                    DebugLog.info("EmoPagerAdapter", "onItemClick->" + fileName);
                    if (fileName != null) {
                        if (clickListener != null) {
                            clickListener.onEmoClick(fileName);
                        }
                    } else {
                        DebugLog.debug("EmoPagerAdapter", "onItemClick-get fileName null");
                    }
                    NBSActionInstrumentation.onItemClickExit();
                }
            });
            gridView.setAdapter(adapter);
            ((ViewPager)container).addView(gridView);
            // Appending relies on pages being created in position order, so that list index equals
            // page position.
            gridViews.add(gridView);
            return gridView;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // Nothing is removed here, so every GridView ever made stays a child of the pager.
            DebugLog.warn("EmoPagerAdapter", "destroyItem:" + position);
        }

    }

    /**
     * Supplies the 28 cells of one page: names from the shared file list, the delete key in the
     * last slot, and hidden cells where the names run out.
     */
    private class EmoGridAdapter extends BaseAdapter {

        private Context context;
        private int pageIndex;
        private int pageSize;

        private ArrayList<String> emoNames = new ArrayList<>();

        EmoGridAdapter(Context context, String[] emoNames, int pageIndex) {
            this.context = context;
            this.pageIndex = pageIndex;
            // Each earlier page gave one slot to the delete key, so page p starts at name p * 27.
            // Page 0 takes names 0 to 26 and puts emo_delete at i = 27; page 1 starts at name 27.
            int index = pageIndex * 28 - pageIndex;
            int limit = (pageIndex + 1) * 28;
            int i = index;
            for (i = index; i < limit; i++) {
                if (limit - 1 == i) {
                    this.emoNames.add("emo_delete");//放到最后一个
                } else {
                    // When the file list ends before limit - 1 the loop stops and emo_delete is
                    // not appended; getView still draws the delete icon in slot 27, and getItem
                    // still reports emo_delete for it.
                    if (i >= 0 && i < emoNames.length) this.emoNames.add(emoNames[i]);
                    else break;
                }
            }
            // getCount is always 28 whatever number of names the page got, so the grid lays out
            // four full rows of seven.
            pageSize = 28;
        }

        @Override
        public int getCount() {
            return pageSize;
        }

        @Override
        public String getItem(int i) {
            // Positions past the names, including the last slot when the list ran out, yield
            // emo_delete.
            if (i >= 0 && i < emoNames.size()) return emoNames.get(i);
            else return "emo_delete";
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // Recycled cells keep the 30 dp size limits; only new ImageViews set them.
            if (view == null) {
                view = new ImageView(context);
                int w = (int) (30 * CommonConfig.density);
                ((ImageView)view).setMaxHeight(w);
                ((ImageView)view).setMinimumHeight(w);
                ((ImageView)view).setMaxWidth(w);
                ((ImageView)view).setMinimumWidth(w);
            }

            ImageView iv = (ImageView) view;

            // This is the cache key, not the name index: slot 3 of page 1 gives 31 here while its
            // name came from index 30.
            int index = pageIndex * 28 + i;
            // Slot 27 always shows the delete icon, even when the name list stopped short.
            if (i == pageSize - 1) {
                iv.setVisibility(VISIBLE);
                iv.setImageResource(R.drawable.kk_muc_emo_delete_normal);
            } else if (i < emoNames.size()) {
                iv.setVisibility(VISIBLE);

                String path = "kktv/new_emo_large/" + emoNames.get(i);
                AsyncTask<String, Void, Bitmap> task = null;

                // Decodes when nothing is cached under this key or the cached bitmap was recycled;
                // otherwise the cached bitmap is shown at once.
                if (bitmapCache.get(index) == null || bitmapCache.get(index).isRecycled()) {
                    task = new AsyncTask<String, Void, Bitmap>() {

                        @Override
                        protected Bitmap doInBackground(String... params) {
                            String path = params[0];
                            Bitmap bitmap = null;
                            // An empty path yields a null bitmap.
                            if (TextUtils.isEmpty(path)) return null;
                            try (InputStream in = context.getAssets().open(path)) {
                                bitmap = NBSBitmapFactoryInstrumentation.decodeStream(in);
                                // After an exception or OutOfMemoryError the result is null.
                            } catch (Exception e) {
                                e.printStackTrace();
                            } catch (OutOfMemoryError error) {
                                error.printStackTrace();
                            }
                            return bitmap;
                        }

                        @Override
                        protected void onPostExecute(Bitmap bitmap) {
                            // The cache is filled only on a successful decode, on the UI thread.
                            if (bitmap != null) bitmapCache.put(index, bitmap);
                            // A failed decode passes null here and leaves the cell without an
                            // image.
                            iv.setImageBitmap(bitmap);
                        }
                    };
                    // AsyncTask.execute runs tasks one at a time on its shared serial executor.
                    task.execute(path);
                } else {
                    iv.setImageBitmap(bitmapCache.get(index));
                }
            } else {
                // Cells past the page's names are hidden but keep their place in the grid.
                iv.setVisibility(INVISIBLE);
            }

            return view;
        }

    }

}
