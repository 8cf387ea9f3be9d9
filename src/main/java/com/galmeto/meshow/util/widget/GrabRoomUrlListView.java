/*
 * Lets this ListView serve one outside scroll listener and an adapter that listens to scrolls at
 * the same time. The constructors register an internal forwarder as the real ListView listener.
 * The setOnScrollListener override keeps any other listener in a field instead of replacing the
 * forwarder. The forwarder then passes each scroll event to that listener and to the adapter when
 * the adapter implements OnScrollListener.
 */
package com.galmeto.meshow.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class GrabRoomUrlListView extends ListView {

	private OnScrollListener externalScrollListener;
	/**
	 * Field initializers run before the constructor body, so the forwarder exists when
	 * installScrollListener registers it.
	 */
	private OnScrollListener scrollForwarder = new OnScrollListener() {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (externalScrollListener != null) {
				externalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
			// The adapter is checked on every event, so a newly set adapter starts receiving
			// scrolls right away.
			if (getAdapter() instanceof OnScrollListener) {
				((OnScrollListener)getAdapter()).onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (externalScrollListener != null) {
				externalScrollListener.onScrollStateChanged(view, scrollState);
			}
			if (getAdapter() instanceof OnScrollListener) {
				((OnScrollListener)getAdapter()).onScrollStateChanged(view, scrollState);
			}
		}};

	public GrabRoomUrlListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		installScrollListener();
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// An identity check: only the forwarder itself reaches the superclass.
		if (l == scrollForwarder) {
			super.setOnScrollListener(l);
		} else {
			// Any other listener, or null, replaces the previous outside listener; only one is
			// kept at a time.
			externalScrollListener = l;
		}

	}

	private void installScrollListener() {
		setOnScrollListener(scrollForwarder);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
	}

	public GrabRoomUrlListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		installScrollListener();
	}

}
