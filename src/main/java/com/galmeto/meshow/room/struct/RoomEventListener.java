/*
 * Provides empty callbacks for int, long and string events and an int clear.
 */
package com.galmeto.meshow.room.struct;

public class RoomEventListener {

    public void onIntEvent(int event) {
    }

    public void onLongEvent(long event) {
    }

    public void onStringEvent(String str) {
    }

    public void onIntClear(int i){
        return;
    }
}
