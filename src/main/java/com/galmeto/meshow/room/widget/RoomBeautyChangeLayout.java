package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.room.R;

/**
 * The beauty tab of the mic room's beauty popup: one item per beauty effect (smooth, whiten,
 * ruddy, thin face) and a slider for the chosen one. Moving the slider reports the item's index
 * and the new value (0-100); the values are kept for the app's run, so the popup reopens with
 * them.
 */
public class RoomBeautyChangeLayout extends LinearLayout {

    public interface OnBeautyChangeListener {
        void onBeautyChanged(int index, int value);
    }

    private static final int[] NAMES = {R.string.kk_beauty_smooth, R.string.kk_beauty_whiten,
            R.string.kk_beauty_ruddy, R.string.kk_beauty_thin_face};
    private static final int[] VALUES = {50, 50, 50, 50};

    private final TextView[] items = new TextView[NAMES.length];
    private final SeekBar seekBar;
    private OnBeautyChangeListener listener;
    private int selected;

    public RoomBeautyChangeLayout(Context context) {
        this(context, null);
    }

    public RoomBeautyChangeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int pad = AppUtils.dpToPxApp(12f);
        setPadding(pad, pad, pad, pad);
        seekBar = new SeekBar(context);
        seekBar.setMax(100);
        addView(seekBar);
        LinearLayout row = new LinearLayout(context);
        addView(row);
        for (int i = 0; i < NAMES.length; i++) {
            TextView item = new TextView(context);
            item.setText(NAMES[i]);
            item.setPadding(pad, pad, pad, pad);
            final int index = i;
            item.setOnClickListener(v -> select(index));
            row.addView(item);
            items[i] = item;
        }
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) {
                    VALUES[selected] = progress;
                    if (listener != null) {
                        listener.onBeautyChanged(selected, progress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        select(0);
    }

    public void setListener(OnBeautyChangeListener listener) {
        this.listener = listener;
    }

    private void select(int index) {
        selected = index;
        for (int i = 0; i < items.length; i++) {
            items[i].setTextColor(i == index ? getResources().getColor(R.color.kk_color_theme) : Color.parseColor("#C2C2C2"));
        }
        seekBar.setProgress(VALUES[index]);
    }
}
