/*
 * Lets the text view measure itself as usual; when the text wraps onto several lines, it measures
 * again at most as wide as the widest line plus the compound padding. This leaves no empty band
 * beside the shorter lines.
 */
package app.bridarix.com.e4e.view;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text whose width, once it wraps, is that of its widest line rather than all the room given
 * (a chat bubble that hugs its message).
 */
public class TightTextView extends AppCompatTextView {

    public TightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Layout layout = getLayout();
        // With a single line, or before any layout exists, the first measure stands.
        if (layout != null && layout.getLineCount() > 1) {
            float widest = 0;
            for (int line = 0; line < layout.getLineCount(); line++) {
                widest = Math.max(widest, layout.getLineWidth(line));
            }
            int width = (int) Math.ceil(widest) + getCompoundPaddingLeft() + getCompoundPaddingRight();
            // This only ever narrows the view, and the height spec is passed through unchanged.
            if (width < getMeasuredWidth()) {
                super.onMeasure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST), heightMeasureSpec);
            }
        }
    }
}
