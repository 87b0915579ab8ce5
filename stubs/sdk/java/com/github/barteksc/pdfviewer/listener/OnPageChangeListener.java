// Stand-in for android-pdf-viewer's page listener (the served viewer needs native code).
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
