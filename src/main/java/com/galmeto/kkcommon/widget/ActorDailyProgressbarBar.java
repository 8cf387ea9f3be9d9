/*
 * Shows an ActorDailyTaskInfoBean as a head image, a text label and a progress bar whose drawable
 * depends on the star level. All three constructors store the context and inflate the same layout
 * into this view, keeping references to its three child views. setData is the only public entry.
 * It fills the label with starLevel, picks the head image and bar drawable by level, and sets
 * progress to currentIncome as a percentage of upgradeNeedIncome below level 5, or to 100 at level
 * 5 and above.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.struct.ActorDailyTaskInfoBean;

import java.util.Locale;

public class ActorDailyProgressbarBar extends RelativeLayout {
    private Context context;
    private ProgressBar progressBar;
    private ImageView headImage;
    private TextView progressText;

    public ActorDailyProgressbarBar(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        View inflate = LayoutInflater.from(context).inflate(R.layout.kk_progress_actor_daily, this, true);
        headImage = inflate.findViewById(R.id.actor_daily_img);
        progressBar = inflate.findViewById(R.id.actor_daily_progress);
        // The maximum of 100 makes every value given to setProgress a percentage.
        progressBar.setMax(100);
        progressText = inflate.findViewById(R.id.actor_daily_progress_tv);
    }

    /**
     * 设置头像
     */
    private void setHead(int resId) {
        headImage.setImageResource(resId);
    }

    /**
     * 设置进度
     */
    private void setProgress(int progress) {
        // A value above 100 is ignored, so the bar keeps whatever progress it showed before.
        if (progress > 100) {
            return;
        }
        progressBar.setProgress(progress);
    }

    /**
     * 设置进度条
     */
    private void setProgressBarDrawable(Drawable drawable) {
        progressBar.setProgressDrawable(drawable);
    }

    /**
     * 装载数据
     */
    public void setData(@NonNull ActorDailyTaskInfoBean info) {
        // The string resource is a format pattern filled with starLevel as text, formatted with
        // Locale.US.
        progressText.setText(String.format(Locale.US, context.getString(R.string.kk_actor_daily_tv), "" + info.starLevel));
        setHead(getHeadResId(info));
        setProgressBarDrawable(getProgressDrawable(info.starLevel));
        if (info.starLevel < 5) {
            // Example: currentIncome 300 and upgradeNeedIncome 1200 give 30000 / 1200 = 25. With
            // 1500 of 1200 the result is 125, which setProgress ignores.
            setProgress((int) (info.currentIncome * 100L / info.upgradeNeedIncome));
        } else {
            setProgress(100);
        }
    }

    public ActorDailyProgressbarBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * Levels 1 to 5 each get their own image; 0, negative values and values above 5 keep the
     * level-0 image.
     */
    private int getHeadResId(ActorDailyTaskInfoBean info) {
        int resId = R.drawable.kk_meshow_vert_top_daily0;
        switch (info.starLevel) {
            case 1:
                resId = R.drawable.kk_meshow_vert_top_daily1;
                break;
            case 2:
                resId = R.drawable.kk_meshow_vert_top_daily2;
                break;
            case 3:
                resId = R.drawable.kk_meshow_vert_top_daily3;
                break;
            case 4:
                resId = R.drawable.kk_meshow_vert_top_daily4;
                break;
            case 5:
                resId = R.drawable.kk_meshow_vert_top_daily5;
                break;
            default:
                break;
        }
        return resId;
    }

    public ActorDailyProgressbarBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private Drawable getProgressDrawable(int starLevel) {
        switch (starLevel) {
            // Level 0 and any unmatched level share the level-0 drawable, so unknown levels look
            // like level 0.
            case 0:
            default:
                return context.getResources().getDrawable(R.drawable.kk_room_actor_daily_progress0);
            case 1:
                return context.getResources().getDrawable(R.drawable.kk_room_actor_daily_progress1);
            case 2:
                return context.getResources().getDrawable(R.drawable.kk_room_actor_daily_progress2);
            case 3:
                return context.getResources().getDrawable(R.drawable.kk_room_actor_daily_progress3);
            case 4:
                return context.getResources().getDrawable(R.drawable.kk_room_actor_daily_progress4);
            case 5:
                return context.getResources().getDrawable(R.drawable.kk_room_actor_daily_progress5);

        }
    }
}
