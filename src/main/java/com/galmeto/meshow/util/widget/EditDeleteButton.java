/*
 * Builds a password-style text field with a delete button from an inflated layout. A text watcher
 * shows the button only while the field has text, and a click on it empties the field. Emptying
 * the field fires the watcher again, which hides the button. Only the (Context, AttributeSet)
 * constructor inflates the layout and finds the views, and getText and setHint rely on editText
 * being set there.
 */
package com.galmeto.meshow.util.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.galmeto.sktv.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

//带删除按钮的Edit
public class EditDeleteButton extends LinearLayout {
	private EditText editText;
	private ImageButton deleteButton;
	public EditDeleteButton(Context context) {
		super(context);
	}

	public String getText(){
		return editText.getText().toString();
	}
	
	public void setHint(String arg) {
		editText.setHint(arg);
	}

	public EditDeleteButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		// attachToRoot is true, so the layout's views become children of this layout and the
		// returned v is this layout itself.
		View v = inflater.inflate(R.layout.kk_edit_delete_show, this, true);
		editText = (EditText) v.findViewById(R.id.edit_input_pwd);
		// Text class with the password variation masks the characters, and the no-suggestions flag
		// keeps the keyboard from offering words.
		editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
				| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		deleteButton = (ImageButton) findViewById(R.id.btn_delete_pwd);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			//有内容时显示删除按钮
			@Override
			public void afterTextChanged(Editable s) {
				// e.g. typing "a" shows the button; deleting the last character hides it with
				// GONE, so it also gives up its space.
				if (s.length() > 0) {
					deleteButton.setVisibility(View.VISIBLE);
				} else {
					deleteButton.setVisibility(View.GONE);
				}
			}
		});

		deleteButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The click body is bracketed by the instrumentation library's enter and exit
				// calls.
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// Setting empty text runs afterTextChanged with length 0, which hides the button.
				editText.setText("");
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}
}
