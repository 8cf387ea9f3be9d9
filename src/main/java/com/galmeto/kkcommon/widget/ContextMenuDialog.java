/*
 * Shows a dialog with a list of text rows that callers add one at a time through the chained
 * addItem variants. show() first appends a cancel row, then creates the adapter once over the same
 * items list and shows the dialog with the content view built in the constructor. Because the
 * adapter keeps that list by reference, rows added between two show() calls appear on the next
 * one. A row's own listener runs without closing the dialog; the cancel row, the topview area and
 * an outside touch dismiss it.
 */
package com.galmeto.kkcommon.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.R;

import java.util.ArrayList;

/**
 * 上下文menu弹窗
 */
public class ContextMenuDialog {

    private Context context;
    private Dialog dialog;
    private View contentView;
    private ListView listView;
    /**
     * Shared by reference with MenuAdapter. Each row's index comes from the list size when it was
     * added, so it equals the row's position at that moment.
     */
    private ArrayList<MenuItem2> items;
    private MenuAdapter adapter;
    private TextView titleView;
    private View pinkLine;
    private boolean cancelEnabled = true;
    /**
     * The cancel row appended by the last show(). It is kept so the next show() can remove it
     * before appending a fresh one at the end.
     */
    private MenuItem2 cancelItem;
    /**
     * Field initializers run before the constructor body and nothing reassigns this field, so
     * initViews() always sees 2 here and paints the line orange.
     */
    private int colorStyle = 2;

    public ContextMenuDialog(Context context) {
        this.context = context;
        initItems();
        initViews();
    }

