/*
 * Provides the comment input bar for one news item. Touching the edit box first checks the
 * add-comment flag, visitor status and phone binding. It then reveals the send button, bottom line
 * and shadow overlay through showRunnable, and hideRunnable undoes this. Both runnables are posted
 * 100 ms late and also notify the flow visibility listener. onKeyboardStateChanged records the
 * keyboard state in keyboardVisible, which the touch handler reads, and shows or hides the bar to
 * match. Sending trims the text, submits a CommentRequest through TaskDispatcher and reports the
 * result to the comment listener as posted or pending, while release cancels queued runnables and
 * drops both listeners.
 */
package com.galmeto.meshow.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.widget.KeyboardLayout;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.room.request.CommentRequest;
import com.galmeto.meshow.room.sns.httpparser.AddNewsCommentParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;

@NBSInstrumented
public class AddCommentView extends FrameLayout implements View.OnClickListener, KeyboardLayout.KeyboardListener {

    private final static String TAG = AddCommentView.class.getSimpleName();
    /**
     * onCommentPosted gets a comment filled with the current user's id, portrait, nickname and
     * device time; onCommentPending gets only content and commentId.
     */
    public static interface CommentListener {
        void onCommentPosted(NewsComment comment);

        void onCommentPending(NewsComment comment);
    }

    private CommentListener commentListener;

    /**
     * Receives true from showRunnable and false from hideRunnable.
     */
    public static interface FlowVisibilityListener {
        void onInputVisibilityChanged(boolean visible);
    }
    /** 动态内容*/
    public UserNews userNews;

    public EditText commentEdit;

    public ImageView deleteButton;

    private Button addButton;

    private View lineView;

    public View shadowView;

    private FlowVisibilityListener flowListener;

    private Context context;

    /**
     * Written only by onKeyboardStateChanged; while it is true the touch listener returns false
     * and the EditText handles taps itself.
     */
    private boolean keyboardVisible = false;

    public void setCommentCallBack(CommentListener listener) {
        commentListener = listener;
    }

    public void setShowFlowListener(FlowVisibilityListener listener) {
        this.flowListener = listener;
    }

    public void setUserNews(UserNews userNews) {
        this.userNews = userNews;
    }

    /**
     * The two shorter constructors delegate here with a null AttributeSet and style 0, so
     * initViews runs once per instance.
     */
    public AddCommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        new ArrayList<>();

