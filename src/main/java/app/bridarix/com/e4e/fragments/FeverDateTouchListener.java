/*
 * Opens the fever range picker on finger-down and consumes every touch event, so the date field is
 * filled only through the dialog.
 */
package app.bridarix.com.e4e.fragments;

import android.view.MotionEvent;
import android.view.View;

class FeverDateTouchListener implements View.OnTouchListener {

    final CheckupRequestFragment fragment;

    FeverDateTouchListener(CheckupRequestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN)
            fragment.showFeverDatePicker();
        return true;
    }
}
