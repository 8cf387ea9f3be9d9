/*
 * Mutable seat record whose index, note, start and end times, portrait, name and state are each
 * read and written through a getter and setter pair, with no checks on the values. All of them
 * start at 0 or null until set.
 */
package com.galmeto.meshow.room.struct;

public class SeatInfo {

    private int seatIndex;

    private String seatNote;

    private long seatStartTime;
    
    private long seatEndTime;

    private String seatPortrait;

    private String seatName;

    private int seatState;

    public void setSeatState(int seatState) {
        this.seatState = seatState;
    }

    public void setSeatIndex(int seatIndex) {
        this.seatIndex = seatIndex;
    }

    public int getSeatState() {
        return seatState;
    }

    public int getSeatIndex() {
        return seatIndex;
    }

    public String getSeatPortrait() {
        return seatPortrait;
    }

    public String getSeatName() {
        return seatName;
    }

	public long getSeatStartTime() {
		return seatStartTime;
	}

	public String getSeatNote() {
		return seatNote;
	}

	public void setSeatStartTime(long seatStartTime) {
		this.seatStartTime = seatStartTime;
	}

	public void setSeatNote(String seatNote) {
		this.seatNote = seatNote;
	}

	public void setSeatPortrait(String seatPortrait) {
		this.seatPortrait = seatPortrait;
	}

	public void setSeatName(String seatName) {
		this.seatName = seatName;
	}

	public long getSeatEndTime() {
		return seatEndTime;
	}

	public void setSeatEndTime(long seatEndTime) {
		this.seatEndTime = seatEndTime;
	}
	
	public void setSeatDuration(long seatDuration){
	}

	public void setSeatExtra(long seatExtra){
	}

	public void setSeatExtraTwo(long seatExtraTwo){
	}
}
