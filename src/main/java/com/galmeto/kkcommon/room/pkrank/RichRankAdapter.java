/*
 * Binds the rich-list side of the PK ranking into RecyclerView rows, reusing the anchor list's
 * item layout but hiding its expand arrow. Each row shows a ranking medal or number, an avatar, a
 * shortened nickname and the consumed amount. A tap hands the whole RichInfo to the
 * OnRichClickListener. getItemCount and onBindViewHolder both read richList and treat null as
 * empty.
 */
package com.galmeto.kkcommon.room.pkrank;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.struct.RichInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.widget.CircleImageView;

import java.util.ArrayList;

/**
 * PK榜适配器，富豪榜
 */
public class RichRankAdapter extends RecyclerView.Adapter<RichRankAdapter.RichRankHolder> {
    private ArrayList<RichInfo> richList;
    private OnRichClickListener clickListener;
    /**
     * Prepended to every portrait path before loading; it starts empty, and nothing in this class
     * assigns it again.
     */
    private String portraitPrefix = "";

    private Context context;

    public RichRankAdapter(Context context) {
        this.context = context;
    }

    public void setClickListener(OnRichClickListener listener) {
        this.clickListener = listener;
    }

    public void clear() {
        // Notifies only when a list exists; with a null list the count is already 0.
        if (richList != null) {
            richList.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return this.richList == null ? 0 : this.richList.size();
    }

    @Override
    public RichRankHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Uses the same kk_pk_rank_item layout as AnchorRankAdapter, which is why RichRankHolder
        // looks up the arrow only to hide it.
        View v = LayoutInflater.from(context).inflate(R.layout.kk_pk_rank_item, viewGroup, false);
        return new RichRankHolder(v);
    }

    @Override
    public void onBindViewHolder(RichRankHolder viewHolder, int position) {
        // The last row hides its divider, and the other rows reset it to VISIBLE because holders
        // are recycled.
        if (position == getItemCount() - 1) {
            viewHolder.bottomLine.setVisibility(View.GONE);
        } else {
            viewHolder.bottomLine.setVisibility(View.VISIBLE);

        }

        // Rich rows never expand, so the arrow is always gone.
        viewHolder.arrowImage.setVisibility(View.GONE);

        if (richList == null || position >= richList.size()) {
            return;
        }
        RichInfo richInfo = richList.get(position);
        if (richInfo == null) {
            return;
        }
        // The listener gets the whole RichInfo and chooses which fields to use.
        viewHolder.itemLayout.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onRichClick(richInfo);
            }
        });

        viewHolder.rankingText.setVisibility(View.VISIBLE);
        viewHolder.rankingImage.setVisibility(View.GONE);
        // A ranking above 99 shows 99+. Otherwise a ranking of 0 or an amount of 0 shows --, a
        // ranking of 1 to 3 shows a medal image, and anything else prints the number. Because 99+
        // is tested first, ranking 120 with amount 0 still shows 99+, while ranking 5 with amount
        // 0 shows --. Unlike the anchor list, either zero alone is enough for --.
        if (richInfo.ranking > 99) {
            viewHolder.rankingText.setText("99+");
        } else if (richInfo.ranking == 0 || richInfo.consumeShowMoneyNum == 0) {
            viewHolder.rankingText.setText("--");
        } else if (richInfo.ranking <= 3) {
            viewHolder.rankingText.setVisibility(View.GONE);
            viewHolder.rankingImage.setVisibility(View.VISIBLE);
            if (richInfo.ranking == 1) {
                viewHolder.rankingImage.setBackgroundResource(R.drawable.kk_new_rank_1);
            } else if (richInfo.ranking == 2) {
                viewHolder.rankingImage.setBackgroundResource(R.drawable.kk_new_rank_2);
            } else if (richInfo.ranking == 3) {
                viewHolder.rankingImage.setBackgroundResource(R.drawable.kk_new_rank_3);
            }
        } else {
            viewHolder.rankingText.setVisibility(View.VISIBLE);
            viewHolder.rankingImage.setVisibility(View.GONE);
            viewHolder.rankingText.setText(String.valueOf(richInfo.ranking));
        }
        GlideImageUtil.loadAvatarObject(context, portraitPrefix + richInfo.portrait, viewHolder.portraitImage);
        // Cleared first, so a recycled holder keeps no old name when this nickname is empty.
        viewHolder.nameText.setText("");
        if (!TextUtils.isEmpty(richInfo.nickname)) {
            String nickName = AppUtils.limitLength(richInfo.nickname, 7);
            viewHolder.nameText.setText(nickName);
        }
        // consumeShowMoneyNum is formatted by AppUtils.formatCount and placed into the
        // kk_redpacket_much_money string.
        viewHolder.integralText.setText(context.getString(R.string.kk_redpacket_much_money, AppUtils.formatCount(Long.valueOf(richInfo.consumeShowMoneyNum))));
    }

    /**
     * Holds the row views; unlike the anchor holder, it has no contribution panel and no dan icon.
     */
    class RichRankHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout;
        TextView rankingText;
        ImageView rankingImage;
        CircleImageView portraitImage;
        TextView nameText;
        TextView integralText;
        View bottomLine;

        ImageView arrowImage;

        public RichRankHolder(View v) {
            super(v);
            itemLayout = (RelativeLayout) v.findViewById(R.id.my_rank_rl);
            rankingText = (TextView) v.findViewById(R.id.ranking_tv);
            rankingImage = (ImageView) v.findViewById(R.id.ranking_img);
            portraitImage = (CircleImageView) v.findViewById(R.id.portrait_img);
            portraitImage.setDrawBackground(false);
            nameText = (TextView) v.findViewById(R.id.name_tv);
            integralText = (TextView) v.findViewById(R.id.integral_tv);

            bottomLine = v.findViewById(R.id.bottom_line);
            arrowImage = (ImageView) v.findViewById(R.id.right_arrow_img);
        }
    }

    /**
     * Single callback for row taps, carrying the tapped RichInfo.
     */
    public interface OnRichClickListener {
        void onRichClick(RichInfo info);
    }
}
