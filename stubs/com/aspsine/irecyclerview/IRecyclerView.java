// Stand-in for IRecyclerView (com.aspsine.irecyclerview, not served): a RecyclerView that wraps its
// adapter with a pull-to-refresh header and a header container before the rows, and a load-more footer; pulling the header down past its
// height (or setRefreshing(true)) starts a refresh, and scrolling to the last item asks for more.
package com.aspsine.irecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class IRecyclerView extends RecyclerView {
    private static final int TYPE_REFRESH_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_LOAD_MORE_FOOTER = Integer.MIN_VALUE + 1;
    private static final int TYPE_HEADER = Integer.MIN_VALUE + 2;

    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private FrameLayout refreshHeaderContainer;
    private LinearLayout headerContainer;
    private View refreshHeaderView;
    private FrameLayout loadMoreFooterContainer;
    private View loadMoreFooterView;
    private Adapter iAdapter;
    private float lastY = -1;
    private int pulled;

    public IRecyclerView(Context context) {
        this(context, null);
    }

    public IRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    checkLoadMore();
                }
            }
        });
    }

    private void checkLoadMore() {
        LayoutManager manager = getLayoutManager();
        if (!loadMoreEnabled || onLoadMoreListener == null || refreshing || !(manager instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        Adapter adapter = getAdapter();
        if (adapter != null && manager.getChildCount() > 0 && last >= adapter.getItemCount() - 1) {
            onLoadMoreListener.onLoadMore();
        }
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        if (loadMoreFooterContainer != null) {
            loadMoreFooterContainer.setVisibility(enabled ? VISIBLE : GONE);
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    private RefreshTrigger trigger() {
        return refreshHeaderView instanceof RefreshTrigger ? (RefreshTrigger) refreshHeaderView : null;
    }

    public void setRefreshing(boolean refreshing) {
        if (refreshing && (!refreshEnabled || this.refreshing)) {
            return;
        }
        boolean wasRefreshing = this.refreshing;
        this.refreshing = refreshing;
        RefreshTrigger trigger = trigger();
        if (refreshing) {
            if (trigger != null && pulled == 0) {
                trigger.onStart(true, headerHeight(), headerHeight());
            }
            pulled = 0;
        }
        setHeaderHeight(refreshing ? headerHeight() : 0);
        if (refreshing) {
            scrollToPosition(0);
            if (trigger != null) {
                trigger.onRefresh();
            }
            if (onRefreshListener != null) {
                onRefreshListener.onRefresh();
            }
        } else if (wasRefreshing && trigger != null) {
            trigger.onComplete();
            trigger.onReset();
        }
    }

    private int headerHeight() {
        if (refreshHeaderView == null) {
            return 0;
        }
        if (refreshHeaderView.getMeasuredHeight() == 0) {
            refreshHeaderView.measure(MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 1), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        return refreshHeaderView.getMeasuredHeight();
    }

    private void setHeaderHeight(int height) {
        if (refreshHeaderContainer == null) {
            return;
        }
        ViewGroup.LayoutParams lp = refreshHeaderContainer.getLayoutParams();
        lp.height = Math.max(0, height);
        refreshHeaderContainer.setLayoutParams(lp);
    }

    private static void detach(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    public void setRefreshHeaderView(View refreshHeaderView) {
        this.refreshHeaderView = refreshHeaderView;
        if (refreshHeaderContainer == null) {
            refreshHeaderContainer = new FrameLayout(getContext());
            refreshHeaderContainer.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        }
        refreshHeaderContainer.removeAllViews();
        if (refreshHeaderView != null) {
            detach(refreshHeaderView);
            refreshHeaderContainer.addView(refreshHeaderView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM));
        }
    }

    public void setRefreshHeaderView(int layoutRes) {
        setRefreshHeaderView(LayoutInflater.from(getContext()).inflate(layoutRes, new FrameLayout(getContext()), false));
    }

    public View getRefreshHeaderView() {
        return refreshHeaderView;
    }

    public void setLoadMoreFooterView(View loadMoreFooterView) {
        this.loadMoreFooterView = loadMoreFooterView;
        if (loadMoreFooterContainer == null) {
            loadMoreFooterContainer = new FrameLayout(getContext());
            loadMoreFooterContainer.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            loadMoreFooterContainer.setVisibility(loadMoreEnabled ? VISIBLE : GONE);
        }
        loadMoreFooterContainer.removeAllViews();
        if (loadMoreFooterView != null) {
            detach(loadMoreFooterView);
            loadMoreFooterContainer.addView(loadMoreFooterView);
        }
    }

    public void setLoadMoreFooterView(int layoutRes) {
        setLoadMoreFooterView(LayoutInflater.from(getContext()).inflate(layoutRes, new FrameLayout(getContext()), false));
    }

    public View getLoadMoreFooterView() {
        return loadMoreFooterView;
    }

    public Adapter getIAdapter() {
        return iAdapter;
    }

    public void setIAdapter(Adapter adapter) {
        iAdapter = adapter;
        if (refreshHeaderContainer == null) {
            setRefreshHeaderView((View) null);
        }
        if (loadMoreFooterContainer == null) {
            setLoadMoreFooterView((View) null);
        }
        if (headerContainer == null) {
            headerContainer = new LinearLayout(getContext());
            headerContainer.setOrientation(LinearLayout.VERTICAL);
            headerContainer.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setAdapter(new WrapperAdapter(adapter));
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (refreshEnabled && !refreshing && refreshHeaderContainer != null && refreshHeaderView != null) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastY = e.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (lastY < 0) {
                        lastY = e.getRawY();
                    }
                    float dy = e.getRawY() - lastY;
                    if (!canScrollVertically(-1) && (dy > 0 || refreshHeaderContainer.getHeight() > 0)) {
                        RefreshTrigger trigger = trigger();
                        if (trigger != null) {
                            if (pulled == 0) {
                                trigger.onStart(false, headerHeight(), headerHeight());
                            }
                            trigger.onMove(false, false, (int) (dy / 2) - pulled);
                        }
                        pulled = Math.max(0, (int) (dy / 2));
                        setHeaderHeight(pulled);
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    lastY = -1;
                    if (pulled > 0 && trigger() != null) {
                        trigger().onRelease();
                    }
                    if (refreshHeaderContainer.getLayoutParams().height >= headerHeight() && headerHeight() > 0) {
                        setRefreshing(true);
                    } else {
                        setHeaderHeight(0);
                        if (pulled > 0 && trigger() != null) {
                            trigger().onReset();
                        }
                        pulled = 0;
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(e);
    }

    private class WrapperAdapter extends Adapter<ViewHolder> {
        private final Adapter adapter;

        @SuppressWarnings("unchecked")
        WrapperAdapter(Adapter adapter) {
            this.adapter = adapter;
            adapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart + 2, itemCount);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart + 2, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + 2, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return adapter.getItemCount() + 3;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (position == 1) {
                return TYPE_HEADER;
            }
            if (position == getItemCount() - 1) {
                return TYPE_LOAD_MORE_FOOTER;
            }
            return adapter.getItemViewType(position - 2);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                detach(refreshHeaderContainer);
                return new ViewHolder(refreshHeaderContainer) {
                };
            }
            if (viewType == TYPE_HEADER) {
                detach(headerContainer);
                return new ViewHolder(headerContainer) {
                };
            }
            if (viewType == TYPE_LOAD_MORE_FOOTER) {
                detach(loadMoreFooterContainer);
                return new ViewHolder(loadMoreFooterContainer) {
                };
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (position > 1 && position < getItemCount() - 1) {
                adapter.onBindViewHolder(holder, position - 2);
            }
        }
    }
}
