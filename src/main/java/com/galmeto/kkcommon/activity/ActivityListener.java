/*
 * Callback contract that mirrors an activity's lifecycle events, including back press, activity
 * result, new intent and finish, so separate objects can react to them outside the activity class.
 */
package com.galmeto.kkcommon.activity;

import android.content.Intent;
import android.os.Bundle;

public interface ActivityListener {

    void onCreate(Bundle savedInstanceState);

    void onFinish();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed();

    void onDestroy();

    void onPause();

    void onResume();

    void onNewIntent(Intent intent);

}
