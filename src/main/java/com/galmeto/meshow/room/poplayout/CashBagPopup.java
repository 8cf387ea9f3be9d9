/*
 * Shows a floating cash-bag icon over the room window and lets the user grab the newest pending
 * bag. The icon is added straight to the WindowManager at a random spot and starts hidden. Every
 * change to the pending list goes through one Handler: addCashBag (2), dropLastBean (3), hidePop
 * (4), and a successful grab (3, then 1). After each change, updateVisibility shows the icon only
 * when bags are pending and showable is true. A 60-second countdown reveals the tip view once it
 * runs out. onActivityDestroy tears all of this down, and the destroyed flag stops late network
 * results.
 */
package com.galmeto.meshow.room.poplayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.lifecycle.ActivityCallback;
import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.sns.httpnew.reqtask.CashBagDetailTask;
import com.galmeto.kkcommon.sns.parser.GenericParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.CashBagDetailBean;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.kkcommon.config.StatisticsSwitch;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.overlay2.CashBagCallback;
import com.galmeto.meshow.room.overlay2.PopupControl;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 房间内悬浮的红包图标弹窗，点击领取最新的红包
 */
public class CashBagPopup implements ActivityCallback {
    /**
     * Offsets and ranges are in pixels, scaled by screen density. With density 2, minX is 20 and
     * randomXRange is 420, so x lands in 20..439.
     */
    private static final int minX = (int) (10 * CommonConfig.density);
    private static final int minY = (int) (98 * CommonConfig.density);
    private static final int randomYRange = (int) (90 * CommonConfig.density);
    private static final int randomXRange = (int) (210 * CommonConfig.density);

    static {
        int environment = StatisticsSwitch.environment;
    }

    private final String logTag = CashBagPopup.class.getSimpleName();
    private Context context;
    private long roomId;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private RelativeLayout popView;
    private ImageView iconView;
    private RelativeLayout tipView;
    private String currentSendId;
    private CashBagCallback listener;
    private PopupControl vipGate;
    /**
     * Pending bags in arrival order, with the newest at the end. The icon is visible only while
     * this list is non-empty. onActivityDestroy sets it to null.
     */
    private List<CashBagDetailBean> cashBagList = new ArrayList<>();
    /**
     * Checked first in the grab callback, so a result that arrives after teardown never touches
     * the nulled list or context.
     */
    private boolean destroyed = false;
    private PopupHelper popController;
    private CashBagCountdown countDownTimer;
    /**
     * Hides the icon even when bags are pending; updateVisibility reads it each time it runs.
     */
    private boolean showable;

    /**
     * The listener passed here receives handler message 1 after a successful grab. vipGate and
     * popController stay null, so their checks are skipped, and showable starts false until
     * setShowable is called.
     */
    public CashBagPopup(Context context, long roomId, String sendId, CashBagCallback listener) {
        this.context = context;
        this.listener = listener;
        this.roomId = roomId;
        initViews();
    }

    /**
     * listener is not set by this constructor, so message 1 reaches no one.
     */
    public CashBagPopup(Context context, PopupHelper popController, boolean listen, long roomId, PopupControl vipGate) {
        this.context = context;
        this.roomId = roomId;
        this.vipGate = vipGate;
        this.showable = listen;
        this.popController = popController;
        initViews();
    }

