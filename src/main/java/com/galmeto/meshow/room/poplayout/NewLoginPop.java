/*
 * Supplies the login popup's view and window settings through the ClickListenerPop interface.
 * getView inflates the layout once and binds the stored login listeners to its buttons, so the
 * setClickListener calls must come before the first getView; later calls do not rebind. Width and
 * offsets are computed on each call, and release drops the view and every listener.
 */
package com.galmeto.meshow.room.poplayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.TypeCodeMapper;
import com.galmeto.kkcommon.pop.ClickListenerPop;
import com.galmeto.kkcommon.room.RoomFragmentManager;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.room.R;

public class NewLoginPop implements ClickListenerPop {
    private Context context;
    /**
     * Cached inflated view; it is null before the first getView and after release.
     */
    private View loginView;


    public NewLoginPop(Context context) {
        this.context = context;
    }

    @Override
    public Drawable getBackground() {
        // A transparent background, so only the inflated layout is visible.
        return context.getResources().getDrawable(android.R.color.transparent);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView() {
        // Inflates once and caches the view. After release clears loginView, the next call
        // inflates again and binds whatever listeners are stored at that moment.
        if (loginView == null) {
            loginView = LayoutInflater.from(context).inflate(R.layout.kk_room_pop_new_lgoin, null);
            bindLoginButtons();
        }
        return loginView;
    }

    @Override
    public int getWidth() {
        // getWidth touches loginView, so getView must have run first. Rooms whose type has flag
        // two get a full-width popup with 95 dp side padding; other rooms use
        // CommonConfig.minScreenHeight as the width.
        if (TypeCodeMapper.hasFlagTwo(RoomFragmentManager.getInstance().getRoomInfo().getRoomType())) {
            popWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            loginView.findViewById(R.id.kk_room_pop_new_login)
                    .setPadding(AppUtils.dpToPxApp(95), 0, AppUtils.dpToPxApp(95), 0);
        } else
            popWidth = CommonConfig.minScreenHeight;

        return popWidth;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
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

        // Offset is the fallback screen height less 220 dp; 1920 px at density 3 gives 1920 - 660
        // = 1260.
        return CommonConfig.fallbackScreenHeight - AppUtils.dpToPx(context, 220);
    }

    @Override
    public void release() {
        // Nulling these fields does not unbind listeners from views already inflated; it only
        // affects a later inflation.
        if (loginView != null) {
            loginView = null;
        }
        if (wechatListener != null) {
            wechatListener = null;
        }
        if (qqListener != null) {
            qqListener = null;
        }
        if (twitterListener != null) {
            twitterListener = null;
        }
        if (googleListener != null) {
            googleListener = null;
        }
        if (instagramListener != null) {
            instagramListener = null;
        }
        if (facebookListener != null) {
            facebookListener = null;
        }
        if (phoneListener != null) {
            phoneListener = null;
        }
        if (moreListener != null) {
            moreListener = null;
        }

    }

    private void bindLoginButtons() {
        // Reads the listener fields as they are at inflation time; a null field leaves that button
        // with no listener.
        loginView.findViewById(R.id.kk_room_pop_new_login_wechat_tv).setOnClickListener(wechatListener);
        loginView.findViewById(R.id.kk_room_pop_new_login_facebook_tv).setOnClickListener(facebookListener);
        loginView.findViewById(R.id.kk_room_pop_new_login_google_tv).setOnClickListener(googleListener);
        loginView.findViewById(R.id.kk_room_pop_new_login_twitter_tv).setOnClickListener(twitterListener);
        loginView.findViewById(R.id.kk_room_pop_new_login_instagram_tv).setOnClickListener(instagramListener);
        loginView.findViewById(R.id.kk_room_pop_new_login_qq_tv).setOnClickListener(qqListener);
        loginView.findViewById(R.id.kk_room_pop_new_login_phone_tv).setOnClickListener(phoneListener);
        loginView.findViewById(R.id.kk_room_pop_new_login_more_ll).setOnClickListener(moreListener);
    }


    /**
     * Last value computed by getWidth, which is the only place it is written.
     */
    private int popWidth;
    private View.OnClickListener facebookListener;
    private View.OnClickListener twitterListener;
    private View.OnClickListener googleListener;
    private View.OnClickListener wechatListener;
    private View.OnClickListener qqListener;
    private View.OnClickListener instagramListener;
    private View.OnClickListener phoneListener;
    private View.OnClickListener moreListener;

    /**
     * Numbered slots map to buttons: 1 facebookListener, 2 moreListener, 4 qqListener, 5
     * instagramListener, 6 wechatListener, 7 phoneListener, 8 twitterListener, 10 googleListener.
     */
    @Override
    public void setClickListener1(View.OnClickListener listener) {
        facebookListener = listener;
    }

    @Override
    public void setClickListener2(View.OnClickListener listener) {
        moreListener = listener;
    }

    /**
     * Slot 3 stores nothing, so its listener is dropped.
     */
    @Override
    public void setClickListener3(View.OnClickListener listener) {

    }

    @Override
    public void setClickListener4(View.OnClickListener listener) {
        qqListener = listener;
    }

    @Override
    public void setClickListener5(View.OnClickListener listener) {
        instagramListener = listener;
    }

    @Override
    public void setClickListener6(View.OnClickListener listener) {
        wechatListener = listener;
    }

    @Override
    public void setClickListener7(View.OnClickListener listener) {
        phoneListener = listener;
    }


    @Override
    public void setClickListener8(View.OnClickListener listener) {
        twitterListener = listener;
    }

    /**
     * Slot 9 stores nothing, so its listener is dropped.
     */
    @Override
    public void setClickListener9(View.OnClickListener listener) {

    }

    @Override
    public void setClickListener10(View.OnClickListener listener) {
        googleListener = listener;
    }
}
