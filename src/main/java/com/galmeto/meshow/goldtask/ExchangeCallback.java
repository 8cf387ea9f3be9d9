/*
 * Turns the result of an exchange request into a toast on the adapter's context, and on success
 * broadcasts the gold coin value from the response on the event bus.
 */
package com.galmeto.meshow.goldtask;

import com.galmeto.kkcommon.event.EventBus2;
import com.galmeto.kkcommon.event.MessageEvent;
import com.galmeto.kkcommon.sns.parser.GoldCoinParser2;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.room.R;

class ExchangeCallback implements ResultCallback2<GoldCoinParser2> {
    final PropListAdapter adapter;

    ExchangeCallback(PropListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onResult(GoldCoinParser2 parser) throws Exception {
        if (parser.isSuccess()) {
            AppUtils.showToastCompat(adapter.context, R.string.kk_Exchange_tip);
            EventBus2.getInstance().post(new MessageEvent(257, 0L, 0, parser.getGoldCoin(), null, null));
        } else if (parser.getResultCode() == 5103010904L) {
            AppUtils.showToastCompat(adapter.context, R.string.kk_Exchange_insufficient);
        } else {
            AppUtils.showToastCompat(adapter.context, R.string.kk_Exchange_fail);
        }
    }
}
