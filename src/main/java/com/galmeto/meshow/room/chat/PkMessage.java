/*
 * Builds one teal chat line that says which user used which PK prop, for how long, on which side,
 * and with what buff or benefit percentage. The constructor appends the line through
 * appendPkResult, and bind shows it in a holder's content view.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.galmeto.kkcommon.room.chat.ChatItemBinder;
import com.galmeto.kkcommon.room.chat.ChatItemViewHolder;
import com.galmeto.kkcommon.struct.PkProp;
import com.galmeto.meshow.room.R;

public class PkMessage implements ChatItemBinder<ChatItemViewHolder> {
    private Context context;
    /**
     * Only appended to and recoloured; destroy empties it.
     */
    private SpannableStringBuilder text = new SpannableStringBuilder();

    public PkMessage(Context context, long id, String name, PkProp rankUser, boolean ourSide, boolean compere, boolean redSide) {
        this.context = context.getApplicationContext();
        appendPkResult(id, name, rankUser, ourSide, compere, redSide);
    }

    @Override
    public void destroy() {
        this.text.clear();
    }

    /**
     * Returns without adding text when the prop, its name or the user name is null, leaving text
     * empty for bind. The compere form names the red or blue side. The other form names our side
     * or the other side from ourSide. Each call appends.
     */
    public void appendPkResult(long id, String name, PkProp rankUser, boolean ourSide, boolean compere, boolean redSide) {
        String targetSide;
        String effect;
        if (rankUser == null || rankUser.name == null || name == null) {
            return;
        }
        if (compere) {
            int sideRes = redSide ? R.string.kk_pk_red_side : R.string.kk_pk_blue_side;
            // Type 1 (a buff) uses the gain wording and other types the benefit wording. The score is shown
            // as a percentage: 15 becomes "15%".
            if (rankUser.type == 1) {
                effect = this.context.getString(R.string.kk_pk_gain, String.valueOf(rankUser.buffValue) + "%");
            } else {
                effect = this.context.getString(R.string.kk_pk_benefit, String.valueOf(rankUser.buffValue) + "%");
            }
            // duration is in milliseconds and shown in seconds: 90000 becomes "90".
            this.text.append((CharSequence) this.context.getString(R.string.kk_pk_prop_compere_msg, name, rankUser.name, String.valueOf(rankUser.duration / 1000L), this.context.getString(sideRes), effect));
        } else {
            String side = this.context.getString(ourSide ? R.string.kk_pk_our_side : R.string.kk_pk_other_side);
            // targetSide equals side when type is 1 and is the opposite side otherwise.
            if (ourSide) {
                if (rankUser.type == 1) {
                    targetSide = this.context.getString(R.string.kk_pk_our_side);
                } else {
                    targetSide = this.context.getString(R.string.kk_pk_other_side);
                }
            } else if (rankUser.type == 1) {
                targetSide = this.context.getString(R.string.kk_pk_other_side);
            } else {
                targetSide = this.context.getString(R.string.kk_pk_our_side);
            }
            if (rankUser.type == 1) {
                effect = this.context.getString(R.string.kk_pk_gain, String.valueOf(rankUser.buffValue) + "%");
            } else {
                effect = this.context.getString(R.string.kk_pk_benefit, String.valueOf(rankUser.buffValue) + "%");
            }
            // kk_pk_prop_msg takes, in order, the side, user name, prop name, seconds, target side
            // and effect.
            this.text.append((CharSequence) this.context.getString(R.string.kk_pk_prop_msg, side, name, rankUser.name, String.valueOf(rankUser.duration / 1000L), targetSide, effect));
        }
        // 33 is SPAN_EXCLUSIVE_EXCLUSIVE; the span starts at 0, so after a second call it also
        // colours the earlier line.
        this.text.setSpan(new ForegroundColorSpan(CHAT_COLOR_TEAL), 0, this.text.length(), 33);
    }

    @Override
    public void bind(ChatItemViewHolder chatItemViewHolder) {
        // Only a null holder is skipped; an empty text still sets the view to empty.
        if (chatItemViewHolder == null) {
            return;
        }
        chatItemViewHolder.contentView.setClickable(false);
        chatItemViewHolder.contentView.setText(this.text);
    }
}
