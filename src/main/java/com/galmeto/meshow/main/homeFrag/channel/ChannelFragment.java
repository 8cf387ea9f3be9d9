/*
 * Concrete channel page that binds BaseChannelFragment to ChannelModel. newInstance stores the
 * channel id both in the arguments under "key_chanel" and on the field, and sets column only on
 * the field.
 */
package com.galmeto.meshow.main.homeFrag.channel;

import android.os.Bundle;

import com.galmeto.meshow.main.home.BaseHomeSonFragment;
import com.galmeto.meshow.main.homeFrag.i.ChannelView;
import com.galmeto.meshow.main.homeFrag.m.ChannelModel;

public class ChannelFragment extends BaseChannelFragment<ChannelModel> implements ChannelView {
    public static BaseHomeSonFragment newInstance(int channelId, int column) {

        Bundle args = new Bundle();
        args.putInt("key_chanel", channelId);
        ChannelFragment fragment = new ChannelFragment();
        fragment.channelId = channelId;
        fragment.column = column;
        fragment.setArguments(args);
        return fragment;
    }
}
