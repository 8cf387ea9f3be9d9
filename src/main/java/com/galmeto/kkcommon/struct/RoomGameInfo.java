/*
 * A game entry with icon, name, title, description, URL, launch class and package, size, player
 * count, badges and entry limits.
 */
package com.galmeto.kkcommon.struct;

import androidx.annotation.Keep;

@Keep
public class RoomGameInfo {

    /**
     * The four GAME_TYPE constants, 1 to 4, are the values expected in gameType, but nothing here
     * ties them to it.
     */
    public static final int GAME_TYPE_GOTO_ROOM = 1;
    public static final int GAME_TYPE_GOTO_H5 = 2;
    public static final int GAME_TYPE_GOTO_THIRD = 3;
    public static final int GAME_TYPE_GOTO_ACTIVITE_PAGE = 4;


    public int gameId;
    public String partnerClientId;
    public String gameIcon;
    public String gameName;
    public String gameTitle;
    public String gameDesc;
    public String gameUrl;
    public int drawableId;
    public int gameType;
    public String startClass;
    public String startPackageName;
    public String apkSize;
    public int playersInGame;
    public String vipIconUrl;
    /**
     * 用户等级
     */
    public String enterLevelLimit;
    /**
     * 用户VIP等级
     */
    public String enterVipLimit;

    //热度描述
    public int isHot;
    //是否是最新游戏
    public int isNew;


}
