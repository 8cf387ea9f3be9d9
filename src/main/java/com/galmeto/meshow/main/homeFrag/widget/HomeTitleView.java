/*
 * Inflates a title layout into this LinearLayout and shows a caller-supplied string in its text
 * view.
 */
package com.galmeto.meshow.main.homeFrag.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galmeto.sktv.R;

public class HomeTitleView extends LinearLayout {

    private TextView titleText;
    private Context context;

    public HomeTitleView(Context context) {
        this(context,null);
    }

    public HomeTitleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public HomeTitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
       View view =  LayoutInflater.from(context).inflate(R.layout.kk_view_home_title,this);
       titleText = view.findViewById(R.id.kk_home_title_text) ;
    }

    public void setText(String text){
        if (titleText== null){
            return;
        }
        // Null or empty text is ignored, so setText("") after "Hot" still shows "Hot".
        if (!TextUtils.isEmpty(text)) {
            titleText.setText(text);
        }
    }
}
