/*
 * Builds a paged emoticon-and-gift panel on a ViewPager. buildGroups splits the emoticon asset
 * files and the gift list into page ranges (EmoGroup). It then passes the names, the groups and
 * the total page count to an EmoPagerAdapter. init must run first: it stores the context and
 * views, creates the adapter, builds the groups and wires the pager. Before init and after
 * release, adapter is null, so buildGroups, refresh and the setters do nothing. On each page
 * change, the dot indicator is redrawn for the current group's pages only, and the matching tab is
 * selected.
 */
package com.galmeto.meshow.room.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.struct.DataHolder;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.struct.EmoticonEntry;
import com.galmeto.meshow.room.overlay2.EmoTabPanel;
import com.galmeto.meshow.room.overlay2.PasterLoadListener;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("UseSparseArrays")
public class EmoScroller extends RelativeLayout {


    private static final String TAG = EmoScroller.class.getSimpleName();

    private List<EmoticonEntry> emoList = new ArrayList<>();
    private ArrayList<DataHolder> gifts = new ArrayList<>();
    private ArrayList<EmoGroup> groups = new ArrayList<>();
    private ProgressBar progressBar;
    private Context context;
    private LinearLayout indexLayout;
    private String[] emoFiles;
    private EmoPagerAdapter adapter;
    /**
     * The group most recently built by buildGroups; each build replaces it, and release sets it to
     * null.
     */
    private EmoGroup currentGroup = new EmoGroup();


