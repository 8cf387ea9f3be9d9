/*
 * An ImageView that shows either a fixed camera-closed cover drawable or an image loaded from a
 * URL through the app's Glide requests, using the context captured at construction.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.meshow.room.R;

public class One2OneVideoLoadingView extends ImageView {
    private Context context;

    public One2OneVideoLoadingView(Context context){
        this(context, null, 0);
    }

    public One2OneVideoLoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public One2OneVideoLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.setDrawingCacheEnabled(true);
    }

    public void showDefaultCover(){
        this.setImageResource(R.drawable.kk_one2one_camera_close_cover_bg);
    }

    public void setLoadingUrl(String url){
        // A null or empty URL is ignored, and whatever image is already shown stays.
        if(TextUtils.isEmpty(url)){
            return;
        }
        GlideHelper.getGlideRequests(context)
                .load(url)
                .into(this);
    }
}
