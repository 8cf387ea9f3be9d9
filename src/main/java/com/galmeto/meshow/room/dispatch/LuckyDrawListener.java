/*
 * Turns three lucky-draw socket tags into typed beans, each handed to its own abstract callback,
 * once the base DelegatingListener has declined the tag. Each case names the bean type through an
 * anonymous GenericParser subclass, calls parse, and then casts value. Unmatched tags return
 * false.
 */
package com.galmeto.meshow.room.dispatch;

import com.galmeto.kkcommon.okhttp.bean.LuckyDrawnInfo;
import com.galmeto.kkcommon.okhttp.bean.LuckyRankList;
import com.galmeto.kkcommon.okhttp.bean.LuckyWinBeans;
import com.galmeto.kkcommon.sns.socket.DelegatingListener;
import com.galmeto.kkcommon.sns.socket.MessageListener;
import com.galmeto.kkcommon.sns.parser2.GenericParser;
import com.galmeto.kkcommon.util.DebugLog;

import org.json.JSONObject;

public abstract class LuckyDrawListener extends DelegatingListener {

    private static final String TAG = "d";

    public LuckyDrawListener(MessageListener mainListener) {
        super(mainListener);
    }

    @Override
    public boolean onUnknownTag(int msgTag, JSONObject json) {
        boolean result = super.onUnknownTag(msgTag, json);

        if (result)
            return result;

        // Every tag the base did not consume is logged in full under TAG, including tags that no
        // case below matches.
        DebugLog.info(TAG,json.toString());
        switch (msgTag) {
            case 10010715:
                // The empty {} creates an anonymous subclass, which keeps LuckyDrawnInfo in its
                // generic superclass signature where reflection can read it at runtime. p1 is held
                // as a raw type, so value needs the cast.
                GenericParser p1 = new GenericParser<LuckyDrawnInfo>(json) {};
                p1.parse();
                onLuckyDrawn((LuckyDrawnInfo)p1.value);
                return true;
            case 10010718:
                GenericParser p2 = new GenericParser<LuckyRankList>(json) {};
                p2.parse();
                onLuckyRankList((LuckyRankList)p2.value);
                return true;
            case 10010719:
                GenericParser p3 = new GenericParser<LuckyWinBeans>(json) {};
                p3.parse();
                onLuckyWinBeans((LuckyWinBeans)p3.value);
                return true;
        }

        return false;
    }

    public abstract void onLuckyDrawn(LuckyDrawnInfo info);
    public abstract void onLuckyRankList(LuckyRankList list);
    public abstract void onLuckyWinBeans(LuckyWinBeans beans);
}
