/*
 * ListView that calls its OnLoadMoreListener once the last row scrolls into view and shows an
 * indeterminate ProgressBar footer meanwhile. mIsLoadingMore blocks further calls until the caller
 * reports the load finished through onLoadMoreComplete, which also hides the footer.
 */
package com.app.bike.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * A ListView that asks its listener for more rows once when scrolled to the end, showing a
 * spinner until onLoadMoreComplete().
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean mIsLoadingMore;
    private final ProgressBar mFooter;

    public LoadMoreListView(Context context) {
        this(context, null);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mFooter = new ProgressBar(context);
        mFooter.setIndeterminate(true);
        mFooter.setVisibility(GONE);
        // Added as a non-selectable footer, so it counts in getFooterViewsCount, which onScroll
        // uses.
        addFooterView(mFooter, null, false);
        super.setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    public void onLoadMoreComplete() {
        mIsLoadingMore = false;
        mFooter.setVisibility(GONE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The end is reached when the last visible position reaches the total: for example, first
        // 5 plus visible 6 is at least 11. The total must exceed headers plus footers, so a list
        // holding only the footer never counts. firstVisibleItem > 0 also requires the first row
        // to be scrolled off, so a list that fits on screen never loads more.
        boolean atEnd = visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && totalItemCount > getHeaderViewsCount() + getFooterViewsCount();
        if (mOnLoadMoreListener != null && atEnd && firstVisibleItem > 0 && !mIsLoadingMore) {
            mIsLoadingMore = true;
            mFooter.setVisibility(VISIBLE);
            mOnLoadMoreListener.onLoadMore();
        }
    }
}
