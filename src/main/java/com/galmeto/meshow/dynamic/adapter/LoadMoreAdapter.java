/*
 * Backs a list whose last row is a footer that asks for the next page when it is shown. Callers
 * fill the list with setData or setLoadMoreData. The footer's getView calls the OnLoadMoreListener
 * with nextStart and the page size. The answer comes back through addLoadMoreData or
 * addLoadMoreDataWithLimit, which clear isLoading and recompute hasMore. getCount stores
 * itemCount, which loadMoreViewType then reads, so the row count must be taken before view types
 * are asked for; ListView does this.
 */
package com.galmeto.meshow.dynamic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.sktv.R;

import java.util.ArrayList;
import java.util.List;

public abstract class LoadMoreAdapter<T> extends BaseAdapter {

	private static final String TAG = LoadMoreAdapter.class.getSimpleName();

    /**
     * Shared by every instance; NewsCommentPresenter reports it as the feed total instead of a
     * server count.
     */
    public static int maxCount = Integer.MAX_VALUE;
    protected Context context;
    protected List<T> items;
    /**
     * Read once in the constructor from getPageSize, which runs before any subclass constructor,
     * so overrides must not rely on subclass fields.
     */
    private int pageSize;
    protected boolean hasMore;
    protected boolean isLoading;
    protected boolean loadFailed;
    /**
     * Cached by getCount as the item count, plus one while the footer row is shown.
     */
    protected int itemCount;
	/**
	 * Offset for the next onLoadMore call; it starts at getStartOffset plus the first page size
	 * and grows by the size of each appended batch.
	 */
	protected int nextStart;
    public OnLoadMoreListener loadMoreListener;

