/*
 * Shows a small camera-settings popup with two tappable rows, a status row and a switch row. It is
 * offset from the bottom-right of the CommonConfig reference size, with one of two margin sets
 * chosen by the side given at construction. getView inflates the layout once, wires both rows to
 * CameraSettingListener, and reuses the view on later calls. updateCameraState repaints the icons,
 * the labels and the switch row's enabled flag. getView forces the disabled look whenever
 * PushSettings reports mirroring off, and release reports onDismiss.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.pop.PopContent;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkpush.PushSettings;
import com.galmeto.meshow.room.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class CameraSettingPop implements PopContent {

	public interface CameraSettingListener {
		void onStatusClick();

		void onSwitchClick();

		void onDismiss();
	}

	private Context context;
	private View popView;
	private LayoutInflater inflater;
	/**
	 * Chooses which of the two margin sets getXOffset and getYOffset use.
	 */
	private boolean isRightSide;
	private View statusLayout;
	private View switchLayout;
	private ImageView statusIcon;
	private ImageView switchIcon;
	private TextView statusLabel;
	private TextView switchLabel;
	private CameraSettingListener listener;

	public CameraSettingPop(Context context, boolean isRightSide, CameraSettingListener listener) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.isRightSide = isRightSide;
		this.listener = listener;
	}

	@Override
	public void release() {
		// release doubles as the dismissal signal: the owner learns the popup has closed through
		// onDismiss.
		if (listener != null) {
			listener.onDismiss();
		}
	}

	@Override
	public int getXOffset() {
		if (isRightSide) {
			// Puts the popup's right edge a fixed margin in from minScreenHeight: 129dp on the
			// right-side variant, 12dp otherwise, after subtracting the 150dp width.
			return CommonConfig.minScreenHeight - getWidth() - AppUtils.dpToPxApp(129f);
		}
		return CommonConfig.minScreenHeight - getWidth() - AppUtils.dpToPxApp(12f);
	}

	@Override
	public int getYOffset() {
		if (isRightSide) {
			// Likewise, the bottom edge sits 64dp (right side) or 118dp (left side) above
			// fallbackScreenHeight, after subtracting the 108dp height and
			// CommonConfig.extraHeight.
			return CommonConfig.fallbackScreenHeight - getHeight() - AppUtils.dpToPxApp(64f) - CommonConfig.extraHeight;
		}
		return CommonConfig.fallbackScreenHeight - getHeight() - AppUtils.dpToPxApp(118f) - CommonConfig.extraHeight;
	}

	@Override
	public int getWidth() {
		return AppUtils.dpToPxApp(150f);
	}

	@Override
	public int getHeight() {
		return AppUtils.dpToPxApp(108f);
	}

	@Override
	public boolean isFocusable() {
		return true;
	}

	@Override
	public Drawable getBackground() {
		return context.getResources().getDrawable(android.R.color.transparent);
	}

	@Override
	public View getView() {
		// Views and click listeners are built on the first call only, and later calls return the
		// same view.
		if (popView == null) {
			popView = inflater.inflate(R.layout.kk_1v1_camera_setting_pop, null);

			statusLayout = popView.findViewById(R.id.one2one_camera_setting_status_layout);
			statusLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each click body is wrapped in the instrumentation enter and exit calls,
					// which stay paired around the listener call.
					NBSActionInstrumentation.onClickEventEnter(v, this);
					if (listener != null) {
						listener.onStatusClick();
					}
					NBSActionInstrumentation.onClickEventExit();
				}
			});

			switchLayout = popView.findViewById(R.id.one2one_camera_setting_switch_layout);
			switchLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					if (listener != null) {
						listener.onSwitchClick();
					}
					NBSActionInstrumentation.onClickEventExit();
				}
			});

			statusIcon = (ImageView) popView.findViewById(R.id.one2one_camera_setting_status_icon);
			switchIcon = (ImageView) popView.findViewById(R.id.one2one_camera_setting_switch_icon);
			statusLabel = (TextView) popView.findViewById(R.id.one2one_camera_setting_status_label);
			switchLabel = (TextView) popView.findViewById(R.id.one2one_camera_setting_switch_label);
		}
		// Only the off case is applied here. With mirroring on, the rows keep whatever the layout
		// or an earlier updateCameraState set.
		if (!PushSettings.getInstance().isMirrorEnabled()) {
			updateCameraState(false);
		}

		return popView;
	}

	/**
	 * Every view is null-checked, so a call before getView changes nothing and is not replayed
	 * later. true selects the _off status icon and label, the enable switch icon and white text.
	 * false selects the _on variants, the disable icon and kk_666666 text.
	 */
	public void updateCameraState(boolean enabled) {
		if (statusIcon != null) {
			statusIcon.setImageResource(enabled ? R.drawable.one2one_camera_setting_staus_off : R.drawable.one2one_camera_setting_staus_on);
		}

		if (statusLabel != null) {
			statusLabel.setText(enabled ? R.string.one2one_camera_setting_status_off_str : R.string.one2one_camera_setting_status_on_str);
		}

		if (switchIcon != null) {
			switchIcon.setImageResource(enabled ? R.drawable.one2one_camera_setting_switch_enable : R.drawable.one2one_camera_setting_switch_disable);
		}

		if (switchLabel != null && context != null) {
			switchLabel.setTextColor(context.getResources().getColor(enabled ? R.color.kk_text_white : R.color.kk_666666));
		}

		if (switchLayout != null) {
			// A disabled switch row ignores taps, so onSwitchClick fires only after
			// updateCameraState(true).
			switchLayout.setEnabled(enabled);
		}
	}

	@Override
	public int getAnimationStyle() {
		return R.style.KKRoomPopupLoginAnimation;
	}
}
