/*
 * The list registers itself as its own scroll listener, and each time scrolling settles it fires
 * at most one callback. It calls onLoadMore when the last item is in view, otherwise onRefresh
 * when the first is. A flag per callback blocks repeats until the caller clears it with
 * stopLoadMore or stopRefresh, so the caller must call these when its load ends, or that callback
 * never fires again.
 */
package com.jb.zcamera.filterstore.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView that asks its listener for more when a scroll stops at its end, and for a refresh when
 * a scroll stops at its top, each while enabled and until the listener stops it.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    private XListViewListener listener;
    private boolean pullLoadEnable;
    private boolean pullRefreshEnable;
    private boolean loadingMore;
    private boolean refreshing;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Another setOnScrollListener call on this view would replace this listener and silence
        // both callbacks.
        setOnScrollListener(this);
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setXListViewListener(XListViewListener listener) {
        this.listener = listener;
    }

    public void stopRefresh() {
        refreshing = false;
    }

    public void stopLoadMore() {
        loadingMore = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // An empty list returns here, so neither callback fires while nothing is shown.
        if (scrollState != SCROLL_STATE_IDLE || listener == null || getCount() == 0) {
            return;
        }
        // Load-more is checked first: in a 3-row list with all rows visible, both ends show, but
        // only onLoadMore fires.
        if (pullLoadEnable && !loadingMore && getLastVisiblePosition() >= getCount() - 1) {
            loadingMore = true;
            listener.onLoadMore();
        } else if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0) {
            refreshing = true;
            listener.onRefresh();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public interface XListViewListener {

        void onRefresh();

        void onLoadMore();
    }
}
