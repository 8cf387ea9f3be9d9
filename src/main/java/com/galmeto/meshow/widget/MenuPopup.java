package com.galmeto.meshow.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmeto.kkcommon.util.AppUtils;

/**
 * A small menu shown at a screen point (the long-press point of a text): one row per item of a
 * menu resource; tapping a row dismisses the popup and hands the item to the listener.
 */
public class MenuPopup extends PopupWindow {
    private final Context context;
    private final LinearLayout list;
    private OnMenuItemClickListener listener;

    public MenuPopup(Context context) {
        super(context);
        this.context = context;
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0xCC000000));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void inflateMenu(int menuRes) {
        Menu menu = new PopupMenu(context, new View(context)).getMenu();
        new android.view.MenuInflater(context).inflate(menuRes, menu);
        list.removeAllViews();
        int padding = AppUtils.dpToPxApp(10.0F);
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            TextView row = new TextView(context);
            row.setText(item.getTitle());
            row.setTextColor(Color.WHITE);
            row.setPadding(padding * 2, padding, padding * 2, padding);
            row.setOnClickListener(v -> {
                dismiss();
                if (listener != null) {
                    listener.onMenuItemClick(item);
                }
            });
            list.addView(row);
        }
    }

    /**
     * Shows the menu just above the given screen point.
     */
    public void showAt(View anchor, int x, int y) {
        list.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        showAtLocation(anchor, Gravity.NO_GRAVITY, x - list.getMeasuredWidth() / 2,
                Math.max(0, y - list.getMeasuredHeight()));
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(MenuItem item);
    }
}
