package com.galmeto.meshow.push.pk;

import com.galmeto.kkcommon.sns.parser2.InviteParser2;
import com.galmeto.kkcommon.sns.parser2.PkInfoParser;
import com.galmeto.kkcommon.sns.parser2.PkPropListMessage;
import com.galmeto.kkcommon.sns.parser2.PkRankParser;
import com.galmeto.kkcommon.sns.parser2.PkTotalParser;
import com.galmeto.kkcommon.sns.parser2.PropIdListParser;
import com.galmeto.kkcommon.sns.parser2.PropUseParser;
import com.galmeto.kkcommon.sns.parser2.PunishmentListMessage;
import com.galmeto.kkcommon.sns.parser2.UserIdParser;
import com.galmeto.kkcommon.sns.socket.DelegatingListener;
import com.galmeto.kkcommon.sns.socket.MessageListener;
import com.galmeto.kkcommon.sns.socket.parser.RoomActionParser;
import com.galmeto.kkcommon.sns.socket.parser.UserPairParser;
import com.galmeto.meshow.room.overlay2.RoomGroupManager;

import org.json.JSONObject;

/**
 * The PK messages of the broadcast's socket that the delegate declines go to the room's group, where
 * the broadcast's PK panel (HappyPkController, a RoomPkPanel) takes them, as the viewers' room
 * hands them on (RoomEventListener.Vert): another actor's invite, the answer to this actor's invite
 * (10010538: a state of 0 or less is a refusal), the PK's state, the scores, the
 * punishments the loser may pick and an actor ending the PK; the answers to the actor's random
 * match (10010415: asked, with its state; 10010416: no longer waiting); the PK's props (10010429,
 * as the PK start asks), props added (10010428) and a prop used (10010431); the early ends the actor
 * has left (10010706, as the PK start asks); both actors' season points once the PK is settled (10010519).
 */
public class PkSocketRoute extends DelegatingListener {

    public PkSocketRoute(MessageListener delegate) {
        super(delegate);
    }

    @Override
    public boolean onUnknownTag(int tag, JSONObject jo) {
        if (super.onUnknownTag(tag, jo)) {
            return true;
        }
        RoomGroupManager group = RoomGroupManager.getInstance();
        if (tag == 10010411) {
            InviteParser2 invite = new InviteParser2(jo);
            invite.parse();
            // a code answers this actor's own invite (its tip); an invite of another actor names the inviter
            if (invite.code > 0) {
                group.onPkModeChanged(invite.code);
            } else if (invite.nickname != null) {
                group.onRoomMsg(invite.userId, invite.inviteId, invite.nickname, invite.portrait);
            }
        } else if (tag == 10010509) {
            PkInfoParser info = new PkInfoParser(jo);
            info.parsePkInfo();
            group.onPkInfo(info.getPkInfo());
        } else if (tag == 10010405) {
            PkTotalParser total = new PkTotalParser(jo);
            total.parse();
            group.onPkTotal(total);
        } else if (tag == 10010406) {
            RoomActionParser end = new RoomActionParser(jo);
            end.parse();
            group.onSeatChangeCountdown(end.id, end.value, end.extra);
        } else if (tag == 10010433) {
            group.showPunishmentDialog(new PunishmentListMessage(jo).punishmentIds);
        } else if (tag == 10010415) {
            UserPairParser asked = new UserPairParser(jo);
            asked.parse();
            group.onPaidChanged(asked.userId, asked.value);
        } else if (tag == 10010416) {
            UserIdParser left = new UserIdParser(jo);
            left.parse();
            group.onUserExit(left.userId);
        } else if (tag == 10010429) {
            group.onUsersUpdated(new PkPropListMessage(jo).propList);
        } else if (tag == 10010428) {
            group.onUsersAdded(new PropIdListParser(jo).propList);
        } else if (tag == 10010431) {
            PropUseParser used = new PropUseParser(jo);
            group.onMicApply(used.userId, used.nickname, used.propId, used.actorId);
        } else if (tag == 10010706) {
            group.onCategoryChanged(jo.optInt("times"));
        } else if (tag == 10010538) {
            group.onVolumeChanged(jo.optLong("pkId"), jo.optInt("state"));
        } else if (tag == 10010519) {
            PkRankParser season = new PkRankParser(jo);
            season.parseRank();
            group.onScoreRecord(season.pkRankInfo);
        } else {
            return false;
        }
        return true;
    }
}
