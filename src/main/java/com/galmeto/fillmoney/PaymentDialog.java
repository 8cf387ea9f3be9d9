/*
 * Shows a modal choice of three payment options plus cancel, dismiss and instructions controls as
 * soon as it is constructed. A click on any of these is passed first to the caller's listener and
 * then closes the dialog, so the listener sees the tapped view while the dialog is still up. Each
 * payment option keeps its own label text as its tag, so the listener can tell the options apart
 * by that text.
 */
package com.galmeto.fillmoney;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkfillmoney.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 付款弹框
 */

@NBSInstrumented
public class PaymentDialog implements View.OnClickListener{

	private View contentView;
	private TextView payment1Text;
	private TextView payment2Text;
	private TextView payment3Text;
	private TextView cancelButton;
	private ImageView instructionsImage;
	private Dialog dialog;
	/**
	 * Also decides whether the back key can cancel the dialog, because both setters below take
	 * this one value.
	 */
	private boolean cancelOnTouchOutside = false;
	private View.OnClickListener listener;

	public PaymentDialog(Context context, int contentViewRes, boolean cancelOnTouchOutside, View.OnClickListener listener) {
		this.listener = listener;
		this.cancelOnTouchOutside = cancelOnTouchOutside;
		showDialog(context, contentViewRes);
	}

	 private void showDialog(Context context, int contentViewRes) {
		 LayoutInflater inflater = LayoutInflater.from(context);
		if (dialog == null) {
		    dialog = new Dialog(context, R.style.Theme_PublishDialog);
		}
		if (contentView == null) {
		    contentView = inflater.inflate(contentViewRes, null);
		}
		payment1Text = (TextView) contentView.findViewById(R.id.tvPayment1);
		// The tag holds the label text taken from the layout, for the listener to read.
		payment1Text.setTag(payment1Text.getText());
		payment2Text = (TextView) contentView.findViewById(R.id.tvPayment2);
		payment2Text.setTag(payment2Text.getText());
		payment3Text = (TextView) contentView.findViewById(R.id.tvPayment3);
		payment3Text.setTag(payment3Text.getText());
		cancelButton = (TextView) contentView.findViewById(R.id.cancel);
		instructionsImage = (ImageView) contentView.findViewById(R.id.ivInstructions);
		contentView.findViewById(R.id.kk_dismiss).setOnClickListener(this);
		payment1Text.setOnClickListener(this);
		payment2Text.setOnClickListener(this);
		payment3Text.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		instructionsImage.setOnClickListener(this);

		dialog.setContentView(contentView);
		dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
		// With false the dialog closes only through one of its own controls.
		dialog.setCancelable(cancelOnTouchOutside);
		dialog.show();
	}
	 
	 public boolean isShowing(){
		 if(dialog == null)
			 return false;
		 else
			 return dialog.isShowing();
	 }

	@Override
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v, this);
		if (listener != null)
			listener.onClick(v);
		// Dismissal runs after the listener returns, whatever the listener did.
		dismiss();
		NBSActionInstrumentation.onClickEventExit();
	}

	public void dismiss(){
		if(dialog != null){
			dialog.dismiss();	
		}
	}
}
