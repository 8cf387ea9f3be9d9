/*
 * Shows the anchor side of the PK ranking as a RecyclerView list in which at most one row at a
 * time can be expanded to reveal up to three contributor slots. expandedPosition is the shared
 * state: the arrow click in onBindViewHolder toggles it and calls notifyDataSetChanged, and every
 * rebind then compares its position with it to pick the arrow icon and decide whether to call
 * bindContributions with the cached ContributionInfo for that anchor. Row taps and contributor
 * taps both go out through the single OnAnchorClickListener. Subclasses can swap the row and
 * contributor layouts and the arrow icons through the overridable factory methods.
 */
package com.galmeto.kkcommon.room.pkrank;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.struct.ContributionInfo;
import com.galmeto.kkcommon.struct.UserRankMatchInfo;
import com.galmeto.kkcommon.struct.WinningContribution;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.widget.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * PK榜适配器,主播榜
 */
public class AnchorRankAdapter extends RecyclerView.Adapter<AnchorRankAdapter.AnchorRankHolder> {
    public Context context;
    /**
     * Rows being shown; a null list counts as empty in getItemCount and makes onBindViewHolder
     * return early.
     */
    private ArrayList<UserRankMatchInfo> rankList;
    /**
     * 当前展开单个主播信息的位置,-1为初始默认的折叠情况
     */
    private int expandedPosition;
    /**
     * Receives both anchor row taps and contributor slot taps; while it is null, taps do nothing.
     */
    private OnAnchorClickListener clickListener;

    public AnchorRankAdapter(Context context) {
        this.context = context;
        // Starts collapsed: -1 never equals a bound position, so no row shows contributions until
        // an arrow is tapped.
        expandedPosition = -1;
        // Created here so onBindViewHolder can call get on the map without a null check.
        contributionCache = new HashMap<>();
    }

    public void setClickListener(OnAnchorClickListener listener) {
        this.clickListener = listener;
    }

    public void clear() {
        if (rankList != null) {
            rankList.clear();
        }
        // Notifies even when the list is null, so the RecyclerView asks getItemCount again and
        // drops the rows it shows.
        notifyDataSetChanged();
    }

    /**
     * Hook that bindContributions uses to build each contributor slot; returning null stops its
     * padding loop. Because the root is null, the inflated item gets no layout params from a
     * parent.
     */
    protected View createContributionView() {
        return LayoutInflater.from(context).inflate(R.layout.kk_pk_rank_contribution_item, null);
    }

    /**
     * Arrow for collapsed rows; together with getArrowUpRes, it lets a subclass restyle the
     * toggle.
     */
    protected int getArrowDownRes() {
        return R.drawable.kk_arrow_down_icon;
    }

    protected int getArrowUpRes() {
        return R.drawable.kk_arrow_up_icon;
    }

    @Override
    public int getItemCount() {
        return this.rankList == null ? 0 : this.rankList.size();
    }

    /**
     * 创建view，可以由子类重写来创建自定义的view
     */
    public View createItemView(ViewGroup viewGroup, int i) {
        // Inflated against the parent but not attached, because RecyclerView adds the view itself.
        return LayoutInflater.from(context).inflate(R.layout.kk_pk_rank_item, viewGroup, false);
    }

