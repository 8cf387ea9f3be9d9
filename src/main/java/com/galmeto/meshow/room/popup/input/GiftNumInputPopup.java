/*
 * Popup content with a number box and a confirm button for entering a gift count. The view is
 * built once, on the first getView call; confirming parses the trimmed text as an int and hands it
 * to the OnNumberSelectedListener. A text watcher only restyles the button, and release cancels
 * pending handler work.
 */
package com.galmeto.meshow.room.popup.input;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.galmeto.kkcommon.pop.PopContent;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.room.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class GiftNumInputPopup implements PopContent {

    protected Context context;
    private View rootView;
    private EditText numInput;
    private Button sureButton;
    private View giftNumLayout;
    private OnNumberSelectedListener listener;

    public GiftNumInputPopup(Context context) {
        this.context = context;
    }

    protected View createView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.kk_meshow_vert_gift_num_layout, null);
        return view;
    }

    @Override
    public int getWidth() {
        return FrameLayout.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        // Fixed 50 dp height, converted to pixels for the popup window.
        return AppUtils.dpToPxApp(50);
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(R.color.transparent);
    }

    @Override
    public View getView() {
        // Built only on the first call; later calls return the cached view, so the listeners are
        // not added twice.
        if (rootView == null) {
            rootView = createView();
            giftNumLayout = rootView.findViewById(R.id.gift_num_layout);
            // The layout's number row is forced visible here.
            giftNumLayout.setVisibility(View.VISIBLE);
            numInput = (EditText) rootView.findViewById(R.id.gift_num);
            // The input accepts any text, not only digits, so the click handler must cope with
            // non-numeric content.
            numInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            sureButton = (Button) rootView.findViewById(R.id.gift_sure);
            sureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    String content = numInput.getText().toString().trim();
                    // Empty or whitespace-only input is ignored without feedback.
                    if(!TextUtils.isEmpty(content)){
                        try {
                            // "12" yields 12 and reaches the listener. "abc", or a value beyond
                            // int range such as "3000000000", throws NumberFormatException, which
                            // is caught so the listener is not called.
                            int giftNum = Integer.valueOf(content);
                            if(listener != null){
                                listener.onNumberSelected(giftNum);
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            // Hides the soft keyboard 100 ms after the view is built. It is posted through the
            // handler so release can cancel it.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppUtils.hideSoftKeyboard(context);
                }
            }, 100);
            numInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    // Only the background and text colour change. The button stays clickable while
                    // empty, where the click handler's empty check applies.
                    if(s != null && s.length() > 0){
                        sureButton.setBackgroundResource(R.drawable.kk_button_rect_solid_40);
                        sureButton.setTextColor(context.getResources().getColor(R.color.kk_333333));
                    } else {
                        sureButton.setBackgroundResource(R.drawable.kk_button_rect_solid_45_disable);
                        sureButton.setTextColor(context.getResources().getColor(R.color.kk_text_white));
                    }
                }
            });

        }
        return rootView;
    }

    @Override
    public int getAnimationStyle() {
        return R.style.KKRoomPopupLoginAnimation;
    }

    @Override
    public boolean isFocusable() {
        return true;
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
    public void release() {

        // Drops every pending callback, including the delayed keyboard hide; no listener is
        // notified here.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Uses the no-argument Handler constructor, so it binds to the looper of the constructing
     * thread.
     */
    private Handler handler = new Handler() {
    };
    public void setNumberListener(OnNumberSelectedListener listener) {
        this.listener = listener;
    }


    public int getSoftInputMode() {
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
    }

    /**
     * Receives the parsed count from a confirm click.
     */
    public interface OnNumberSelectedListener{
        public void onNumberSelected(int num);
    }
}
