package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.annotation.IdRes;

/**
 * This class is used to create a multiple-exclusion scope for a set of radio
 * buttons. Checking one radio button that belongs to a radio group unchecks any
 * previously checked radio button within the same group.
 * <p>
 * The radio group can be cleared to remove the checked state.
 * <p>
 * The selection is identified by the unique id of the radio button as assigned
 * to a RadioButton in the XML layout file.
 */
public class MultiRadioGroup extends RelativeLayout {

    // holds the checked id; the selection is empty by default
    private int checkedId = View.NO_ID;
    // tracks children radio buttons checked state
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    // when true, checkedChangeListener discards events
    private boolean like = false;
    /**
     * Receives every setCheckedId call, including those from onFinishInflate and addView.
     */
    private OnCheckedListener checkedListener;
    private HierarchyChangeForwarder hierarchyForwarder;


    public interface OnCheckedListener {

        void onCheckedChanged2(MultiRadioGroup group, @IdRes int checkedId);
    }

    public MultiRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MultiRadioGroup(Context context) {
        super(context);
        init();
    }

    public void setOnCheckedChangeListener(OnCheckedListener l){
        this.checkedListener = l;
    }

    private void init(){
        checkedChangeListener = new CheckedChangeListener();
        hierarchyForwarder = new HierarchyChangeForwarder();

        super.setOnHierarchyChangeListener(hierarchyForwarder);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // checks the appropriate radio button as requested in the XML file
        if (checkedId != View.NO_ID) {
            // The guard makes CheckedChangeListener drop the event from this programmatic check;
            // the listener is then told once, through setCheckedId.
            like = true;
            setChildChecked(checkedId, true);

            like = false;
            setCheckedId(checkedId);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof RadioButton) {
            final RadioButton button = (RadioButton) child;
            // A checked button added later unchecks the previous selection, so the last checked
            // button added wins. This runs before super.addView, so the hierarchy listener wires
            // the button afterwards.
            if (button.isChecked()) {
                like = true;
                if (checkedId != View.NO_ID) {
                    setChildChecked(checkedId, false);
                }
                like = false;
                setCheckedId(button.getId());
            }
        }
        super.addView(child, index, params);
    }

    @IdRes
    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    /**
     * <p>Sets the selection to the radio button whose identifier is passed in
     * parameter. Using -1 as the selection identifier clears the selection;
     * such an operation is equivalent to the {@link #clearCheck()} method.</p>
     *
     * <p>This method will not trigger the call back {@link OnCheckedListener}
     * if the specified radio button to check is the same as the current selection.</p>
     *
     * @param id the unique id of the radio button to select in this group
     *
     * @see #getCheckedRadioButtonId()
     * @see #clearCheck()
     */
    public void check(@IdRes int id) {
        // don't even bother
        if (id != -1 && (id == checkedId)) {
            return;
        }
        // 如果有已经选中的先取消掉
        like = true;
        if (checkedId != View.NO_ID) {
            // The guard makes CheckedChangeListener drop the events from these programmatic
            // changes; the final setCheckedId call reports id once.
            setChildChecked(checkedId, false);
        }
        // 设置id为checkedId的选中
        if (id != View.NO_ID) {
            setChildChecked(id, true);
        }
        like = false;
        setCheckedId(id);
    }

    private void setChildChecked(int id, boolean checked) {
        // findViewById searches all descendants, not only direct children. Missing ids and views
        // that are not RadioButtons are ignored without an error.
        View checkedView = findViewById(id);
        if (checkedView != null && checkedView instanceof RadioButton) {
            ((RadioButton)checkedView).setChecked(checked);
        }
    }

    /**
     * This is the only place checkedId changes, and it notifies every time, even when the id is
     * unchanged.
     */
    private void setCheckedId(@IdRes int id) {
        checkedId = id;
        if (checkedListener != null) {
            checkedListener.onCheckedChanged2(this, checkedId);
        }
    }

