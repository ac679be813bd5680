/*
 * After every edit the full complaint text is copied into the fragment's checkupRequest, so the
 * request always holds the field's current text; checkupRequest must exist before the first edit.
 */
package app.bridarix.com.e4e.fragments;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the request's complaint equal to the complaint field.
 */
class ComplaintTextWatcher implements TextWatcher {

    final CheckupRequestFragment fragment;

    ComplaintTextWatcher(CheckupRequestFragment fragment) {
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
        fragment.checkupRequest.setComplaint(s.toString());
    }
}
