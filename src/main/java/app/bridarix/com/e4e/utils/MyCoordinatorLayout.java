/*
 * A CoordinatorLayout that never intercepts touches, leaving them to its children, and refuses
 * nested scrolls until setAllowForScroll(true) is called.
 */
package app.bridarix.com.e4e.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class MyCoordinatorLayout extends CoordinatorLayout {
    private boolean allowForScroll = false;
    public MyCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // When allowed, defers to the four-argument overload with type 0, the touch type.
        return this.allowForScroll &&onStartNestedScroll(child, target, nestedScrollAxes, 0);
    }
    public MyCoordinatorLayout(Context context) {
        super(context);
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }
    public void setAllowForScroll(boolean allowForScroll) {
        this.allowForScroll = allowForScroll;
    }
}
