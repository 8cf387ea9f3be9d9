/*
 * A two-tab bar indicator on BaseBarIndicator whose tabs are a task label and a sign-in label from
 * an inflated layout. initViews resets the base controller, inflates the layout, wires both labels
 * to the base tab click listener and adds them to the base tab list.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.galmeto.kkcommon.R;

public class CommonBarIndicator extends BaseBarIndicator {

    private TextView taskText;
    private TextView signInText;

    public  CommonBarIndicator(Context context) {
        this(context, null);
    }

    public  CommonBarIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonBarIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Both values are stored in base class fields, but only the colour is applied to the two
     * labels here, and each label gets the same colour.
     */
    public void setTextColors(int titleTextSize, int titleSelectedTextColor){
        this.titleTextSize = titleTextSize;
        this.titleSelectedTextColor = titleSelectedTextColor;

        taskText.setTextColor(titleSelectedTextColor);
        signInText.setTextColor(titleSelectedTextColor);
    }

    /**
     * An empty or null title keeps that label's current text, so either label can be updated
     * alone.
     */
    public void setTexts(String taskTItle, String signInTitle){
        if (!TextUtils.isEmpty(taskTItle)){
            taskText.setText(taskTItle);
        }
        if (!TextUtils.isEmpty(signInTitle)){
            signInText.setText(signInTitle);
        }
    }

    @Override
    public void initViews() {
        indicatorController.reset();
        LayoutInflater.from(getContext()).inflate(R.layout.kk_task_bar_indicator, this, true);
        indicatorView = findViewById(R.id.indicator_view);
        taskText = findViewById(R.id.txt_task);
        signInText = findViewById(R.id.txt_sign_in);
        taskText.setOnClickListener(tabClickListener);
        signInText.setOnClickListener(tabClickListener);
        // Tabs are added task first, then sign-in, giving the two entries that getItemNum reports.
        tabViews.add(taskText);
        tabViews.add(signInText);
    }

    @Override
    public int getItemNum() {
        return 2;
    }

    /**
     * Scroll progress is ignored by this indicator.
     */
    @Override
    public void onPageScrolled(int item, float positionOffset, float positionOffsetPixels) {

    }
}
