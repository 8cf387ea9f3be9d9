/*
 * Shows the user's own group tab: a GroupMineView renders the group and reports taps, and an
 * UnreadObserver feeds it an unread message count. Taps are logged under "my_squad_page", then
 * open the group chat, show the rule dialog or ask the host to refresh. A group set before the
 * view exists is bound at the end of initView; a group set later needs a call to loadData.
 * onDestroy releases the view and unregisters the observer.
 */
package com.galmeto.meshow.im.groupfragment;

import android.text.TextUtils;

import com.galmeto.bangim.cache.ImUtils;
import com.galmeto.kkcommon.fragment.BaseFragment;
import com.galmeto.kkcommon.okhttp.bean.GroupInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.im.conversation2.UnreadObserver;
import com.galmeto.meshow.im.group3.GroupMineView;
import com.galmeto.meshow.room.util.RoomUtils;
import com.galmeto.sktv.R;

public class GroupMineFragment extends BaseFragment {
    private GroupInfo groupInfo;
    private GroupMineView tabView;
    /**
     * Host callback, used only when the create button is tapped.
     */
    private MineCallback listener;
    private UnreadObserver noticePresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.kk_frag_group_mine;
    }

    @Override
    protected void initView() {
        tabView = new GroupMineView(rootView, getContext());
        tabView.setListener(new GroupMineView.GroupMineListener() {
            @Override
            public void onIdClick(String groupId) {
                trackEvent("entry_click");
                RoomUtils.openGroupChat(getContext(), groupId);
            }

            @Override
            public void onCreateClick() {
                // With no listener set, the create tap does nothing.
                ObjectUtils.ifNotEmpty(listener, MineCallback::refresh);
            }

            @Override
            public void onPageSelected(int position) {
                // Only the first two pages are logged, as task and ranking; any other position
                // sends no event.
                switch (position) {
                    case 0:
                        trackEvent("task_click");
                        break;
                    case 1:
                        trackEvent("ranking_click");
                        break;
                }
            }

            @Override
            public void onDescClick() {
                trackEvent("rule_click");
                AppUtils.showDialogRes(getContext(), R.string.kk_group_task_rule);
            }
        });
        noticePresenter = new UnreadObserver(getContext());
        noticePresenter.setCallback(new UnreadObserver.UnreadCallback() {
            @Override
            public void onUnreadCount(long unreadMsgCount) {
                // The count may arrive at any time, so it is written only while the view exists.
                ObjectUtils.ifNotEmpty(tabView, view -> tabView.updateMsgCount(unreadMsgCount));
            }
        });
        // A group handed in before the view was made is bound now.
        ObjectUtils.ifNotEmpty(groupInfo, info -> loadData());
    }

    /**
     * Binds whatever groupInfo holds, even null, whenever the view exists; the unread request is
     * sent only for a non-null group.
     */
    public void loadData() {
        ObjectUtils.ifNotEmpty(tabView, view -> {
            tabView.bindGroupInfo(groupInfo);
            tabView.reset();
        });

        ObjectUtils.ifNotEmpty(groupInfo, info -> {
            sendNotice(ImUtils.groupId(groupInfo.id));
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObjectUtils.ifNotEmpty(tabView, view -> tabView.release());
        // Unregistering stops unread callbacks from reaching the view after it has been released.
        ObjectUtils.ifNotEmpty(noticePresenter, noticePresenter -> noticePresenter.unregister());
    }

    /**
     * Only stores the group; nothing is shown until initView or loadData binds it.
     */
    public void setGroupInfo(GroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    public void setListener(MineCallback listener) {
        this.listener = listener;
    }

    private void trackEvent(String eventId) {
        StatisticsReporter.insertNormalPage("my_squad_page", eventId);
    }

    public void sendNotice(String extra) {
        // A null or empty id is skipped, so no unread request goes out without a group id.
        if (TextUtils.isEmpty(extra)) return;
        ObjectUtils.ifNotEmpty(noticePresenter, presenter -> noticePresenter.refreshUnread(extra));
    }


    public interface MineCallback {
        void refresh();
    }
}
