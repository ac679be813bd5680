/*
 * Collapsing sets a limit of three lines with an ellipsis at the end; expanding lifts the limit
 * and clears the ellipsis.
 */
package app.bridarix.com.e4e.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text shown cut to its first lines while {@link #collapsed}, whole otherwise. Setting the text
 * applies the state; after changing {@link #collapsed}, call {@link #updateText()}.
 */
public class ExpandableTextView extends AppCompatTextView {

    private static final int COLLAPSED_LINES = 3;

    /**
     * Public and unchecked: changing it has no effect on screen until updateText or setText runs.
     */
    public boolean collapsed = true;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        updateText();
    }

    public void updateText() {
        // Integer.MAX_VALUE lifts the line limit, and a null ellipsize shows the full text.
        setMaxLines(collapsed ? COLLAPSED_LINES : Integer.MAX_VALUE);
        setEllipsize(collapsed ? TextUtils.TruncateAt.END : null);
    }
}
