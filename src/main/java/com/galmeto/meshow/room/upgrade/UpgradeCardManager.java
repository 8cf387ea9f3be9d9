/*
 * Fetches the user's unviewed upgrade cards and shows them one at a time as UpgradeLevelDialog
 * instances queued in mCardList. checkUpgradeCards replaces the queue with the server list and
 * opens the head card. Each dialog's dismiss listener removes its own card and opens the new head,
 * so the queue drains in server order. The urlPrefix from the latest response is shared by every
 * dialog in the chain.
 */
package com.galmeto.meshow.room.upgrade;

import android.content.Context;

import com.galmeto.kkcommon.event.EventMessage;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.okhttp.bean.UnViewedUpgradeCard;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class UpgradeCardManager {
    private static final String TAG = "y";
    private String urlPrefix;
    private List<UnViewedUpgradeCard.CardListBean> mCardList = new ArrayList<>();

    public void checkUpgradeCards(Context context) {
        if (!AppUtils.isActivityAlive(context)) {
            return;
        }
        ApiManager.getInstance().getUnViewedUpgradeCard(new ApiCallback<UnViewedUpgradeCard>() {
            @Override
            public void onSuccess(UnViewedUpgradeCard unViewedUpgradeCard) {
                // Stored before the empty check, so even a response with no cards replaces the
                // prefix that later dialogs use.
                urlPrefix = unViewedUpgradeCard.urlPrefix;
                List<UnViewedUpgradeCard.CardListBean> cardList = unViewedUpgradeCard.cardList;
                if (cardList == null || cardList.isEmpty()) {
                    return;
                }
                if (!AppUtils.isActivityAlive(context)) {
                    return;
                }
                // Clearing replaces the queue rather than appending to it, so a second response
                // drops cards left over from the first. A dialog still open from the old list then
                // finds its card gone on dismiss: remove returns false and that chain stops.
                mCardList.clear();
                int length = unViewedUpgradeCard.cardList.size();
                for (int i = 0; i < length; i++) {
                    UnViewedUpgradeCard.CardListBean cardListBean = unViewedUpgradeCard.cardList.get(i);
                    mCardList.add(cardListBean);
                }

                if (!mCardList.isEmpty()) {
                    DebugLog.v(TAG, "mCardList.size == " + " " + mCardList.size());
                    showCardDialog(context, mCardList.get(0));
                }
                // Posted only for a non-empty list while the context is still alive. Errors and
                // empty lists post nothing.
                EventBus.post(new EventMessage(-65433));
            }

            @Override
            public void onError(long errCode, String errMsg) {
            }
        });
    }

    private void showCardDialog(Context context, UnViewedUpgradeCard.CardListBean cardListBean) {

        if (!AppUtils.isActivityAlive(context)) {
            return;
        }
        if (mCardList == null || mCardList.isEmpty()) {
            return;
        }
        // Stops a card that a newer response has already dropped from the queue from being shown.
        if (!mCardList.contains(cardListBean)) {
            return;
        }
        DebugLog.v(TAG, "new UpgradeLevelDialog " + mCardList.size());
        UpgradeLevelDialog upgradeLevelDialog = new UpgradeLevelDialog(context);
        upgradeLevelDialog.bindCard(urlPrefix, cardListBean);
        upgradeLevelDialog.show();
        // show the next pending card once the current one is dismissed
        upgradeLevelDialog.setOnDismissListener(dialog -> {
            if (mCardList.remove(cardListBean) && !mCardList.isEmpty()) {
                showCardDialog(context, mCardList.get(0));
            }
        });
    }
}
