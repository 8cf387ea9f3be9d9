package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.struct.DownloadResource;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DownloadManager2;
import com.galmeto.meshow.room.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The sticker tab of the mic room's beauty popup: "none" and the face stickers (DownloadManager2's
 * follow items), loaded when the tab first opens. Choosing one reports it (null for none); a sticker not on
 * disk yet is downloaded first. With setIsNeedSaveSelectedIndex(true) the choice is kept for the
 * app's run and shown again when the popup is rebuilt.
 */
public class RoomDynamicEmotionLayout extends HorizontalScrollView {

    public interface OnEmotionSelectListener {
        void onEmotionSelected(DownloadResource item);
    }

    private static int savedIndex;

    private final LinearLayout row;
    private final List<DownloadResource> items = new ArrayList<>();
    private List<DownloadResource> data;
    private OnEmotionSelectListener listener;
    private boolean saveSelectedIndex;
    private int selected;

    public RoomDynamicEmotionLayout(Context context) {
        this(context, null);
    }

    public RoomDynamicEmotionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row);
    }

    public void setIsNeedSaveSelectedIndex(boolean save) {
        saveSelectedIndex = save;
        selected = save ? savedIndex : 0;
        mark();
    }

    public void setListener(OnEmotionSelectListener listener) {
        this.listener = listener;
    }

    /** The stickers shown, or null while none have been loaded. */
    public List<DownloadResource> getEmotionData() {
        return data;
    }

    /** Shows the stickers DownloadManager2 has now; without any, a later call tries again. */
    public void loadEmotionData() {
        data = DownloadManager2.getInstance().getFollowItems();
        items.clear();
        items.add(null);
        if (data != null) {
            items.addAll(data);
        }
        row.removeAllViews();
        int pad = AppUtils.dpToPxApp(12f);
        for (int i = 0; i < items.size(); i++) {
            TextView item = new TextView(getContext());
            item.setText(items.get(i) == null ? getContext().getString(R.string.kk_none_small) : items.get(i).name);
            item.setPadding(pad, pad, pad, pad);
            final int index = i;
            item.setOnClickListener(v -> select(index));
            row.addView(item);
        }
        mark();
    }

    private void select(int index) {
        DownloadResource item = items.get(index);
        if (item != null && !item.isDownloaded) {
            DownloadManager2.getInstance().downloadItem(item, new DownloadManager2.DownloadCallback() {
                @Override
                public void onSuccess() {
                    item.isDownloaded = true;
                    post(() -> select(index));
                }

                @Override
                public void onFail() {
                }
            });
            return;
        }
        selected = index;
        if (saveSelectedIndex) {
            savedIndex = index;
        }
        mark();
        if (listener != null) {
            listener.onEmotionSelected(item);
        }
    }

    private void mark() {
        for (int i = 0; i < row.getChildCount(); i++) {
            ((TextView) row.getChildAt(i)).setTextColor(i == selected
                    ? getResources().getColor(R.color.kk_color_theme) : Color.parseColor("#C2C2C2"));
        }
    }
}
