package com.galmeto.kkcommon.struct;

import java.util.ArrayList;

/**
 * 房间装饰品分组
 *
 */
public class DecorGroup extends KeyedItem {
    /*装饰品主题*/
    public String title;
    /*装饰品主题的副标题*/
    public String subtitle;
    /*装饰品集合*/
    public ArrayList<DecorItem> decorItems;
    /*配置版本*/
    public long version;
}
