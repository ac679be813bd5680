package com.github.barteksc.pdfviewer.listener;

/**
 * Stand-in for the 1.x PDF viewer's OnPageChangeListener (library not served): page (from 1) of
 * pageCount is now shown.
 */
public interface OnPageChangeListener {

    void onPageChanged(int page, int pageCount);
}
