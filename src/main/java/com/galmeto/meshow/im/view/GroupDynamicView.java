/*
 * Shows a group's recent posts as a five-column grid inside a LinearLayout that inflates its own
 * layout when built. Each constructor ends in the three-argument one, which stores the context and
 * builds the views. So setDynamicData and hideLine can be called as soon as the view exists.
 * Touches on the grid are handed to the inflated root.
 */
package com.galmeto.meshow.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.okhttp.bean.GroupNewsListBean;
import com.galmeto.meshow.im.group.GroupDynamicAdapter;
import com.galmeto.sktv.R;

import java.util.List;

public class GroupDynamicView extends LinearLayout {

    private RecyclerView recyclerView;
    private GroupDynamicAdapter adapter;
    private Context context;
    private View line;

    public GroupDynamicView(Context context) {
        this(context, null);
    }

    private void initView() {
        // Inflating with this view as parent attaches the layout and returns this view itself, so
        // touchView is the GroupDynamicView.
        View touchView = LayoutInflater.from(context).inflate(R.layout.kk_view_group_dynamic, this);
        recyclerView = findViewById(R.id.kk_group_dynamic_rv);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        adapter = new GroupDynamicAdapter();
        recyclerView.setAdapter(adapter);
        line = findViewById(R.id.kk_group_dynamic_line);
        // Forward touches on the list to the inflated root view
        recyclerView.setOnTouchListener((OnTouchListener) (v, event) -> touchView.onTouchEvent(event));
    }

    public GroupDynamicView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setDynamicData(String coverPrefix, String imagePrefix, List<GroupNewsListBean.PreviewNewsList> dynamics) {
        // A null or empty list returns before the adapter is touched, so whatever was shown before
        // stays visible.
        if (dynamics == null || dynamics.isEmpty()) {
            return;
        }

        // Both prefixes are set before the new data is handed to the adapter.
        adapter.setImagePrefix(imagePrefix);
        adapter.setCoverPrefix(coverPrefix);
        adapter.setNewData(dynamics);
    }

    public GroupDynamicView(Context context, @Nullable AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public void hideLine() {
        // The line is null when the layout lacks that id, and then nothing is hidden.
        if (line == null) {
            return;
        }
        line.setVisibility(GONE);
    }
}
