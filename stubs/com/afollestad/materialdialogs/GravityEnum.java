// Stand-in for material-dialogs (com.afollestad.materialdialogs; the served 0.9.x is built on the old support library): text gravity.
package com.afollestad.materialdialogs;

import android.view.Gravity;

public enum GravityEnum {
    START, CENTER, END;

    int gravity() {
        return this == CENTER ? Gravity.CENTER_HORIZONTAL : this == END ? Gravity.END : Gravity.START;
    }
}
