/*
 * Adds nothing to the library widget but the layout constructor, so layouts can name it under this
 * package.
 */
package app.bridarix.com.e4e.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Page dots for a ViewPager: the served circleindicator widget under the app's name.
 */
public class CircleIndicator extends me.relex.circleindicator.CircleIndicator {

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