    /**
     * 构造方法
     */
    public EmoScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 构造页面显示
     */
    private void buildGroups() {
        // Returns before init or after release. Before init, context is also null, so reading
        // assets here would fail.
        if (adapter == null) {
            return;
        }

        // Clearing first lets refresh rebuild the groups without appending duplicates to the list.
        groups.clear();
        try {
            // If listing fails, the method returns with groups already cleared, and the adapter
            // keeps its previous names and page count.
            emoFiles = context.getResources().getAssets().list("kktv/new_emo_large");
            DebugLog.info(TAG, "count=" + emoFiles.length);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        int pageCount = 0;
        if (emoFiles != null) {
            currentGroup = new EmoGroup();
            currentGroup.setStartPage(pageCount);
            // Ceiling division with 17 emoticons per page. For example, 35 files give 35/17 = 2
            // with remainder 1, so 3 pages, and this group covers pages 0 to 2.
            pageCount += emoFiles.length % 17 != 0 ? emoFiles.length / 17 + 1 : emoFiles.length / 17;
            // endPage is exclusive and equals the next group's startPage. The page listener relies
            // on this when it tests endPage > position.
            currentGroup.setEndPage(pageCount);
            currentGroup.setEnabled(false);

            groups.add(currentGroup);
            adapter.setEmoNames(emoFiles);
        }

        gifts = (ArrayList<DataHolder>) CommonSetting.getInstance().getDataHolderList();
        if (gifts != null && gifts.size() > 0) {
            currentGroup = new EmoGroup();
            currentGroup.setStartPage(pageCount);
            currentGroup.setEnabled(CommonSetting.getInstance().getUserSex() != 100004 ? true : false);
            // Gifts use 8 per page, again rounded up. For example, 16 gifts after 3 emoticon pages
            // make this group span pages 3 and 4, with endPage 5.
            pageCount += gifts.size() % 8 == 0 ? gifts.size() / 8 : gifts.size() / 8 + 1;
            currentGroup.setEndPage(pageCount);

            groups.add(currentGroup);
        }

        adapter.setEmoCountList(groups);

        /* and add emo count */
        adapter.setPageCount(pageCount);
    }

    /**
     * Builds one unstyled dot with 7 dp of margin on each side, scaled by CommonConfig.density.
     * The caller picks its image.
     */
    private ImageView getIdxLayoutDot() {
        ImageView idxDot = new ImageView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins((int) (7 * CommonConfig.density), 0, (int) (7 * CommonConfig.density), 0);
        idxDot.setLayoutParams(params);
        return idxDot;
    }

    /**
     * 释放
     */
    public void release() {
        emoFiles = null;
        emoList.clear();
        groups.clear();
        currentGroup = null;
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
    }

    /**
     * 页码计算
     *
     * @return 分组列表
     */
    public ArrayList<EmoGroup> getEmoCountList() {
        return groups;
    }

    /**
     * 监听器
     */
    public void setEmoClickListener(PasterLoadListener listener) {
        if (adapter != null) {
            adapter.setListener(listener);
        }
    }

    public void setEmoScrollerHeight(int emoheight) {
        if (adapter != null) {
            // Hands the adapter the given height minus 17 dp as its container width. For example,
            // density 2 and height 300 give 300 - 34 = 266. Does nothing before init.
            adapter.setContainerWidth((int) (emoheight - 17 * CommonConfig.density));
        }
    }

    /**
     * 初始化
     *
     * @param emoScrollerContainer 容器
     * @param context              上下文环境
     * @param pager                分页器
     * @param indexContainer       指示器
     * @param progress             进度条
     */
    public void init(EmoTabPanel emoScrollerContainer, Context context, ViewPager pager, LinearLayout
            indexContainer, ProgressBar progress) {
        this.context = context;
        indexLayout = indexContainer;
        progressBar = progress;
        // 分页适配器
        adapter = new EmoPagerAdapter(context);
        // Must follow the adapter creation and the context assignment above, because buildGroups
        // needs both.
        buildGroups();
        pager.setAdapter(adapter);
        progressBar.setVisibility(View.INVISIBLE);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                DebugLog.info(TAG, "onPageSelected==" + position);
                // 遍历页面位置
                for (int i = 0; i < groups.size(); i++) {
                    // Groups are built in page order with rising end pages, so the first group
                    // whose endPage exceeds the position is the one that contains it.
                    int pages = groups.get(i).getEndPage();
                    // 满足当前页面页码的
                    if (pages > position) {
                        // 表情控制
                        if (i == 0) {
                            // The first group starts at page 0, so the absolute position is
                            // already relative to the group.
                            updateIndexDots(pages, position);
                        } else {
                            int lastPages = groups.get(i - 1).getEndPage();
                            // Converts to group-relative values. With end pages 3 and 5, position
                            // 4 gives 2 dots with dot 1 selected.
                            updateIndexDots(pages - lastPages, position - lastPages);
                        }
                        // 选择标签
                        emoScrollerContainer.selectTab(i);
                        break;
                    }
                }
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 更新指示控价i
     *
     * @param SetDotCount   设置指示器数量
     * @param IdxSelectedAt 当前页码
     */
    public void updateIndexDots(int SetDotCount, int IdxSelectedAt) {
        DebugLog.info(TAG, "set index count=" + SetDotCount + "position=" + IdxSelectedAt);
        // A zero or negative count, or a negative index, leaves the current dots untouched. A
        // count of 1 clears the dots and draws none.
        if (SetDotCount > 0 && IdxSelectedAt >= 0) {
            // 点位信息重置
            indexLayout.removeAllViews();
            // 如果页数等于1，不用显示
            if (SetDotCount == 1) {
                return;
            }
            // 遍历点位
            for (int i = 0; i < SetDotCount; i++) {
                // 生成图片展示
                ImageView dot = getIdxLayoutDot();
                indexLayout.addView(dot);
                // Only the dot at the selected index gets the selected drawable; every other dot
                // gets the normal one.
                if (IdxSelectedAt == i) {
                    dot.setImageResource(R.drawable.kk_muc_emo_idx_selected);
                } else {
                    dot.setImageResource(R.drawable.kk_muc_emo_idx_normal);
                }
            }
        }
    }

    /**
     * 刷新表情
     */
    public void refresh() {
        buildGroups();

        if (adapter != null) {
            // The notify call is needed so the pager reads the rebuilt page count and names.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 表情分组
     */
    public class EmoGroup {
        /**
         * Both values are absolute pager indices: startPage is inclusive and endPage is exclusive.
         */
        private int startPage;
        private int endPage;

        public int getEndPage() {
            return endPage;
        }

        public int getStartPage() {
            return startPage;
        }

        public void setEndPage(int endPage) {
            this.endPage = endPage;
        }

        public void setStartPage(int startPage) {
            this.startPage = startPage;
        }

        public void setEnabled(boolean b) {

        }
    }
}