    /**
     * Runs on every show() and appends to the same list the adapter holds, replacing any cancel row
     * added by an earlier show(), so only one cancel row is shown.
     */
    private void addCancelItem() {
        if (items == null) {
            initItems();
        }
        if (!cancelEnabled)
            return;
        if (cancelItem != null) {
            items.remove(cancelItem);
        }
        MenuItem2 item = new MenuItem2();
        cancelItem = item;
        item.index = items.size();
        item.text = context.getString(R.string.kk_dynamic_news_dialog_false);
        item.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        };
        items.add(item);
    }

    private void initItems() {
        items = new ArrayList<>();
    }

    @SuppressLint("InflateParams")
    private void initViews() {
        dialog = new Dialog(context, R.style.Theme_ContextMenuDialog);
        dialog.setCanceledOnTouchOutside(true);
        // Inflated with no parent, so the root's layout_ attributes are not applied. show()
        // attaches the view through setContentView.
        contentView = LayoutInflater.from(context).inflate(R.layout.kk_contextmenu, null);
        listView = (ListView) contentView.findViewById(R.id.listview);
        pinkLine = contentView.findViewById(R.id.pinkline);
        titleView = contentView.findViewById(R.id.title);
        if (colorStyle == 2)
            pinkLine.setBackgroundColor(context.getResources().getColor(R.color.kk_game_orange));
        else
            pinkLine.setBackgroundColor(context.getResources().getColor(R.color.kk_standard_pink));
        // INVISIBLE rather than GONE: the title and the line keep their space in the layout but
        // show nothing.
        pinkLine.setVisibility(View.INVISIBLE);
        titleView.setVisibility(View.INVISIBLE);
        if (Build.VERSION.SDK_INT >= 8) {
            listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        // Tapping the topview area dismisses the dialog, the same action as the cancel row.
        contentView.findViewById(R.id.topview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * The string is resolved now, so a bad resource id throws here rather than at show time.
     */
    public ContextMenuDialog addItem(int strId, View.OnClickListener listener) {
        addItem(context.getString(strId), listener);
        return this;
    }

    public void show() {
        // The cancel row is appended before the adapter is set, so it sits after every added row.
        // Repeated show() calls move it back to the end.
        addCancelItem();
        // Built only on the first show(). Later calls reuse it with whatever rows were added
        // since, because it reads the shared list.
        if (adapter == null) {
            adapter = new MenuAdapter(items);
        }
        listView.setAdapter(adapter);
        if (dialog == null || contentView == null) {
            initViews();
        }
        dialog.setContentView(contentView);
        dialog.show();
    }

    public ContextMenuDialog addItem(String text, View.OnClickListener listener) {
        if (items == null) {
            initItems();
        }
        MenuItem2 item = new MenuItem2();
        // For example, with two rows already added, this row gets index 2.
        item.index = items.size();
        item.text = text;
        item.clickListener = listener;
        items.add(item);
        return this;
    }

    /**
     * textColor2 is a colour resource id that getView resolves at bind time, and 0 there selects
     * the gray default. An itemId of -1 leaves the row view's id as it is.
     */
    public ContextMenuDialog addItem(int strId, int textColor2, View.OnClickListener listener, int itemId) {
        if (items == null) {
            initItems();
        }
        MenuItem2 item = new MenuItem2();
        item.itemId = itemId;
        item.index = items.size();
        item.text = context.getString(strId);
        item.textColor = textColor2;
        item.clickListener = listener;
        items.add(item);
        return this;
    }

    public ContextMenuDialog addItem(int strId, int textColor2, View.OnClickListener listener) {
        addItem(strId, textColor2, listener, -1);
        return this;
    }

    /** A row in its own text colour (a colour resource id). */
    public ContextMenuDialog addColorItem(int strId, int textColorRes, View.OnClickListener listener) {
        return addItem(strId, textColorRes, listener);
    }

    /** A row of plain text (with no listener it only informs). */
    public ContextMenuDialog addTextItem(String text, View.OnClickListener listener) {
        return addItem(text, listener);
    }

    public ContextMenuDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        // The dialog is built in the constructor, so the listener is applied at once. It replaces
        // any earlier dismiss listener.
        if (dialog != null)
            dialog.setOnDismissListener(listener);
        return this;
    }

    public void dismiss() {
        if (dialog != null)
            dialog.dismiss();
    }

    class MenuItem2 {
        private String text;
        private int itemId;
        private int index;
        private View.OnClickListener clickListener;
        private int textColor;
    }

    /**
     * Reads rows straight from the shared list by position. getItem and getItemId return null and
     * 0 for every position.
     */
    private class MenuAdapter extends BaseAdapter {

        private ArrayList<MenuItem2> items;

        public MenuAdapter(ArrayList<MenuItem2> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (items == null) {
                return 0;
            }
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View retView = convertView;
            ViewHolder holder;
            // A new row is a bare TextView that serves as the returned view and carries its holder
            // as a tag, which is how recycled rows find their holder.
            if (convertView == null) {
                holder = new ViewHolder();
                holder.textView = new TextView(context);
                holder.textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                // Ten density units of vertical padding. With a density of 3.0 this gives 30 px at
                // the top and at the bottom.
                holder.textView.setPadding(0, (int) (10 * CommonConfig.density), 0, (int) (10 * CommonConfig.density));
                // setTextSize(float) takes scaled pixels, so this is 18sp.
                holder.textView.setTextSize(18);
                holder.textView.setTag(holder);
                retView = holder.textView;
            } else {
                holder = (ViewHolder) retView.getTag();
            }
            MenuItem2 item = items.get(position);
            // A null entry returns the row untouched, so a recycled view keeps showing its
            // previous content.
            if (item == null) {
                return retView;
            }
            if (item.itemId != -1)
                holder.textView.setId(item.itemId);
            // The colour is resolved on every bind. A value of 0 falls back to gray, so a recycled
            // row does not keep an earlier custom colour.
            if (item.textColor != 0) {
                holder.textView.setTextColor(context.getResources().getColor(item.textColor));
            } else {
                holder.textView.setTextColor(context.getResources().getColor(R.color.kk_app_background_gray));
            }
            // Empty text clears whatever text a recycled row already had.
            if (!TextUtils.isEmpty(item.text)) {
                holder.textView.setText(item.text);
            } else {
                holder.textView.setText("");
            }
            // A null listener gives a plain white row with no click action.
            if (item.clickListener == null) {
                holder.textView.setBackgroundResource(R.color.kk_background_white);
                holder.textView.setOnClickListener(null);
            } else {
                holder.textView.setBackgroundResource(R.drawable.kk_view_foreground_bg);
                holder.textView.setOnClickListener(item.clickListener);
            }
            return retView;
        }

        private class ViewHolder {
            TextView textView;
        }

    }
}
