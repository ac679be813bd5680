/*
 * Takes the width its parent measured and recomputes the height from the drawable's intrinsic
 * size, so the picture keeps its proportions.
 */
package app.bridarix.com.e4e.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image as wide as it is laid out and as high as its picture's proportions ask.
 */
public class AspectRatioImageView extends AppCompatImageView {

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Drawable drawable = getDrawable();
        // Drawables without an intrinsic size, which report -1, keep the normal measurement, and
        // this also avoids dividing by zero.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            int width = getMeasuredWidth();
            // For example, 1080 px wide with a 400×300 picture gives 1080 × 300 / 400 = 810 px
            // high. The height spec is not consulted.
            setMeasuredDimension(width, width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
        }
    }
}
