/*
 * Supplies the content, background, animation and full-width size of a popup menu whose delete,
 * delete-all and cancel buttons all report to one click listener. getView inflates the layout once
 * and binds the listener at that moment, so setMenuClickListener must come first. release drops
 * the view so the next getView builds it again.
 */
package com.galmeto.meshow.news;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.galmeto.kkcommon.pop.PopContent;
import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.sktv.R;

public class NewsMenuPopup implements PopContent {
    private Context context;
    private View.OnClickListener menuClickListener;
    private View contentView;
    private Button deleteButton;
    private Button deleteAllRoomButton;
    private Button cancelButton;
    /**
     * The popup helper is accepted but not kept.
     */
    public NewsMenuPopup(Context context, PopupHelper popupHelper) {
        this.context = context;
    }

    /**
     * Needs getView to have run first, since the button is only found when the layout is inflated.
     */
    public void setDeleteAllText(int res){
        deleteAllRoomButton.setText(context.getResources().getString(res));
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(R.drawable.kk_news_popbg);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView() {
        // Built lazily and cached; the stored listener is bound here, so changing it later does
        // not reach buttons that already exist.
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(
                    R.layout.kk_news_menupop, null);

            deleteButton = contentView.findViewById(R.id.btn_delete);
            deleteAllRoomButton = contentView.findViewById(R.id.btn_delete_allroom);
            cancelButton = contentView.findViewById(R.id.btn_cancel);

            deleteButton.setText(context.getResources().getString(R.string.kk_delete));
            deleteAllRoomButton.setText(context.getResources().getString(R.string.kk_news_delete_allroom));
            cancelButton.setText(context.getResources().getString(R.string.kk_dynamic_news_dialog_false));

            deleteButton.setOnClickListener(menuClickListener);
            deleteAllRoomButton.setOnClickListener(menuClickListener);
            cancelButton.setOnClickListener(menuClickListener);
        }
        return contentView;
    }

    public void setMenuClickListener(View.OnClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    @Override
    public void release() {
        contentView = null;
    }

    @Override
    public int getAnimationStyle() {
        return R.style.KKRoomPopupLoginAnimation;
    }

    @Override
    public boolean isFocusable() {
        return true;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 0;
    }

    @Override
    public int getHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getWidth() {
        // Full window width, with the height fitted to the buttons.
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

}
