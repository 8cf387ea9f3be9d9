/*
 * Receives PK updates: a changed user id, or a new state carried by a GiftTransactionParser.
 */
package com.galmeto.meshow.room.overlay2;

import com.galmeto.kkcommon.sns.parser2.GiftTransactionParser;

public interface PKEventListener {
    void onUserChanged(long userId);

    void onStateChanged(GiftTransactionParser pkUser);
}
