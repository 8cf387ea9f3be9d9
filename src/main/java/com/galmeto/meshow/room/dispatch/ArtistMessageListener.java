/*
 * Routes three artist socket tags to abstract callbacks once super.onUnknownTag has returned
 * false. Tags 10010395 and 10010396 are both parsed by ArtistListParser but reach different
 * callbacks, and 10010397 passes artistId and earnTotal straight through. Any other tag returns
 * false.
 */
package com.galmeto.meshow.room.dispatch;

import com.galmeto.kkcommon.sns.socket.DelegatingListener;
import com.galmeto.kkcommon.sns.socket.MessageListener;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.room.message.ArtistListParser;

import org.json.JSONObject;

/**
 * 主播信息及收益消息的分发
 */
public abstract class ArtistMessageListener extends DelegatingListener {

    public ArtistMessageListener(MessageListener mainListener) {
        super(mainListener);
    }

    @Override
    public boolean onUnknownTag(int msgTag, JSONObject json) {
        // Returning early on true keeps a tag the base already consumed from being handled a
        // second time here.
        boolean result = super.onUnknownTag(msgTag, json);

        if (result)
            return result;

        switch (msgTag) {
            case 10010395: {
                DebugLog.info("GuestMessageInListener","GuestMessageInListener receive ROOM_ARTIST_RECEIVER_INFO ");
                ArtistListParser list = new ArtistListParser(json);
                // parseArtists must run before the callback, because the callback receives the
                // parser object itself.
                list.parseArtists();
                onArtistInfoReceived(list);
                return true;
            }
            case 10010397: {
                long artistId = json.optLong("artistId");
                // optLong yields 0 for a missing key, so an absent artistId or earnTotal arrives
                // as 0 instead of throwing.
                long earnTotal = json.optLong("earnTotal");

                onArtistEarnTotal(artistId, earnTotal);
                return true;
            }
            case 10010396: {

                // This is the same parsing as 10010395 but reported through onArtistInfo.
                // RoomMessageBuilder.buildArtistInfoRequest sends this same tag.
                ArtistListParser list = new ArtistListParser(json);
                list.parseArtists();
                onArtistInfo(list);
                return true;
            }
            default:
                break;
        }

        return false;
    }

    public abstract void onArtistInfo(ArtistListParser list);
    public abstract void onArtistEarnTotal(long artistId, long earnTotal);
    public abstract void onArtistInfoReceived(com.galmeto.meshow.room.message.ArtistListParser list);
}
