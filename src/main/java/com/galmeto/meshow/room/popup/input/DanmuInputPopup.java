/*
 * Popup content holding a one-line text box and a send button for typing danmu text. The view is
 * built once, on the first getView call, and reused afterwards; the send button passes trimmed,
 * non-empty text to the StringCallback. A text watcher enables the button only while the box has
 * characters, and release notifies the OnSendListener and drops pending handler work.
 */
package com.galmeto.meshow.room.popup.input;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.pop.PopContent;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.overlay2.StringCallback;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class DanmuInputPopup implements PopContent {

    protected Context context;
    private View rootView;
    private EditText contentInput;
    private TextView sendButton;
    /**
     * Set through setSendListener. It is told about release, not about each send.
     */
    private OnSendListener callback;
    /**
     * Receives the trimmed text on each accepted send. When it is null, a send click does nothing
     * after the empty check.
     */
    private StringCallback sender;

    public DanmuInputPopup(Context context, StringCallback sender) {
        this.context = context;
        this.sender = sender;
    }

    protected View createView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.kk_horiz_edit_pop, null);
        return view;
    }

    @Override
    public int getWidth() {
        return FrameLayout.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        return FrameLayout.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(R.color.transparent);
    }

    /**
     * Lazily inflates and wires the view; later calls return the cached rootView, so the listeners
     * below are attached only once.
     */
    @Override
    public View getView() {
        if (rootView == null) {
            rootView = createView();
            sendButton = (TextView) rootView.findViewById(R.id.btn_send_top);
            contentInput = (EditText) rootView.findViewById(R.id.edit_content);
            contentInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // Trimming means whitespace-only input is rejected: "  " becomes empty and
                    // shows the tip toast instead of sending.
                    String content = contentInput.getText().toString().trim();
                    if(TextUtils.isEmpty(content)){
                        AppUtils.showToastCompat(context, R.string.kk_danma_tip);
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    if (sender != null) {
                        sender.onValue(content);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            // Hides the soft keyboard 100 ms after the view is first built. It is posted through
            // the handler so release can cancel it.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppUtils.hideSoftKeyboard(context);
                }
            }, 100);
            contentInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    // Checks the untrimmed length, so spaces alone still enable the button; the
                    // click handler's trim catches that case.
                    if(s.length() > 0){
                        sendButton.setEnabled(true);
                        sendButton.setTextColor(context.getResources().getColorStateList(R.color.kk_new_room_sendbtn_txt_color));
                    } else {
                        sendButton.setEnabled(false);
                        sendButton.setTextColor(context.getResources().getColor(R.color.kk_666666));
                    }
                }
            });
            // The watcher only fires on changes, so the starting state is set here. An empty box
            // starts with the button disabled.
            if(TextUtils.isEmpty(contentInput.getText())){
                sendButton.setEnabled(false);
            }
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

    /**
     * Fires the OnSendListener first, then removes every pending callback and message, including
     * the delayed keyboard hide.
     */
    @Override
    public void release() {
        if (callback != null)
            callback.onSend();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it binds to the looper of the thread
     * that builds this popup. Construction must happen on a thread with a looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };
    public void setSendListener(OnSendListener callback) {
        this.callback = callback;
    }

    /**
     * Asks for the window to be resized when the soft keyboard shows.
     */
    public int getSoftInputMode() {
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
    }

    /**
     * Notified when the popup is released.
     */
    public interface OnSendListener {
        public void onSend();
    }

}
