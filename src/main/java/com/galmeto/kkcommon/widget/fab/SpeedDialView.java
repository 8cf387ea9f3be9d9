package com.galmeto.kkcommon.widget.fab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A floating action button that opens into a column of smaller action buttons above it. Tapping
 * the main button asks the OnChangeListener first (it may open the dial itself later with open());
 * tapping an action tells the OnActionSelectedListener and closes the dial unless it returns true.
 */
public class SpeedDialView extends LinearLayout {

    public interface OnChangeListener {
        /** @return true when the listener handled the tap and the dial should not toggle */
        boolean onMainActionSelected();

        void onToggleChanged(boolean isOpen);
    }

    public interface OnActionSelectedListener {
        /** @return true to keep the dial open */
        boolean onActionSelected(SpeedDialActionItem actionItem);
    }

    private final LinearLayout actionColumn;
    private final ImageView mainFab;
    private final GradientDrawable mainBg = new GradientDrawable();
    private final List<SpeedDialActionItem> actionItems = new ArrayList<>();
    private int openedColor = 0xFFFF4A7C;
    private int closedColor = 0xFFFF4A7C;
    private boolean open;
    private OnChangeListener changeListener;
    private OnActionSelectedListener actionSelectedListener;

    public SpeedDialView(Context context) {
        this(context, null);
    }

    public SpeedDialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        actionColumn = new LinearLayout(context);
        actionColumn.setOrientation(VERTICAL);
        actionColumn.setGravity(Gravity.CENTER_HORIZONTAL);
        actionColumn.setVisibility(GONE);
        addView(actionColumn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mainFab = new ImageView(context);
        mainBg.setShape(GradientDrawable.OVAL);
        mainBg.setColor(closedColor);
        mainFab.setBackground(mainBg);
        mainFab.setImageResource(android.R.drawable.ic_input_add);
        mainFab.setScaleType(ImageView.ScaleType.CENTER);
        int size = dp(56);
        addView(mainFab, new LayoutParams(size, size));
        mainFab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (changeListener != null && changeListener.onMainActionSelected()) {
                    return;
                }
                toggle();
            }
        });
    }

    public void setMainFabOpenedBackgroundColor(int color) {
        openedColor = color;
        updateMain();
    }

    public void setMainFabClosedBackgroundColor(int color) {
        closedColor = color;
        updateMain();
    }

    public void addActionItem(final SpeedDialActionItem item) {
        actionItems.add(item);
        ImageView fab = new ImageView(getContext());
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(ColorStateList.valueOf(item.getFabBackgroundColor()));
        fab.setBackground(bg);
        fab.setImageResource(item.getFabImageResource());
        fab.setScaleType(ImageView.ScaleType.CENTER);
        fab.setId(item.getId());
        LayoutParams lp = new LayoutParams(dp(40), dp(40));
        lp.bottomMargin = dp(12);
        actionColumn.addView(fab, lp);
        fab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean keepOpen = actionSelectedListener != null && actionSelectedListener.onActionSelected(item);
                if (!keepOpen) {
                    close();
                }
            }
        });
    }

    public List<SpeedDialActionItem> getActionItems() {
        return actionItems;
    }

    public void setOnActionSelectedListener(OnActionSelectedListener listener) {
        this.actionSelectedListener = listener;
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.changeListener = listener;
    }

    public boolean isOpen() {
        return open;
    }

    public void open() {
        setOpen(true);
    }

    public void close() {
        setOpen(false);
    }

    public void toggle() {
        setOpen(!open);
    }

    private void setOpen(boolean open) {
        if (this.open == open) {
            return;
        }
        this.open = open;
        actionColumn.setVisibility(open ? VISIBLE : GONE);
        mainFab.setRotation(open ? 45f : 0f);
        updateMain();
        if (changeListener != null) {
            changeListener.onToggleChanged(open);
        }
    }

    private void updateMain() {
        mainBg.setColor(open ? openedColor : closedColor);
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density);
    }
}
