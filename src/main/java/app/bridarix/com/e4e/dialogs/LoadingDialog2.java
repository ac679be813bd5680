/*
 * Reuses LoadingDialog with a null message, so the message view is hidden, and turns off
 * cancelling so back presses and outside taps don't close it.
 */
package app.bridarix.com.e4e.dialogs;

import android.app.Activity;

/**
 * A spinner alone, which the user can't cancel: the screen closes it when its work is done.
 */
public class LoadingDialog2 extends LoadingDialog {

    public LoadingDialog2(Activity activity) {
        super(activity, null);
        setCancelable(false);
    }
}
