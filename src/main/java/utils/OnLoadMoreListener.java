/*
 * Single callback signalling that more items should be loaded.
 */
package utils;

public interface OnLoadMoreListener {
    void onLoadMore();
}
