// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served at the 2.x API): an item that names its view type.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
