/*
 * Gold task adapter whose hook methods inflate the sign-in and recycler item layouts, colour the
 * list, titles and subtitles, supply a GoldTaskActivityStyle for sign-in rows, and report no
 * header.
 */
package com.galmeto.meshow.goldtask;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.meshow.room.R;

/**
 * Adapter variant with white backgrounds and dark subtitles. It keeps its own context for colors
 * and layouts, next to the inherited one.
 */
public class GoldTaskSignAdapter extends GoldTaskAdapter {
    /**
     * Set in the constructor from the same context passed to super; every inflation and colour
     * lookup in this class uses it.
     */
    private Context context;

    public GoldTaskSignAdapter(Context c) {
        super(c);
        context = c;
    }

    @Override
    protected View createHeaderView(ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.kk_task_activity_sign_in_item, parent, false);
    }

    @Override
    protected View createItemView(ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.kk_task_activity_recycler_item, parent, false);
    }

    @Override
    protected int getBackgroundColor() {
        return ContextCompat.getColor(context, R.color.kk_ffffff);
    }

    @Override
    protected void styleTitle(TextView titleView) {
        // Each style hook ignores a null view, so callers may pass views that a layout lacks.
        if (null != titleView) {
            titleView.setBackgroundResource(R.color.kk_ffffff);
        }
    }

    @Override
    protected void styleSubtitle(TextView subtitleView) {
        if (null != subtitleView) {
            // Subtitle text is set to the dark grey resource colour instead of the base styling.
            subtitleView.setTextColor(ContextCompat.getColor(context, R.color.kk_333333));
        }
    }

    @Override
    protected void styleRecyclerView(RecyclerView recyclerView) {
        if (recyclerView != null) {
            recyclerView.setBackgroundResource(R.color.kk_ffffff);
        }
    }

    @Override
    protected SignInAdapter createSignInAdapter() {
        return new GoldTaskActivityStyle(context);
    }

    /**
     * Reports that the list has no header row.
     */
    @Override
    protected boolean hasHeader() {
        return false;
    }
}
