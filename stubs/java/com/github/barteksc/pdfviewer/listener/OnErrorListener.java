// Stand-in for android-pdf-viewer (not served here): load failure listener.
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {
    void onError(Throwable t);
}
