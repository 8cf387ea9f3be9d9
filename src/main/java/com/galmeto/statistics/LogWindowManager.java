/*
 * Floating overlay that lists statistics events on the device screen. show inflates the list
 * layout once, wires a hide/show toggle and a clear button, and builds window parameters by API
 * level. It then attaches a drag handler and adds the view to the WindowManager. addLog appends
 * events to the adapter and scrolls to the newest one.
 */
package com.galmeto.statistics;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class LogWindowManager {
    /**
     * Whether the list is expanded; starts true and flips on each tap of the hide button.
     */
    private boolean visible = true;
    /**
     * Set once show has inflated the layout; cleared again if addView fails, so a later show
     * rebuilds the window.
     */
    private  View dialogView;
    /**
     * Built on the first show only and reused afterwards, including its dragged position.
     */
    private android.view.WindowManager.LayoutParams layoutParams;
    private ListView listView;
    private TextView clearButton;
    private TextView hideButton;

    /**
     * Null until show runs, so addLog before that does nothing.
     */
    private LogAdapter adapter;

    /**
     * Window position when the current drag started; each move is measured from here.
     */
    float firstX = 0;
    float firstY = 0;
    /**
     * Raw screen position of the finger at ACTION_DOWN.
     */
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;


    public void show(final Context ctx) {
        // A second show while the view exists does nothing, so each manager owns at most one
        // window.
        if (dialogView == null) {
            Log.i("Answer_MyDialogManager", "创建 createSmallWindow");
            final WindowManager mWindowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);

            LayoutInflater inflater = LayoutInflater.from(ctx);

            // Inflated with no parent, because the window manager supplies the root.
            dialogView = inflater.inflate(R.layout.kk_log_list, null);
            // findView reads from dialogView, so these lookups must come after inflation.
            listView = (ListView)findView(R.id.list);
            adapter = new LogAdapter(inflater);
            listView.setAdapter(adapter);

            hideButton = (TextView)findView(R.id.hide);
            // Hiding sets the list to GONE, so with a WRAP_CONTENT window height only the buttons
            // stay; the button text switches between the show and hide strings.
            hideButton.setOnClickListener(v -> {
                if (visible) {
                    listView.setVisibility(View.GONE);
                    visible = false;
                    hideButton.setText(R.string.kk_show);
                } else {
                    listView.setVisibility(View.VISIBLE);
                    visible = true;
                    hideButton.setText(R.string.kk_hide);
                }
            });
            clearButton = (TextView)findView(R.id.clear);
            clearButton.setOnClickListener(v -> {
                // Empties the adapter; the window itself stays open.
                adapter.clearItems();
            });
            if (layoutParams == null) {
                layoutParams = new android.view.WindowManager.LayoutParams();

                // API 26 and up must use TYPE_APPLICATION_OVERLAY, KitKat and below use
                // TYPE_TOAST, and the versions in between use TYPE_PHONE.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    layoutParams.type = android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                    layoutParams.type = android.view.WindowManager.LayoutParams.TYPE_TOAST;
                } else {
                    layoutParams.type = android.view.WindowManager.LayoutParams.TYPE_PHONE;
                }
                // NOT_FOCUSABLE leaves key input with the app below, and NOT_TOUCH_MODAL passes
                // touches outside the window to the windows behind it.
                layoutParams.flags=android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL|
                        android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                // Anchored to the top at full width, with y starting at DimenUtils.dpToPx(130.0F);
                // dragging later changes x and y as offsets from this anchor.
                layoutParams.gravity = Gravity.TOP;
                layoutParams.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.x = 0;
                layoutParams.y = DimenUtils.dpToPx(130.0F);
                layoutParams.format = PixelFormat.TRANSLUCENT;


            }
            // Lets the floating log window be dragged around the screen
            dialogView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction();
                    // Without window parameters there is nothing to move, so the event is not
                    // consumed.
                    if (layoutParams == null) {
                        return false;
                    }
                    // Raw coordinates are relative to the screen, so they stay steady while the
                    // window moves under the finger.
                    float x = event.getRawX();
                    float y = event.getRawY();
                    switch (action) {
                        // Saves the finger and window positions, so each move is computed from the
                        // drag start instead of adding up small steps.
                        case MotionEvent.ACTION_DOWN:
                            downX = x;
                            downY = y;
                            firstX = layoutParams.x;
                            firstY = layoutParams.y;

                            Log.i("Answer_MyDialogManager", "down  firstX => " + firstX + ", firstY => " + firstY);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            float gapX = x - downX;
                            float gapY = y - downY;
                            Log.i("Answer_MyDialogManager", "move  firstX => " + firstX + ", firstY => " + firstY);
                            // Example: window at y 390 and finger down at raw y 500; moving to 560
                            // gives gapY 60 and a new y of 450. The int cast drops any fraction.
                            layoutParams.x = (int) (firstX+gapX);
                            layoutParams.y = (int) (firstY+gapY);
                            // Applies the new offset to the window that is already added.
                            mWindowManager.updateViewLayout(dialogView, layoutParams);

                            Log.i("wrn", "gapX = " + gapX + ", gapY = " + gapY + ", x = " + layoutParams.x + ", y = " +
                                    layoutParams.y);

                            lastX = x;
                            lastY = y;
                            break;
                        case MotionEvent.ACTION_UP:
                            // Clears the down point; the next ACTION_DOWN sets both pairs afresh.
                            downX = 0;
                            downY = 0;
                            break;
                        default:
                            break;
                    }
                    // Consuming the events keeps MOVE and UP coming after DOWN.
                    return true;
                }
            });
            // addView can throw, for example when the overlay permission is missing. Clearing
            // dialogView then lets the next show start over, and a toast tells the user.
            try {
                mWindowManager.addView(dialogView, layoutParams);
            }catch (Exception e){
                e.printStackTrace();
                dialogView=null;
                Toast.makeText(ctx, R.string.kk_open_window_tip, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Does nothing before the first show. Otherwise it appends the event and selects the last row,
     * so after 3 events row 2 is shown.
     */
    public void addLog(StatEvent event) {
        if (adapter != null) {
            adapter.addItem(event);
            listView.setSelection(adapter.getCount() - 1);
        }
    }


    /**
     * Only valid once dialogView is inflated.
     */
    private View findView(int id) {
        return dialogView.findViewById(id);
    }

    /**
     * Keeps every added event in arrival order until clearItems runs; rows are read straight from
     * items, not through getItem.
     */
    private class LogAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<StatEvent> items;
        public LogAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
            this.items = new ArrayList<>();
        }

        public void addItem(StatEvent event) {
            if (event == null)
                return;

            items.add(event);

            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled row reuses the holder stored in its tag instead of looking up the
            // TextView again.
            ViewHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.kk_log_item, viewGroup, false);
                holder = new ViewHolder();
                holder.textView = (TextView)view.findViewById(R.id.textview);
                view.setTag(holder);
            } else {
                holder = (ViewHolder)view.getTag();
            }

            StatEvent event = items.get(i);
            if (event != null) {
                // The row shows event.toString(), and the page name, action and label are coloured
                // red by finding each one wrapped in '|' marks.
                String info = event.toString();

                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(info);

                String key = event.getPageName();

                if (!TextUtils.isEmpty(key)) {
                    // Example: info "x|home|click|" with key "home" gives index 1, from 2 and to
                    // 6, covering exactly "home".
                    int index = info.indexOf("|" + key + "|");

                    int from = index + 1;
                    int to = from + key.length();

                    spannableStringBuilder.setSpan(new ForegroundColorSpan(0xFFFF0000), from, to, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }


                // The same '|' search is done for the action and then the label; indexOf colours
                // only the first match.
                key = event.getAction();

                if (!TextUtils.isEmpty(key)) {
                    int index = info.indexOf("|" + key + "|");

                    int from = index + 1;
                    int to = from + key.length();

                    spannableStringBuilder.setSpan(new ForegroundColorSpan(0xFFFF0000), from, to, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                key = event.getLabel();

                if (!TextUtils.isEmpty(key)) {
                    int index = info.indexOf("|" + key + "|");

                    int from = index + 1;
                    int to = from + key.length();

                    spannableStringBuilder.setSpan(new ForegroundColorSpan(0xFFFF0000), from, to, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // addItem rejects nulls, so items never holds one and every row gets its text set.
                holder.textView.setText(spannableStringBuilder);
            }

            return view;
        }

        /**
         * After clearing, the next addLog starts again at row 0.
         */
        public void clearItems() {
            items.clear();
            notifyDataSetChanged();
        }

        /**
         * Caches the row's TextView in the view tag.
         */
        class ViewHolder {
            TextView textView;
        }
    }
}
