package app.bridarix.com.e4e.utils;

import android.view.View;

/**
 * Click listener that ignores every tap; onClick has no body.
 */
final class EmptyClickListener3 implements View.OnClickListener
{
    EmptyClickListener3()
    {
    }
    
    @Override
    public void onClick(View v)
    {
    }
}
