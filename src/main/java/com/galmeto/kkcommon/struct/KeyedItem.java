/*
 * Gives value equality on key plus code, which DecorGroup inherits, so groups compare equal
 * regardless of title, items or version.
 */
package com.galmeto.kkcommon.struct;

public class KeyedItem {
	public String key;
	public long code;

	@SuppressWarnings("SimplifiableIfStatement")
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		KeyedItem key1 = (KeyedItem) o;

		if (code != key1.code) return false;
		// Two null keys match each other.
		return key != null ? key.equals(key1.key) : key1.key == null;

	}

	@Override
	public int hashCode() {
		int result = key != null ? key.hashCode() : 0;
		result = 31 * result + (int) (code ^ (code >>> 32));
		return result;
	}
}
