package com.pelletra.kzl.sofiafoodparadise;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Tells a list screen when its rows scroll up or down, and when the last row comes into view.
 * Reaching the end asks for one more page; it asks again only after the screen clears isLoading
 * or the list has changed, so a list that has loaded its last page does not ask over and over.
 */
abstract class HidingScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Shared by every list. The screens clear isLoading once a page is in, and isLoadingError
     * before they load one. isLoadingError is set when a page fails; reaching the end then asks
     * again only on the user's own scroll down.
     */
    static boolean isLoading = false;
    static boolean isLoadingError = false;
    /**
     * The row count when this list last asked for a page; another count, or another list, starts
     * afresh.
     */
    private int itemCountAtLoad = -1;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy > 0) onHide();
        else if (dy < 0) onShow();
        int itemCount = recyclerView.getAdapter().getItemCount();
        if (itemCount != itemCountAtLoad) isLoading = false;
        int lastVisible = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        if (!isLoading && (!isLoadingError || dy > 0) && itemCount > 0 && lastVisible == itemCount - 1) {
            isLoading = true;
            itemCountAtLoad = itemCount;
            onLoadMore();
        }
    }

    abstract void onShow();

    abstract void onHide();

    abstract void onLoadMore();
}
