/*
 * Generic panel contract: bind to a view and callback, then show or hide.
 */
package com.galmeto.meshow.room.UI.vert.mgr.view;

import android.view.View;

public interface RoomPanel<L> {
    void bind(View bind, L callback);

    void show();

    void hide();
}
