/*
 * Decides whether the user may post a dynamic and, when blocked, shows a centred popup listing the
 * conditions still missing. refreshState rebuilds a bitmask in the shared LimitFlags from
 * privilege level, a feature switch and the profile level against an entrance threshold, then
 * reports pass or block to a callback. show reads that same mask to style the mobile and level
 * rows, so refreshState should run before show. The popup's views are built lazily by show and all
 * released again on dismiss, so each showing after a dismissal inflates a fresh layout.
 */
package com.galmeto.meshow.dynamic;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmeto.kkcommon.pop.KKPopupWindow;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.meshow.AppSettings;
import com.galmeto.sktv.R;

public class DynamicLimitPopup {
    /**
     * Written by refreshState and read by show and by the mobile row's click handler; with no
     * refreshState call yet, every flag is zero.
     */
    private final LimitFlags limitState = new LimitFlags();

    private KKPopupWindow popupWindow;
    private View levelLayout;
    private View mobilePassView;
    private View levelPassView;
    private TextView mobileText;
    private TextView levelText;
    private TextView title;
    /**
     * Held statically by getInstance, which creates it on the first call and returns the same
     * object after that.
     */
    static DynamicLimitPopup instance;


    public static DynamicLimitPopup getInstance() {
       if (instance == null) {
           instance = new DynamicLimitPopup.Factory().create();
       }
       return instance;
    }


    /**
     * Bitmask of passed conditions: level uses bit 0 and mobile uses bit 1. The account flag sets
     * both bits at once, so it equals completeMask. On its own it makes isComplete true, and both
     * has...Pass checks report true.
     */
    public static class LimitFlags {
        public int completeMask = 0b011;

        public int accountFlag = 0b011;
        public int levelFlag = 0b001;
        public int mobileFlag = 0b010;

        public int flags = 0;

        public boolean hasLevelPass() {
            return (flags & levelFlag) == levelFlag;
        }

        public boolean hasMobilePass() {
            return (flags & mobileFlag) == mobileFlag;
        }

        public LimitFlags addAccountFlag() {
            flags |= accountFlag;
            return this;
        }

        public LimitFlags addLevelFlag() {
            flags |= levelFlag;
            return this;
        }

        public LimitFlags addMobileFlag() {
            flags |= mobileFlag;
            return this;
        }

        public LimitFlags reset() {
            flags = 0;
            return this;
        }

        /**
         * Exact equality, so only 0b011 counts; for example, flags 0b010 (mobile only) are
         * blocked.
         */
        public boolean isComplete() {
            return flags == completeMask;
        }

        /**
         * A null callback means nothing is reported. A blocked result hands over this object so
         * the caller can see which bits are missing.
         */
        public void dispatch(LimitCallback callback) {
            if (callback != null) {
                if (isComplete()) {
                    callback.onPass();
                } else {
                    callback.onBlocked(this);
                }
            }
        }
    }

    public interface LimitCallback {
        void onPass();
        void onBlocked(LimitFlags flags);
    }


