/*
 * Popup content that lists ranking labels from a string array as centred text rows, for
 * PopupHelper to show. getView inflates the layout and builds the adapter once, then returns the
 * same root view until release clears the list, adapter, listener and view. Each row compares its
 * label with selectedText to mark the chosen one. A per-row touch listener gives press feedback,
 * and a click passes the row position to the ColorSelectListener. Both offsets stay at -1 until
 * set.
 */
package com.galmeto.kkcommon.pop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.util.DebugLog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class RankColorPop implements PopContent {

    private final static String TAG = "k";

    private View rootView;
    private ColorListAdapter adapter;
    private Context context;
    private ColorSelectListener listener;
    private String selectedText;
    /**
     * PopupHelper passes these offsets unchanged to showAtLocation or showAsDropDown.
     */
    private int xOffset= -1;
    private int yOffset = -1;
    private boolean isFamilyRank = false;

    private ListView listView;
    public RankColorPop(Context context){
        this.context = context;
    }



    /**
     * Also shifts the y that PopupHelper hands to its TouchInterceptor.
     */
    public void setYOffset(int off){
        yOffset = off;
    }

    @Override
    public int getYOffset(){
        return yOffset;
    }

    public int getXOffset() {
        return xOffset;
    }

    public void setXOffset(int xOffset) {
        this.xOffset = xOffset;
    }

    public String getSelectedText() {
        return selectedText;
    }

    @Override
    public boolean isFocusable() {
        return true;
    }

    /**
     * PopupHelper builds the window with full width and wrap-content height, so the rows decide
     * how tall the popup is.
     */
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
        // A colour resource yields a solid colour drawable; the same colour also marks the
        // selected row.
        Resources resources = context.getResources();
        return resources.getDrawable(R.color.kk_f7f7f7);
    }

    @Override
    public int getAnimationStyle() {
        return R.style.KKRankListPopupAnimation;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView() {
        // Returns the cached view after the first call; after release, the next call builds a new
        // view and adapter.
        if(null != rootView){
            return rootView;
        }
        rootView = LayoutInflater.from(context).inflate(R.layout.kk_rank_list_pop_color_font, null);
        rootView.setFocusable(true);
        listView = rootView.findViewById(R.id.rank_color_list);
        // The adapter reads the label array once, here, so a label change needs a new adapter.
        adapter = new ColorListAdapter(context, isFamilyRank);
        listView.setAdapter(adapter);
        return rootView;
    }


    @Override
    public void release() {
        // Clearing the adapter drops its labels, and clearing the listener means a click from a
        // row still on screen calls nothing.
        if(null != listView){
            listView.setAdapter(null);
        }
        listView = null;
        if(null != adapter){
            adapter.clear();
        }
        listener = null;
        adapter = null;
        rootView = null;
    }

    /**
     * 监听点击事件
     *
     */
    public interface ColorSelectListener{
        void onColorSelected(int index);
    }

    public void setListener(ColorSelectListener l){
        listener = l;
    }

    public void setDefaultIndex(int index){

    }
    /**
     * Selection is matched by label text ignoring case, not by index; this setter does not refresh
     * the list, so the change shows when rows are next bound.
     */
    public void setSelectedText(String str){
        selectedText = str;
    }

    /**
     * 排行榜颜色适配器 类
     *
     */
    private class ColorListAdapter extends BaseAdapter{
        private String[] labels;
        /**
         * Kept apart from labels.length so clear() can report an empty list before labels is
         * dropped, and the list never indexes a null array.
         */
        private int count;
        private Context context;

        ColorListAdapter(Context context, boolean isFamilyRank){
            this.context = context;
            if(isFamilyRank){
                //家族排行榜
                labels = context.getResources().getStringArray(R.array.kk_familyrank_list_string);
            }else {
                //榜单排行
                labels = context.getResources().getStringArray(R.array.kk_rank_list_string);
            }
            count = labels.length;
        }

        void clear(){
            count = 0;
            labels = null;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TextView colorView;
            // Size and height are set only on a newly created row. Colours are set on every bind,
            // so a reused row shows the state of its new label.
            if(null == convertView){
                colorView = new TextView(context);
                colorView.setTextSize(16);//设置文字大小

                AbsListView.LayoutParams  abl = new AbsListView.LayoutParams (AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
                // Row height is 48 scaled by CommonConfig.density: with a density of 2.0 a row is
                // 96 px tall.
                abl.height = (int)(48* CommonConfig.density);
                colorView.setLayoutParams(abl);
                colorView.setGravity(Gravity.CENTER);
            }else {
                colorView = (TextView)convertView;
            }
            //判断当前列表默认哪个选中
            if(TextUtils.isEmpty(selectedText)){
                // With no selection every row gets grey text and a transparent background, which
                // also undoes any highlight a reused row carried.
                colorView.setTextColor(context.getResources().getColor(R.color.kk_999999));
                //恢复初始背景色
                colorView.setBackgroundResource(android.R.color.transparent);
            }else {
                // Each row whose label equals selectedText, ignoring case, gets dark text and the
                // window's background colour; if several labels match, each of them is
                // highlighted.
                if(selectedText.equalsIgnoreCase(labels[position])){
                    colorView.setTextColor(context.getResources().getColor(R.color.kk_333333));
                    colorView.setBackgroundResource(R.color.kk_f7f7f7);
                }else {
                    colorView.setTextColor(context.getResources().getColor(R.color.kk_999999));
                    //恢复初始背景色
                    colorView.setBackgroundResource(android.R.color.transparent);
                }
            }

            colorView.setText(labels[position]);
            // A new click listener is set on each bind, so the captured position follows the label
            // the reused row now shows.
            colorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    if(null != listener){
                        listener.onColorSelected(position);
                    }
                    //埋点
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            // DOWN and MOVE paint the pressed colour, and UP and CANCEL clear it; returning false
            // leaves the event to the click listener.
            colorView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int eventAction = event.getAction();
                    DebugLog.warn(TAG,"getAction "+ eventAction);
                    switch (eventAction){
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_MOVE:
                            //设置被点击的背景色
                            colorView.setBackgroundResource(R.color.kk_f7f7f7);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            //恢复初始背景色
                            colorView.setBackgroundResource(android.R.color.transparent);
                            break;
                    }
                    return false;
                }
            });

            return colorView;
        }
    }
}
