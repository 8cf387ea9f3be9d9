package com.galmeto.meshow.main.profile;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.widget.fab.SpeedDialView;
import com.galmeto.sktv.R;

public class ProfileFabController {
    private Context context;
    private View view;

    private SpeedDialView fab;

    public ProfileFabController(Context context, View view, ProfileHost host) {
        this.context = context;
        this.view = view;
        findViews();
    }

    /**
     * A missing view or context leaves fab null. hide() and show() then do nothing.
     */
    private void findViews() {
        if (view == null || context == null) return;
        fab = view.findViewById(R.id.kk_me_profile_fab);
    }


    /**
     * Hides the speed-dial button. Does nothing when the button was never found.
     */
    public void hide() {
        if (fab != null) {
            fab.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the speed-dial button again. Does nothing when the button was never found.
     */
    public void show() {
        if (fab != null) {
            fab.setVisibility(View.VISIBLE);
        }
    }

    public void onDestroy() {
    }
}
