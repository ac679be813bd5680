/*
 * After each edit the whole field is parsed as a double and written to the fragment's
 * checkupRequest.
 */
package app.bridarix.com.e4e.fragments;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the request's temperature equal to the temperature field; 0 while it holds no number.
 */
class TemperatureTextWatcher implements TextWatcher {

    final CheckupRequestFragment fragment;

    TemperatureTextWatcher(CheckupRequestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // "37.5" stores 37.5, while "" or a lone "-" throws NumberFormatException and stores 0, so
        // a half-typed value never leaves the previous number in place.
        try {
            fragment.checkupRequest.setTemperature(Double.parseDouble(s.toString()));
        } catch (NumberFormatException e) {
            fragment.checkupRequest.setTemperature(0);
        }
    }
}
