package com.galmeto.kkcommon.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu sheet at the bottom of the screen: one row per item, each running its own listener, an
 * optional cancel row that only closes the sheet. show(style) picks the divider colour (2 orange,
 * others pink); setItemStyle gives the item rows the highlighted text colour.
 */
public class KKMenuDialog {

    private static final int ORANGE = 0xFFFF8A00;
    private static final int PINK = 0xFFFF4A7C;

    private final Context context;
    private final Dialog dialog;
    private final LinearLayout list;
    private final List<TextView> itemRows = new ArrayList<>();
    private boolean highlighted;

    public KKMenuDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
    }

    public KKMenuDialog addItem(int strId, View.OnClickListener listener) {
        return addItem(context.getString(strId), listener);
    }

    public KKMenuDialog addItem(String text, View.OnClickListener listener) {
        TextView row = newRow(text);
        row.setOnClickListener(listener);
        itemRows.add(row);
        list.addView(row);
        return this;
    }

    public KKMenuDialog addCancelItem() {
        TextView row = newRow(context.getString(R.string.kk_cancel));
        row.setTextColor(0xFF999999);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        list.addView(row);
        return this;
    }

    public KKMenuDialog setItemStyle() {
        highlighted = true;
        for (TextView row : itemRows) {
            row.setTextColor(PINK);
        }
        return this;
    }

    public void show(int style) {
        int color = style == 2 ? ORANGE : PINK;
        View line = new View(context);
        line.setBackgroundColor(color);
        if (list.getChildCount() == 0 || list.getChildAt(0).getTag() == null) {
            line.setTag("line");
            list.addView(line, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(2)));
        }
        dialog.setContentView(list);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    public void show() {
        show(0);
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private TextView newRow(String text) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setGravity(Gravity.CENTER);
        row.setTextSize(16);
        row.setTextColor(highlighted ? PINK : 0xFF333333);
        row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50)));
        return row;
    }

    private int dp(int v) {
        return (int) (v * context.getResources().getDisplayMetrics().density);
    }
}
