package com.galmeto.meshow.tab;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The bottom navigation bar: one cell per tab with its icon (selected or unselected), an optional
 * label and an optional flag text; a tap reports the cell's index.
 */
public class NavigationTabBar extends LinearLayout {
    private final List<Cell> cells = new ArrayList<>();
    private int selected = -1;
    private OnTabClickListener listener;

    public NavigationTabBar(Context context) {
        this(context, null);
    }

    public NavigationTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addTab(int selectedIcon, int unselectedIcon, CharSequence label) {
        Cell cell = new Cell();
        cell.selectedIcon = selectedIcon;
        cell.unselectedIcon = unselectedIcon;
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(VERTICAL);
        box.setGravity(Gravity.CENTER);
        cell.icon = new ImageView(getContext());
        cell.icon.setImageResource(unselectedIcon);
        cell.label = new TextView(getContext());
        cell.label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        cell.flag = new TextView(getContext());
        cell.flag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        box.addView(cell.flag);
        box.addView(cell.icon);
        box.addView(cell.label);
        final int index = cells.size();
        box.setOnClickListener(v -> {
            if (listener != null) {
                listener.onTabClick(index);
            }
        });
        cells.add(cell);
        addView(box, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        setText(index, label);
        setFlag(index, null);
    }

    public void setSelected(int index) {
        selected = index;
        for (int i = 0; i < cells.size(); i++) {
            Cell cell = cells.get(i);
            cell.icon.setImageResource(i == index ? cell.selectedIcon : cell.unselectedIcon);
            cell.label.setSelected(i == index);
        }
    }

    public int getSelected() {
        return selected;
    }

    public void setText(int index, CharSequence text) {
        if (index < 0 || index >= cells.size()) {
            return;
        }
        TextView label = cells.get(index).label;
        label.setText(text);
        label.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setFlag(int index, CharSequence text) {
        if (index < 0 || index >= cells.size()) {
            return;
        }
        TextView flag = cells.get(index).flag;
        flag.setText(text);
        flag.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    public interface OnTabClickListener {
        void onTabClick(int index);
    }

    private static class Cell {
        int selectedIcon;
        int unselectedIcon;
        ImageView icon;
        TextView label;
        TextView flag;
    }
}
