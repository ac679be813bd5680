package app.bridarix.com.e4e.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

/**
 * App bar behavior whose onTouchEvent(...) override returns isScrollingAllowed(), which is hard-wired to
 * false.
 */
public class ScrollingTagsBehavior extends AppBarLayout.Behavior {
    public ScrollingTagsBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent event) {
        return isScrollingAllowed();
    }

    /**
     * Overriding this in a subclass is the only way to change what onTouchEvent(...) returns.
     */
    public boolean isScrollingAllowed() {
        return false;
    }
}
