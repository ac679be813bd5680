package app.bridarix.com.e4e.utils;

import android.view.View;

/**
 * Click listener that ignores every tap; onClick has no body.
 */
final class EmptyClickListener4 implements View.OnClickListener
{
    EmptyClickListener4()
    {
    }
    
    @Override
    public void onClick(View v)
    {
    }
}
