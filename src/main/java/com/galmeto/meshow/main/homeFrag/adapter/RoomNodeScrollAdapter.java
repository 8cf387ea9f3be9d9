/*
 * Adds visible-room reporting to RoomListAdapter2 subclasses. A report is made whenever the list
 * stops scrolling, the page is selected, or new room data arrives while the list is shown. Each
 * report collects the room nodes in the visible rows and passes them to
 * GrabRoomUrlManager.grabRooms. To receive scroll events without dropping a listener already on
 * the ListView, it reads that listener by reflection once construction is done. It then installs a
 * wrapper that calls that listener first and this adapter second.
 */
package com.galmeto.meshow.main.homeFrag.adapter;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.ListView;

import com.galmeto.kkcommon.player.GrabRoomUrlManager;
import com.galmeto.kkcommon.struct.RoomNode;
import com.galmeto.kkcommon.util.DebugLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class RoomNodeScrollAdapter<T extends RoomNode> extends RoomListAdapter2<T> implements AbsListView.OnScrollListener {
    private String tag = "GrabRoomUrlAdapter"; // 日志标签
    private ListView listView;
    /**
     * The listener found on the ListView when the wrapper was installed. It stays null if none was
     * set or reflection failed, and then only this adapter's logic runs.
     */
    private AbsListView.OnScrollListener originalScrollListener;
    /**
     * Runtime subclass name, used only to tell subclasses apart in logs.
     */
    private String className; // 具体类名

    public RoomNodeScrollAdapter(Context context, ListView listView) {
        super(context);
        this.listView = listView;
        className = this.getClass().getSimpleName(); // 获取具体类名
        // Posted rather than called directly, so a scroll listener set after this constructor but
        // before the posted task runs is the one that gets wrapped.
        listView.post(this::attachScrollListener);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        DebugLog.info(tag, "onScrollStateChanged => " + scrollState);
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // 滚动停止时更新可见区域房间状态
            reportVisibleRooms();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * 上报可见房间
     */
    private void reportVisibleRooms() {
        // Visible positions come from the ListView, so they cover only rows already laid out. Each
        // row whose view type is a room type contributes its left and right nodes. For example,
        // visible rows 3 to 5 with row 4 not a room type yield up to four nodes, from rows 3 and
        // 5.
        int firstVisible = listView.getFirstVisiblePosition();
        int lastVisible = listView.getLastVisiblePosition();

        List<RoomNode> roomNodeList = new ArrayList<>();
        for (int i = firstVisible; i <= lastVisible; i++) {
            if (isRoomItemType(getItemViewType(i))) {
                RoomNode leftNode = getLeftNode(i);
                RoomNode rightNode = getRightNode(i);

                if (leftNode != null) {
                    DebugLog.info(tag, "leftRoomMode => " + leftNode.roomName);
                    roomNodeList.add(leftNode);
                }
                if (rightNode != null) {
                    DebugLog.info(tag, "rightRoomNode => " + rightNode.roomName);
                    roomNodeList.add(rightNode);
                }
            }
        }
        // The list is passed even when it is empty, such as when no room rows are visible.
        GrabRoomUrlManager.getInstance().grabRooms(roomNodeList);
    }

    /**
     * 添加滚动监听
     */
    protected void attachScrollListener() {
        if (listView != null) {
            // 通过反射获取原始滚动监听
            try {
                // mOnScrollListener is a private AbsListView field with no public getter. Any
                // failure, such as the field being absent, is caught and leaves
                // originalScrollListener null.
                Field field = AbsListView.class.getDeclaredField("mOnScrollListener");
                if (field != null) {
                    field.setAccessible(true);
                    originalScrollListener = (AbsListView.OnScrollListener) field.get(listView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (listView != null) {
                // 设置新的滚动监听（包装原始监听）
                listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        // 先调用原始监听
                        if (originalScrollListener != null) {
                            originalScrollListener.onScrollStateChanged(view, scrollState);
                        }
                        // 再调用自己的逻辑
                        RoomNodeScrollAdapter.this.onScrollStateChanged(view, scrollState);
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem,
                                         int visibleItemCount, int totalItemCount) {
                        // 先调用原始监听
                        if (originalScrollListener != null) {
                            originalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                        }
                        // 再调用自己的逻辑
                        RoomNodeScrollAdapter.this.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                    }
                });
            }
        }
    }



    /**
     * Reports at once with no visibility check, unlike onSetRoomData.
     */
    public void onPageSelected() {
        DebugLog.info(tag, className + " => onPageSelected");
        // 只抓取当前页面可见房间
        reportVisibleRooms();
    }

    @Override
    protected void onSetRoomData() {
        DebugLog.info(tag, className + " => onSetRoomData");
        // Reports only when the ListView is on screen. The 100 ms delay lets the new data lay out
        // before the first and last visible positions are read.
        if (listView.isShown()) {
            listView.postDelayed(this::reportVisibleRooms, 100);
        }
    }
}
