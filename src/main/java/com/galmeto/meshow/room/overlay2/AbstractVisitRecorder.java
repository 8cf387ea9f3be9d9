/*
 * Keeps a per-room visit record in UserGuideDb each time a room finishes loading, keyed by the
 * room's user id. The record holds a time and a count. A new record starts at count 0. An existing
 * record takes the current time and keeps its count, except for a room not yet marked visited
 * whose record is at least one calendar day old, which drops back to 0. The same load turns off
 * the exit-room guide setting when the room was entered by sliding.
 */
package com.galmeto.meshow.room.overlay2;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.room.RoomController;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.UI.vert.mgr.view.RoomPanel;
import com.galmeto.meshow.room.guide.UserGuideDb;
import com.galmeto.meshow.room.struct.TimedCount;

import java.util.Calendar;
import java.util.Date;

public abstract class AbstractVisitRecorder<T extends RoomPanel> extends BaseViewController<T> {

    private Context context;
    private RoomController room;

    public AbstractVisitRecorder(RoomController roomController, Context context, View root, OverlayCallback callback) {
        super(root, callback);
        this.context = context;
        room = roomController;
    }

    /**
     * Compares DAY_OF_YEAR in the default time zone, adding the length of each year in between.
     * From Dec 31 to Jan 1 this gives 1.
     */
    private int daysBetween(long time1, long time2) {
        Date d1 = new Date(time1);
        Date d2 = new Date(time2);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d1);
        int day1 = calendar.get(Calendar.DAY_OF_YEAR);
        int year1 = calendar.get(Calendar.YEAR);
        calendar.setTime(d2);
        int day2 = calendar.get(Calendar.DAY_OF_YEAR);
        int year2 = calendar.get(Calendar.YEAR);

        int days = day2 - day1;
        // Each year from year1 up to but not including year2 adds its full length, 365 or 366,
        // read with getActualMaximum after moving the calendar to that year. If time2 falls in an
        // earlier year than time1 the loop is skipped and the result can be negative.
        for (int y = year1; y < year2; y++) {
            calendar.set(Calendar.YEAR, y);
            days += calendar.getActualMaximum(Calendar.DAY_OF_YEAR);
        }
        return days;
    }

    @Override
    public void onRoomLoaded(RoomInfo3 roomInfo) {
        super.onRoomLoaded(roomInfo);
        boolean showExitLiveRoomGuide = AppSettings.getInstance().isShowExitLiveRoomGuide();
        if (showExitLiveRoomGuide && room.getEnterFrom() != null && room.getEnterFrom().contains("Room.Slide")) {
            AppSettings.getInstance().setShowExitLiveRoomGuide(false);
        }

        long currentTime = System.currentTimeMillis();
        long roomId = roomInfo.getUserId();
        boolean visited = AppSettings.getInstance().hasVisited(roomId);
        UserGuideDb userGuideDB = UserGuideDb.getInstance(context);
        userGuideDB.setUserId(roomId);
        TimedCount timedCount = userGuideDB.queryGuide(roomId);
        if (null == timedCount) {
            userGuideDB.insertGuide(roomId, currentTime, 0);
        } else {
            // A visited room always keeps its stored count. An unvisited one is reset to 0 once
            // daysBetween reports a new calendar day, e.g. a record written at 23:50 and read at
            // 00:10 gives 1 and resets.
            if (visited) {
                userGuideDB.updateGuide(roomId, currentTime, timedCount.count);
            } else if (daysBetween(timedCount.time, currentTime) >= 1) {
                userGuideDB.updateGuide(roomId, currentTime, 0);
            } else {
                userGuideDB.updateGuide(roomId, currentTime, timedCount.count);
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // The database is closed before clearInstance, so the instance being closed is the one
        // getInstance still returns.
        UserGuideDb.getInstance(context).close();
        UserGuideDb.clearInstance();
    }

}