    public LoadMoreAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
		pageSize = getPageSize();
    }

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    /**
     * True when fewer items arrived than the total, and the caller stores it as hasMore; for
     * example, 10 items of a total of 25 gives true.
     */
    protected boolean isAllLoaded(List<T> data, int total) {
        return data.size() < total;
	}

    /**
     * Same as setLoadMoreData with a negative start, so nextStart is derived from getStartOffset
     * and the data size.
     */
    public void setData(List<T> data, int total) {
        setLoadMoreData(data, total, -1);
    }

    @NonNull
    public List<T> getItems() {
        return items;
    }

    /**
     * Adds one row for the footer while hasMore is set and caches the result in itemCount, which
     * loadMoreViewType compares positions against.
     */
    @Override
    public int getCount() {
        itemCount = items.size();
        if (hasMore) {
            ++itemCount;
        }
        return itemCount;
    }

	@Override
    public int getItemViewType(int position) {
		return loadMoreViewType(position);
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
        // Only the footer row is built here; any other type returns null, so a subclass can call
        // super first and then build its own rows.
        if (type == getLoadMoreType()) {
            LoadMoreViewHolder loadMoreViewHolder;
            if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(getLoadMoreLayout(), parent, false);
                loadMoreViewHolder = new LoadMoreViewHolder();
                loadMoreViewHolder.rootView = convertView.findViewById(R.id.root_view);
                loadMoreViewHolder.progressBar = convertView.findViewById(R.id.loading_more_progress);
                loadMoreViewHolder.infoText = convertView.findViewById(R.id.loading_more_info);
                // Subclass hook, called once for each newly inflated footer and not when a
                // recycled footer is reused.
                onLoadMoreViewCreated(loadMoreViewHolder.rootView);
                convertView.setTag(loadMoreViewHolder);
            } else {
                loadMoreViewHolder = (LoadMoreViewHolder) convertView.getTag();
            }

			DebugLog.info("xlg", "isLoadingMore = " + isLoading + ", has more = " + hasMore);
			// While a request is in flight the footer is returned as it is, so rebinding it during
			// scrolling does not send a second request.
			if (isLoading) {
				return convertView;
			}
			if (hasMore) {
				// Set before the listener is called; only setLoadMoreData or the addLoadMoreData
				// methods clear it again.
				isLoading = true;
				if (loadMoreListener != null) {
					DebugLog.info("xlg", "request start = " + nextStart + ", count = " + getPageSize());
					loadMoreListener.onLoadMore(nextStart, getPageSize());
				}
				loadMoreViewHolder.progressBar.setVisibility(View.VISIBLE);
				loadMoreViewHolder.infoText.setVisibility(View.VISIBLE);
				loadMoreViewHolder.infoText.setText(R.string.kk_load_more);
			} else if (loadFailed) {
				loadMoreViewHolder.progressBar.setVisibility(View.GONE);
				loadMoreViewHolder.infoText.setVisibility(View.VISIBLE);
				loadMoreViewHolder.infoText.setText(R.string.kk_load_more_failed);
			} else if (getLoadMoreInfoRes() > 0) {
				loadMoreViewHolder.progressBar.setVisibility(View.GONE);
				loadMoreViewHolder.infoText.setVisibility(View.VISIBLE);
				loadMoreViewHolder.infoText.setText(getLoadMoreInfoRes());
			} else {
				loadMoreViewHolder.progressBar.setVisibility(View.GONE);
				loadMoreViewHolder.infoText.setVisibility(View.GONE);
				DebugLog.info("xlg", "size = " + items.size() + ", count = " + itemCount);
			}

            return convertView;
        }
        return null;
    }

    public void setLoadMoreData(List<T> data, int total, int start) {
        // Null or empty data, or a zero total, only clears hasMore; the old items stay and no
        // change is announced.
        if (data == null || data.size() == 0 || total == 0) {
            hasMore = false;
            return;
        }
		DebugLog.info("xlg", "total = " + total);
        items.clear();
        items.addAll(data);

        // With offset 0 and 10 items, nextStart becomes 10, unless a non-negative start overrides
        // it.
        nextStart = getStartOffset();
		nextStart += items.size();
        if (start >= 0) {
            nextStart = start;
        }
		DebugLog.verbose(TAG, "setLoadMoreData start ==> " + nextStart);
        // Resets the request state so the new footer can send a request again.
        isLoading = false;
        loadFailed = false;
        // With 10 items of a total of 25, hasMore becomes true and getCount reports 11.
        hasMore = isAllLoaded(data, total);
        notifyDataSetChanged();
    }

	protected int loadMoreViewType(int position) {
		// itemCount must come from an earlier getCount; with 10 items and hasMore set, position 10
		// is the footer and every other position gets -1.
		if (hasMore && position == itemCount - 1) {
			return getLoadMoreType();
		}
		return -1;
	}

    /**
     * Appends a page returned to the listener; a null list marks the load as failed and turns off
     * the footer.
     */
    public void addLoadMoreData(List<T> data) {
        isLoading = false;
        if (data == null) {
            hasMore = false;
            loadFailed = true;
            notifyDataSetChanged();
            return;
        }

        // A full page means more may remain: with pageSize 10, a batch of 10 keeps the footer,
        // while a batch of 5 removes it and moves nextStart on by 5.
        hasMore = data.size() >= pageSize;
        loadFailed = false;
        items.addAll(data);

        nextStart += data.size();
        DebugLog.verbose(TAG, "addLoadMoreData start ==> " + nextStart);
        notifyDataSetChanged();
    }

    /**
     * Like addLoadMoreData, but an empty batch also counts as a failure, and loading stops once
     * the list already holds limit items.
     */
    public void addLoadMoreDataWithLimit(List<T> data, int limit) {
        isLoading = false;
        if (data==null || data.isEmpty()) {
            hasMore = false;
            loadFailed = true;
            notifyDataSetChanged();
            return;
        }
        // 已达到上限，不再加载
        if (items.size() >=limit){
            hasMore = false;
            loadFailed = false;
            notifyDataSetChanged();
            return;
        }
        hasMore = data.size() >= pageSize;
        loadFailed = false;
        items.addAll(data);
        nextStart += data.size();
        DebugLog.verbose(TAG, "addLoadMoreData realSize start ==> " + nextStart);
        notifyDataSetChanged();
    }

    /**
     * Stored in the footer view's tag, so recycled footers skip the findViewById lookups.
     */
    protected static class LoadMoreViewHolder {
        View rootView;
        ProgressBar progressBar;
        TextView infoText;
    }

    /**
     * Receives the offset and page size of the next page; the result must come back through
     * addLoadMoreData or addLoadMoreDataWithLimit to clear isLoading.
     */
    public interface OnLoadMoreListener {
        void onLoadMore(int start, int count);
	}

	/**
	 * Type id of the footer row, returned for the last position while hasMore is set.
	 */
	public abstract int getLoadMoreType();
	protected int getLoadMoreLayout() {
		return R.layout.kk_room_list_loadmore;
	}
	protected void onLoadMoreViewCreated(View rootView) {}
	protected int getLoadMoreInfoRes() {
		return 0;
	}

	/**
	 * Added to the size of the first page to form nextStart.
	 */
	public abstract int getStartOffset();
	public abstract int getPageSize();

	public class ViewHolder {
		public View titleView, contentView;
	}
}
