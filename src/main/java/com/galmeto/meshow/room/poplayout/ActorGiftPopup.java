/*
 * Supplies the content, size, position and background of a gift popup through the PopContent
 * callbacks. getView inflates the layout once, binds a GiftReceiveAdapter to the list given at
 * construction, and shows either that list or an empty-state view. Later calls return the cached
 * view. refreshGifts re-checks the same list after the caller changes it, so it may run only after
 * getView has built the views.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.pop.PopContent;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.struct.GiftItem;

import java.util.List;

public class ActorGiftPopup implements PopContent {

    private Context context;
    private View contentView;
    private ListView giftList;
    private GiftReceiveAdapter adapter;
    private List<GiftItem> gifts;
    private View emptyView;

    public ActorGiftPopup(Context context, List<GiftItem> caltharis) {
        this.context = context;
        // Keeps the caller's list itself, not a copy, so changes the caller makes to it are what
        // refreshGifts reads.
        this.gifts = caltharis;
    }

    @Override
    public View getView() {
        if (contentView != null) {
            return contentView;
        }
        contentView = LayoutInflater.from(context).inflate(R.layout.kk_1v1_actor_gift_pop, null);
        emptyView = contentView.findViewById(R.id.no_gift);
        giftList = (ListView) contentView.findViewById(R.id.gift_list);
        adapter = new GiftReceiveAdapter(context, gifts);
        giftList.setAdapter(adapter);

        if (gifts.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            giftList.setVisibility(View.GONE);
        } else {
            giftList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        return contentView;
    }

    @Override
    public void release() {

    }

    @Override
    public boolean isFocusable() {
        return true;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        return AppUtils.dpToPx(context, 308.0f);
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        // Screen height minus the popup's 308dp height in pixels, computed with
        // CommonConfig.density rather than dpToPx. For example, fallbackScreenHeight 1920 and
        // density 3 give 1920 − 924 = 996.
        return (int) (CommonConfig.fallbackScreenHeight - CommonConfig.density * 308.0f);
    }

    public void refreshGifts() {
        if (gifts.size() > 0) {
            giftList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // Only the non-empty branch notifies the adapter; the empty branch just swaps which
            // view is visible.
            adapter.notifyDataSetChanged();
        } else {
            giftList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(R.color.kk_black_93);
    }

    @Override
    public int getAnimationStyle() {
        return 0;
    }

}
