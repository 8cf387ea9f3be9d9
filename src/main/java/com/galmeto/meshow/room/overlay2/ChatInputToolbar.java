/*
 * Wires two bottom-bar buttons to the forwarding controller: the record button calls onLeave and
 * flips its selected state, and the emoji button calls onEnter. Both buttons start hidden, callers
 * reveal them with the show methods, and resetButtons returns them together to their starting
 * state.
 */
package com.galmeto.meshow.room.overlay2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.galmeto.meshow.room.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class ChatInputToolbar extends BottomBarController {

    private ImageView openRecordIcon;
    private View emojiBtn;

    public ChatInputToolbar(Context context, View rootView, ForwardingController controller) {
        super(context, rootView, controller);

        // Both views must exist in rootView, since a missing id leaves the field null and the
        // setOnClickListener calls below throw.
        openRecordIcon = rootView.findViewById(R.id.open_record);
        emojiBtn = rootView.findViewById(R.id.emoji_btn);

        openRecordIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The controller is called first on every tap, whether the button is about to
                // become selected or cleared.
                controller.onLeave();
                // Selected state flips on each tap: false becomes true, and the next tap turns it
                // back to false.
                if (v.isSelected()) {
                    v.setSelected(false);
                } else {
                    v.setSelected(true);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        emojiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                controller.onEnter();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Hidden at construction, so each button stays invisible until showOpenRecord or
        // showEmojiBtn is called.
        openRecordIcon.setVisibility(View.GONE);
        emojiBtn.setVisibility(View.GONE);
    }

    public void hideOpenRecord() {
        openRecordIcon.setVisibility(View.GONE);
    }

    public void hideEmojiBtn() {
        emojiBtn.setVisibility(View.GONE);
    }

    public void deselectOpenRecord() {
        openRecordIcon.setSelected(false);
    }

    /**
     * Restores the constructor's state, with both buttons hidden and the record button unselected,
     * so the next show starts unselected.
     */
    public void resetButtons() {
        hideEmojiBtn();
        deselectOpenRecord();
        hideOpenRecord();
    }

    public void showOpenRecord() {
        openRecordIcon.setVisibility(View.VISIBLE);
    }

    public void showEmojiBtn() {
        emojiBtn.setVisibility(View.VISIBLE);
    }
}
