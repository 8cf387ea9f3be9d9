/*
 * Turns actor and rank socket messages into callbacks after the superclass declines them. Each
 * matched tag builds a parser, runs parse() and passes the parsed result on. Tags that go through
 * RankListParser pass the same day value, 1 or 2, both to the parser and to the callback.
 */
package com.galmeto.meshow.room.dispatch;

import com.galmeto.kkcommon.sns.parser2.ActorInfoParser;
import com.galmeto.kkcommon.sns.socket.DelegatingListener;
import com.galmeto.kkcommon.sns.socket.MessageListener;
import com.galmeto.meshow.room.message.RankListParser;
import com.galmeto.meshow.room.struct.TradeRecord;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class RoomActorHandler extends DelegatingListener {

	public RoomActorHandler(MessageListener delegate) {
		super(delegate);
	}

	@Override
	public boolean onUnknownTag(int tag, JSONObject rc) {
		if (super.onUnknownTag(tag, rc)) return true;
		// Each case returns true, and only tags that match no case return false.
		switch (tag) {
			case 10010726: {
				ActorInfoParser parser = new ActorInfoParser(rc);
				parser.parse();
				onActorLoaded(parser);
				return true;
			}

			case 10010728: {
				onActorCleared();
				return true;
			}

			case 10010730: {
				// A missing downActorId reads as 0.
				onActorDown(rc.optLong("downActorId"));
				return true;
			}
			case 10010731: {
				RankListParser parser = new RankListParser(rc, 1);
				parser.parse();
				// The list tags pass every parsed rank user, while the two tags below pass only
				// getTopUser.
				onActorsAdded(parser.getRankUsers(), 1);
				return true;
			}
			case 10010732: {
				RankListParser parser = new RankListParser(rc, 2);
				parser.parse();
				onActorsAdded(parser.getRankUsers(), 2);
				return true;
			}
			case 10010733: {
				RankListParser parser = new RankListParser(rc, 1);
				parser.parse();
				onActorAdded(parser.getTopUser(), 1);
				return true;
			}
			case 10010734: {
				RankListParser parser = new RankListParser(rc, 2);
				parser.parse();
				onActorAdded(parser.getTopUser(), 2);
				return true;
			}
			case 10010735:{
				RankListParser parser = new RankListParser(rc, 1);
				parser.parse();
				// Only the amount and time of the day-1 top user reach the callback.
				onActorChanged(parser.getTopUser().orderAmount,parser.getTopUser().orderTime);
				return true;
			}
		}
		return false;
	}


	public abstract void onActorCleared();

	/**
	 * This has an empty body and is not abstract, so only subclasses that override it react to
	 * this tag.
	 */
	public void onActorDown(long id) {
	}
	public abstract void onActorLoaded(ActorInfoParser actor);

	public abstract void onActorAdded(TradeRecord actor,int day);
	public abstract void onActorsAdded(ArrayList<TradeRecord> actors, int day);
	public abstract void onActorChanged(long amount,long time);
}
