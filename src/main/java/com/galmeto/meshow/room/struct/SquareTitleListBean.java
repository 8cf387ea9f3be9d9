/*
 * Holds a list of plate entries, each with title ids and types, a show type, a position, a name
 * and a first flag.
 */
package com.galmeto.meshow.room.struct;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class SquareTitleListBean {

    public List<PlateListBean> plateList;

    public static final int SHOW_BANNER = 1;
    /**
     * As a non-static inner class, each PlateListBean needs an enclosing SquareTitleListBean
     * instance to be created.
     */
    @Keep
    public class PlateListBean {
        public int recommendTitleId;
        public int titleType;
        public int titleId;
        public int showType;
        public int position;
        public String titleName;
        public int isFirst;
    }
}
