// Stand-in for StickyDecoration (com.gavin.com.library, not served): names the group of an item.
package com.gavin.com.library.listener;

public interface GroupListener {
    String getGroupName(int position);
}
