package com.galmeto.meshow.im;

import com.galmeto.bangim.cache.BlackListManager;
import com.galmeto.bangim.cache.ImUtils;
import com.galmeto.bangim.cache.MessageRecord;
import com.galmeto.bangim.notify.MessageNotifier;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ResUtil;

/**
 * The app's IM notifier: created once by MeshowApp, it shows a notification for an incoming
 * message only while the app is in the background and the sender is not blocked.
 */
public class ImNotifyFilter extends MessageNotifier {
    private static ImNotifyFilter instance;

    private ImNotifyFilter() {
        callback = new Callback2() {
            @Override
            public int getSmallIcon() {
                return ResUtil.getNotificationIcon();
            }
        };
    }

    public static synchronized void init() {
        if (instance == null) {
            instance = new ImNotifyFilter();
        }
    }

    @Override
    protected boolean shouldShow(MessageRecord record) {
        return record != null
                && !AppUtils.isAppForeground(AppUtils.getAppContext())
                && !BlackListManager.getInstance().isInBlackList(ImUtils.bangId(record.getUserId()));
    }
}