    @Override
    public AnchorRankHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = createItemView(viewGroup, i);
        return new AnchorRankHolder(v);
    }

    /**
     * Looks up a row's child views once per inflated item so that rebinding does not repeat the
     * lookups; contributionContainer is the LinearLayout that bindContributions fills.
     */
    class AnchorRankHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout;
        TextView rankingText;
        ImageView rankingImage;
        CircleImageView portraitImage;
        TextView nameText;
        TextView integralText;
        ImageView gameDanImage;

        View bottomLine;
        ImageView arrowImage;
        RelativeLayout contributionLayout;
        LinearLayout contributionContainer;

        public AnchorRankHolder(View v) {
            super(v);
            itemLayout = (RelativeLayout) v.findViewById(R.id.my_rank_rl);
            rankingText = (TextView) v.findViewById(R.id.ranking_tv);
            rankingImage = (ImageView) v.findViewById(R.id.ranking_img);
            portraitImage = (CircleImageView) v.findViewById(R.id.portrait_img);
            portraitImage.setDrawBackground(false);
            nameText = (TextView) v.findViewById(R.id.name_tv);
            integralText = (TextView) v.findViewById(R.id.integral_tv);
            gameDanImage = (ImageView) v.findViewById(R.id.game_dan_img);
            // Hidden until onBindViewHolder finds a positive gameDan; INVISIBLE keeps the icon's
            // space so the row does not shift.
            gameDanImage.setVisibility(View.INVISIBLE);

            bottomLine = v.findViewById(R.id.bottom_line);
            arrowImage = (ImageView) v.findViewById(R.id.right_arrow_img);
            contributionLayout = (RelativeLayout) v.findViewById(R.id.contribution_rl);
            contributionContainer = (LinearLayout) v.findViewById(R.id.contribution_ll);
        }
    }

    /**
     * 缓存主播的贡献排行信息
     */
    private Map<Long, ContributionInfo> contributionCache;

    /**
     * 展开主播时检查其贡献信息缓存
     */
    private void loadContribution(long userId) {
        // Recreated if it is null, so the lookup below can use the map directly.
        if (contributionCache == null) {
            contributionCache = new HashMap<>();
        }

        if (contributionCache.containsKey(userId) && contributionCache.get(userId) != null) {
        }
    }

    /**
     * 绑定列数据到view中
     */
    private void bindContributions(ContributionInfo contributionInfo, LinearLayout parent) {
        if (parent == null) {
            return;
        }

        // Pads the container to three slots with a placeholder avatar. Slots stay in the container
        // across rebinds, so on a reused row the loop adds nothing. The count is checked after
        // addView, so only the slot that brings the total to three loses its divider.
        while (parent.getChildCount() < 3) {
            //默认最多显示3个
            View view = createContributionView();
            if (view == null) {
                break;
            }
            parent.addView(view);
            CircleImageView circleImageView = (CircleImageView) view.findViewById(R.id.contribution_portrait_img);
            circleImageView.setImageResource(R.drawable.kk_custom_avatar_bg);
            View line = view.findViewById(R.id.line_view);
            if (parent.getChildCount() == 3) {
                //第三个隐藏分割线
                line.setVisibility(View.GONE);
            }
        }

        // Read after padding, so it is 3 unless createContributionView returned null.
        int count = parent.getChildCount();
        // With no info the placeholder slots stay as they are; this is what a row shows when the
        // cache holds nothing for that anchor.
        if (contributionInfo == null) {
            return;
        }
        String pathPreffix = contributionInfo.pathPrefix;
        ArrayList<WinningContribution> contributions = contributionInfo.winningContributionList;

        if (contributions == null || contributions.size() <= 0) {
            return;
        }
        // Binds entries in order onto the slot with the same index, and entries past count are
        // ignored. For example, 5 contributions into 3 slots bind only indices 0 to 2, and a null
        // entry leaves its slot untouched.
        for (int i = 0; i < contributions.size(); i++) {
            WinningContribution contribution = contributions.get(i);
            if (contribution == null) {
                continue;
            }
            if (i < count) {
                View view = parent.getChildAt(i);
                if (view == null) {
                    continue;
                }
                // The lambda captures this iteration's contribution and the prefix, so each slot
                // reports its own contributor with the full portrait path.
                view.setOnClickListener(v -> {
                    if (clickListener != null) {
                        clickListener.onAnchorClick(contribution.userId, pathPreffix + contribution.portrait);
                    }
                });
                CircleImageView circleImageView = (CircleImageView) view.findViewById(R.id.contribution_portrait_img);
                TextView tvName = (TextView) view.findViewById(R.id.contribution_name_tv);
                TextView tvSession = (TextView) view.findViewById(R.id.contribution_session);

                // The avatar path is the info's pathPrefix followed by the contributor's portrait.
                GlideImageUtil.loadAvatarObject(context, pathPreffix + contribution.portrait, circleImageView);
                if (!TextUtils.isEmpty(contribution.nickname)) {
                    tvName.setText(contribution.nickname);
                }
                // contributionWinNum is formatted by AppUtils.formatCount and placed into the
                // kk_session string.
                tvSession.setText(context.getString(R.string.kk_session, AppUtils.formatCount(contribution.contributionWinNum)));
            }
        }
    }

    @Override
    public void onBindViewHolder(AnchorRankHolder viewHolder, int position) {
        // The last row hides its divider. Every other row must set it back to VISIBLE because
        // holders are recycled.
        if (position == getItemCount() - 1) {
            viewHolder.bottomLine.setVisibility(View.GONE);
        } else {
            viewHolder.bottomLine.setVisibility(View.VISIBLE);
        }

        // Collapsed first, so rows that return early below never keep an expanded panel from a
        // recycled holder.
        viewHolder.contributionLayout.setVisibility(View.GONE);

        if (rankList == null || position >= rankList.size()) {
            return;
        }
        UserRankMatchInfo matchInfo = rankList.get(position);
        if (matchInfo == null) {
            return;
        }
        // Tapping the expanded row collapses it, and tapping another row moves the expansion
        // there, so at most one row is open. position is captured at bind time, and
        // notifyDataSetChanged rebinds every row with the new state.
        viewHolder.arrowImage.setOnClickListener(v -> {
            if (expandedPosition == position) {
                expandedPosition = -1;
            } else {
                expandedPosition = position;
                loadContribution(matchInfo.userId);
            }
            notifyDataSetChanged();
        });

        // The expanded row gets the up arrow and its contributors from the cache. get returns null
        // for an anchor with no entry, and bindContributions then shows placeholders.
        if (expandedPosition == position) {
            viewHolder.contributionLayout.setVisibility(View.VISIBLE);
            viewHolder.arrowImage.setImageResource(getArrowUpRes());
            bindContributions(contributionCache.get(matchInfo.userId), viewHolder.contributionContainer);
        } else {
            viewHolder.contributionLayout.setVisibility(View.GONE);
            viewHolder.arrowImage.setImageResource(getArrowDownRes());
        }

        viewHolder.itemLayout.setOnClickListener(v -> {
            if (clickListener != null) {
                // Reports the anchor with pathPrefix followed by portrait as the portrait path.
                clickListener.onAnchorClick(matchInfo.userId, matchInfo.pathPrefix + matchInfo.portrait);
            }
        });

        viewHolder.rankingText.setVisibility(View.VISIBLE);
        viewHolder.rankingImage.setVisibility(View.GONE);
        // A ranking above 99 shows 99+ (for example 150), and a ranking of 0 together with a time
        // of 0 shows --. A ranking of 1 to 3 swaps the text for a medal image, and anything else
        // prints the number (for example 42). The 99+ test comes first, and the -- case needs both
        // fields to be zero.
        if (matchInfo.ranking > 99) {
            viewHolder.rankingText.setText("99+");
        } else if (matchInfo.ranking == 0 && matchInfo.time == 0) {
            viewHolder.rankingText.setText("--");
        } else if (matchInfo.ranking <= 3) {
            viewHolder.rankingText.setVisibility(View.GONE);
            viewHolder.rankingImage.setVisibility(View.VISIBLE);
            if (matchInfo.ranking == 1) {
                viewHolder.rankingImage.setBackgroundResource(R.drawable.kk_new_rank_1);
            } else if (matchInfo.ranking == 2) {
                viewHolder.rankingImage.setBackgroundResource(R.drawable.kk_new_rank_2);
            } else if (matchInfo.ranking == 3) {
                viewHolder.rankingImage.setBackgroundResource(R.drawable.kk_new_rank_3);
            }
        } else {
            viewHolder.rankingText.setVisibility(View.VISIBLE);
            viewHolder.rankingImage.setVisibility(View.GONE);
            viewHolder.rankingText.setText(String.valueOf(matchInfo.ranking));
        }
        GlideImageUtil.loadAvatarObject(context, matchInfo.portrait, viewHolder.portraitImage);
        // Cleared first, so a recycled holder never shows the previous anchor's name when this
        // nickname is empty.
        viewHolder.nameText.setText("");
        if (!TextUtils.isEmpty(matchInfo.nickname)) {
            // The nickname passes through AppUtils.limitLength with 7 before it is shown.
            String nickName = AppUtils.limitLength(matchInfo.nickname, 7);
            viewHolder.nameText.setText(nickName);
        }

        viewHolder.integralText.setText(context.getString(R.string.kk_pk_rnak_fen, AppUtils.formatCount(Long.valueOf(matchInfo.integral))));
        // The dan icon appears only for a positive gameDan, chosen by AppUtils.getPkRankIcon with
        // 2 as its second argument; otherwise it is hidden but still takes its space.
        if (matchInfo.gameDan > 0) {
            viewHolder.gameDanImage.setVisibility(View.VISIBLE);
            viewHolder.gameDanImage.setBackgroundResource(AppUtils.getPkRankIcon(matchInfo.gameDan, 2));
        } else {
            viewHolder.gameDanImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * userId and portrait path identify whichever anchor row or contributor slot was tapped.
     */
    public interface OnAnchorClickListener {
        void onAnchorClick(long userId, String portrait);
    }
}
