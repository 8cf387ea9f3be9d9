/*
 * Shows a full-width bottom menu for a one-to-one actor with the actor's price, a cancel button
 * and an optional gift-record button. Both click handlers come from the constructor. getView
 * inflates the layout once; on every call it then shows the last known price and starts a new
 * price request for actorId. A reply with result code 0 stores the price and rewrites the text.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmeto.kkcommon.pop.PopContent;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.net.request.GetActorPriceReq;
import com.galmeto.meshow.room.sns.httpparser.GetActorParser;

public class OneToOneActorMorePop implements PopContent {
	private Context context;
	private View.OnClickListener cancelListener;
	private View.OnClickListener giftRecordListener;
	private View cancelBtn;
	private View giftRecordBtn;
	private View popView;
	private TextView priceText;
	/**
	 * Starts at 0 and changes only on a reply with result code 0, so the first display reads 0
	 * until that reply arrives.
	 */
	private long price;
	private long actorId;
	private boolean showGiftRecord;

	public OneToOneActorMorePop(Context context, long actorId, View.OnClickListener cancelListener, View.OnClickListener giftRecordListener) {
		this.context = context;
		this.cancelListener = cancelListener;
		this.giftRecordListener = giftRecordListener;
		this.actorId = actorId;
	}

	private void loadPrice() {
		TaskDispatcher.getInstance().submit(new GetActorPriceReq(new ResultCallback2<GetActorParser>(){
			@Override
			public void onResult(GetActorParser obj) throws Exception {
				// Any other result code keeps the old price and text. The callback writes to
				// priceText, which getView assigns before it calls loadPrice.
				if(obj.getResultCode() == 0) {
					price = ((GetActorParser) obj).getPrice();
					priceText.setText(context.getResources().getString(R.string.kk_one2one_actor_pop_price, price + ""));
				}
			}
		}, actorId));
	}

	@Override
	public void release() {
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
	public int getWidth() {
		return ViewGroup.LayoutParams.MATCH_PARENT;
	}

	@Override
	public int getHeight() {
		return ViewGroup.LayoutParams.WRAP_CONTENT;
	}

	@Override
	public boolean isFocusable() {
		return true;
	}

	@Override
	public Drawable getBackground() {
		return this.context.getResources().getDrawable(R.color.transparent);
	}

	@Override
	public View getView() {
		if (popView == null) {
			popView = LayoutInflater.from(this.context).inflate(R.layout.kk_one2one_actor_more_pop_layout, null);
			this.priceText = (TextView) this.popView.findViewById(R.id.one2one_actor_price);
			this.cancelBtn = popView.findViewById(R.id.one2one_actor_more_cancel_btn);
			cancelBtn.setOnClickListener(this.cancelListener);
			this.giftRecordBtn = popView.findViewById(R.id.gift_record_btn);
			this.giftRecordBtn.setOnClickListener(this.giftRecordListener);
			// showGiftRecord may have been set before the view existed, so it is applied here on
			// the first inflate.
			giftRecordBtn.setVisibility(showGiftRecord ? View.VISIBLE : View.GONE);

		}
		priceText.setText(context.getResources().getString(R.string.kk_one2one_actor_pop_price, price + ""));
		// Sends a request on every getView call, not only the first.
		loadPrice();
		return popView;
	}

	public void setGiftRecordVisible(boolean visible) {
		// Stored so that it takes effect whether it is called before or after getView. The button
		// changes at once only if it already exists.
		showGiftRecord = visible;
		if(null != giftRecordBtn)
			giftRecordBtn.setVisibility(showGiftRecord? View.VISIBLE : View.GONE);
	}

	@Override
	public int getAnimationStyle() {
		return R.style.KKRoomPopupLoginAnimation;
	}

}
