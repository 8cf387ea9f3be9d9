/*
 * Contract for a room-bound action: start, stop by tag, reset, id setters, a readiness check and
 * startFor.
 */
package com.galmeto.meshow.room.overlay2;

public interface RoomActionListener {

    void start();

    void stop(long tagId);

    void reset();

    void setUserId(long id);

    boolean isReady();

    void setRoomId(long id);

    void startFor(long purpose);

    void setRoomIdObject(Long id);


}
