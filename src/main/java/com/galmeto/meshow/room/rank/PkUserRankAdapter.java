/*
 * Fills a fixed five-row list for a two-sided PK contribution board, where each row shows the left
 * side's entry and the right side's entry at the same rank index. setData sorts both incoming
 * lists by expireTime, highest first, copies them into the adapter's own lists and triggers a
 * redraw. getView then reads index position from each list and draws an avatar, a rich-level
 * image, a shortened name and a contribution figure, or a no-people placeholder when that side has
 * fewer entries. Rows 0 to 2 get medal drawables and later rows a printed rank number.
 */
package com.galmeto.meshow.room.rank;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.room.chat.ChatItemBinder;
import com.galmeto.kkcommon.struct.ItemInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.overlay2.RoomViewCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PkUserRankAdapter extends BaseAdapter {
    /**
     * These are the adapter's own sorted copies of the last lists passed to setData; they start
     * empty, so before setData every row shows placeholders on both sides.
     */
    private ArrayList<ItemInfo> leftList;
    private ArrayList<ItemInfo> rightList;
    private Context context;
    private String imageBaseUrl;
    private RoomViewCallback listener;
    /**
     * One icon is shared by every row's contribution label on both sides, and its bounds are fixed
     * once in the constructor.
     */
    private Drawable contributionIcon;

    public PkUserRankAdapter(Context context, String imageBaseUrl, RoomViewCallback listener) {
        this.context = context;
        this.leftList = new ArrayList<>();
        this.rightList = new ArrayList<>();
        this.imageBaseUrl = imageBaseUrl;
        this.listener = listener;

        Drawable drawable = ResUtil.getDrawable2(R.drawable.kk_gem_icon_28_24);
        Drawable icon = ResUtil.getDrawable2(R.drawable.kk_meshow_vert_top_contribution);
        // Of the two drawables handed to AppUtils.pickDrawable, the first one is the one kept as
        // contributionIcon.
        AppUtils.pickDrawable(drawable, icon);
        this.contributionIcon = drawable;
        // setCompoundDrawables draws with the drawable's existing bounds, so without this call the
        // icon would have empty bounds and not show; the minimum size is used.
        contributionIcon.setBounds(0, 0, contributionIcon.getMinimumWidth(), contributionIcon.getMinimumHeight());
    }

    @Override
    public int getCount() {
        // There are always five rows, whatever the list sizes: shorter lists yield placeholder
        // cells, and entries past index 4 are never shown. For example, with 7 left and 2 right
        // entries, rows 0 to 4 show the top five left entries, and rows 2 to 4 show the right
        // placeholder.
        return 5;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RankItemViewHolder holder;
        View view;
        // A row is inflated and its ten child views cached in a holder on first use; recycled rows
        // reuse the holder from the tag, so each bind must set every view that an earlier bind may
        // have changed.
        if (convertView == null) {
            holder = new RankItemViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.kk_room_pk_user_rank_item, parent, false);
            holder.leftHead = view.findViewById(R.id.left_head);
            holder.leftRankLevel = view.findViewById(R.id.left_rank_level);
            holder.leftRichImg = view.findViewById(R.id.left_rich_img);
            holder.leftName = view.findViewById(R.id.left_name);
            holder.leftContribution = view.findViewById(R.id.left_contribution);

            holder.rightHead = view.findViewById(R.id.right_head);
            holder.rightRankLevel = view.findViewById(R.id.right_rank_level);
            holder.rightRichImg = view.findViewById(R.id.right_rich_img);
            holder.rightName = view.findViewById(R.id.right_name);
            holder.rightContribution = view.findViewById(R.id.right_contribution);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (RankItemViewHolder) view.getTag();
        }

        // An index at or past the end of the left list gets the placeholder: the default avatar, a
        // cleared click listener so a recycled row stops opening the previous user, a hidden rich
        // image and contribution, and the no-people text.
        if (leftList == null || leftList.size() <= position) {
            holder.leftHead.setImageResource(R.drawable.pk_user_rank_anchor_no_people_img);
            holder.leftHead.setOnClickListener(null);
            holder.leftRichImg.setVisibility(View.GONE);
            holder.leftName.setText(context.getResources().getString(R.string.kk_pk_user_rank_no_people));
            holder.leftContribution.setVisibility(View.GONE);
        } else {
            ItemInfo leftItem = leftList.get(position);
            if (leftItem != null) {
                GlideImageUtil.loadAvatarObject(context, imageBaseUrl + leftItem.icon, holder.leftHead);
                final ItemInfo finalLeftItem = leftItem;
                holder.leftHead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onNameClick(finalLeftItem.itemId);
                        }
                    }
                });
                // The item's count field is mapped to a drawable resource id for the rich-level
                // badge, while expireTime below is shown as the short-formatted contribution and
                // is also the sort key in setData.
                int richRes = AppUtils.getResString(leftItem.count);
                holder.leftRichImg.setVisibility(View.VISIBLE);
                holder.leftRichImg.setImageResource(richRes);
                holder.leftName.setText(ChatItemBinder.TextEllipsizer.ellipsize(leftItem.name, 6));

                holder.leftContribution.setCompoundDrawables(null, null, contributionIcon, null);
                holder.leftContribution.setVisibility(View.VISIBLE);
                holder.leftContribution.setText(AppUtils.formatCountShort(leftItem.expireTime));
            }
        }

        // The same placeholder rules as the left side apply, checked on their own, so one side can
        // show an entry while the other shows the placeholder.
        if (rightList == null || rightList.size() <= position) {
            holder.rightHead.setImageResource(R.drawable.pk_user_rank_anchor_no_people_img);
            holder.rightHead.setOnClickListener(null);
            holder.rightRichImg.setVisibility(View.GONE);
            holder.rightName.setText(context.getResources().getString(R.string.kk_pk_user_rank_no_people));
            holder.rightContribution.setVisibility(View.GONE);
        } else {
            ItemInfo rightItem = rightList.get(position);
            if (rightItem != null) {
                GlideImageUtil.loadAvatarObject(context, rightItem.icon, holder.rightHead);
                final ItemInfo finalRightItem = rightItem;
                holder.rightHead.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onNameClick(finalRightItem.itemId);
                    }
                });
                int richRes = AppUtils.getResString(rightItem.count);
                holder.rightRichImg.setVisibility(View.VISIBLE);
                holder.rightRichImg.setImageResource(richRes);
                holder.rightName.setText(ChatItemBinder.TextEllipsizer.ellipsize(rightItem.name, 6));

                holder.rightContribution.setCompoundDrawables(null, null, contributionIcon, null);
                holder.rightContribution.setVisibility(View.VISIBLE);
                holder.rightContribution.setText(AppUtils.formatCountShort(rightItem.expireTime));
            }
        }

        Drawable leftDrawable = null;
        Drawable rightDrawable = null;
        // The rank cell is reset on every bind, to empty text and no drawable, because recycled
        // views keep the previous row's medal or number; without this, a row-3 view reused for row
        // 0 would show both "4" and a medal.
        holder.leftRankLevel.setVisibility(View.VISIBLE);
        holder.rightRankLevel.setVisibility(View.VISIBLE);
        holder.leftRankLevel.setText("");
        holder.rightRankLevel.setText("");
        holder.leftRankLevel.setCompoundDrawables(null, null, null, null);
        holder.rightRankLevel.setCompoundDrawables(null, null, null, null);
        // Positions 0, 1 and 2 take the gold, silver and bronze medal drawables on both sides; any
        // other position prints position + 1, so position 3 shows 4.
        switch (position) {
            case 0:
                leftDrawable = ResUtil.getDrawableByName("kk_rank_gold_medal_icon");
                rightDrawable = ResUtil.getDrawableByName("kk_rank_gold_medal_icon");
                break;
            case 1:
                leftDrawable = ResUtil.getDrawableByName("kk_rank_silvermedal_icon");
                rightDrawable = ResUtil.getDrawableByName("kk_rank_silvermedal_icon");
                break;
            case 2:
                leftDrawable = ResUtil.getDrawableByName("kk_rank_bronzemedal_icon");
                rightDrawable = ResUtil.getDrawableByName("kk_rank_bronzemedal_icon");
                break;
            default:
                holder.leftRankLevel.setText(String.valueOf(position + 1));
                holder.rightRankLevel.setText(String.valueOf(position + 1));
                break;
        }
        if (leftDrawable != null) {
            // Medals are sized to 20 by 25 dp, converted to pixels, because setCompoundDrawables
            // draws with the bounds given here.
            leftDrawable.setBounds(0, 0, AppUtils.dpToPxApp(20.0F), AppUtils.dpToPxApp(25.0F));
            holder.leftRankLevel.setCompoundDrawables(leftDrawable, null, null, null);
        }
        if (rightDrawable != null) {
            rightDrawable.setBounds(0, 0, AppUtils.dpToPxApp(20.0F), AppUtils.dpToPxApp(25.0F));
            holder.rightRankLevel.setCompoundDrawables(rightDrawable, null, null, null);
        }

        return view;
    }

    public void setData(ArrayList<ItemInfo> leftList, ArrayList<ItemInfo> rightList) {
        // Both lists are sorted in place, so the caller's lists are reordered too. The comparator
        // puts larger expireTime first, so 100, 300, 200 becomes 300, 200, 100. A null list throws
        // here, before the adapter's lists are touched.
        Collections.sort(leftList, new Comparator<ItemInfo>() {
            @Override
            public int compare(ItemInfo i1, ItemInfo i2) {
                return Long.valueOf(i2.expireTime).compareTo(Long.valueOf(i1.expireTime));
            }
        });

        Collections.sort(rightList, new Comparator<ItemInfo>() {
            @Override
            public int compare(ItemInfo i1, ItemInfo i2) {
                return Long.valueOf(i2.expireTime).compareTo(Long.valueOf(i1.expireTime));
            }
        });

        // The old contents are replaced, not merged. Because the elements are copied into the
        // adapter's own lists, later changes to the caller's lists do not reach the adapter until
        // the next setData.
        this.leftList.clear();
        this.rightList.clear();

        this.leftList.addAll(leftList);
        this.rightList.addAll(rightList);
        notifyDataSetChanged();
    }

    class RankItemViewHolder {
        CircleImageView leftHead;
        TextView leftRankLevel;
        ImageView leftRichImg;
        TextView leftName;
        TextView leftContribution;

        CircleImageView rightHead;
        TextView rightRankLevel;
        ImageView rightRichImg;
        TextView rightName;
        TextView rightContribution;
    }
}
