// Stand-in for material-dialogs (com.afollestad.materialdialogs; the served 0.9.x is built on the old support library): the three buttons.
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE, NEUTRAL, NEGATIVE
}