        this.context = context;
        initViews();
    }

    public AddCommentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public AddCommentView(Context context) {
        this(context, null);
        this.context = context;
    }

    private void initViews() {
        if (isInEditMode()) {
            return;
        }

        // attachToRoot is true, so the inflated layout becomes this view's child and the
        // findViewById calls below search it.
        LayoutInflater.from(getContext()).inflate(R.layout.kk_add_comment_view, this, true);

        commentEdit = (EditText) findViewById(R.id.comment_edit);
        commentEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        shadowView = findViewById(R.id.shadow_view);
        shadowView.setOnClickListener(this);

        // The clear and send buttons start hidden; the text watcher shows the clear button and
        // showRunnable shows the send button.
        deleteButton = (ImageView) findViewById(R.id.delete_comment);
        deleteButton.setVisibility(View.GONE);
        deleteButton.setOnClickListener(this);

        addButton = (Button) findViewById(R.id.add_comment);
        addButton.setVisibility(View.GONE);
        addButton.setOnClickListener(this);

        lineView = findViewById(R.id.line_view);

        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any character counts, so a single space already shows the clear button.
                if (s.length() > 0) {
                    deleteButton.setVisibility(View.VISIBLE);
                } else {
                    deleteButton.setVisibility(View.GONE);
                }
            }
        });

        // Returning true consumes the touch, so the EditText does not take focus or raise the
        // keyboard by itself; this handler does that instead.
        commentEdit.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // With the keyboard up, taps go straight to the EditText, for example to move the
                // cursor.
                if (keyboardVisible) {
                    return false;
                }

                int actionId = event.getAction();
                switch (actionId) {
                    case MotionEvent.ACTION_DOWN: {
                        // Flag 0 blocks commenting: the dialog opens, edit_base is made focusable
                        // and the touch is consumed.
                        if (AppSettings.getInstance().getRequestManager().getAddComment() == 0) {
                            showDisabledDialog(context);
                            setEditBaseFocus();
                            return true;
                        }

                        if (AppSettings.getInstance().isVisitor()) {
                            context.startActivity(new Intent(context, UserLogin.class));
                            return true;
                        }

                        // When a phone must be bound first, only a toast appears and the bar stays
                        // hidden.
                        if (AppUtils.needBindPhone()){
                            AppUtils.showToast(context,R.string.kk_comment_bind_phone_hint);
                        } else {
                            showInput();
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        // The keyboard opens on release only when the flag is exactly 1 and no
                        // binding is needed; with flag 2, ACTION_DOWN still calls showInput but no
                        // keyboard follows.
                        if (AppSettings.getInstance().getRequestManager().getAddComment() == 1) {
                            if (!AppUtils.needBindPhone()){
                                AppUtils.showSoftInput(getContext());
                            }
                        }
                    }
                }

                return true;
            }
        });

        // Applies the same focus setup at creation when commenting is disabled, without showing
        // the dialog.
        if (AppSettings.getInstance().getRequestManager().getAddComment() == 0) {
            setEditBaseFocus();
        }
    }

    private void setEditBaseFocus() {
        LinearLayout editBase = (LinearLayout) findViewById(R.id.edit_base);
        editBase.setFocusable(true);
        editBase.setFocusableInTouchMode(true);
    }

    /**
     * Each call posts showRunnable again; two quick calls simply apply the same visibility twice.
     */
    public void showInput() {
        if (AppSettings.getInstance().isVisitor()) {
            context.startActivity(new Intent(context, UserLogin.class));
            return;
        }

        postDelayed(showRunnable, 100);
    }

    /**
     * Opens the soft keyboard immediately, while showRunnable focuses the box 100 ms later;
     * visitors get only the login redirect from showInput.
     */
    public void requestInput() {
        showInput();
        if (!AppSettings.getInstance().isVisitor()) {
            AppUtils.showSoftInput(context);
        }
    }

    /** 显示评论框 */
    private Runnable showRunnable = () -> {
                if (flowListener != null) {
                    flowListener.onInputVisibilityChanged(true);
                }

                // 显示：灰色背景、底线、发送按钮，获取焦点
                lineView.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.VISIBLE);
                shadowView.setVisibility(View.VISIBLE);
                commentEdit.requestFocus();

            };


    /**
     * Undoes showRunnable except for lineView, so the bottom line stays visible once shown.
     */
    private Runnable hideRunnable = () -> {
                if (flowListener != null) {
                    flowListener.onInputVisibilityChanged(false);
                }

                // 隐藏：灰色背景、发送按钮
                commentEdit.clearFocus();

                addButton.setVisibility(View.GONE);
                shadowView.setVisibility(View.GONE);
            };

    /**
     * Clicks come from the clear button, send button and shadow overlay registered in initViews;
     * the early visitor return also calls the instrumentation exit hook.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.delete_comment:
                commentEdit.setText("");
                break;
            case R.id.add_comment:
                if (AppSettings.getInstance().isVisitor()) {
                    context.startActivity(new Intent(context, UserLogin.class));
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                AppUtils.hideSoftInput(getContext(), commentEdit);

                hideInput();

                // The text is read here before it is cleared below; swapping the two steps would
                // send an empty string, which sendComment drops.
                sendComment(commentEdit.getText().toString());

                commentEdit.setText("");
                break;
            case R.id.shadow_view:
                // Tapping the overlay dismisses the bar without sending and keeps the typed text.
                hideInput();
                AppUtils.hideSoftInput(getContext(), commentEdit);
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    public void clearInput() {
        if (commentEdit != null) {
            commentEdit.setText("");
        }
    }

    /**
     * Delayed 100 ms like showInput; release removes it if it is still queued.
     */
    public void hideInput() {
        postDelayed(hideRunnable, 100);
    }


    /** 发布评论 */
    private void sendComment(final String content) {
        // Without a news item the text is dropped, though the click handler still clears it
        // afterwards.
        if (userNews == null) {
            return;
        }

        // Whitespace-only input such as three spaces trims to empty and is dropped; other text is
        // sent trimmed.
        if (TextUtils.isEmpty(content.trim())) {
            return;
        }

        if (AppUtils.needBindPhone()){
            AppUtils.showToast(context,R.string.kk_comment_bind_phone_hint);
            return;
        }

        // userId and newsId are read from userNews now, so a later setUserNews does not redirect
        // this request.
        CommentRequest commentRequest = new CommentRequest(getContext(),
                userNews.userId, userNews.newsId, content.trim(),
                new ResultCallback2<AddNewsCommentParser>() {
                    @Override
                    public void onResult(AddNewsCommentParser parser) {
                        // Result 0: the comment is built locally from the trimmed text, the
                        // returned commentId and the current user's profile.
                        if (parser.getResultCode() == 0L) {
                            NewsComment comment = new NewsComment();
                            comment.content = content.trim();
                            comment.commentId = parser.commentId;
                            comment.userId = CommonSetting.getInstance().getCurrentUserId();
                            comment.portrait_path = CommonSetting.getInstance().getPortraitPath();
                            comment.nickname = CommonSetting.getInstance().getNickname();
                            comment.commentTime = System.currentTimeMillis();


                            if (commentListener != null) {
                                commentListener.onCommentPosted(comment);
                            }
                            DebugLog.info(TAG, "comment comment success rc = " + parser.getResultCode());
                        } else if (parser.getResultCode() == 6050007L) {
                            NewsComment comment = new NewsComment();
                            comment.content = content.trim();
                            comment.commentId = parser.commentId;

                            if (commentListener != null) {
                                commentListener.onCommentPending(comment);
                            }
                        } else {
                            // Any other code is only logged; the listener is not called and the
                            // cleared text is not restored.
                            DebugLog.debug(TAG, "comment failed rc = " + parser.getResultCode());
                        }
                    }
                }) {
            @Override
            public long[] getExcludedCodes() {
                return new long[]{
                        0L,
                        6050007L
                };
            }
        };

        // If onResult arrives after release, commentListener is null and both callbacks are
        // skipped.
        TaskDispatcher.getInstance().submit(commentRequest);
    }

    @Override
    public void onKeyboardStateChanged(boolean visible) {
        // Stored before show or hide is posted, so the touch listener sees the new state right
        // away.
        keyboardVisible = visible;
        if (!visible) {
            hideInput();
        } else {
            // A keyboard opening while a phone binding is required only shows a toast; the bar
            // stays hidden.
            if (AppUtils.needBindPhone()){
                AppUtils.showToast(context,R.string.kk_comment_bind_phone_hint);
            } else {
                showInput();
            }
        }
    }

    /**
     * 显示直播间评论非法用户提示语
     */
    private void showDisabledDialog(Context context)
    {
        try{

            // The custom layout's close button dismisses the dialog.
            final Dialog dialog = new Dialog(context, R.style.Theme_KKDialog);
            LayoutInflater inflater = LayoutInflater.from(context);
            View dialogView = inflater.inflate(R.layout.kk_dynamic_disable_comment, null);
            dialog.setTitle(null);
            dialogView.findViewById(R.id.close_btn).setOnClickListener(new OnClickListener(){

                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    dialog.dismiss();
                    NBSActionInstrumentation.onClickEventExit();
                }

            });
            dialog.setContentView(dialogView);
            dialog.show();
        }catch (Exception e){
        }
    }

    /**
     * Call when the host goes away: queued show and hide runnables are removed so they no longer
     * touch the views, and both listeners are dropped.
     */
    public void release() {
        removeCallbacks(showRunnable);
        removeCallbacks(hideRunnable);
        commentListener = null;

        flowListener = null;
    }
}
