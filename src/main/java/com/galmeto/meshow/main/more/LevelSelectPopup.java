package com.galmeto.meshow.main.more;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkcommon.pop.PopContent;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ResUtil;

/**
 * Popup content of the IM settings level picker. Type 1 lists the actor levels (name icons 1..71)
 * and reports to onActorLevelSelected; type 2 lists the rich levels (VIP icons 0..69) and reports to
 * onRichLevelSelected. The row of the current level starts selected; a tap selects and closes.
 */
public class LevelSelectPopup implements PopContent {

    public interface OnLevelSelectListener {
        void onActorLevelSelected(int level);

        void onRichLevelSelected(int level);

        void onClose();
    }

    private final Context context;
    private final int type;
    private final OnLevelSelectListener listener;
    private final int current;
    private View rootView;

    public LevelSelectPopup(Context context, int type, OnLevelSelectListener listener, int current) {
        this.context = context;
        this.type = type;
        this.listener = listener;
        this.current = current;
    }

    private int firstLevel() {
        return type == 1 ? 1 : 0;
    }

    private int lastLevel() {
        return type == 1 ? 71 : 69;
    }

    @Override
    public View getView() {
        if (rootView != null) {
            return rootView;
        }
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView close = new TextView(context);
        close.setText("\u00d7");
        close.setTextSize(20);
        close.setGravity(Gravity.END);
        close.setPadding(0, 0, AppUtils.dp2px(context, 16), 0);
        close.setOnClickListener(v -> {
            if (listener != null) listener.onClose();
        });
        root.addView(close);
        final ListView list = new ListView(context);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        Integer[] levels = new Integer[lastLevel() - firstLevel() + 1];
        for (int i = 0; i < levels.length; i++) {
            levels[i] = firstLevel() + i;
        }
        list.setAdapter(new ArrayAdapter<Integer>(context, 0, levels) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView icon = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
                int level = getItem(position);
                icon.setImageResource(type == 1 ? ResUtil.getActorLevelNameResId(level) : ResUtil.getVipLevelIconId(level));
                icon.setPadding(0, AppUtils.dp2px(context, 8), 0, AppUtils.dp2px(context, 8));
                icon.setBackgroundColor(list.isItemChecked(position) ? 0x22df2a8b : Color.TRANSPARENT);
                return icon;
            }
        });
        int selected = Math.max(0, Math.min(current - firstLevel(), levels.length - 1));
        list.setItemChecked(selected, true);
        list.setSelection(selected);
        list.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            int level = firstLevel() + position;
            if (listener != null) {
                if (type == 1) {
                    listener.onActorLevelSelected(level);
                } else {
                    listener.onRichLevelSelected(level);
                }
                listener.onClose();
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dp2px(context, 260)));
        rootView = root;
        return rootView;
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
        return new ColorDrawable(Color.WHITE);
    }

    @Override
    public int getAnimationStyle() {
        return 0;
    }

    @Override
    public void release() {
        rootView = null;
    }
}
