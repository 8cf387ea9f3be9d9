/*
 * Feeds a ViewPager with emoji pages. Pages before the first group's end page are 6-column grids
 * of plain emoji names, and each later group's page range is filled with 4-column grids of vip gif
 * emoji. The owner must hand over the page count, container width, group list, emoji names and
 * listener before pages are built, since instantiateItem reads them. Taps reach the
 * PasterLoadListener as onResult type 0 with the emoji name, or type 1 with the item and its
 * title. release clears and nulls the shared state, and after that the adapter cannot build pages.
 */
package com.galmeto.meshow.room.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.struct.DataHolder;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.api.ResetRequestHolder;
import com.galmeto.meshow.room.overlay2.PasterLoadListener;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;

@SuppressLint("UseSparseArrays")
public class EmoPagerAdapter extends PagerAdapter {

    private static final String TAG = EmoPagerAdapter.class.getSimpleName();

    /**
     * Groups in page order; each group's end page is exclusive, and a group's range begins at the
     * previous group's end page.
     */
    private ArrayList<EmoScroller.EmoGroup> emoCountList = new ArrayList<>();
    private String[] emoNames;
    private int faceId;
    /**
     * Shared with every plain emoji grid adapter created here.
     */
    private SparseArray<Bitmap> bitmaps = new SparseArray<>();
    private SparseArray<ProgressBar> progressBars = new SparseArray<>();
    private int pageCount;
    private int pageWidth;
    private PasterLoadListener listener;
    private KkDialog.KkDialogBuilder animDrawable;
    private Context appContext;

    public EmoPagerAdapter(Context context) {
        appContext = context.getApplicationContext();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    private ResetRequestHolder emoCache = new ResetRequestHolder();

    @NonNull
    @Override
    public Object instantiateItem(@NonNull View container, int position) {
        DebugLog.info(TAG, "position=" + position + ",emoCountList.size()=" + emoCountList.size());
        for (int i = 0; i < emoCountList.size(); i++) {
            // Only the first group is checked for plain emoji pages, and position is handed to the
            // grid adapter as the page number.
            if (i == 0 && position < emoCountList.get(0).getEndPage()) {
                faceId = emoCountList.get(i).getStartPage();
                GridView gridView = new GridView(appContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                gridView.setBackgroundColor(appContext.getResources().getColor(R.color.kk_background_white));
                gridView.setLayoutParams(params);
                gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
                gridView.setNumColumns(6);
                int padding = (int) (8 * CommonConfig.density);
                gridView.setPadding(padding, padding, padding, padding);
                // The cell size is a third of the width left after 16dp of padding, minus 1dp:
                // with pageWidth 1080 and density 3, (1080 - 48) / 3 - 3 = 341 px. If
                // setContainerWidth has not run, pageWidth is 0 and the size comes out negative.
                final EmojiGridAdapter adapter = new EmojiGridAdapter(appContext, emoNames, position, bitmaps, (int) ((pageWidth - 16 * CommonConfig.density) / 3 - 1 * CommonConfig.density));
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        NBSActionInstrumentation.onItemClickEnter(view, position, this);
                        String name = adapter.getItem(position);
                        DebugLog.info(TAG, "onItemClick->" + name);
                        if (listener != null) {
                            listener.onResult(0, name, null);
                        }
                        NBSActionInstrumentation.onItemClickExit();
                    }
                });
                gridView.setAdapter(adapter);
                ((ViewPager) container).addView(gridView);
                return gridView;
            }
            // Skipping index 0 makes the range check below compare against the previous group's
            // end page.
            if (i == 0) {
                // the first entry only bounds the plain emoji pages
                i++;
            }
            // With end pages 3, 5 and 8, position 4 lands in group 1 as vip page 4 - 3 = 1, and
            // position 6 lands in group 2 as page 6 - 5 = 1.
            if (position >= emoCountList.get(i - 1).getEndPage() && position < emoCountList.get(i).getEndPage()) {
                faceId = emoCountList.get(i).getStartPage();
                DebugLog.info(TAG, "init view faceId=" + faceId);
                View view = createVipPage(position - emoCountList.get(i - 1).getEndPage());
                ((ViewPager) container).addView(view);
                return view;
            }
        }
        // A position that no group covers gets a bare View, which is not added to the container.
        DebugLog.debug(TAG, "error add empty view");
        return new View(appContext);
    }

    private View createVipPage(int index) {
        View view = LayoutInflater.from(appContext).inflate(R.layout.kk_room_vip_emo_page_item, null);
        GridView gridView = (GridView) view.findViewById(R.id.vip_grid);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        gridView.setLayoutParams(params);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setNumColumns(4);
        int padding = (int) (8 * CommonConfig.density);
        gridView.setPadding(padding, padding, padding, padding);
        // Vip cells use half of the padded width: with pageWidth 1080 and density 3, (1080 - 48) /
        // 2 - 3 = 513 px.
        final EmoGifAdapter adapter = new EmoGifAdapter(appContext, index, (int) ((pageWidth - 16 * CommonConfig.density) / 2 - 1 * CommonConfig.density));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // A tap on a cell without an item reports an empty title and a null item.
                DataHolder item = adapter.getEmoji(position);
                if (listener != null) {
                    listener.onResult(1, item == null ? "" : item.getTitle(), item);
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });
        gridView.setAdapter(adapter);
        return view;
    }


    @Override
    public void destroyItem(@NonNull View container, int position, @NonNull Object object) {
        DebugLog.info(TAG, "destroyItem position=" + position);
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }


    /**
     * getCount returns this value unchanged; positions past the last group's end page get the
     * empty fallback view.
     */
    public void setPageCount(int pageCount) {
        DebugLog.info(TAG, "set count =" + pageCount);
        this.pageCount = pageCount;
    }

    public void setContainerWidth(int pageWidth) {
        this.pageWidth = pageWidth;
    }

    /**
     * Nulls the lists, so any later page build or second release throws. The dialog is dismissed
     * first if it is showing.
     */
    void release() {
        emoCountList.clear();
        emoCountList = null;
        bitmaps.clear();
        bitmaps = null;
        progressBars.clear();
        progressBars = null;
        emoNames = null;
        emoCache.release();
        emoCache = null;

        if (animDrawable != null) {
            if (animDrawable.isShowing()) {
                animDrawable.dismiss();
            }
            animDrawable = null;
        }
    }

    /**
     * Keeps the caller's list object itself, so the caller's later changes show on the next page
     * build.
     */
    void setEmoCountList(ArrayList<EmoScroller.EmoGroup> emoCountList) {
        this.emoCountList = emoCountList;
    }


    void setEmoNames(String[] emoNames) {
        this.emoNames = emoNames;
    }

    public void setListener(PasterLoadListener listener) {
        this.listener = listener;
    }
}
