// Stand-in for android-pdf-viewer's error listener (the served viewer needs native code).
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {
    void onError(Throwable t);
}
