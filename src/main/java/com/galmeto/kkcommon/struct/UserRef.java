/*
 * User reference compared and hashed by userId alone; refs that share an id but not a name are
 * equal.
 */
package com.galmeto.kkcommon.struct;

import androidx.annotation.Nullable;

public class UserRef {
	public long userId;
	public String userName;

	@Override
	public boolean equals(@Nullable Object obj) {
		if (obj != null) {
			if (obj instanceof UserRef) {
				return userId == ((UserRef) obj).userId;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		return (int) (userId ^ (userId >>> 32));
	}
}
