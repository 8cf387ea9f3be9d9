/*
 * Shows the artist-list popup from the base class with a dark background and a reduced header.
 * getView sets the gift manager's show type to 256, builds the base view, then hides the gift tab
 * row and strips the title of its drawables and click handler.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.room.gift.GiftManager;
import com.galmeto.meshow.room.R;

public class BlackMaskPop extends BaseArtistListPop {

    public BlackMaskPop(Context context, View parentView) {
        super(context, parentView);
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(R.color.kk_black_93);
    }

    @Override
    public View getView() {
        // Set before super.getView() runs, so the show type is already in place while the base
        // view is built.
        GiftManager.getInstance().setShowType(256);
        View view = super.getView();
        // giftTabLayout and titleView are inherited fields; each is null-checked before it is
        // changed.
        LinearLayout layout = giftTabLayout;
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
        TextView titleText = this.titleView;
        if (titleText != null) {
            titleText.setCompoundDrawables(null, null, null, null);
            this.titleView.setOnClickListener(null);
        }
        return view;
    }
}
