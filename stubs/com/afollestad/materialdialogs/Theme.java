// Stand-in for material-dialogs (com.afollestad.materialdialogs; the served 0.9.x is built on the old support library): light or dark dialog.
package com.afollestad.materialdialogs;

public enum Theme {
    LIGHT, DARK
}
