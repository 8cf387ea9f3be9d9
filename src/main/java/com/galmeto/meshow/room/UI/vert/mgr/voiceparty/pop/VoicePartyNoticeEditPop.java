/*
 * Bottom popup for editing a voice-party room's title, tag and notice and saving them through
 * ApiManager. bindRoomInfo fills the fields, and commit validates the title and sends the request.
 * On success, commit stores the title, reports true to the callback and closes. Focus listeners
 * record the last focused edit in the root view's tag. A root touch listener reads that tag to
 * hide the keyboard when a press lands outside that edit.
 */
package com.galmeto.meshow.room.UI.vert.mgr.voiceparty.pop;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.callback.ValueCallback;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.BaseResponse;
import com.galmeto.kkcommon.okhttp.bean.VoicePartyRoomInfo;
import com.galmeto.kkcommon.pop.BottomPopupWindow;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.view.VoicePartyTagsView;

public class VoicePartyNoticeEditPop extends BottomPopupWindow {

    private Context context;
    private View contentView;
    private View rootView;
    private View backButton;
    private EditText titleEdit;
    private VoicePartyTagsView tagsView;
    private EditText noticeEdit;

    private VoicePartyRoomInfo roomInfo;
    /**
     * Notified with true after a successful save; releaseCallback clears it so later successes are
     * not reported.
     */
    private ValueCallback<Boolean> callback;

    public VoicePartyNoticeEditPop(Context context, ValueCallback<Boolean> callback) {
        super(LayoutInflater.from(context).inflate(R.layout.kk_voice_party_notice_edit_pop, null));
        this.context = context;
        contentView = getContentView();
        this.callback = callback;
        // Makes the window focusable so the edit fields can receive input.
        setFocusable(true);
        initViews();
    }

    @Override
    public int getAnimationStyle() {
        return R.style.KKRoomPopupLoginAnimation;
    }

    private void initViews() {
        rootView = contentView.findViewById(R.id.voice_party_notice_edit_root);

        titleEdit = contentView.findViewById(R.id.voice_party_notice_room_title_edt);
        // The tag holds the id of the edit that last gained focus; it is not cleared when focus
        // leaves, so the touch check uses the last focused field.
        titleEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                rootView.setTag(titleEdit.getId());
            }
        });
        tagsView = contentView.findViewById(R.id.voice_party_notice_room_tags_v);

        noticeEdit = contentView.findViewById(R.id.voice_party_notice_room_notice_edt);
        noticeEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                rootView.setTag(noticeEdit.getId());
            }
        });

        backButton = contentView.findViewById(R.id.kk_voice_noticy_edit_back_btn);
        backButton.setOnClickListener(v -> dismiss());

        contentView.findViewById(R.id.kk_voice_noticy_edit_commit_btn)
                .setOnClickListener(v -> commit());
        
        // Hide the keyboard of the focused edit when touching outside of it
        rootView.setOnTouchListener(new View.OnTouchListener(){

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts only on ACTION_DOWN. Returning false leaves the touch unconsumed, so child
                // views and the buttons still receive it.
                if( event.getAction() == MotionEvent.ACTION_DOWN ){
                    // With no focused edit yet the tag is null and 0 matches neither branch.
                    int tag = rootView.getTag()!=null ? (int) rootView.getTag() : 0;
                    if(tag== R.id.voice_party_notice_room_title_edt){
                        if(!isTouchInside(titleEdit, event)){
                            AppUtils.hideKeyboardForText(context, titleEdit);
                        }
                    }else if(tag== R.id.voice_party_notice_room_notice_edt){
                        if(!isTouchInside(noticeEdit, event)){
                            AppUtils.hideKeyboardForText(context, noticeEdit);
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * An empty title shows a toast and sends nothing. The notice may be empty.
     */
    private void commit() {
        String title = titleEdit.getText().toString();
        if (TextUtils.isEmpty(title)) {
            AppUtils.showShortToastById(R.string.kk_voice_party_title_empty_tip);
            return;
        }
        int tagId = tagsView.getSelectTagId();
        ApiManager.getInstance().saveVoicePartyRoomInfo(tagId, title, noticeEdit.getText().toString(), new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                KKCommonApplication.getInstance().putExtra("voice_party_room_title", title);
                ObjectUtils.ifNotEmpty(callback, cb -> cb.accept(true));
                dismiss();
            }

            @Override
            public void onError(long code, String message) {

            }
        });

        // Sent as soon as the request is started, so it is recorded whether or not the save
        // succeeds.
        StatisticsReporter.insertRemark("voice_party_room_notice_edit",
                "voice_party_room_notice_edit_complete",
                "roomTitle", (title==null ? "" : title),
                "roomTAG", String.valueOf(tagId));
    }

    /**
     * A null room info is stored but leaves the fields as they were.
     */
    public void bindRoomInfo(VoicePartyRoomInfo roomInfo) {
        this.roomInfo = roomInfo;

        if (roomInfo != null) {
            titleEdit.setText(!TextUtils.isEmpty(roomInfo.roomTitle) ? roomInfo.roomTitle : "");
            tagsView.setSelectTag(roomInfo.labelId);
            noticeEdit.setText(!TextUtils.isEmpty(roomInfo.notice) ? roomInfo.notice : "");
        }
    }

    /**
     * Compares the touch's raw screen coordinates with the view's on-screen bounds, edges
     * included. A view at (100, 200) sized 300x50 contains x = 400 and y = 250, but x = 401 falls
     * outside.
     */
    private boolean isTouchInside(View view, MotionEvent event) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int viewX = location[0];
        int viewY = location[1];

        if ((event.getRawX() < viewX) ||
                (event.getRawX() > (viewX + view.getWidth())) ||
                (event.getRawY() < viewY) ||
                (event.getRawY() > (viewY + view.getHeight()))) {
            return false;
        } else {
            return true;
        }
    }

    public void releaseCallback() {
        callback = null;
    }
}
