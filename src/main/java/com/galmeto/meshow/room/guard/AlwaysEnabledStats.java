/*
 * Statistics enabled-state provider that reports collection as enabled in every case.
 */
package com.galmeto.meshow.room.guard;

import com.galmeto.statistics.EnabledProvider;

public class AlwaysEnabledStats implements EnabledProvider {

    @Override
    public boolean isEnabled() {
        return true;
    }

}
