/*
 * Cycles a list of texts through a TextSwitcher, one every stillTime milliseconds with a vertical
 * slide between them, and hides itself after a set count. By default the list holds two warning
 * strings, and showText puts a given text in front of them and restarts. setTextStillTime must run
 * before startScroll or stopScroll, because it creates the handler they use. setAnimTime must run
 * before any text is set, because it installs this view as the factory.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.room.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.List;

public class VertScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {
	public static final String WARN_TEXT1 = AppUtils
			.getStringRes(R.string.kk_one2one_warn1);
	public static final String WARN_TEXT2 = AppUtils
			.getStringRes(R.string.kk_one2one_warn2);

	public static interface OnItemClickListener {
		void onItemClick(int position);
	}

	private Context context;
	private List<String> textList;
	private int currentIndex;
	private float textSize = 16f;
	private int padding = 5;
	private int textColor = Color.BLACK;
	private Handler scrollHandler;
	private OnItemClickListener itemClickListener;
	private int shownCount;
	/**
	 * Scrolling stops once shownCount goes past this value; the default never stops.
	 */
	private int maxCount = Integer.MAX_VALUE;
	/**
	 * maxCount is this value times the list size. showText recomputes it from the new list, while
	 * setRepeatCount uses the size at the time it is called.
	 */
	private int repeatTimes;

	public VertScrollTextView(Context context) {
		this(context, null);
		this.context = context;
	}

	public VertScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		textList = new ArrayList<String>();
		textList.add(WARN_TEXT1);
		textList.add(WARN_TEXT2);
		this.setVisibility(View.GONE);


	}

	public void setTextStyle(float size, int padding, int color) {
		textSize = size;
		this.padding = padding;
		textColor = color;
	}

	@Override
	public View makeView() {
		TextView t = new TextView(context);
		t.setPadding(padding, padding, padding, padding);
		t.setTextColor(textColor);
		t.setTextSize(textSize);
		t.setClickable(true);
		t.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// currentIndex has already moved past the shown line, so the shown line is the one
				// before it.
				if (itemClickListener != null && textList.size() > 0
						&& currentIndex != -1) {
					// For example, with three texts and currentIndex 5, the shown text was index
					// 4, and (5 - 1 + 3) % 3 gives 1, its position in the list.
					itemClickListener.onItemClick((currentIndex - 1 + textList.size())
							% textList.size());
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		return t;
	}

	public void showText(String text) {

		if (TextUtils.isEmpty(text)) {
			return;
		}
		stopScroll();
		textList.clear();

		textList.add(text);
		textList.add(WARN_TEXT1);
		textList.add(WARN_TEXT2);
		// With repeatTimes 2 this gives maxCount 6; if setRepeatCount was never called,
		// repeatTimes is 0 and the scroll stops after the first text.
		maxCount = repeatTimes * textList.size();
		startScroll();
	}


	public void startScroll() {
		scrollHandler.sendEmptyMessage(0);
	}


	public void stopScroll() {
		shownCount = 0;
		this.setVisibility(View.GONE);
		currentIndex = 0;
		setText("");
		scrollHandler.removeMessages(0);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the timed messages so the handler no longer posts text to a detached view.
		stopScroll();
	}

	public void setAnimTime(long animDuration) {
		setFactory(this);
		Animation in = new TranslateAnimation(0.0f, 0.0f, animDuration, 0.0f);
		in.setDuration(animDuration);
		in.setInterpolator(new AccelerateInterpolator());

		Animation out = new TranslateAnimation(0.0f, 0.0f, 0.0f, -animDuration);
		out.setDuration(animDuration);
		out.setInterpolator(new AccelerateInterpolator());

		setInAnimation(in);
		setOutAnimation(out);
	}

	public void setOnItemClickListener(OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public void setRepeatCount(int repeatCount) {
		if (textList != null) {
			maxCount = repeatCount * textList.size();
		} else {
			maxCount = repeatCount;
		}

		repeatTimes = repeatCount;
	}

	public void setTextList(List<String> list) {
		textList.clear();
		textList.addAll(list);
		currentIndex = 0;
	}

	/**
	 * 设置滚动间隔时间
	 *
	 * @param stillTime 时间
	 */
	public void setTextStillTime(final long stillTime) {

		if (scrollHandler == null) {
			scrollHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 0:
						if (!isShown()) {
							VertScrollTextView.this.setVisibility(View.VISIBLE);
						}
						if (textList.size() > 0) {
							// Taking the index modulo the size makes the list loop; currentIndex
							// keeps counting up until stopScroll or setTextList resets it.
							setText(textList.get(currentIndex
									% textList.size()));
							currentIndex++;
							shownCount++;
						}
						// The check runs after the increment. With maxCount 6, the seventh text is
						// set, shownCount becomes 7, and stopScroll clears it at once, so six
						// texts stay on screen.
						if (shownCount > maxCount) {
							stopScroll();
							shownCount = 0;
							VertScrollTextView.this.setVisibility(View.GONE);
						} else {
							scrollHandler.sendEmptyMessageDelayed(0, stillTime);
						}
						break;
					default:
						break;
					}
				}
			};
		}
	}
}
