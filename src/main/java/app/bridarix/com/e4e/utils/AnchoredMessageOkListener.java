/*
 * Package-private click listener whose taps have no effect; it holds no state.
 */
package app.bridarix.com.e4e.utils;

import android.view.View;

/**
 * Click listener that ignores every tap; onClick has no body.
 */
final class AnchoredMessageOkListener implements View.OnClickListener
{
    AnchoredMessageOkListener()
    {
    }
    
    @Override
    public void onClick(View v)
    {
    }
}
