/*
 * A list activity whose callback, created during field initialization, is a TopActivityListener
 * instead of the default listener.
 */
package com.galmeto.kkcommon.activity;

import com.galmeto.kkcommon.activity.lifecycle.DefaultActivityListener;
import com.galmeto.kkcommon.activity.lifecycle.TopActivityListener;

public class FromWhereListActivity extends BaseListActivity {

    @Override
    protected DefaultActivityListener createCallback() {
        return new TopActivityListener(this);
    }
}
