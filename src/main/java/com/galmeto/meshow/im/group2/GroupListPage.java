/*
 * Common contract for group list pages: each supplies the View it shows.
 */
package com.galmeto.meshow.im.group2;

import android.view.View;

/**
 * 群列表页面
 *
 */
public interface GroupListPage {
    View getView();
}
