/*
 * Shows a ranked list of season-strongest-king entries in a RecyclerView. Each row has a rank
 * badge or number, an avatar, a shortened name and a formatted money count. Each row can also open
 * a panel of three contribution rows. Only one row is open at a time, because the open row is held
 * in the single index selectedPosition. Tapping an arrow changes that index and rebinds every row.
 * The open row fills its panel from contributionMap, keyed by the king's user id. Taps on a row or
 * on a contribution row go to one OnContributionClickListener with a user id and a portrait path.
 */
package com.galmeto.meshow.room.pkrank;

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

import com.galmeto.kkcommon.struct.ContributionInfo;
import com.galmeto.kkcommon.struct.SeasonStrongestKingInfo;
import com.galmeto.kkcommon.struct.WinningContribution;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.room.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PKRankRewardAdapter extends RecyclerView.Adapter<PKRankRewardAdapter.RewardViewHolder> {
    private Context context;
    private ArrayList<SeasonStrongestKingInfo> rankList;
    /**
     * -1 means no row is open; any other value is the adapter position whose contribution panel is
     * shown.
     */
    private int selectedPosition = -1;
    /**
     * Looked up by king.userId when a row is open; a missing key gives null, and fillContributions
     * then leaves the placeholder rows as they are.
     */
    private Map<Long, ContributionInfo> contributionMap;

    public PKRankRewardAdapter(Context context) {
        this.context = context;
        this.selectedPosition = -1;
        contributionMap = new HashMap<>();
    }

    /**
     * Empties the list in place rather than dropping it, then redraws; with a null list it only
     * redraws.
     */
    public void clear() {
        if (rankList != null) {
            rankList.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as zero rows, so no bind happens.
        return rankList == null ? 0 : rankList.size();
    }

    public void setOnContributionClickListener(OnContributionClickListener listener) {
        this.listener = listener;
    }

    class RewardViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rewardRl;
        TextView rankingTv;
        ImageView rankingImg;
        CircleImageView portraitImg;
        TextView nameTv;
        TextView moneyTv;
        ImageView arrowImg;
        RelativeLayout contributionRl;
        LinearLayout contributionLl;

        public RewardViewHolder(View itemView) {
            super(itemView);
            rewardRl = itemView.findViewById(R.id.reward_rl);
            rankingTv = itemView.findViewById(R.id.ranking_tv);
            rankingImg = itemView.findViewById(R.id.ranking_img);
            portraitImg = itemView.findViewById(R.id.portrait_img);
            portraitImg.setDrawBackground(false);
            nameTv = itemView.findViewById(R.id.name_tv);
            moneyTv = itemView.findViewById(R.id.money_tv);
            arrowImg = itemView.findViewById(R.id.right_arrow_img);
            contributionRl = itemView.findViewById(R.id.contribution_rl);
            contributionLl = itemView.findViewById(R.id.contribution_ll);
        }
    }

    /**
     * Null until setOnContributionClickListener is called; every click path checks it before
     * calling.
     */
    private OnContributionClickListener listener;

    public interface OnContributionClickListener {
        void onContributionClicked(long userId, String portrait);
    }

    @Override
    public RewardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still gives the row its layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.kk_pk_rank_reward_item, parent, false);
        RewardViewHolder rewardViewHolder = new RewardViewHolder(view);
        return rewardViewHolder;
    }

    private void checkContribution(long uid) {
        if (contributionMap == null) {
            contributionMap = new HashMap<>();
        }
        if (contributionMap.containsKey(uid) && contributionMap.get(uid) != null) {

        }
    }

    @Override
    public void onBindViewHolder(RewardViewHolder holder, final int position) {
        if (rankList == null || rankList.size() == 0) {
            return;
        }
        final SeasonStrongestKingInfo king = rankList.get(position);
        if (king == null) {
            return;
        }
        // Tapping the open row's arrow closes it; tapping another row's arrow moves the selection
        // there. For example, with row 2 open, a tap on row 5 sets selectedPosition to 5, and the
        // full rebind redraws row 2 as closed.
        holder.arrowImg.setOnClickListener(view -> {
            if (selectedPosition == position) {
                //已经选中，取消选中。
                selectedPosition = -1;
            } else {//被选中
                selectedPosition = position;
                checkContribution(king.userId);
            }
            notifyDataSetChanged();
        });
        // Both branches set the panel visibility and the arrow icon, because a recycled holder may
        // still show another row's open panel.
        if (selectedPosition == position) {
            holder.contributionRl.setVisibility(View.VISIBLE);
            holder.arrowImg.setImageResource(R.drawable.kk_room_arrow_up_icon);
            fillContributions(contributionMap.get(king.userId), holder.contributionLl);
        } else {
            holder.contributionRl.setVisibility(View.GONE);
            holder.arrowImg.setImageResource(R.drawable.kk_room_arrow_down_icon);
        }
        holder.rewardRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onContributionClicked(king.userId, king.portrait);
                }
            }
        });
        // Resets to the text-shown state before choosing, since the holder may come from a row
        // that showed a badge.
        holder.rankingTv.setVisibility(View.VISIBLE);
        holder.rankingImg.setVisibility(View.GONE);
        // Ranks 1 to 3 use badge drawables; higher ranks show the number as text, so rank 7 shows
        // "7".
        if (king.ranking <= 3) {
            holder.rankingTv.setVisibility(View.GONE);
            holder.rankingImg.setVisibility(View.VISIBLE);
            if (king.ranking == 1) {
                holder.rankingImg.setBackgroundResource(R.drawable.kk_new_rank_1);
            } else if (king.ranking == 2) {
                holder.rankingImg.setBackgroundResource(R.drawable.kk_new_rank_2);
            } else if (king.ranking == 3) {
                holder.rankingImg.setBackgroundResource(R.drawable.kk_new_rank_3);
            }
        } else {
            holder.rankingTv.setVisibility(View.VISIBLE);
            holder.rankingImg.setVisibility(View.GONE);
            holder.rankingTv.setText(String.valueOf(king.ranking));
        }

        GlideImageUtil.loadAvatarObject(context, king.portrait, holder.portraitImg);
        if (!TextUtils.isEmpty(king.nickname)) {
            // The nickname goes through AppUtils.limitLength with 7; an empty or null nickname
            // clears the text, so a recycled row doesn't keep another user's name.
            holder.nameTv.setText(AppUtils.limitLength(king.nickname, 7));
        } else {
            holder.nameTv.setText("");
        }
        // The count is formatted by AppUtils.formatCount, gets a trailing space, and is then
        // inserted into the kk_pk_money string.
        holder.moneyTv.setText(context.getString(R.string.kk_pk_money, AppUtils.formatCount(king.showMoneyCount) + " "));
    }

    /**
     * First makes sure the layout holds three rows, then binds contribution entries to those rows
     * by index.
     */
    private void fillContributions(ContributionInfo info, LinearLayout layout) {
        if (layout == null) {
            return;
        }
        // Rows are only added while there are fewer than three, so later binds reuse the same
        // rows. New rows get the default avatar. The divider is hidden on the row that brings the
        // count to three, which is the last one.
        while (layout.getChildCount() < 3) {
            View pkRankRecordItem = LayoutInflater.from(context).inflate(R.layout.kk_pk_rank_record_contribution_item,
                    null);
            if (pkRankRecordItem == null) {
                break;
            }
            layout.addView(pkRankRecordItem);
            CircleImageView portrait = pkRankRecordItem.findViewById(R.id.contribution_portrait_img);
            portrait.setImageResource(R.drawable.kk_custom_avatar_bg);
            View line = pkRankRecordItem.findViewById(R.id.line_view);
            if (layout.getChildCount() == 3) {
                line.setVisibility(View.GONE);
            }
        }

        // Binding stops at the number of child rows. For example, with five contributions and
        // three rows, entries 3 and 4 are skipped. A null entry skips its slot, and that row keeps
        // whatever it showed before.
        int childNum = layout.getChildCount();
        if (info != null) {
            String pathPrefix = info.pathPrefix;
            if (info.winningContributionList != null && info.winningContributionList.size() > 0) {
                ArrayList<WinningContribution> winningContributionList = info.winningContributionList;
                for (int i = 0; i < winningContributionList.size(); i++) {
                    final WinningContribution contribution = winningContributionList.get(i);
                    if (contribution == null || i >= childNum) {
                        continue;
                    }
                    View child = layout.getChildAt(i);
                    if (child != null) {
                        child.setOnClickListener((v) -> {
                            if (listener != null) {
                                // The portrait reported on click is the same pathPrefix plus
                                // portrait string that is used to load the avatar.
                                listener.onContributionClicked(contribution.userId, pathPrefix + contribution.portrait);
                            }
                        });
                        CircleImageView portrait = child.findViewById(R.id.contribution_portrait_img);
                        TextView name = child.findViewById(R.id.contribution_name_tv);
                        TextView session = child.findViewById(R.id.contribution_session);
                        GlideImageUtil.loadAvatarObject(context, pathPrefix + contribution.portrait, portrait);
                        // The name is only set when it is non-empty, so otherwise the row keeps
                        // its earlier text.
                        if (!TextUtils.isEmpty(contribution.nickname)) {
                            name.setText(contribution.nickname);
                        }
                        session.setText(context.getString(R.string.kk_session, AppUtils.formatCount(contribution.contributionWinNum)));
                    }
                }
            }
        }
    }
}
