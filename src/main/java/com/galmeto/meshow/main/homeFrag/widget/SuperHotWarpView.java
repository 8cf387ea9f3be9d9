/*
 * A FrameLayout whose constructor inflates its content from the overridable getView and then runs
 * bindViews. Subclasses change the layout by overriding getView.
 */
package com.galmeto.meshow.main.homeFrag.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.RoundProgressBar;
import com.galmeto.sktv.R;

public class SuperHotWarpView extends FrameLayout {

    /**
     * Protected and assigned before getView runs, so overrides of getView can inflate with it.
     */
    protected Context context;
    protected View contentView;

    public SuperHotWarpView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperHotWarpView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // The order matters: context must be set before getView, and contentView must exist before
        // bindViews.
        contentView = getView();
        bindViews();
    }

    protected void bindViews() {
        // Returns early if a getView override produced no view.
        if (contentView == null) {
            return;
        }
        CircleImageView talentAvatar = contentView.findViewById(R.id.kk_item_super_hot_talent_avatar);
        CircleImageView userAvatar = contentView.findViewById(R.id.kk_item_super_hot_user_avatar);
        TextView talentName = contentView.findViewById(R.id.kk_item_super_hot_talent_name);
        TextView userName = contentView.findViewById(R.id.kk_item_super_hot_user_name);
        RoundProgressBar progressBar = contentView.findViewById(R.id.kk_super_hot_progress);
    }

    protected View getView() {
        // With this frame passed as the root, inflate attaches the layout and returns the frame
        // itself, so contentView is this view.
        return LayoutInflater.from(context).inflate(R.layout.kk_item_super_hot_warp, this);
    }

    public interface Listener {

    }

    public void setCallback(Listener listener) {

    }

}
