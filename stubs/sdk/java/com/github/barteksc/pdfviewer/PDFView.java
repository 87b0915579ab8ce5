// Stand-in for android-pdf-viewer's PDFView (the served one needs native code): reads the PDF,
// counts its page objects and reports them to onLoad (then onPageChange at the default page) or onError.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {
    /**
     * Pages are counted by matching this pattern in the raw file text, unlike android-pdf-viewer,
     * which gets the page count from its native PDF library after opening the document.
     */
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![s])");
    private int pageCount;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
    }

    public Configurator fromStream(InputStream stream) {
        return new Configurator(stream);
    }

    public int getPageCount() {
        return pageCount;
    }

    static int countPages(InputStream stream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = stream) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        String text = out.toString(StandardCharsets.ISO_8859_1.name());
        if (!text.startsWith("%PDF")) throw new IOException("File not in PDF format or corrupted.");
        int pages = 0;
        for (Matcher m = PAGE.matcher(text); m.find(); ) pages++;
        if (pages == 0) throw new IOException("PDF has no pages.");
        return pages;
    }

    public class Configurator {
        private final InputStream stream;
        private int defaultPage;
        private OnLoadCompleteListener onLoad;
        private OnPageChangeListener onPageChange;
        private OnErrorListener onError;

        Configurator(InputStream stream) { this.stream = stream; }

        public Configurator defaultPage(int page) { defaultPage = page; return this; }

        // Display options: nothing is drawn by this stand-in.
        public Configurator enableSwipe(boolean enable) { return this; }

        public Configurator swipeHorizontal(boolean horizontal) { return this; }

        public Configurator enableDoubletap(boolean enable) { return this; }

        public Configurator enableAnnotationRendering(boolean enable) { return this; }

        /**
         * The password is ignored here, unlike android-pdf-viewer, which uses it to open an
         * encrypted document.
         */
        public Configurator password(String password) { return this; }

        public Configurator scrollHandle(View scrollHandle) { return this; }

        public Configurator onLoad(OnLoadCompleteListener l) { onLoad = l; return this; }

        public Configurator onPageChange(OnPageChangeListener l) { onPageChange = l; return this; }

        public Configurator onError(OnErrorListener l) { onError = l; return this; }

        public void load() {
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                try {
                    int pages = countPages(stream);
                    main.post(() -> {
                        pageCount = pages;
                        if (onLoad != null) onLoad.loadComplete(pages);
                        if (onPageChange != null) onPageChange.onPageChanged(Math.min(defaultPage, pages - 1), pages);
                    });
                } catch (Exception e) {
                    main.post(() -> {
                        if (onError != null) onError.onError(e);
                        else Log.e("PDFView", "load pdf error", e);
                    });
                }
            }).start();
        }
    }
}
