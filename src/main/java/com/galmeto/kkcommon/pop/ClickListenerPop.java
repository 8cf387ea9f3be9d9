/*
 * Extends PopContent with ten numbered setters for View.OnClickListener, so a caller can attach a
 * handler to each clickable spot of the content by number. Which view each number maps to is left
 * to the implementer.
 */
package com.galmeto.kkcommon.pop;

import android.view.View;

public interface ClickListenerPop extends PopContent {
    void setClickListener1(View.OnClickListener listener);
    //后面数字以此类推
    void setClickListener2(View.OnClickListener listener);

    void setClickListener3(View.OnClickListener listener);

    void setClickListener4(View.OnClickListener listener);

    void setClickListener5(View.OnClickListener listener);

    void setClickListener6(View.OnClickListener listener);

    void setClickListener7(View.OnClickListener listener);

    void setClickListener8(View.OnClickListener listener);

    void setClickListener9(View.OnClickListener listener);

    void setClickListener10(View.OnClickListener listener);
}
