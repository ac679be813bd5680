/*
 * Quit button handler for the ride change request form: when any choice has been made it asks for
 * confirmation first, otherwise it goes back at once.
 */
package app.bridarix.com.e4e.fragments;

import android.view.View;

import app.bridarix.com.e4e.utils.CommonUtils;

import com.bridarix.newwinnersnursery.R;

class QuitClickListener implements View.OnClickListener {
    final RideChangeRequestFragment fragment;
    QuitClickListener(RideChangeRequestFragment fragment) { this.fragment = fragment; }

    @Override
    public void onClick(View v) {
        // A checked radio button id of -1 means nothing in the group is selected. When a choice
        // exists, the dialog title joins the are-you-sure text, a space, the lowercased quit text
        // and a question mark.
        if (fragment.go_home.isChecked() ||
                fragment.go_to_school.isChecked() ||
                fragment.radioGroup.getCheckedRadioButtonId() != -1) {
            // Confirm before quitting
            CommonUtils.createQuestionDialog(fragment.getActivity(),
                    fragment.getString(R.string.are_you_sure) + " " + fragment.getString(R.string.quit).toLowerCase() + "?",
                    fragment.getString(R.string.are_you_sure_quit_dialog_mssg),
                    new DismissDialogListener(fragment), new BackPressDialogListener(fragment))
                    .show();
        } else
            fragment.getActivity().onBackPressed();
    }
}
