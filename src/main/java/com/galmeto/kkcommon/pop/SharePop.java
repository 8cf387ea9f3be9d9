package com.galmeto.kkcommon.pop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The room's share sheet (shown at the bottom by the room's popup helper): one button per share
 * channel that has a listener, in the order the listeners were set. A tap runs that channel's
 * listener.
 */
public class SharePop implements PopContent {

    private static final int COLUMNS = 4;

    private final Context context;
    private final LinkedHashMap<String, View.OnClickListener> channels = new LinkedHashMap<>();
    private final LinkedHashMap<String, Integer> labels = new LinkedHashMap<>();
    private View view;

    public SharePop(Context context) {
        this.context = context;
    }

    /** A channel by its key; its label is the string resource, or the key (a brand name) without one. */
    private SharePop channel(String name, int labelRes, View.OnClickListener listener) {
        if (listener == null) {
            channels.remove(name);
        } else {
            channels.put(name, listener);
            labels.put(name, labelRes);
        }
        view = null;
        return this;
    }

    public SharePop setWhatsAppListener(View.OnClickListener l) { return channel("WhatsApp", R.string.kk_room_share_whatsapp, l); }
    public SharePop setFacebookListener(View.OnClickListener l) { return channel("Facebook", R.string.kk_room_share_facebook, l); }
    public SharePop setInstagramListener(View.OnClickListener l) { return channel("Instagram", 0, l); }
    public SharePop setTwitterListener(View.OnClickListener l) { return channel("Twitter", R.string.kk_room_share_twitter, l); }
    public SharePop setMessengerListener(View.OnClickListener l) { return channel("Messenger", R.string.kk_room_share_messenger, l); }
    public SharePop setTelegramListener(View.OnClickListener l) { return channel("Telegram", 0, l); }
    public SharePop setSmsListener(View.OnClickListener l) { return channel("SMS", 0, l); }
    public SharePop setEmailListener(View.OnClickListener l) { return channel("Email", 0, l); }
    public SharePop setCopyLinkListener(View.OnClickListener l) { return channel("Link", R.string.kk_room_share_quick_link, l); }
    public SharePop setMoreListener(View.OnClickListener l) { return channel("More", R.string.kk_room_share_others, l); }
    public SharePop setOnWechatClick(View.OnClickListener l) { return channel("WeChat", 0, l); }
    public SharePop setOnMomentsClick(View.OnClickListener l) { return channel("Moments", 0, l); }
    public SharePop setOnQQClick(View.OnClickListener l) { return channel("QQ", 0, l); }
    public SharePop setOnQzoneClick(View.OnClickListener l) { return channel("Qzone", 0, l); }
    public SharePop setOnWeiboClick(View.OnClickListener l) { return channel("Weibo", R.string.kk_room_share_weibo, l); }
    public SharePop setOnFacebookClick(View.OnClickListener l) { return setFacebookListener(l); }
    public SharePop setOnTwitterClick(View.OnClickListener l) { return setTwitterListener(l); }
    public SharePop setOnLineClick(View.OnClickListener l) { return channel("LINE", 0, l); }
    public SharePop setOnPosterClick(View.OnClickListener l) { return channel("Poster", 0, l); }
    public SharePop setOnCopyLinkClick(View.OnClickListener l) { return setCopyLinkListener(l); }

    /** The channels shown, in order. */
    public java.util.Set<String> getChannels() {
        return channels.keySet();
    }

    @Override
    public View getView() {
        if (view != null) {
            return view;
        }
        float density = context.getResources().getDisplayMetrics().density;
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(COLUMNS);
        grid.setBackgroundColor(Color.WHITE);
        int pad = (int) (12 * density);
        grid.setPadding(pad, pad, pad, pad);
        int cell = context.getResources().getDisplayMetrics().widthPixels / COLUMNS - pad;
        for (Map.Entry<String, View.OnClickListener> e : channels.entrySet()) {
            TextView button = new TextView(context);
            int labelRes = labels.get(e.getKey());
            button.setText(labelRes != 0 ? context.getString(labelRes) : e.getKey());
            button.setTag(e.getKey());
            button.setGravity(Gravity.CENTER);
            button.setTextSize(12);
            button.setTextColor(0xFF333333);
            button.setOnClickListener(e.getValue());
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            lp.width = cell;
            lp.height = (int) (64 * density);
            grid.addView(button, lp);
        }
        view = grid;
        return view;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 0;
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
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public Drawable getBackground() {
        return new ColorDrawable(Color.TRANSPARENT);
    }

    @Override
    public int getAnimationStyle() {
        return android.R.style.Animation_InputMethod;
    }

    @Override
    public void release() {
        view = null;
    }
}
