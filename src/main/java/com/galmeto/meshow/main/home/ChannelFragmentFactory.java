/*
 * Chooses the fragment that shows one channel record. The record's flags field picks the fragment
 * type, and its id and kind are passed on as the channel id and layout id.
 */
package com.galmeto.meshow.main.home;

import androidx.fragment.app.Fragment;

import com.galmeto.meshow.main.homeFrag.channel.ChannelFragment;
import com.galmeto.meshow.main.homeFrag.channel.ChannelFragment2;
import com.galmeto.meshow.main.homeFrag.channel.DiscoveryFragment;
import com.galmeto.meshow.main.homeFrag.channel.PopularChannelFragment;
import com.galmeto.meshow.main.homeFrag.channel.RecommendChannelFragment;
import com.galmeto.meshow.struct.RecordKey;

public class ChannelFragmentFactory {

    public static Fragment createChannelFragment(RecordKey channelInfo) {
        int channelId = channelInfo.id;
        int version = channelInfo.flags;
        int layoutId = channelInfo.kind;
        // flags 1 gives the discovery page, 2 the recommend page (which also gets score) and 3 the
        // second channel page (which gets the whole record); any other value falls to the default
        // branch.
        switch (version) {
            case 1:
                return DiscoveryFragment.newInstance(channelId, layoutId);
            case 2:
                return RecommendChannelFragment.newInstance(channelId, channelInfo.score, layoutId);
            case 3:
                return ChannelFragment2.newInstance(channelInfo);
            default:
                // Among the remaining records, status 1 picks the popular page.
                // HomeFragment.indexOfDefaultChannel uses the same status to choose its starting
                // tab.
                if (channelInfo.status == 1) {
                    return PopularChannelFragment.newInstance(channelId, layoutId);
                }
                return ChannelFragment.newInstance(channelId, layoutId);
        }
    }
}
