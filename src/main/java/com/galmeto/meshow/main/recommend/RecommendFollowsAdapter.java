/*
 * Binds a flattened list of section title rows (type 1) and room rows (type 0) to two layouts. It
 * keeps each room row's checked state in a map keyed by adapter position, defaulting to checked.
 * Tapping a row or its checkbox updates that map, and the activity reads and writes the same map
 * through getCheckedStates for select-all and submission.
 */
package com.galmeto.meshow.main.recommend;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.struct.RecommendFollowList;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.sktv.R;

import java.util.HashMap;
import java.util.Map;

public class RecommendFollowsAdapter extends BaseQuickAdapter<RecommendFollowList, BaseViewHolder> {

    /**
     * Keyed by adapter position rather than by item; title positions never get entries.
     */
    private HashMap<Integer, Boolean> checkedStates;

    public RecommendFollowsAdapter() {
        super(null);
        initCheckedStates();
        // Row type comes straight from each item's type field, which buildList sets to 1 for
        // titles and 0 for rooms.
        setMultiTypeDelegate(new MultiTypeDelegate<RecommendFollowList>() {
            @Override
            protected int getItemType(RecommendFollowList recommendList) {
                return recommendList.type;
            }
        });

        getMultiTypeDelegate()
                .registerItemType(1, R.layout.kk_item_rec_follows_title)
                .registerItemType(0, R.layout.kk_item_rec_follows);
    }

    private void initCheckedStates() {
        if (checkedStates == null) {
            checkedStates = new HashMap<>();
        }
        // Marks every room row in the current data as checked.
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).type == 0) {
                checkedStates.put(i, true);
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, RecommendFollowList recommendList) {
        switch (helper.getItemViewType()) {
            case 1:
                helper.setText(R.id.kk_item_rec_follows_title, recommendList.title);
                break;
            case 0:
                loadAvatar(mContext, recommendList.gender, recommendList.poster_path_272, (ImageView) helper.getView(R.id.kk_item_rec_follows_avatar));
                helper.setText(R.id.kk_item_rec_follows_name, recommendList.nickname)
                        .setImageResource(R.id.kk_item_rec_follows_lv, AppUtils.getIntRes(recommendList.actorLevel));
                // Tapping anywhere on the row flips its state; getLayoutPosition is read at click
                // time, so a recycled holder acts on its current row.
                helper.getView(R.id.kk_item_rec_follows_item).setOnClickListener(view -> toggleChecked(helper.getLayoutPosition()));
                CheckBox checkBox = helper.getView(R.id.kk_item_rec_follows_checkbox);
                // The listener is replaced before setChecked, so a recycled checkbox never writes
                // into its previous row's entry; setChecked then only rewrites the current row's
                // own value.
                checkBox.setOnCheckedChangeListener((compoundButton, b) -> checkedStates.put(helper.getLayoutPosition(), b));
                // Rows bound for the first time default to checked.
                if (checkedStates.get(helper.getLayoutPosition()) == null) {
                    checkedStates.put(helper.getLayoutPosition(), true);
                }
                checkBox.setChecked(checkedStates.get(helper.getLayoutPosition()));
                break;
        }
    }

    public void toggleChecked(int viewHolderPosition) {
        if (checkedStates == null) {
            return;
        }
        // Expects an entry for the position, which convert creates when the row is bound.
        if (checkedStates.get(viewHolderPosition)) {
            checkedStates.put(viewHolderPosition, false);
        } else {
            checkedStates.put(viewHolderPosition, true);
        }
        // Rebinding the row makes its checkbox show the new value.
        notifyItemChanged(viewHolderPosition);
    }

    public Map<Integer, Boolean> getCheckedStates() {
        // Returns the live map, so callers' writes change what rows show after the next refresh.
        return checkedStates;
    }

    public static void loadAvatar(Context context, int sex, String url, ImageView target) {
        // Gender 0 gets the women placeholder and any other value the men one; the image is
        // cropped to a circle and cross-faded in.
        int placeholderId = sex == 0 ? R.drawable.kk_avatar_women_round : R.drawable.kk_avatar_man_round;
        GlideHelper.getGlideRequests(context)
                .load(url)
                .placeholder(placeholderId)
                .transition(DrawableTransitionOptions.withCrossFade())
                .circleCrop()
                .into(target);
    }
}
