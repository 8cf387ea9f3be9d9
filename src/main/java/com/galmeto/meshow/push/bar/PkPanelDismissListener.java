/*
 * Dialog button handler that closes the controller's punishment dialog.
 */
package com.galmeto.meshow.push.bar;

import android.content.DialogInterface;

class PkPanelDismissListener implements DialogInterface.OnClickListener {

    final HappyPkController panel;

    PkPanelDismissListener(HappyPkController theInstance) {
        this.panel = theInstance;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog field may be null, so the dismiss call is guarded.
        if (panel.punishmentDialog != null) {
            panel.punishmentDialog.dismiss();
        }
    }
}
