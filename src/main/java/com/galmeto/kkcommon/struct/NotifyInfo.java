/*
 * A Serializable notification payload with title, message, image, route and an int handling level,
 * plus an enum naming three handling kinds.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class NotifyInfo implements Serializable {
    /**
     * Pinned so that notifications serialized earlier still deserialize.
     */
    private static final long serialVersionUID = 3613140133050069963L;

    /**
     * 对该通知的处理等级,
     * */
    public int processLogicType;

    public String title;

    public String msg;

    public long from;

    public String image;

    public String route;

    @Override
    public String toString() {
        return "NotifyInfo{" +
                "processLogicType='" + processLogicType + '\'' +
                ", route='" + route + '\'' +
                ", title=" + title +
                ", msg='" + msg + '\'' +
                ", from=" + from +
                ", image=" + image +
                '}';
    }

    /**
     * Ordinals follow declaration order (0, 1, 2), so inserting or reordering constants shifts
     * them.
     */
    public enum ProcessLogicType {
        noRoute,    //无操作
        route,      //路由
        imMsg       //接管成私信
    }
}
