/*
 * Shows one PK season leaderboard in a RecyclerView through a BaseQuickAdapter subclass. Refresh
 * and load-more are not fetched here. They go out through the RankLoadListener supplied by the
 * page, and results come back through onGetData and onError. Those two methods move the adapter
 * between new data, appended pages, end of list, a failed page and an empty or retry view.
 * Load-more stays disabled until the first non-empty refresh arrives. Each row shows rank, avatar,
 * nickname, points or spending, the reward pool and a live badge, and tapping a row opens the
 * user's room or profile.
 */
package com.galmeto.meshow.room.pkseason;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.okhttp.error.ErrorCodes;
import com.galmeto.kkcommon.struct.PKSeasonRankInfo;
import com.galmeto.kkcommon.struct.PKSeasonRankItemInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.EmptyLoadMoreView;
import com.galmeto.meshow.goldtask.GoldTaskViewBase;
import com.galmeto.meshow.room.R;

/**
 *@description :排行榜
 */
public class PKSeasonRankView extends GoldTaskViewBase {
    private static final String TAG = "s2";
    private PKSeasonRankAdapter adapter;
    private RecyclerView rankList;
    private AnimProgressBar emptyView;
    private RankLoadListener listener;
    private PKSeasonRankPage.PKSeasonRankType rankType = PKSeasonRankPage.PKSeasonRankType.TYPY_TALENTS;
    /**
     * Static, so it is shared by every instance and readable from the static adapter. It holds the
     * pathPrefix of the most recent non-empty response, and each row's portrait is appended to it.
     */
    private static String imagePrefix;
    private long seasonId = -1;


    public PKSeasonRankView(Context context, View resView, PKSeasonRankPage.PKSeasonRankType rankType, RankLoadListener listener) {
        super(context, resView);
        this.listener = listener;
        this.rankType = rankType;
        initViews();
    }

    public interface RankLoadListener{
        void refresh();
        void loadMore();
    }

    private void initViews() {
        rankList = (RecyclerView) rootView.findViewById(R.id.pk_season_rank_rcv);
        rankList.setLayoutManager(new LinearLayoutManager(context));
        adapter = new PKSeasonRankAdapter(rankType,R.layout.kk_pk_season_rank_item);

        // The progress bar doubles as the adapter's empty view; onError later replaces this retry
        // action with one that also shows loading.
        emptyView = new AnimProgressBar(context);
        emptyView.setRetryClickListener(view -> {
            refreshData();
        });

        adapter.setLoadMoreView(new EmptyLoadMoreView());
        // Load-more starts off so an empty first screen cannot trigger paging; onGetData turns it
        // on after a non-empty refresh.
        adapter.setEnableLoadMore(false);
        adapter.setEmptyView(emptyView);
        rankList.setAdapter(adapter);
        // Registered after setAdapter, with the RecyclerView passed so the adapter can watch it
        // for reaching the last row.
        adapter.setOnLoadMoreListener(() -> { loadMore();},rankList);

        adapter.setOnItemClickListener((baseAdapter, view, position) -> {
            PKSeasonRankItemInfo itemBean = (PKSeasonRankItemInfo) baseAdapter.getItem(position);
            // A null item at the clicked position is ignored.
            if(null != itemBean){
                openRoom(itemBean.userId,itemBean.roomSource,itemBean.liveType,itemBean.screenType);
            }
        });

        if(seasonId >= 0){
            adapter.setSeasonId(seasonId);
        }
    }

    private void loadMore(){
        DebugLog.info(TAG,"loadMore");
        ObjectUtils.ifNotEmpty(listener,l -> l.loadMore());
    }

    private void refreshData(){
        DebugLog.info(TAG,"refreshData");
        ObjectUtils.ifNotEmpty(listener,l -> l.refresh());
    }

    public void setSeasonId(long seasonId) {
        this.seasonId = seasonId;
        if (adapter != null) {
            adapter.setSeasonId(seasonId);
        }
    }

    private void openRoom(long userId, int roomSource, int livetype, int screenType) {
        // Nothing opens while KKCommonApplication.isAllowBack() returns true.
        if (KKCommonApplication.getInstance().isAllowBack()) {
            return;
        }
        // With liveType 0 the user's profile opens. Any other value enters the room, passing
        // userId for both the room and user arguments along with roomSource and screenType.
        if (livetype == 0) {
            AppUtils.openUserProfile(context, userId, null);
        } else {
            AppUtils.enterRoomSimple(context, userId, userId, roomSource, screenType);
        }
    }

    public void onGetData(PKSeasonRankInfo pkSeasonRankInfo ,boolean isMore){
        DebugLog.info(TAG,"onGetData pkSeasonRankInfo = "+pkSeasonRankInfo+" isMore = "+isMore);
        if (null == adapter) {
            return;
        }
        // A null response ends paging without changing the list or the empty view.
        if(pkSeasonRankInfo == null){
            adapter.loadMoreEnd();
            return;
        }

        // Data counts only when count is non-zero and the list is non-empty. For example, a
        // refresh with count 25 and ten rows replaces the list and enables load-more. Count 0 ends
        // paging and, on a refresh, shows the no-data text.
        if(pkSeasonRankInfo != null && pkSeasonRankInfo.count != 0 && pkSeasonRankInfo.list !=null && pkSeasonRankInfo.list.size() != 0){
            imagePrefix = pkSeasonRankInfo.pathPrefix;
            if(isMore){
                adapter.addData(pkSeasonRankInfo.list);
                // loadMoreComplete lets the adapter request the next page when the user reaches
                // the end again.
                adapter.loadMoreComplete();
            }else{
                adapter.setEnableLoadMore(true);
                adapter.setNewData(pkSeasonRankInfo.list);
            }
        }else{
            adapter.loadMoreEnd();
            if(!isMore){
                emptyView.showNoneDataText(ResUtil.getString3(R.string.kk_no_data_big), R.drawable.kk_no_data);
            }
        }
    }

