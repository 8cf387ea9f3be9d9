/*
 * Wraps another TextWatcher and trims newly typed or pasted text in an EditText, keeping the
 * text's UTF-8 byte length below maxBytes. All three TextWatcher calls are passed to the wrapped
 * watcher, and onTextChanged passes them on only after any trimming.
 */
package com.galmeto.kkcommon.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.io.UnsupportedEncodingException;

/**
 * 限制edittext的最大字节数
 */
public class MaxBytesTextWatcher implements TextWatcher {
	private EditText editText;
	private TextWatcher other;
	private int maxBytes = 0;
	
	
	public MaxBytesTextWatcher(EditText editText ,TextWatcher other,int maxBytes){
		this.editText = editText;
		this.other = other;
		// Zero or a negative limit becomes 0, and onTextChanged then skips trimming entirely.
		this.maxBytes = maxBytes<=0?0:maxBytes;
	}

	@Override
	public void afterTextChanged(Editable s) {
		if(other!=null){
			other.afterTextChanged(s);
		}
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		if(other!=null){
			other.beforeTextChanged(s, start, count, after);
		}
		
		
	}

	/**
	 * 如果改变后的utf-8字节数不小于设置的最大字节数，就从新输入的内容末尾逐个去掉字符，
	 * 直到小于最大字节数为止（最多去掉全部新输入的内容），以此截断过长的字符串
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if(s!=null){
			String text = s.toString();
			if(count>0){
				try {
					if(maxBytes>0){
						// i is the number of newly inserted characters to keep, tried from all of
						// them down to none. Example with maxBytes 10: the text "abcd" plus a
						// pasted "你好" (3 bytes each) is 10 bytes, which is not below 10. With i=1
						// it becomes "abcd你", 7 bytes, and that is set.
						for (int i=count;null!=s&&i>=0;i--) {
							String noCompareString = s.toString();
							// Skips a cut that would keep a high surrogate without its low half,
							// so an emoji is removed whole.
							if(i>0 && i<count && Character.isHighSurrogate(noCompareString.charAt(start+i-1))){
								continue;
							}
							String sub1 = noCompareString.substring(0, start+i);
							String sub2 = noCompareString.substring(start+count);
							noCompareString = sub1+sub2;
							// At i == 0 all new input is dropped even if the remaining text is
							// still over the limit, because text that was there before is never
							// cut.
							if(noCompareString.getBytes("utf-8").length<maxBytes || i==0){
								if(!noCompareString.equals(s.toString())){
									// The cursor is moved to the end after replacing the text, not
									// back to the insertion point.
									editText.setText(noCompareString);
									editText.setSelection(editText.length());
								}
									
								break;
							}
						}
					}
					
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		// The wrapped watcher receives the original arguments, even when the text was just
		// replaced above.
		if(other!=null){
			other.onTextChanged(s, start, before, count);
		}
		
	}

	
	

}
