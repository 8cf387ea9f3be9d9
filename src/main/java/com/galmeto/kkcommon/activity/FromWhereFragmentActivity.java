/*
 * A fragment activity that reports its lifecycle to a TopActivityListener instead of the default
 * listener.
 */
package com.galmeto.kkcommon.activity;

import com.galmeto.kkcommon.activity.lifecycle.TopActivityListener;

public class FromWhereFragmentActivity extends BaseFragmentActivity {

    @Override
    protected ActivityListener initCallback() {
        return new TopActivityListener(this);
    }
}
