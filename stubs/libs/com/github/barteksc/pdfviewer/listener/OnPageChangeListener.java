/*
 * Stand-in for com.github.barteksc.pdfviewer.listener.OnPageChangeListener (PDF viewer library,
 * not served by any Maven registry).
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    /** @param page the page now shown (from 0) */
    void onPageChanged(int page, int pageCount);
}
