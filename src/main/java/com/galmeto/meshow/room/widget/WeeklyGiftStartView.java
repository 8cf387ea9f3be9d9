/*
 * An image view that, when tapped, opens a dialog at the top of the screen congratulating a target
 * by name and showing the icon of each gift in giftList. Every tap dismisses any dialog still open
 * and builds a new one. Tapping the text, any icon or the dialog's root view closes it. A handler
 * can hide the view and set or clear the starred flag.
 */
package com.galmeto.meshow.room.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftManager;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.room.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;

@NBSInstrumented
public class WeeklyGiftStartView extends ImageView implements android.view.View.OnClickListener{
	private static final String TAG = WeeklyGiftStartView.class.getSimpleName();
	private Context context;
	private Dialog dialog = null;
	/**
	 * Message 1 marks starred, hides the view and resets its image; message 2 clears starred and
	 * hides the view.
	 */
	private Handler starHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 隐藏
				starred = true;
				WeeklyGiftStartView.this.setVisibility(View.GONE);
				WeeklyGiftStartView.this.setImageResource(R.drawable.kk_room_rank_star_icon);

				break;
			case 2:
				starred = false;
				WeeklyGiftStartView.this.setVisibility(View.GONE);
				break;
			}
		}
	};

	/**
	 * A null name is shown as an empty string, and an empty giftList adds no icons.
	 */
	private String targetName = null;
	private boolean starred;
	private ArrayList<Gift> giftList = new ArrayList<Gift>();

	public WeeklyGiftStartView(Context context) {
		super(context);
		this.context = context;
		setClickable(true);
		setOnClickListener(this);
	}

	public WeeklyGiftStartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setClickable(true);
		setOnClickListener(this);
	}

	@SuppressLint("InflateParams") @Override
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v, this);
		DebugLog.warn(TAG, ">>>onClick");

        // Only one dialog is kept; one that is still showing is dismissed before the field points
        // to the new one.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new Dialog(context, R.style.Theme_KKGiftStarDialog);
        dialog.getWindow().setGravity(Gravity.TOP);
        dialog.setCanceledOnTouchOutside(true);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.kk_room_gift_star_dialog_view, null);
        view.setClickable(true);
        OnClickListener dismissListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
	            NBSActionInstrumentation.onClickEventEnter(v, this);
                // Reads the field at click time, so it closes whichever dialog the field holds
                // then, which is this one unless a later tap has replaced it.
                dialog.dismiss();
	            NBSActionInstrumentation.onClickEventExit();
            }
        };
        TextView contrTv = (TextView) view.findViewById(R.id.contr_txt);
        // 商品名称字体颜色设置
        String starName = targetName != null ? targetName : "";
        int starNameLenth = starName.length();
        String content = context.getString(R.string.kk_constration_to_giftstar,starName);
        SpannableString commendInfo = new SpannableString(content);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#ff8400"));
        // Colors the first starNameLenth characters of the formatted text: a 4-character name
        // colors indices 0 to 3, and an empty name colors nothing.
        if (starNameLenth > 0) {
            commendInfo.setSpan(colorSpan, 0, starNameLenth, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        contrTv.setMovementMethod(LinkMovementMethod.getInstance());
        contrTv.setText(commendInfo);
        contrTv.setClickable(true);
        contrTv.setOnClickListener(dismissListener);

        LinearLayout layout = (LinearLayout) view.findViewById(R.id.gift_layout);

        for (Gift gift : giftList) {
            ImageView imageView = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Icons are 30dp square via CommonConfig.density, with an 11dp right margin from
            // dpToPx; at density 2, for example, each icon is 60 px wide.
            params.width = (int) (30 * CommonConfig.density);
            params.height = params.width;
            params.rightMargin = AppUtils.dpToPx(context,11);
            imageView.setLayoutParams(params);
            layout.addView(imageView);
            imageView.setClickable(true);
            imageView.setOnClickListener(dismissListener);
            // The icon URL comes from GiftManager by gift id, with the default gift drawable shown
            // until the image loads.
            GlideHelper.with(context).load(GiftManager.getInstance().getGiftIconUrl(gift.getId())).placeholder(R.drawable.kk_gift_default).into(imageView);

        }



        // Taps on the root view, outside the text and the icons, close the dialog too.
        view.setOnClickListener(dismissListener);

        dialog.setContentView(view);
        dialog.show();
		NBSActionInstrumentation.onClickEventExit();
	}
}
