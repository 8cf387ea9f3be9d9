/*
 * Reads the room id from the PaymentMethods.roomid intent extra during onCreate, defaulting to 0;
 * onDestroy only delegates to the superclass.
 */
package com.galmeto.fillmoney;

import android.os.Bundle;

import com.galmeto.kkcommon.activity.FromWhereActivity;

public class CommonPayActivity extends FromWhereActivity {
    protected long roomId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadRoomId();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    private void loadRoomId() {
        roomId = getIntent().getLongExtra("PaymentMethods.roomid", 0);
    }
}
