/*
 * Stand-in for com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener (PDF viewer library,
 * not served by any Maven registry).
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
