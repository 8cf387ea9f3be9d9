/*
 * Callback for a tapped row, given the row view and its adapter position.
 */
package app.upi.callback;

import android.view.View;

public interface AppClickListener {
    void onItemClick(View v, int pos);
}
