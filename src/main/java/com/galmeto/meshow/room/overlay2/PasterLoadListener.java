/*
 * Receives paster load results, typed with a string and DataHolder, or a reset.
 */
package com.galmeto.meshow.room.overlay2;

import com.galmeto.kkcommon.struct.DataHolder;

public interface PasterLoadListener {
    void onResult(int type,String str,DataHolder dataHolder);

    void onReset();
}
