/*
 * Holds a chat row's views and puts them back into one default state. It clears the icon and the
 * content text along with their click listeners and applies the given background. It then shows
 * the background view and hides the others.
 */
package com.galmeto.kkcommon.room.chat;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ChatItemViewHolder extends ChatViewHolder {
    public ImageView avatarView;
    public TextView textView;
    public ChatItemView contentView;
    public View bgView;
    public View badgeView;
    public View statusView;

    /**
     * Every view field, plus iconView from ChatViewHolder, must be assigned before this runs; a
     * null one throws.
     */
    public void reset(int defaultBg) {
        iconView.setOnClickListener(null);
        iconView.setImageResource(0);

        contentView.setText("");
        contentView.setOnClickListener(null);

        bgView.setBackgroundResource(defaultBg);
        bgView.setVisibility(View.VISIBLE);
        textView.setVisibility(View.GONE);
        textView.setCompoundDrawables(null, null, null, null);
        avatarView.setVisibility(View.GONE);
        badgeView.setVisibility(View.GONE);
        statusView.setVisibility(View.GONE);
        contentView.setTextColor(Color.parseColor("#474747"));
    }
}
