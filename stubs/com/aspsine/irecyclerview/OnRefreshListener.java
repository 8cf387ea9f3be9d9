// Stand-in for IRecyclerView (com.aspsine.irecyclerview, not served): told when a refresh starts.
package com.aspsine.irecyclerview;

public interface OnRefreshListener {
    void onRefresh();
}
