package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.StFilterModelBean;
import com.galmeto.kkcommon.sns.download.DownloadManager2;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.room.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The filter tab of the mic room's beauty popup: the filters of the server config, each a shader
 * file that is downloaded on first use, and a slider for the chosen filter's strength (kept per
 * filter, 80 at first). A filter whose file is ready is reported with its file and strength; the
 * slider reports the file again with the new strength.
 */
public class RoomBeautyFliterLayout extends LinearLayout {

    static final String TAG = "RoomBeautyFliterLayout";

    public interface OnFilterSelectListener {
        void onFilterSelected(String filter, int value);
    }

    /** Receives the file of the filter with this key once it is there. */
    public abstract static class FilterValueListener {
        private final int key;

        public FilterValueListener(int key) {
            this.key = key;
        }

        public Integer getKey() {
            return key;
        }

        public abstract void onValueSelected(Integer value, String shaderName);
    }

    /** A filter file download, ending in the filter's value listener. */
    public abstract static class DownloadCallback implements DownloadManager2.DownloadListener {
        private final StFilterModelBean.ValueBean item;
        private final FilterValueListener valueListener;

        public DownloadCallback(StFilterModelBean.ValueBean item, FilterValueListener valueListener) {
            this.item = item;
            this.valueListener = valueListener;
        }

        public StFilterModelBean.ValueBean getItem() {
            return item;
        }

        public FilterValueListener getValueListener() {
            return valueListener;
        }
    }

    final SeekBar seekBar;
    final TextView valueText;
    final Map<Integer, Integer> filterValues = new HashMap<>();
    OnFilterSelectListener filterListener;
    private final LinearLayout row;
    private List<StFilterModelBean.ValueBean> filters;
    private int selected = -1;

    public RoomBeautyFliterLayout(Context context) {
        this(context, null);
    }

    public RoomBeautyFliterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int pad = AppUtils.dpToPxApp(12f);
        setPadding(pad, pad, pad, pad);
        LinearLayout bar = new LinearLayout(context);
        seekBar = new SeekBar(context);
        seekBar.setMax(100);
        bar.addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        valueText = new TextView(context);
        valueText.setTextColor(Color.WHITE);
        bar.addView(valueText);
        addView(bar);
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        row = new LinearLayout(context);
        scroll.addView(row);
        addView(scroll);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar s, int progress, boolean fromUser) {
                if (!fromUser || selected < 0) return;
                filterValues.put(selected, progress);
                valueText.setText(String.valueOf(progress));
                File file = fileOf(filters.get(selected));
                if (filterListener != null && file.exists()) {
                    filterListener.onFilterSelected(file.getPath(), progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar s) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar s) {
            }
        });
        ApiManager.getInstance().getStFilterConfig(new ApiCallback<StFilterModelBean>() {
            @Override
            public void onSuccess(StFilterModelBean response) {
                if (response != null && response.value != null) {
                    post(() -> showFilters(response.value));
                }
            }

            @Override
            public void onError(long err, String msg) {
            }
        });
    }

    public void setListener(OnFilterSelectListener listener) {
        this.filterListener = listener;
    }

    private void showFilters(List<StFilterModelBean.ValueBean> list) {
        filters = list;
        row.removeAllViews();
        int pad = AppUtils.dpToPxApp(12f);
        for (int i = 0; i < list.size(); i++) {
            TextView item = new TextView(getContext());
            item.setText(list.get(i).name);
            item.setPadding(pad, pad, pad, pad);
            final int key = i;
            item.setOnClickListener(v -> select(key));
            row.addView(item);
        }
        mark();
    }

    private void select(int key) {
        StFilterModelBean.ValueBean item = filters.get(key);
        if (item.isDownloading) return;
        selected = key;
        for (StFilterModelBean.ValueBean f : filters) {
            f.isSelected = f == item;
        }
        if (!filterValues.containsKey(key)) {
            filterValues.put(key, 80);
        }
        mark();
        FilterValueListener valueListener = new BeautyFilterValueListener(this, key);
        File file = fileOf(item);
        if (file.exists()) {
            valueListener.onValueSelected(key, file.getPath());
        } else {
            item.isDownloading = true;
            DownloadManager2.getInstance().download(item.filterUrl, file.getPath(),
                    new FilterDownloadListener(this, item, valueListener));
        }
    }

    private void mark() {
        for (int i = 0; i < row.getChildCount(); i++) {
            ((TextView) row.getChildAt(i)).setTextColor(i == selected
                    ? getResources().getColor(R.color.kk_color_theme) : Color.parseColor("#C2C2C2"));
        }
    }

    private File fileOf(StFilterModelBean.ValueBean item) {
        File dir = new File(CommonConfig.filterDir);
        dir.mkdirs();
        String name = item.md5 != null && !item.md5.isEmpty() ? item.md5 : String.valueOf(item.filterUrl).hashCode() + "";
        return new File(dir, name + ".model");
    }
}
