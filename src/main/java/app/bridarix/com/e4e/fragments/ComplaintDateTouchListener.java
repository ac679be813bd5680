/*
 * Opens the complaint date picker on each finger-down and returns true for every event, consuming
 * the touches so the field's own touch handling never runs.
 */
package app.bridarix.com.e4e.fragments;

import android.view.MotionEvent;
import android.view.View;

class ComplaintDateTouchListener implements View.OnTouchListener {

    final CheckupRequestFragment fragment;

    ComplaintDateTouchListener(CheckupRequestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN)
            fragment.showComplaintDatePicker();
        return true;
    }
}
