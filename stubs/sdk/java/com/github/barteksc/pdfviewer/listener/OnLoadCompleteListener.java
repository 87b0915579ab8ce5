// Stand-in for android-pdf-viewer's load listener (the served viewer needs native code).
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
