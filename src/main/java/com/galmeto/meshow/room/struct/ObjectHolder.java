/*
 * Mutable holder of one int and one untyped Object, each read and written through its own getter
 * and setter; they start at 0 and null.
 */
package com.galmeto.meshow.room.struct;

public class ObjectHolder {
	private int intValue;
    private Object objectValue;
 
	public int getIntValue() {
		return intValue;
	}
	
	public Object getObjectValue() {
		return objectValue;
	}
 
	public void setIntValue(int intValue) {
		this.intValue = intValue;
	}
	
	public void setObjectValue(Object objectValue) {
		this.objectValue = objectValue;
	}

}
