package com.galmeto.meshow.room.UI.vert.mgr.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.galmeto.kkcommon.callback.ValueCallback;
import com.galmeto.kkcommon.callback.VoidCallback;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.room.R;

/**
 * The PK help banner: a cry or help call of a user, or a prop given to an actor or a player, is
 * shown for SHOW_MS; tapping it while shown runs the caller's callback (a cry or help call with
 * no arguments, a gift with the actor's or player's id). stop hides it, release also drops the
 * callback.
 */
public class PkHelpActorAnimView extends AppCompatTextView {

    private static final long SHOW_MS = 3000L;

    private Runnable onTap;
    private final Runnable hide = this::stop;

    public PkHelpActorAnimView(Context context) {
        this(context, null);
    }

    public PkHelpActorAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        int pad = AppUtils.dpToPxApp(10f);
        setPadding(pad, pad / 2, pad, pad / 2);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#CCFF4C7E"));
        bg.setCornerRadius(pad * 2);
        setBackground(bg);
        setVisibility(GONE);
        setOnClickListener(v -> {
            Runnable tap = onTap;
            stop();
            if (tap != null) tap.run();
        });
    }

    public void playCry(long userId, VoidCallback callback) {
        show(getContext().getString(R.string.kk_help) + " " + userId, callback == null ? null : callback::run);
    }

    public void playHelp(long userId, VoidCallback callback) {
        show(getContext().getString(R.string.kk_help) + " " + userId, callback == null ? null : callback::run);
    }

    public void playActor(long actorId, String giftName, int giftNum, String senderName, ValueCallback callback) {
        show(senderName + ": " + giftName + " x" + giftNum, callback == null ? null : () -> callback.accept(actorId));
    }

    public void playPlayer(long playerId, String propsId, int giftNum, String senderName, ValueCallback callback) {
        show(senderName + ": " + propsId + " x" + giftNum, callback == null ? null : () -> callback.accept(playerId));
    }

    private void show(String text, Runnable tap) {
        removeCallbacks(hide);
        onTap = tap;
        setText(text);
        setVisibility(VISIBLE);
        postDelayed(hide, SHOW_MS);
    }

    public void stop() {
        removeCallbacks(hide);
        onTap = null;
        setVisibility(GONE);
    }

    public void release() {
        stop();
    }
}
