package com.galmeto.meshow.main.homeFrag.i;

import com.galmeto.meshow.struct.RecordKey;

import java.util.List;

/**
 * The home page: it gets the channel tabs, or the error code when they could not be loaded.
 */
public interface HomeView {

    void showChannels(List<RecordKey> channels);

    void showChannelsError(long errCode);
}
