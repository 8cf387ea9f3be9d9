/*
 * A horizontal RecyclerView that keeps only video entries (mediaType 3) from a list of UserNews.
 * It adds a header item (type 0) first when the profile is not the user's own. setData replaces
 * the adapter's contents and decides from the total whether paging is on. appendData adds a later
 * page and closes paging once an empty page arrives. Header clicks, video clicks, long clicks and
 * load-more requests all go to the Callback2 set by setCallback. Each is dropped if no callback is
 * set.
 */
package com.galmeto.meshow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.widget.CommonLoadMoreView;
import com.galmeto.meshow.main.profile.adapter.ProfileMomentItem;
import com.galmeto.meshow.main.profile.adapter.ProfileMomentsAdapter;
import com.galmeto.sktv.R;

import java.util.ArrayList;
import java.util.List;

public class ProfileVideoShowView extends LinearLayout {

    private Context context;
    private RecyclerView recyclerView;
    private List<ProfileMomentItem> items;
    private ProfileMomentsAdapter adapter;
    private Callback2 callback;

    public ProfileVideoShowView(Context context) {
        this(context, null);
    }

    public ProfileVideoShowView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProfileVideoShowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        items = new ArrayList<>();

        // inflate attaches the layout to this view, and the RecyclerView is then looked up inside
        // it.
        recyclerView = LayoutInflater.from(context).inflate(R.layout.kk_view_profile_video_show, this).findViewById(R.id.kk_profile_video_show_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new ProfileMomentsAdapter(items);
        adapter.setLoadMoreView(new CommonLoadMoreView());
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(() -> {
            if (callback != null) {
                callback.onLoadMore();
            }
        }, recyclerView);
        // The position counts the header. With a header present, the video at position 1 is index
        // 0 of the list from getVideoList.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            ProfileMomentItem item = this.adapter.getItem(position);
            if (item == null) {
                return;
            }
            switch (item.getItemType()) {
                case 0:
                    if (callback != null) {
                        callback.onHeaderClick();
                    }
                    break;
                case 1:
                    if (callback != null) {
                        callback.onItemClick(position, item.news, getVideoList());
                    }
                    break;
            }
        });

        // Unlike the click listener, this one does not check the item type, so a long-clicked
        // header is also reported. It returns false either way.
        adapter.setOnItemChildLongClickListener((adapter, view, position) -> {
            ProfileMomentItem item = this.adapter.getItem(position);
            if (item == null) {
                return false;
            }
            if (callback != null) {
                callback.onItemLongClick(position, item.news, getVideoList());
            }
            return false;
        });
    }

    /**
     * The count includes the header item when one is present.
     */
    public int getCount(){
        if (adapter == null) {
            return 0;
        }
        return adapter.getData().size();
    }

    /**
     * Builds a new list on each call, skipping the header and any item without news.
     */
    public List<UserNews> getVideoList() {
        List<UserNews> videoList = new ArrayList<>();
        List<ProfileMomentItem> data = adapter.getData();
        if (data.isEmpty()) {
            return videoList;
        }
        for (ProfileMomentItem item : data) {
            UserNews news = item.news;
            if (news != null && news.mediaType == 3) {
                videoList.add(news);
            }
        }
        return videoList;
    }

    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }

    /**
     * A null list is ignored and the current data stays. Paging compares the total with the raw
     * list size, not the number of videos kept. For example, a total of 20 with 10 entries turns
     * load-more on, while 10 of 10 turns it off.
     */
    public void setData(boolean self, List<UserNews> list, long total) {
        if (list == null) {
            return;
        }
        List<ProfileMomentItem> items = new ArrayList<>();
        if (!self) {
            items.add(new ProfileMomentItem(0));
        }
        for (UserNews item : list) {
            if (item.mediaType == 3) {
                items.add(new ProfileMomentItem(item, 1));
            }
        }
        adapter.setNewData(items);
        adapter.setEnableLoadMore(total > list.size());
    }

    /**
     * A null or empty page ends paging. Otherwise only the videos in the page are added, which may
     * be none, and the load is marked complete.
     */
    public void appendData(List<UserNews> list) {
        if (list == null || list.isEmpty()) {
            adapter.loadMoreEnd(true);
            return;
        }
        List<ProfileMomentItem> items = new ArrayList<>();
        for (UserNews item : list) {
            if (item.mediaType == 3) {
                items.add(new ProfileMomentItem(item, 1));
            }
        }
        adapter.addData(items);
        adapter.loadMoreComplete();
    }

    /**
     * Receives the view's user actions. Long-click and item-click receive the adapter position,
     * that item's news and a fresh list of all videos.
     */
    public interface Callback2 {
        void onHeaderClick();

        void onItemLongClick(int position, UserNews news, List<UserNews> list);

        void onItemClick(int position, UserNews news, List<UserNews> list);

        void onLoadMore();
    }
}
