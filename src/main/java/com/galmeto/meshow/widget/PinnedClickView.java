package com.galmeto.meshow.widget;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 未附加到窗口时，post 的任务改由 Handler 执行，以免丢失
 */
public class PinnedClickView extends RelativeLayout {
    private Handler handler;

	public PinnedClickView(Context context) {
		super(context);
	}
	
	@Override
	public boolean post(Runnable action) {
		// The first detached post makes a Handler on the calling thread's Looper, and later
		// detached posts reuse it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && action != null && !isAttachedToWindow()) {
			if (handler == null) {
				handler = new Handler();
			}
			return handler.post(action);
		} else {
			return super.post(action);
		}
	}

	@Override
	public boolean removeCallbacks(Runnable action) {
		// Returns true whether or not anything was queued. Once attached, removal goes through the
		// view's own queue and this handler.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && action != null && !isAttachedToWindow() && handler != null) {
			handler.removeCallbacks(action);
			return true;
		} else {
			if (handler != null && action != null) {
				handler.removeCallbacks(action);
			}
			return super.removeCallbacks(action);
		}
	}

	public PinnedClickView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedClickView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

}
