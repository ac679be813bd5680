/*
 * Adds nothing to the library widget but the layout constructor, so layouts can name it under this
 * package.
 */
package app.bridarix.com.e4e.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A round image: the served circleimageview widget under the app's name.
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
