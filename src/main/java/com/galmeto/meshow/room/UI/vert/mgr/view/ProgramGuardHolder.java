/*
 * Adds an optional guard button to FollowTipPanel's binding. A click on it calls the holder's
 * onShowRoomAction.
 */
package com.galmeto.meshow.room.UI.vert.mgr.view;

import android.view.View;

import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.date.BaseVertRoomFragment;

public class ProgramGuardHolder extends FollowTipPanel<BaseVertRoomFragment.BaseHolder> {
    private View guardButton;


    public void hideGuardButton() {
        if (guardButton != null) {
            guardButton.setVisibility(View.GONE);
        }

    }


    @Override
    public void bind(View root, BaseVertRoomFragment.BaseHolder holder) {
        super.bind(root, holder);
        // The btn_guard view may be absent from the layout, and then it stays null.
        // hideGuardButton checks for that null.
        guardButton = root.findViewById(R.id.btn_guard);
        if (guardButton != null) {
            guardButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.onShowRoomAction();
                }
            });
        }
    }
}
