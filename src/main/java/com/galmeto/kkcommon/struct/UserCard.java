/*
 * Card type constructed from a user's id, nickname, head URL, gender and levels.
 */
package com.galmeto.kkcommon.struct;

public class UserCard {
    public UserCard(long userId, String nickName, String headUrl, int gender, int userLevel, int fansLevel) {

    }
}
