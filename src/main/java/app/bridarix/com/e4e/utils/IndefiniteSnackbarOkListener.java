/*
 * Package-private click listener whose taps change nothing; it has no fields and no behaviour.
 */
package app.bridarix.com.e4e.utils;

import android.view.View;

/**
 * Click listener that ignores every tap; onClick has no body.
 */
final class IndefiniteSnackbarOkListener implements View.OnClickListener
{
    IndefiniteSnackbarOkListener()
    {
    }
    
    @Override
    public void onClick(View v)
    {
    }
}
