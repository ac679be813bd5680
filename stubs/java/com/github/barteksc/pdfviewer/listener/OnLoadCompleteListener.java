package com.github.barteksc.pdfviewer.listener;

/**
 * Stand-in for the 1.x PDF viewer's OnLoadCompleteListener (library not served): the document is
 * open and has nbPages pages.
 */
public interface OnLoadCompleteListener {

    void loadComplete(int nbPages);
}