    /**
     * Inflates without a parent and builds a 300 dp wide, wrap-content, focusable popup. The
     * anchor view is used only for its context.
     */
    private void initPopup(View anchorView) {
        LayoutInflater inflater = LayoutInflater.from(anchorView.getContext());
        View view = inflater.inflate(R.layout.kk_dynamic_limit_pop, null);
        View knowBtn = view.findViewById(R.id.i_know_btn);
        knowBtn.setOnClickListener(v -> {
            popupWindow.dismiss();
        });
        levelLayout = view.findViewById(R.id.level_layout);
        mobilePassView = view.findViewById(R.id.mobile_pass);
        levelPassView = view.findViewById(R.id.level_pass);
        title = view.findViewById(com.facebook.R.id.title);
        mobileText = view.findViewById(R.id.mobile);
        // Does nothing once the mobile bit is set. Otherwise it starts the activity found by class
        // name with a fixed phoneSmsType extra, and closes the popup only if that lookup succeeds.
        mobileText.setOnClickListener(v -> {
            if (limitState.hasMobilePass()) {
                return;
            }
            try {
                Class activityClass = Class.forName("com.galmeto.meshow.retrievepw.ForgotPassWordActivity");
                Intent intent = new Intent(v.getContext(), activityClass);
                intent.putExtra("phoneSmsType", 40000025); // 通过账号找回密码的短信验证码任务类型为40000025
                v.getContext().startActivity(intent);
                popupWindow.dismiss();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        });
        levelText = view.findViewById(R.id.level);
        popupWindow = new KKPopupWindow(view, AppUtils.dpToPxApp(300.0F), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Clears every view reference, so the next show finds popupWindow null and runs initPopup
        // again.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow.dismiss();
                popupWindow = null;
                levelLayout = null;
                mobilePassView = null;
                levelPassView = null;
                mobileText = null;
                levelText = null;
                title = null;
            }
        });
    }

    public void show(View parentView) {
        if (popupWindow == null) {
            initPopup(parentView);
        }
        // Chooses between two title string resources depending on whether any flag is set at all.
        String two = ResUtil.getString3(R.string.kk_one);
        if (limitState.flags == 0) {
            two = ResUtil.getString3(R.string.kk_two_2);
        }
        title.setText(ResUtil.getFormattedString(R.string.kk_dynamic_limit_title, two));
        // 处理等级
        int limitLv = AppSettings.getInstance().getRequestManager().getPostDynamicEntrance();
        // Shown as threshold plus one because refreshState needs a level strictly above the
        // threshold; for example, threshold 5 displays 6, and level 6 passes.
        int expLv = (limitLv + 1);
        levelText.setText(ResUtil.getFormattedString(R.string.kk_dynamic_limit_lv, expLv));
        // A threshold of zero or less hides the level row entirely.
        if (limitLv <= 0) {
            levelLayout.setVisibility(View.GONE);
        } else {
            levelLayout.setVisibility(View.VISIBLE);
        }
        // 处理手机绑定状态
        mobilePassView.setVisibility(limitState.hasMobilePass() ? View.VISIBLE : View.GONE);
        // Passed rows get the solid background with white text; unpassed rows keep the outlined
        // style with coloured text.
        mobileText.setBackgroundResource(limitState.hasMobilePass() ? R.drawable.kk_btn_circle_ffd630_ff8400_solid_bg :
                R.drawable.kk_btn_circle_ff8400_bg);
        mobileText.setTextColor(ResUtil.getColor2(limitState.hasMobilePass() ? R.color.kk_white : R.color.kk_ff8400));
        // 处理等级是否满足
        levelPassView.setVisibility(limitState.hasLevelPass() ? View.VISIBLE : View.GONE);
        levelText.setBackgroundResource(!limitState.hasLevelPass() ? R.drawable.kk_btn_circle_ff8400_bg :
                R.drawable.kk_btn_circle_ffd630_ff8400_solid_bg);
        levelText.setTextColor(ResUtil.getColor2(!limitState.hasLevelPass() ? R.color.kk_ff8400 : R.color.kk_white));

        popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
    }

    /**
     * Clears the mask first so that bits from an earlier check never linger. It then sets the
     * account bits when privilege is above zero, the mobile bit when AppUtils.isFeatureEnabled()
     * returns false, and the level bit when the profile level is strictly above the entrance
     * value. Example: privilege 0, feature enabled, level 6 against threshold 5 gives 0b001, which
     * is blocked.
     */
    public void refreshState(LimitCallback callback) {
        limitState.reset();
        if (AppSettings.getInstance().getPrivilegeLevel() > 0) {
            limitState.addAccountFlag();
        }
        if (!AppUtils.isFeatureEnabled()) {
            limitState.addMobileFlag();
        }
        int gradeLevel = AppSettings.getInstance().getProfile().getLevel();
        int limitLv = AppSettings.getInstance().getRequestManager().getPostDynamicEntrance();
        if (gradeLevel > limitLv) {
            limitState.addLevelFlag();
        }
        limitState.dispatch(callback);
    }

    /**
     * Used by getInstance to build the shared instance.
     */
    static class Factory {
        public DynamicLimitPopup create() {
            return new DynamicLimitPopup();
        }
    }
}
