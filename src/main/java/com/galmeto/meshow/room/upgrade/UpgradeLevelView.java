/*
 * Draws the level-up card that gets captured: a tip with the user's nickname, the new level's
 * image and the date, plus the message picture and the user's avatar. bind fills the text at once
 * and then loads the picture with Glide. Only when that picture is ready does it load the avatar
 * and run the callback, which the photo screen uses to start its capture. A failed load never
 * calls the callback.
 */
package com.galmeto.meshow.room.upgrade;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.callback.VoidCallback;
import com.galmeto.kkcommon.util.SpanUtils;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.struct.UserLevelUpdateMsg;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UpgradeLevelView extends FrameLayout {

    private TextView tipView;
    private ImageView levelImage;
    private CircleImageView avatarView;
    private Context context;

    public UpgradeLevelView(Context context) {
        this(context, null);
    }

    public UpgradeLevelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpgradeLevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflates into this frame and gives the avatar a 5 dp border in a fixed resource color.
        LayoutInflater.from(context).inflate(R.layout.kk_view_upgrade_level, this, true);
        avatarView = findViewById(R.id.kk_view_upgrade_level_avatar);
        avatarView.setBorderColor(context.getResources().getColor(R.color.kk_FFF7E6));
        avatarView.setBorderWidth(AppUtils.dpToPxApp(5.0f));
        tipView = findViewById(R.id.kk_view_upgrade_level_tip);
        levelImage = findViewById(R.id.kk_view_upgrade_level_img);
    }


    /**
     * A null message or callback skips binding entirely. The tip reads: the nickname line, two
     * blank lines, the level image, two blank lines, then the date line, with both text lines in
     * the same color.
     */
    public void bind(UserLevelUpdateMsg levelMsg, VoidCallback callback) {
        if (levelMsg == null || callback == null) {
            return;
        }
        SpanUtils tipSpan = SpanUtils.with(tipView);
        tipSpan.append(context.getString(R.string.kk_ul_photo_tip_a, CommonSetting.getInstance().getNickname()));
        tipSpan.setForegroundColor(getResources().getColor(R.color.kk_FFD500));
        tipSpan.appendLine();//换行
        tipSpan.appendLine();//换行
        tipSpan.appendImage(AppUtils.getResString(levelMsg.upgradeLevel), 2);
        tipSpan.appendLine();
        tipSpan.appendLine();
        tipSpan.append(context.getString(R.string.kk_ul_photo_tip_b, formatDate(levelMsg.dtime)));
        tipSpan.setForegroundColor(getResources().getColor(R.color.kk_FFD500));
        tipSpan.create();
        GlideHelper.getGlideRequests(context)
                .load(levelMsg.picture)
                .listener(new RequestListener<Drawable>() {
                    // Returning false from both methods lets Glide go on to set the drawable on
                    // levelImage, or handle the error, as usual.
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // The avatar load waits until the main picture is ready, and the callback
                        // runs right after it is started.
                        GlideImageUtil.loadAvatarWithSize(UpgradeLevelView.this.context, CommonSetting.getInstance().getSex(), 0, CommonSetting.getInstance().getAvatarUrl(), avatarView);
                        callback.run();
                        return false;
                    }
                }).into(levelImage);
    }

    /**
     * dtime is milliseconds since the epoch, formatted as year-month-day in the default time zone;
     * for example, 0 gives 1970-01-01 in a UTC zone.
     */
    private static String formatDate(Long dtime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(new Date(dtime));
    }
}
