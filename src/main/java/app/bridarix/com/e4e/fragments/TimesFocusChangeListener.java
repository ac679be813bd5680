/*
 * On every focus change, gained or lost, saves the times field's text as initialTimes, the text
 * restored after a repeated time pick.
 */
package app.bridarix.com.e4e.fragments;

import android.view.View;

class TimesFocusChangeListener implements View.OnFocusChangeListener {
    final MedicalCareEditMedicationFragment fragment;
    TimesFocusChangeListener(MedicalCareEditMedicationFragment fragment) { this.fragment = fragment; }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        fragment.initialTimes = fragment.timesAutoComplete.getText().toString();
    }
}
