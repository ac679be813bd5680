package com.github.barteksc.pdfviewer.listener;

/**
 * Stand-in for the 1.x PDF viewer's OnErrorListener (library not served): the document could not
 * be opened.
 */
public interface OnErrorListener {

    void onError(Throwable t);
}
