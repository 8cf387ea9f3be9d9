/*
 * Holds a popup helper and passes record-key items to the popup's item view, but only while the
 * helper exists and is showing and that view is set; in any other state the items are dropped.
 */
package com.galmeto.meshow.main.home;

import android.content.Context;

import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.meshow.struct.RecordKey;
import com.galmeto.meshow.widget.PopupItemsCallback;

import java.util.List;

public class PopupController {

    private PopupItemsCallback popupView;
    private PopupHelper popup;

    public PopupController(Context ctx, PopupHelper popup, Listener listener) {
        this.popup = popup;
    }

    public void showItems(List<RecordKey> items) {
        PopupHelper popup = this.popup;
        if (popup != null && popupView != null && popup.isShowing()) {
            popupView.setItems(items);
        }
    }


    public interface Listener {
    }

}
