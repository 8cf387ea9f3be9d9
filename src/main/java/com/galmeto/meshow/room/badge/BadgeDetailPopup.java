/*
 * Shows a bottom popup with one medal's details: the icon, lit when obtained and dark when not,
 * plus name, description, ordinal rank with the time it was obtained, expiry, a wear toggle and a
 * progress bar. bindMedal runs all view updates on the main thread through a main-looper handler.
 * It then positions the progress label after layout, using the bar's measured width. Toggling wear
 * sends the opposite wear state to the API; on success it runs the listener and rebinds a copy of
 * the medal with the flipped state. release removes pending handler posts and closes the loading
 * dialog, and after it the handler is null.
 */
package com.galmeto.meshow.room.badge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.callback.VoidCallback;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.BaseResponse;
import com.galmeto.kkcommon.okhttp.bean.CustomMedalList;
import com.galmeto.kkcommon.okhttp.bean.MedalIconBean;
import com.galmeto.kkcommon.pop.BottomPopupWindow;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.meshow.room.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BadgeDetailPopup extends BottomPopupWindow {
    private static final String TAG = BadgeDetailPopup.class.getSimpleName();
    private Context context;
    private View contentView;

    private ImageView iconView;
    private TextView nameView;
    private TextView descView;
    private TextView timeView;
    private Button wearButton;
    private TextView rankView;
    private View backButton;
    private View progressView;
    private TextView progressValueView;
    private View progressValueBgView;
    private ProgressBar progressBar;
    private TextView progressTotalView;

    private Handler handler;
    private KkProgressDialog loadingDialog;

    /**
     * Runs after every successful wear toggle, before the popup rebinds.
     */
    private VoidCallback listener;

    /**
     * The order is significant: formatRank reads index 0 for 1, 1 for 2, 2 for 3 and 3 for every
     * other case.
     */
    private String[] suffixes;

    public BadgeDetailPopup(Context context) {
        // The layout is inflated without a parent, so the popup's window becomes its container.
        super(LayoutInflater.from(context).inflate(R.layout.kk_activity_badge_wall_details, null));
        this.context = context;
        this.contentView = getContentView();

        // Disabling clipping lets the popup window extend past the screen bounds.
        setClippingEnabled(false);
        initViews();
    }

    /**
     * Does nothing when no dialog has been created yet or when it is already hidden.
     */
    private void dismissLoading() {
        ObjectUtils.ifNotEmpty(loadingDialog, dialog -> {
            if (dialog.isShowing()) dialog.dismiss();
        });
    }

    private void initViews() {
        suffixes = new String[]{"st", "nd", "rd", "th"};

        // The handler is bound to the main looper so runOnMainThread can hand UI work over from
        // any thread.
        handler = new Handler(Looper.getMainLooper());

        iconView = contentView.findViewById(R.id.kk_bw_details_icon);
        nameView = contentView.findViewById(R.id.kk_bw_details_name);
        descView = contentView.findViewById(R.id.kk_bw_details_desc);
        timeView = contentView.findViewById(R.id.kk_bw_details_time);
        rankView = contentView.findViewById(R.id.kk_bw_details_rank);
        backButton = contentView.findViewById(R.id.kk_bw_details_back);
        wearButton = contentView.findViewById(R.id.kk_bw_details_isWear);


        backButton.setOnClickListener(view -> dismiss());

        // The fresh params carry no layout rules, so only the top margin of
        // CommonConfig.extraHeight places the back button.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, CommonConfig.extraHeight, 0, 0);
        backButton.setLayoutParams(lp);
        // Tapping anywhere on the root view closes the popup, just like the back button does.
        contentView.findViewById(R.id.kk_badge_details_rootview).setOnClickListener(view -> dismiss());

        //进度条
        progressView = contentView.findViewById(R.id.kk_bw_details_progress_view);
        progressValueView = contentView.findViewById(R.id.kk_bw_details_progress_value);
        progressValueBgView = contentView.findViewById(R.id.kk_bw_details_progress_value_bg);
        progressBar = contentView.findViewById(R.id.kk_bw_details_progress_bar);
        progressTotalView = contentView.findViewById(R.id.kk_bw_details_progress_total);
    }

    /**
     * The dialog is created only the first time and reused afterwards, and it is shown only if it
     * is not already visible.
     */
    private void showLoading() {
        ObjectUtils.runIfEmpty(loadingDialog, () ->
                loadingDialog = AppUtils.createNetworkDialog(context, context.getString(R.string.kk_loading))
        );
        ObjectUtils.ifNotEmpty(loadingDialog, dialog -> {
            if (!dialog.isShowing()) dialog.show();
        });
    }

    /**
     * A medal with isWear 1 is sent 0; any other value is sent 1.
     */
    private void toggleWear(CustomMedalList medal, long userId) {
        if (ObjectUtils.isNull(medal)) return;
        showLoading();
        ApiManager.getInstance().getOperatorUserMedal((long) medal.medalId, (medal.isWear == 1 ? 0 : 1),
                new ApiCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        dismissLoading();
                        ObjectUtils.ifNotEmpty(listener, VoidCallback::run);
                        // The captured medal still holds the state from before the toggle, so the
                        // flip is worked out from it again and a new object is bound rather than
                        // the old one being changed.
                        int nextWear = (medal.isWear == 1 ? 0 : 1);
                        bindMedal(new CustomMedalList(medal.medalId, medal.icon, medal.name,
                                medal.desc, medal.isGet, nextWear, medal.expire,
                                medal.currentValue, medal.totalValue, medal.getTime,
                                medal.getRank), userId);
                    }

                    @Override
                    public void onError(long errorCode, String errorMessage) {
                        // The popup keeps the old wear state, and only the error message is shown.
                        dismissLoading();
                        AppUtils.showShortToast(errorMessage);
                    }
                });
    }

    public void setListener(VoidCallback listener) {
        this.listener = listener;
    }

    public void showMedal(CustomMedalList medal) {
        // Passing the current user's id makes the wear button eligible to appear.
        bindMedal(medal, CommonSetting.getInstance().getCurrentUserId());   //当前用户是自己
    }

    public void bindMedal(CustomMedalList medal, long userId) {
        runOnMainThread(() -> {
            // The icon field holds JSON, and the icon URL is picked by whether the medal has been
            // obtained.
            MedalIconBean icon = GsonUtil.fromJson(medal.icon, MedalIconBean.class);
            String url = medal.isGet == 1 ? icon.phone_large : icon.dark_phone_large;
            GlideHelper.getGlideRequests(context)
                    .load(url)
                    .into(iconView);
            nameView.setText(medal.name);
            descView.setText(medal.desc);
            // The rank text is still set while the view is hidden; it combines the ordinal rank
            // with getTime, which is formatted like an expiry, so 0 reads as permanent.
            rankView.setVisibility((medal.isGet == 1 && medal.getRank > 0) ? View.VISIBLE : View.GONE);
            rankView.setText(ResUtil.getFormattedString(R.string.kk_badge_details_rank,
                    formatRank(medal.getRank), formatExpire(medal.getTime)));
            // The wear button appears only for an obtained medal viewed by its own user.
            wearButton.setVisibility(medal.isGet == 1 && (userId == CommonSetting.getInstance().getCurrentUserId()) ? View.VISIBLE : View.GONE);
            timeView.setVisibility(medal.isGet == 1 ? View.VISIBLE : View.GONE);
            timeView.setText(context.getString(R.string.kk_Expiration_date_, formatExpire(medal.expire)));
            wearButton.setText(ResUtil.getString3(medal.isWear == 1 ? R.string.kk_prop_medal_wear_cancel : R.string.kk_prop_medal_wear));
            // The click listener is replaced on each bind so that it captures this medal and user.
            wearButton.setOnClickListener(view -> toggleWear(medal, userId));

            // The bar shows only for partial progress: current 30 of total 100 shows it, while 0
            // of 100 or 100 of 100 hides it.
            if (medal.currentValue != 0 && medal.currentValue < medal.totalValue) {
                progressView.setVisibility(View.VISIBLE);
                progressTotalView.setText(String.valueOf(medal.totalValue));
                progressValueView.setText(String.valueOf(medal.currentValue));
                progressBar.setMax(medal.totalValue);
                progressBar.setProgress(medal.currentValue);
            } else {
                progressView.setVisibility(View.GONE);
            }
        });
        // When called on the main thread, runOnMainThread has already applied the visibility, so
        // this check sees the state that was just bound.
        if (progressView.getVisibility() != View.GONE) {
            // Posting to the view defers the work until after layout, when the bar's width is
            // known.
            progressView.post(() -> {
                // This gives pixels per unit: a width of 300 with a max of 100 is 3.0, so a
                // progress of 30 gives a left margin of 90.
                double current = ((double) progressBar.getWidth()) / progressBar.getMax();
                int leftMargin = (int) Math.round(current * progressBar.getProgress());
                DebugLog.verbose(TAG, "current * mProgressBar.getProgress() == " + current * progressBar.getProgress());
                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) progressValueBgView.getLayoutParams();
                // Offsets under 5 px snap to 0, so a label near the start sits flush left.
                p.leftMargin = leftMargin < 5 ? 0 : leftMargin;
                DebugLog.verbose(TAG, "leftMargin == " + p.leftMargin);
                progressValueBgView.setLayoutParams(p);
            });
        }
    }

    /**
     * A value of 0 returns the permanent string; any other value is treated as epoch milliseconds
     * and shown as yyyy.MM.dd in the default time zone. A null argument throws when it is unboxed
     * for the comparison.
     */
    public static String formatExpire(Long expireTime) {
        if (expireTime == 0) return ResUtil.getString3(R.string.kk_Permanent);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
        Date date = new Date(expireTime);
        return formatter.format(date);
    }

    private void runOnMainThread(Runnable runnable) {
        if (AppUtils.isMainThread()) runnable.run();
        else handler.post(runnable);
    }

    /**
     * Clears every pending post on the handler, including progress updates that have not run yet,
     * and then drops the handler.
     */
    public void release() {
        dismissLoading();
        ObjectUtils.ifNotEmpty(handler, h -> {
            h.removeCallbacksAndMessages(null);
            handler = null;
        });
    }

    /**
     * Uses English ordinal rules: 21 gives "21st", 103 gives "103rd", and 112 has 12 as its last
     * two digits, so it gives "112th". A rank of zero or less returns "0".
     */
    private String formatRank(long rank) {
        if (rank <= 0) return "0";
        long lastTwoNumbers = rank % 100;
        // 11th, 12th and 13th take "th"
        if (lastTwoNumbers >= 11 && lastTwoNumbers <= 13) return rank + suffixes[3];
        long lastNumber = rank % 10;
        return rank + (lastNumber == 1 ? suffixes[0] : (lastNumber == 2 ? suffixes[1] : (lastNumber == 3 ? suffixes[2] : suffixes[3])));
    }
}
