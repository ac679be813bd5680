package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the 1.x PDF viewer's ScrollBar (library not served): a vertical bar whose handle
 * shows which of the document's pages the {@link PDFView} it is set on shows.
 */
public class ScrollBar extends View {

    private final Paint handlePaint = new Paint();
    private int page;
    private int pageCount;

    public ScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        handlePaint.setColor(0x80000000);
    }

    void setPage(int page, int pageCount) {
        this.page = page;
        this.pageCount = pageCount;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pageCount > 0) {
            float handle = (float) getHeight() / pageCount;
            canvas.drawRect(0, (page - 1) * handle, getWidth(), page * handle, handlePaint);
        }
    }
}
