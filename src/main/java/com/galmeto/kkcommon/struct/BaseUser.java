/*
 * Abstract serializable base for a user record. It holds public identity, profile and session
 * fields, its toString shows uid, uid2, name and token, and each subclass supplies getUserType.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public abstract class BaseUser implements Serializable {

	private static final long serialVersionUID = 1L;

	public String uid;
	public String uid2;

	public String nickname;
	public String avatar;

	public String name;
	public String phone;


	public String token;
	public int accountType = 1;

	@Override
	public String toString() {
		return "uid = " + uid
				+ ", uid2 = " + uid2
				+ ",name = " + name
				+ ",token = " + token;
	}


	/**
	 * 获取用户类型
	 * @return 用户类型
	 */
	public abstract int getUserType();
}
