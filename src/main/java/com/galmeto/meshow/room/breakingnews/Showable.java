/*
 * One-method contract for something that can be shown.
 */
package com.galmeto.meshow.room.breakingnews;

public interface Showable {
    void show();
}