    public void onError(long code, String msg,boolean loadMore){
        DebugLog.info(TAG,"onError code = "+code+" msg = "+msg);
        // A failed page keeps the loaded rows and marks the footer as failed. A failed refresh
        // turns the empty view into a retry view showing the message for the error code.
        if(loadMore){
            adapter.loadMoreFail();
        }else{
            emptyView.setRetryView(ErrorCodes.getErrorMessage(code));
            // The retry handler is replaced so a tap shows the loading state before asking the
            // page to refresh.
            emptyView.setRetryClickListener(view -> {
                emptyView.showLoading();
                refreshData();
            });
        }
    }

    /**
     * The page's teardown hook (AbstractTaskPage.onActivityDestroy). Without the listener, retry
     * and load-more calls become no-ops.
     */
    @Override
    protected void onInit() {
        super.onInit();
        listener = null;
    }

    /**
     * Static nested class, so besides its own fields it reads only the static imagePrefix;
     * rankType decides which value and label the points column shows.
     */
    static class PKSeasonRankAdapter extends BaseQuickAdapter<PKSeasonRankItemInfo, BaseViewHolder>{
        private PKSeasonRankPage.PKSeasonRankType rankType;
        private Drawable beansIcon;

        public PKSeasonRankAdapter(PKSeasonRankPage.PKSeasonRankType rankType, int layoutResId) {
            super(layoutResId);
            this.rankType = rankType;
            // The beans drawable is loaded and sized to its minimum width and height once, then
            // shared by every row.
            beansIcon = ResUtil.getDrawable2(R.drawable.kk_beans_icon_56);
            beansIcon.setBounds(0, 0, beansIcon.getMinimumWidth(), beansIcon.getMinimumHeight());
        }

        @Override
        protected void convert(BaseViewHolder helper, PKSeasonRankItemInfo item) {
            // Ranks 1 to 3 use badge images and hide the number; any other rank, including 0 or a
            // negative value, is shown as text. Every branch sets both views because rows are
            // recycled.
            switch (item.rank){
                case 1:
                    helper.setImageResource(R.id.rank_num_img,R.drawable.kk_pk_season_rank_num_1)
                            .setVisible(R.id.rank_num_img,true)
                            .setVisible(R.id.rank_num_tv,false);
                    break;
                case 2:
                    helper.setImageResource(R.id.rank_num_img,R.drawable.kk_pk_season_rank_num_2)
                            .setVisible(R.id.rank_num_img,true)
                            .setVisible(R.id.rank_num_tv,false);
                    break;
                case 3:
                    helper.setImageResource(R.id.rank_num_img,R.drawable.kk_pk_season_rank_num_3)
                            .setVisible(R.id.rank_num_img,true)
                            .setVisible(R.id.rank_num_tv,false);
                    break;
                default:
                    helper.setText(R.id.rank_num_tv,String.valueOf(item.rank))
                            .setVisible(R.id.rank_num_img,false)
                            .setVisible(R.id.rank_num_tv,true);
                    break;
            }

            // 头像
            GlideImageUtil.loadAvatarWithSize(mContext,item.gender, AppUtils.dpToPxApp(54.0F),imagePrefix + item.portrait,((ImageView) helper.getView(R.id.rank_head_cimg)));

            // 昵称
            helper.setText(R.id.rank_nick_name_tv, AppUtils.limitLength(item.nickname, 5))
                    // 积分或消费
                    .setText(R.id.rank_points_label,AppUtils.getStringRes(rankType == PKSeasonRankPage.PKSeasonRankType.TYPY_TALENTS?R.string.kk_pk_season_poins : R.string.kk_pk_season_spent))
                    .setText(R.id.rank_points_value_tv,rankType == PKSeasonRankPage.PKSeasonRankType.TYPY_TALENTS ? String.valueOf(item.integral) : String.valueOf(item.consume))
                    // 奖池金额标题
                    .setText(R.id.rank_coints_label_tv,AppUtils.getStringRes(item.giveReward != 1?R.string.kk_pk_season_est_rewards:R.string.kk_pk_season_rewards))
                    // 奖池金额数值
                    .setText(R.id.rank_coints_value_tv,AppUtils.formatCount(item.goldPool))
                    // 奖池金额数值颜色
                    .setTextColor(R.id.rank_coints_value_tv,AppUtils.getColorRes(item.giveReward != 1 ? R.color.kk_333333:R.color.kk_color_theme))
                    // 豆图标
                    .setImageDrawable(R.id.rank_coints_icon_img,beansIcon);

            // Only the users board hides the reward row when goldPool is zero or below; talent
            // rows never change its visibility.
            if(rankType == PKSeasonRankPage.PKSeasonRankType.TYPY_USERS){
                // 奖池金额为0时隐藏
                helper.setVisible(R.id.rank_coints_value_ll,item.goldPool >0);
            }

            // A non-zero liveType shows the live badge and starts its frame animation. Zero hides
            // it and stops the animation, so a recycled row does not keep animating. The badge
            // image must be an AnimationDrawable, or the cast throws.
            if(item.liveType != 0){
                helper.getView(R.id.rank_live_icon_ll).setVisibility(View.VISIBLE);
                ((AnimationDrawable) ((ImageView)helper.getView(R.id.kk_live_icon_img)).getDrawable()).start();
            }else{
                helper.getView(R.id.rank_live_icon_ll).setVisibility(View.GONE);
                ((AnimationDrawable) ((ImageView)helper.getView(R.id.kk_live_icon_img)).getDrawable()).stop();
            }

        }

        public void setSeasonId(long seasonId){

        }
    }
}
