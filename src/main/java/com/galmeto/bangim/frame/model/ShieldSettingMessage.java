package com.galmeto.bangim.frame.model;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

import com.galmeto.bangim.BangImSdk;
import com.galmeto.bangim.R;
import com.tencent.imsdk.TIMMessage;

/**
 * Local tip offered when someone new writes: a text with two links, one to the private chat
 * settings and one that blocks the sender. The adapter shows it in the time row, whose text takes
 * link clicks.
 */
public class ShieldSettingMessage extends BaseMessage {

    public interface Callback {
        void onSettingClicked();

        void onBlockClicked();
    }

    private final String targetId;
    private final Callback callback;

    public ShieldSettingMessage(String targetId, Callback callback) {
        this.targetId = targetId;
        this.callback = callback;
        timMessage = new TIMMessage();
        read = true;
    }

    @Override
    public String getPeerId() {
        return targetId;
    }

    @Override
    public CharSequence getSummary() {
        Context context = BangImSdk.getAppContext();
        SpannableStringBuilder text = new SpannableStringBuilder(context.getString(R.string.kk_im_stranger_tip));
        text.append(' ');
        appendLink(text, context.getString(R.string.kk_im_setting_title), false);
        text.append(' ');
        appendLink(text, context.getString(R.string.kk_im_shield), true);
        return text;
    }

    private void appendLink(SpannableStringBuilder text, String label, final boolean block) {
        int start = text.length();
        text.append(label);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (callback == null) {
                    return;
                }
                if (block) {
                    callback.onBlockClicked();
                } else {
                    callback.onSettingClicked();
                }
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
