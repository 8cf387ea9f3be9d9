/*
 * Shows a bottom-sheet menu of text rows with a cancel button and an optional notice title bar.
 * The add methods append rows to one list. showList or refreshList hands that list to a
 * MenuAdapter, which reads the same list object, so rows appear in the order added. The
 * constructor makes the dialog and views, and showList or refreshList remake them if missing; with
 * a null context no dialog is made. setCancelCode can make the cancel button log a statistic.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.noober.background.drawable.DrawableCreator;

import java.util.ArrayList;

public class ReportContextMenu {
    /**
     * One menu row; textColor holds a color resource id with 0 meaning the default, and viewId -1
     * leaves the label's layout id in place.
     */
    class MenuItem2 {
        private int index;
        private String text;
        private int textColor;
        private View.OnClickListener listener;
        /**
         * True shows the row with its label disabled.
         */
        private boolean disabled;
        private int viewId = -1;
    }

    private Context context;
    private ListView listView;
    private MenuAdapter adapter;
    private ArrayList<MenuItem2> items;
    private BottomSheetDialog dialog;
    private View rootView;
    public ReportContextMenu(Context context) {
        this.context = context;
        initItems();
        initDialog();
    }

    private void initItems() {
        items = new ArrayList<>();
    }

    /**
     * The root view gets a white background drawable with the given corner radii in dp, and the
     * cancel button starts out only dismissing.
     */
    private void initDialog() {
        if (context == null) return;
        dialog = new BottomSheetDialog(context);
        rootView = LayoutInflater.from(context).inflate(R.layout.kk_report_context_menu,null);
        dialog.setContentView(rootView);
        listView = rootView.findViewById(R.id.kk_report_context_menu_lv);
        //关闭列表的越界滚动效果。
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        rootView.setBackground(new DrawableCreator.Builder()
                .setSolidColor(ResUtil.getColor2(R.color.kk_white))
                .setCornersRadius(0, 0, AppUtils.dpToPxApp(10.0F), AppUtils.dpToPxApp(10.0F))
                .build());
        // setCancelCode later replaces this listener with one that logs before dismissing.
        rootView.findViewById(R.id.kk_report_context_menu_cancel).setOnClickListener(v-> {
            dismiss();
        });
        // The title bar starts hidden. enableNotice shows it.
        hideTitle();
    }

    /**
     * Attaches the adapter, creating it on first use, without showing the dialog.
     */
    public ReportContextMenu refreshList() {
        if(dialog == null || rootView == null) {
            initDialog();
        }
        if(adapter == null) {
            adapter = new MenuAdapter(items);
        }
        listView.setAdapter(adapter);
        return this;
    }

    /**
     * 隐藏标题
     */
    public ReportContextMenu hideTitle() {
        if( rootView != null)
            rootView.findViewById(R.id.kk_report_context_menu_title_layout).setVisibility(View.GONE);
        return this;
    }

    /**
     * 设置取消键后插入统计
     */
    public void setCancelCode(int code) {
        // Before the views exist this does nothing, and a dialog remade by initDialog gets the
        // plain cancel listener again.
        if(rootView == null) return;
        rootView.findViewById(R.id.kk_report_context_menu_cancel).setOnClickListener(v-> {
            logReportClick(code);
            dismiss();
        });
    }

    /**
     * 上报的统计
     */
    private void logReportClick(int code) {
        // Negative codes and codes above 2 log nothing; 0, 1 and 2 each send one fixed pair of
        // codes through StatisticsReporter.
        if(code < 0 || context == null) return;
        switch(code) {
            case 0:
                StatisticsReporter.insertNormalPage(context, "327", "32704");
                break;
            case 1:
                StatisticsReporter.insertNormalPage(context, "202", "20202");
                break;
            case 2:
                StatisticsReporter.insertNormalPage(context, "201", "20105");
            default:
                break;
        }
    }

    /**
     * Shows the title bar and makes its notice open ReportResultActivity, looked up by class name
     * at run time; if that class cannot be loaded, the stack trace is printed and the menu stays
     * open.
     */
    public ReportContextMenu enableNotice() {
        if(rootView != null && context != null) {
            rootView.findViewById(R.id.kk_report_context_menu_title_layout).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.kk_report_context_menu_title_notice).setOnClickListener(v-> {
                try {
                    context.startActivity(new Intent(context,Class.forName("com.galmeto.meshow.userreport.ReportResultActivity")));
                    // Logging and dismissal run only after startActivity returns without throwing.
                    StatisticsReporter.insertNormalPage(context, "201", "20106");
                    dismiss();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

            });
        }
        return this;
    }

    /**
     * Same set-up as refreshList, then shows the dialog only while AppUtils.isActivityAlive
     * accepts the context.
     */
    public void showList() {
        if(dialog == null || rootView == null) {
            initDialog();
        }
        if(adapter == null) {
            adapter = new MenuAdapter(items);
        }
        listView.setAdapter(adapter);
        if(!AppUtils.isActivityAlive(context))
            return;
        dialog.show();
    }

    public ReportContextMenu addItemRes(int textId,View.OnClickListener listener) {
        addItemWithState(context.getString(textId), listener, false);
        return this;
    }



    /**
     * Rows appear only if refreshList or showList attached the adapter before this call.
     */
    public ReportContextMenu show(){
        if(dialog != null)
        dialog.show();
        return this;
    }

    public ReportContextMenu addItem(String text,View.OnClickListener listener) {
        addItemWithState(text, listener, false);
        return this;
    }

    public void setListBackground(int bgRes) {
        if(listView == null) return;
        listView.setBackgroundResource(bgRes);
    }

    /**
     * state true adds the row disabled; index is the row count at the moment of adding.
     */
    public ReportContextMenu addItemWithState(String text,View.OnClickListener listener,boolean state) {
        if(items == null) {
            initItems();
        }
        MenuItem2 item = new MenuItem2();
        item.index = items.size();
        item.text = text;
        item.listener = listener;
        item.disabled = state;
        items.add(item);
        return this;
    }

    /**
     * 添加带颜色item，并设置文字的id
     */
    public ReportContextMenu addColoredItemWithId(int text,int textColor,View.OnClickListener listener,int viewId) {
        if(items == null) {
            initItems();
        }
        MenuItem2 item = new MenuItem2();
        item.viewId = viewId;
        item.index = items.size();
        // Both text and textColor are resource ids; the text is resolved now with the menu's
        // context.
        item.text = context.getString(text);
        item.textColor = textColor;
        item.listener = listener;
        items.add(item);
        return this;
    }

    public ReportContextMenu addColoredItem(int text,int textColor,View.OnClickListener listener) {
        addColoredItemWithId(text, textColor, listener,-1);
        return this;
    }

    /**
     * With no dialog yet the listener is dropped, not stored for later.
     */
    public ReportContextMenu setDismissListener(DialogInterface.OnDismissListener listener){
        if(dialog != null){
            dialog.setOnDismissListener(listener);
        }
        return this;
}

    public void dismiss() {
        if(dialog != null)
            dialog.dismiss();
    }

    private class MenuAdapter extends BaseAdapter {

        private ArrayList<MenuItem2> items;
        private LayoutInflater inflater;
        public MenuAdapter(ArrayList<MenuItem2> items) {
            // Keeps the menu's own list object, not a copy.
            this.items = items;
            inflater = LayoutInflater.from(context);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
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
            ViewHolder holder = null;
            // Row views are reused through a ViewHolder kept as the view's tag.
            if(convertView ==null) {
                holder = new ViewHolder();
                convertView= inflater.inflate(R.layout.kk_ios_menu_item,parent,false);
                holder.label = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            MenuItem2 item = items.get(position);
            if(item == null) {
                return convertView;
            }
            if(item.disabled) {
                holder.label.setEnabled(false);
            } else {
                holder.label.setEnabled(true);
            }
            if(item.viewId != -1)
                holder.label.setId(item.viewId);
            if(item.textColor != 0) {
                holder.label.setTextColor(context.getResources().getColor(item.textColor));
            } else {
                holder.label.setTextColor(context.getResources().getColor(R.color.kk_333333));
            }
            // Empty text leaves the label showing whatever it had.
            if(!TextUtils.isEmpty(item.text)) {
                holder.label.setText(item.text);
            }
            if(item.listener != null){
                holder.label.setOnClickListener(item.listener);
            } else {
                // Cleared because the label may belong to a reused row that held another item's
                // listener.
                holder.label.setOnClickListener(null);
            }
            return convertView;
        }
        private class ViewHolder{
            TextView label;
        }
    }
}
