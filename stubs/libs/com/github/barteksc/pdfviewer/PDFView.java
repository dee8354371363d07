/*
 * Stand-in for com.github.barteksc.pdfviewer.PDFView (PDF viewer library, not served by any Maven
 * registry). Renders every page with Android's PdfRenderer into a scrolling column (or row) of
 * images; written from the app's calls (fromFile/fromAsset(...) ... load()).
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PDFView extends FrameLayout {

    private static final String TAG = "PDFView";

    private LinearLayout pages;
    private int pageCount;
    private int currentPage = -1;

    public PDFView(Context context) {
        super(context);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** The PDF from the app's assets; PdfRenderer needs a file, so it is copied to the cache first. */
    public Configurator fromAsset(String assetName) {
        File copy = new File(getContext().getCacheDir(), "pdfview-" + assetName.replace('/', '_'));
        try (InputStream in = getContext().getAssets().open(assetName);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Log.e(TAG, "Cannot read asset " + assetName, e);
        }
        return new Configurator(copy);
    }

    /** Options of one load, ended by {@link #load()}. */
    public class Configurator {
        private final File file;
        private int defaultPage;
        private boolean swipeEnabled = true;
        private boolean horizontal;
        private OnPageChangeListener pageChangeListener;
        private OnLoadCompleteListener loadCompleteListener;

        Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int page) {
            this.defaultPage = page;
            return this;
        }

        /** Whether the user may scroll through the pages. */
        public Configurator enableSwipe(boolean enable) {
            this.swipeEnabled = enable;
            return this;
        }

        /** Accepted for compatibility: PdfRenderer draws the page content without annotations. */
        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        public Configurator swipeHorizontal(boolean horizontal) {
            this.horizontal = horizontal;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            this.pageChangeListener = listener;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            this.loadCompleteListener = listener;
            return this;
        }

        public void load() {
            PDFView.this.load(this);
        }
    }

    /**
     * The file is opened, every page rendered and loadComplete called on the calling thread before
     * load() returns, while the real PDFView decodes the document in a background task and calls
     * the listener later.
     */
    private void load(final Configurator config) {
        removeAllViews();
        pageCount = 0;
        currentPage = -1;
        final ViewGroup scroller = config.horizontal
                ? new HorizontalScrollView(getContext()) : new ScrollView(getContext());
        pages = new LinearLayout(getContext());
        pages.setOrientation(config.horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        scroller.addView(pages);
        addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (!config.swipeEnabled) {
            // This stub has no zoom at all, while the real view offers pinch zoom and double-tap
            // zoom.
            scroller.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }

        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(config.file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd)) {
            pageCount = renderer.getPageCount();
            for (int i = 0; i < pageCount; i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                int height = Math.max(1, Math.round((float) width * page.getHeight() / page.getWidth()));
                // A full-width bitmap is kept for every page at once, while the real view renders
                // only the visible parts on demand and caches them.
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                page.close();
                ImageView image = new ImageView(getContext());
                image.setAdjustViewBounds(true);
                image.setImageBitmap(bitmap);
                pages.addView(image, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        } catch (IOException | RuntimeException | LinkageError e) {
            // LinkageError: PdfRenderer without its native part (Robolectric has none)
            Log.e(TAG, "Cannot render " + config.file, e);
            // A failed render is only logged and loadComplete is never called; the real view can
            // report load errors to an onError listener, which this Configurator does not offer.
            return;
        }

        scroller.getViewTreeObserver().addOnScrollChangedListener(() -> pageShown(scroller, config));
        final int first = Math.max(0, Math.min(config.defaultPage, pageCount - 1));
        scroller.post(() -> {
            if (pageCount > 0) {
                View page = pages.getChildAt(first);
                scroller.scrollTo(page.getLeft(), page.getTop());
            }
            pageShown(scroller, config);
        });
        if (config.loadCompleteListener != null) {
            config.loadCompleteListener.loadComplete(pageCount);
        }
    }

    /** Tells the listener when the page at the start of the visible area changes. */
    private void pageShown(ViewGroup scroller, Configurator config) {
        int offset = config.horizontal ? scroller.getScrollX() : scroller.getScrollY();
        int page = 0;
        for (int i = 0; i < pages.getChildCount(); i++) {
            View child = pages.getChildAt(i);
            int end = config.horizontal ? child.getRight() : child.getBottom();
            if (end > offset) {
                page = i;
                break;
            }
        }
        if (pageCount > 0 && page != currentPage) {
            currentPage = page;
            if (config.pageChangeListener != null) {
                config.pageChangeListener.onPageChanged(page, pageCount);
            }
        }
    }
}
