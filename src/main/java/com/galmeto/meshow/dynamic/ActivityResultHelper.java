/*
 * Listens for activity results as a TopActivityListener built on the Activity passed in. Its
 * result callback checks the intent and the held activity, and it acts on neither.
 */
package com.galmeto.meshow.dynamic;

import android.app.Activity;
import android.content.Intent;

import com.galmeto.kkcommon.activity.lifecycle.TopActivityListener;

public class ActivityResultHelper extends TopActivityListener {

    public ActivityResultHelper(Activity activity) {
        super(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null && this.activity == null) {
        }
    }
}
