/*
 * An MVP activity whose lifecycle callback is a TopActivityListener instead of the default
 * listener.
 */
package com.galmeto.kkcommon.activity;

import com.galmeto.kkcommon.activity.lifecycle.DefaultActivityListener;
import com.galmeto.kkcommon.activity.lifecycle.TopActivityListener;

/**
 * 获取跳转来源
 *
 */
public class FromWhereActivity extends BaseMvpActivity {

    @Override
    protected DefaultActivityListener initCallback() {
        return new TopActivityListener(this);
    }
}
