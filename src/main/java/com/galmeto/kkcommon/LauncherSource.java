/*
 * Holds string identifiers for where the app was launched from, such as in a room, the dynamic
 * page, the web, a link, OAuth or a WhatsApp scheme login; the fields are public, static and not
 * final.
 */
package com.galmeto.kkcommon;

public class LauncherSource {

    /*房间内自动入口*/
    public static String autoInRoom = "auto_in_room";
    /*房间启动*/
    public static String launcherInRoom = "launcher_in_room";
    /*动态启动*/
    public static String launcherInDynamic = "launcher_in_dynamic";
    /*外部网页启动*/
    public static String launcherInWeb = "launcher_in_web";
    /*Whatsapp 启动*/
    public static String schemeLoginWhatsapp="scheme_login_whatsapp";
    public static String launcherInOauth="launcher_in_oauth"; //oauth 参数
    public static String launcherFromLink = "launcher_from_link";//启动链接

}
