/*
 * Until setMaxHeight gives a positive height, it measures like a plain RecyclerView; after that,
 * every measure pass is capped at that height.
 */
package app.bridarix.com.e4e.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list that grows with its rows up to a maximum height, then scrolls.
 */
public class MaxSizedRecyclerView extends RecyclerView {

    private int maxHeight;

    public MaxSizedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The maximum height in dp. */
    public void setMaxHeight(int maxHeightDp) {
        // Converts dp to pixels, so 200 dp at density 1.5 gives 300 px, and asks for a new layout
        // so the cap applies.
        maxHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, maxHeightDp, getResources().getDisplayMetrics());
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (maxHeight > 0) {
            // AT_MOST lets the list stay shorter than the cap when it has few rows; it replaces
            // whatever height spec the parent gave, even an exact one.
            heightSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