    /**
     * <p>Clears the selection. When the selection is cleared, no radio button
     * in this group is selected and {@link #getCheckedRadioButtonId()} returns
     * {@link View#NO_ID}.</p>
     *
     * @see #check(int)
     * @see #getCheckedRadioButtonId()
     */
    public void clearCheck() {
        check(View.NO_ID);
    }

    /**
     * {@inheritDoc}
     */
    public void setOnHierarchyChangeListener(ViewGroup.OnHierarchyChangeListener listener) {
        // the user listener is delegated to our pass-through listener
        hierarchyForwarder.listener = listener;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return MultiRadioGroup.class.getName();
    }

    @Override
    public RelativeLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MultiRadioGroup.LayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MultiRadioGroup.LayoutParams;
    }

    /**
     * <p>This set of layout parameters defaults the width and the height of
     * the children to {@link #WRAP_CONTENT} when they are not specified in the
     * XML file. Otherwise, this class use the value read from the XML file.</p>
     */
    public static class LayoutParams extends RelativeLayout.LayoutParams {

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        @Override
        protected void setBaseAttributes(TypedArray a, int widthAttr, int heightAttr) {
            // A missing width or height falls back to WRAP_CONTENT instead of failing inflation.
            if (a.hasValue(widthAttr)) {
                width = a.getLayoutDimension(widthAttr, "layout_width");
            } else {
                width = WRAP_CONTENT;
            }

            if (a.hasValue(heightAttr)) {
                height = a.getLayoutDimension(heightAttr, "layout_height");
            } else {
                height = WRAP_CONTENT;
            }
        }
    }

    /**
     * 默认未选中
     */
    @IdRes
    public int getCheckedDefaultId(){
        return View.NO_ID;
    }

    /**
     * <p>Keeps only one child radio button checked when one of them changes.</p>
     */
    private class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        /**
         * Runs for unchecking as well as checking. Unchecking the selected button clears the
         * selection. On checking, the old button is unchecked under the guard so its own callback
         * is dropped, then this button's id is recorded.
         */
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // prevents from infinite recursion
            if (like) {
                return;
            }
            if (!isChecked) {
                if (buttonView.getId() == checkedId) {
                    setCheckedId(View.NO_ID);
                }
                return;
            }
            like = true;
            if (checkedId != View.NO_ID) {
                setChildChecked(checkedId, false);
            }
            like = false;
            final int id = buttonView.getId();
            setCheckedIdOf(MultiRadioGroup.this, id);
        }
    }

    /**
     * Static entry point into the private setCheckedId.
     */
    static void setCheckedIdOf(MultiRadioGroup group, int id){
        group.setCheckedId(id);
    }

    /**
     * <p>A pass-through listener acts upon the events and dispatches them
     * to another listener. This allows the layout to set its own internal
     * hierarchy change listener without preventing the user to setup his.</p>
     */
    private class HierarchyChangeForwarder implements ViewGroup.OnHierarchyChangeListener {

        private ViewGroup.OnHierarchyChangeListener listener;

        /**
         * {@inheritDoc}
         */
        public void onChildViewAdded(View parent, View child) {
            // Only direct RadioButton children are wired; nested buttons get no listener here,
            // though check can still find them.
            if (parent == MultiRadioGroup.this && child instanceof RadioButton) {
                int id = child.getId();
                // generates an id if it's missing
                if (id == View.NO_ID) {
                    id = View.generateViewId();
                    child.setId(id);
                }
                ((RadioButton) child).setOnCheckedChangeListener(checkedChangeListener);
            }
            // The user listener is always forwarded after the internal handling, including for
            // children that are not radio buttons.
            if (listener != null) {
                listener.onChildViewAdded(parent, child);
            }
        }

        /**
         * {@inheritDoc}
         */
        public void onChildViewRemoved(View parent, View child) {
            if (parent == MultiRadioGroup.this && child instanceof RadioButton) {
                ((RadioButton) child).setOnCheckedChangeListener(null);
            }
            if (listener != null) {
                listener.onChildViewRemoved(parent, child);
            }
        }
    }
}
