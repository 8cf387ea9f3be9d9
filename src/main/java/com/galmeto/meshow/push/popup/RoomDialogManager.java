package com.galmeto.meshow.push.popup;

import android.app.Dialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The dialogs a push screen has open. hideAll hides the showing ones for a while and showAll
 * brings those back; dismissAll and closeDialogs close every one and forget them.
 */
public class RoomDialogManager {
    private final List<Dialog> dialogs = new ArrayList<>();
    private final List<Dialog> hidden = new ArrayList<>();

    public void add(Dialog dialog) {
        if (dialog != null && !dialogs.contains(dialog)) {
            dialogs.add(dialog);
        }
    }

    public void hideAll() {
        for (Dialog d : dialogs) {
            if (d.isShowing()) {
                d.hide();
                hidden.add(d);
            }
        }
    }

    public void showAll() {
        for (Dialog d : hidden) {
            d.show();
        }
        hidden.clear();
    }

    public void dismissAll() {
        for (Dialog d : dialogs) {
            if (d.isShowing() || hidden.contains(d)) {
                d.dismiss();
            }
        }
        dialogs.clear();
        hidden.clear();
    }

    public void closeDialogs() {
        dismissAll();
    }
}
