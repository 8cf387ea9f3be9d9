/*
 * Builds the header of a group ranking board. It inflates one layout, caches the child views, and
 * lets callers fill a "top" entry and a swipeable banner strip. A click on the description icon or
 * on any banner is passed on as a URL to the BoardUrlListener given to setListener. While no
 * listener is set, those clicks do nothing. bindTop and bindBanners can be called again and again:
 * each call replaces the earlier content, and a null or empty input hides the matching section.
 */
package com.galmeto.meshow.im.group3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.okhttp.bean.GroupRankBean;
import com.galmeto.kkcommon.okhttp.bean.RankBannersBean;
import com.galmeto.kkcommon.sns.ServerUrl;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.callback.ValueCallback;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.im.group.ViewPagerAdapter;
import com.galmeto.meshow.room.widget.CustomViewPager;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.List;

public class GroupBoardHeader {

    private Context context;

    private View headerView;
    /**
     * This is the list behind bannerAdapter. The adapter is created once on this same list, so
     * bindBanners refills it in place instead of handing over a new list.
     */
    private List<View> bannerViews;
    private ViewPagerAdapter bannerAdapter;
    private CustomViewPager bannerPager;

    private View topView;
    private CircleImageView topAvatar;
    private TextView topName;
    private ImageView topFlag;
    private TextView topPoints;

    private ImageView topDesc;
    private BoardUrlListener listener;

    public GroupBoardHeader(Context context) {
        this.context = context;
        // Inflating with a null parent applies no parent layout params; the caller attaches the
        // view it gets from getHeaderView.
        headerView = LayoutInflater.from(this.context).inflate(R.layout.kk_item_group_board_header, null);
        initViews();
    }

    private void initViews() {
        bannerViews = new ArrayList<>();
        topPoints = headerView.findViewById(R.id.kk_item_group_board_top_points);
        bannerPager = headerView.findViewById(R.id.kk_item_group_board_banner_vp);

        topView = headerView.findViewById(R.id.kk_item_group_board_header_top);
        topAvatar = headerView.findViewById(R.id.kk_item_group_board_top_avatar);
        topName = headerView.findViewById(R.id.kk_item_group_board_top_name);
        topFlag = headerView.findViewById(R.id.kk_item_group_board_top_flag);
        topDesc = headerView.findViewById(R.id.kk_item_group_board_top_desc);
        topDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // The listener is read when the click happens, so a listener set after
                // construction still receives the click.
                ObjectUtils.ifNotEmpty(listener, new ValueCallback<BoardUrlListener>() {
                    @Override
                    public void accept(BoardUrlListener boardUrlListener) {
                        // Always opens the fixed rule URL from ServerUrl, whatever data has been
                        // bound.
                        listener.onSkipUrl(ServerUrl.GROUP_TOP_RANK_RULE_URL.getUrl());
                    }
                });
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    public void setListener(BoardUrlListener listener) {
        this.listener = listener;
    }

    public View getHeaderView() {
        return headerView;
    }

    public void bindTop(GroupRankBean.PreviousFirst top) {
        // A null top hides the whole top block, so avatar, name, flag and points all disappear
        // together.
        if (top == null) {
            topView.setVisibility(View.GONE);
            return;
        }
        topView.setVisibility(View.VISIBLE);
        GlideImageUtil.loadGroupAvatar(context, top.smallPortrait, topAvatar);
        topName.setText(top.name);
        GlideImageUtil.loadImage(context, top.bigMark, topFlag);
        // Prestige is shown as its decimal string, for example 1520 becomes "1520".
        topPoints.setText(String.valueOf(top.prestige));
    }

    public void bindBanners(List<RankBannersBean.BannerList> bannerList) {
        if (bannerViews == null) {
            return;
        }
        // Old views are dropped first, so binding three banners after five leaves exactly three
        // pages, not eight.
        bannerViews.clear();
        if (bannerList == null || bannerList.isEmpty()) {
            bannerPager.setVisibility(View.GONE);
        } else {
            bannerPager.setVisibility(View.VISIBLE);
            for (int i = 0, size = bannerList.size(); i < size; i++) {
                RankBannersBean.BannerList item = bannerList.get(i);
                ImageView view = new ImageView(context);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // CENTER shows each picture at its own size in the middle of the page, without
                // scaling it to fit.
                view.setScaleType(ImageView.ScaleType.CENTER);
                final String url = item.picture;
                GlideImageUtil.loadImage(context, url, view);
                // Each banner captures its own item, so tapping the second banner forwards the
                // second item's skipUrl.
                view.setOnClickListener(v ->
                        ObjectUtils.ifNotEmpty(listener, listener -> listener.onSkipUrl(item.skipUrl)));
                bannerViews.add(view);

            }
            // The adapter is built only on the first non-empty bind. Later binds reuse it and rely
            // on it still holding the bannerViews list that was just refilled.
            if (bannerAdapter == null) {
                bannerAdapter = new ViewPagerAdapter(bannerViews);
            }
            // Setting the adapter again on every bind makes the pager rebuild its pages from the
            // refilled list.
            bannerPager.setAdapter(bannerAdapter);
            // The page count given to the pager equals the number of banners, for example 3 for
            // three items.
            bannerPager.setViewCount(bannerList.size());
            bannerPager.setAutoStartSwitch(true);
        }
    }

    public interface BoardUrlListener {
        void onSkipUrl(String url);
    }
}