    @SuppressLint("InflateParams")
    private void initViews() {
        // Must run first, because it creates popView, which the lookups below search.
        addPopView();
        iconView = popView.findViewById(R.id.kk_cash_bag_box_icon);
        tipView = popView.findViewById(R.id.kk_cash_bag_box_tip);
        // onIconClicked runs before any gate, so an override sees every click. The VIP block and
        // stealth mode then stop the grab before any request is sent.
        iconView.setOnClickListener(v -> {
            onIconClicked();
            if (vipGate != null && vipGate.isBlocked()) return;
            if (CommonSetting.getInstance().isStealth()) {
                AppUtils.showToastCompat(context, R.string.kk_redpacket_grab_stealth_hint);
                return;
            }
            // Targets the newest bag. If the list is empty or its last entry is null,
            // currentSendId keeps its earlier value, which may be null.
            if (cashBagList != null && cashBagList.size() > 0) {
                if (cashBagList.get(cashBagList.size() - 1) != null) {
                    currentSendId = cashBagList.get(cashBagList.size() - 1).sendId;
                }
            }
            // Any popup shown through popController is closed before the request goes out.
            if (null != popController && popController.isShowing()) {
                popController.dismiss();
            }
            grabRedPacket(currentSendId);
        });
        popView.findViewById(R.id.red_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePop();
            }
        });
    }

    /**
     * Uses the same ranges as addPopView. It needs layoutParams and windowManager set, and returns
     * early once popView has been nulled by onActivityDestroy.
     */
    private void moveToRandomPosition() {
        if(popView == null) {
            return;
        }
        Random random = new Random();
        layoutParams.x = random.nextInt(randomXRange) + minX;
        layoutParams.y = random.nextInt(randomYRange) + minY;
        windowManager.updateViewLayout(popView, layoutParams);
    }

    @Override
    public void onActivityDestroy() {
        if (null != popView) {
            windowManager.removeView(popView);
            windowManager = null;
            popView = null;
        }

        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (null != popController && popController.isShowing()) {
            popController.dismiss();
            popController = null;
        }
        if (cashBagList != null) {
            cashBagList.clear();
            cashBagList = null;
        }
        vipGate = null;
        context = null;
        destroyed = true;

        // Cancelled so onFinish cannot fire later and touch the tip view.
        if (countDownTimer != null) countDownTimer.cancel();
    }

    /**
     * Not cancelable, so the user must press a button; Cancel also clears all bags through
     * hidePop.
     */
    private void showShopDialog(String title) {
        KkDialog.KkDialogBuilder builder = new KkDialog.KkDialogBuilder(context);
        builder.setMessage(title);
        builder.setPositiveButtonRes(R.string.kk_redpacket_goto_shop, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        builder.setNegativeButtonRes(R.string.kk_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                hidePop();
            }
        });
        builder.setCancelable(false);
        KkDialog kkDialog = builder.build();
        kkDialog.show();
    }

    /**
     * The positive button hands the purchase to vipGate when one is set. Cancel clears all bags,
     * as in the shop dialog.
     */
    private void showVipDialog(String title) {
        KkDialog.KkDialogBuilder builder = new KkDialog.KkDialogBuilder(context);
        builder.setMessage(title);
        builder.setPositiveButtonRes(R.string.kk_get_vip, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    if (vipGate != null) {
                        vipGate.onBuyVip();
                    }
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        builder.setNegativeButtonRes(R.string.kk_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                hidePop();
            }
        });
        builder.setCancelable(false);
        KkDialog kkDialog = builder.build();
        kkDialog.show();
    }

    private void addPopView() {
        popView = new RelativeLayout(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // A panel window attached to the app window. NOT_TOUCH_MODAL lets touches outside the icon
        // pass to the window beneath, and NOT_FOCUSABLE keeps key input there.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        Random random = new Random();
        layoutParams.x = random.nextInt(randomXRange) + minX;
        layoutParams.y = random.nextInt(randomYRange) + minY;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Inflates the layout as children of popView. The view is added as GONE and appears only
        // once updateVisibility finds bags.
        LayoutInflater.from(context).inflate(getLayoutId(), popView);
        popView.setVisibility(View.GONE);
        windowManager.addView(popView, layoutParams);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    CashBagDetailBean value = (CashBagDetailBean) msg.obj;
                    if (listener != null) {
                        listener.onSend(value);
                    }
                    break;
                case 2:
                    CashBagDetailBean bean = (CashBagDetailBean) msg.obj;
                    if (null != bean) {
                        cashBagList.add(bean);

                        // One timer is reused. Each new bag calls start(), which sets a new
                        // 60-second deadline from that moment.
                        if (countDownTimer == null) {
                            countDownTimer = new CashBagCountdown(60 * 1000, 1000);
                        }

                        countDownTimer.start();
                        // false keeps the icon where it is when a bag is added.
                        updateVisibility(false);
                    }
                    break;
                case 3:
                    // Removes by equals, which is the bag instance found by the grab callback's
                    // search.
                    if (msg.obj != null) {
                        cashBagList.remove(msg.obj);
                    } else if (cashBagList.size() > 0){
                        // Without a given bag this removes the newest entry.
                        cashBagList.remove(cashBagList.size()-1);
                    }
                    // After each removal the icon jumps to a new random spot.
                    updateVisibility(true);
                    if(countDownTimer != null){
                        countDownTimer.cancel();
                        // Hides the tip. The timer is not restarted here; it restarts only when
                        // the next bag is added.
                        tipView.setVisibility(View.GONE);
                    }
                    break;
                case 4:
                    cashBagList.clear();
                    updateVisibility(false);
                    if (vipGate != null) {
                        // Tells vipGate, with the value 2, that the pop was closed.
                        vipGate.onShow(2);
                    }

                    if (countDownTimer != null){
                        countDownTimer.cancel();
                        tipView.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    /**
     * Must not run after onActivityDestroy, because popView is null by then; refreshVisibility
     * checks for this.
     */
    public void updateVisibility(boolean isNeedUpdatePosition) {
        if(isNeedUpdatePosition){
            moveToRandomPosition();
        }

        if (cashBagList.isEmpty()) {
            popView.setVisibility(View.GONE);
        } else {
            if(cashBagList.size() > 0){
                CashBagDetailBean bean = cashBagList.get(cashBagList.size() - 1);
            }

            popView.setVisibility(showable ? View.VISIBLE : View.GONE);
        }
    }

    public void hidePop() {
        if (handler != null) {
            // Posted rather than run at once, so the clear happens after any adds already queued.
            // After destroy the handler is null and the call does nothing.
            handler.sendEmptyMessage(4);
        }
    }

    public void dropLastBean() {
        if (null != handler) {
            // Posts with no object, so the handler drops the newest bag.
            handler.sendEmptyMessage(3);
        }
    }

    /**
     * Empty hook for subclasses, run on every icon click before the gates.
     */
    public void onIconClicked() {
    }

    /**
     * Any override must still hold the ids kk_cash_bag_box_icon, kk_cash_bag_box_tip and
     * red_close_btn, because initViews looks them up.
     */
    public int getLayoutId() {
        return R.layout.kk_redpacket_pop;
    }

    public void grabRedPacket(final String sendId) {
        TaskDispatcher.getInstance().submit(new CashBagDetailTask(context, roomId, sendId, new ResultCallback2<GenericParser<CashBagDetailBean>>() {
            @Override
            public void onResult(GenericParser<CashBagDetailBean> parseData) throws Exception {
                if (destroyed) return;
                if (parseData != null) {
                    boolean success = false;
                    CashBagDetailBean bean;
                    bean = parseData.getValue();
                    // An empty sendId in the reply is filled from currentSendId so the search
                    // below can still match a pending bag.
                    if (null != bean && TextUtils.isEmpty(bean.sendId)) {
                        bean.sendId = currentSendId;
                    }
                    String id = (bean == null) ? currentSendId : bean.sendId;

                    CashBagDetailBean needRemove = null;
                    // Finds the first pending bag whose sendId equals id and skips entries with no
                    // id. needRemove stays null when nothing matches.
                    for (CashBagDetailBean redPacketBean: cashBagList) {
                        if (TextUtils.isEmpty(redPacketBean.sendId)) continue;
                        if(redPacketBean.sendId.equals(id)){
                            needRemove = redPacketBean;
                            break;
                        }
                    }

                    long resultCode = parseData.getResultCode();
                    // Code 0 and these four codes all count as success: the bag is dropped and the
                    // listener is told.
                    if (0 == resultCode
                            || 31070002L == resultCode
                            || 31070003L == resultCode
                            || 31070004L == resultCode
                            || 31070006L == resultCode
                            ) {
                        success =  true;

                    } else if (31070005L == resultCode) {
                        //用户未及时填写手机号，超过部分领取限制
                        if (bean != null) {
                            showShopDialog(context.getString(R.string.kk_redpacket_grab_min_level_unbind_phone, bean.minRichLevel));
                        }

                    } else if (31070008L == resultCode) {
                        //非VIP用户试图领取VIP食钱包：
                        showVipDialog(context.getString(R.string.kk_redpacket_grab_non_vip));
                        // Returns early so the stats event below still fires, but the success path
                        // is skipped.
                        return;

                    } else if (31070009L == resultCode){
                        //SVIP食钱包，普通VIP用户点击时的提示：
                        AppUtils.showDialogRes(context, R.string.kk_redpacket_grab_non_svip);
                    }

                    if (success){
                        if (null != needRemove) {
                            // Removal is queued before the notification, so the handler drops the
                            // bag before message 1 is handled.
                            handler.sendMessage(handler.obtainMessage(3, needRemove));
                        }
                        if (bean != null) {
                            Message msg = handler.obtainMessage(1);
                            // arg1 carries the result code, but case 1 reads only obj.
                            msg.arg1 = (int) resultCode;
                            msg.obj = bean;
                            handler.sendMessage(msg);
                        }
                    }

                }
            }
        }) {
				// For code 31070007 with a value in the reply, the text names the required minimum
				// rich level; any other code gets the default message.
				@Override
			public String getErrorMessage(GenericParser<CashBagDetailBean> parseData) {
                if (parseData.getResultCode() == 31070007L && parseData.getValue() != null) {
                    return context.getString(R.string.kk_redpacket_grab_min_level,
                            parseData.getValue().minRichLevel);
                }
                return super.getErrorMessage(parseData);
					}
				@Override
				public long[] getExcludedCodes() {
					return new long[] { 0, 31070002L,
                            31070003L, 31070004L,
                            31070005L,
                            31070008L,
                            31070009L,
                            31070006L
                    };
				}
			});
        // Logged when the request is submitted, before any result, so it counts every attempt.
        StatisticsReporter.insertNormalPage(context, "300", "30013");
    }

    public void addCashBag(CashBagDetailBean bean) {
        // A null bean is ignored, and so is any call after destroy, when the handler is null.
        if(bean != null && handler != null) {
            Message msg = handler.obtainMessage(2, bean);
            handler.sendMessage(msg);
        }
    }

    public void setRoomId(long roomId) {
        // Only requests made after this call use the new room.
        this.roomId = roomId;
    }

    public void setShowable(boolean showable) {
        // Does not redraw; the new value takes effect on the next updateVisibility.
        this.showable = showable;
    }

    public void setShowableAndRefresh(boolean showable) {
        this.showable = showable;
        // Refreshes the view from the argument, which here matches the field just set.
        this.refreshVisibility(showable);
    }

    /**
     * true re-applies the list and field state, and false hides the icon at once. Both do nothing
     * after destroy.
     */
    public void refreshVisibility(boolean showable) {
        if (popView != null) {
            if(showable) {
                updateVisibility(false);
            }else {
                popView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * An inner class, so it reads the outer tipView and countDownTimer. The tip appears only when
     * 60 seconds pass with no new bag, removal or clear.
     */
    private class CashBagCountdown extends CountDownTimer {

        public CashBagCountdown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            DebugLog.verbose(logTag, "倒计时 == Finish");

            if (tipView != null) tipView.setVisibility(View.VISIBLE);
            countDownTimer.cancel();

        }

        @Override
        public void onTick(long millisUntilFinished) {
            DebugLog.verbose(logTag, "倒计时 == " + millisUntilFinished/1000);
            double time = millisUntilFinished / 1000.0;
            Math.round(time);
        }
    }
}
