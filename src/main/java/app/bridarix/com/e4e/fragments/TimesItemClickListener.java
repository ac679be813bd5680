/*
 * Handles picking a time suggestion. If the suggestion's text already appears in initialTimes, the
 * field is reset to that saved text; otherwise the current field text is saved as the new
 * initialTimes.
 */
package app.bridarix.com.e4e.fragments;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class TimesItemClickListener implements AdapterView.OnItemClickListener {
    final MedicalCareEditMedicationFragment fragment;
    TimesItemClickListener(MedicalCareEditMedicationFragment fragment) { this.fragment = fragment; }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // This is a substring test on the saved text, not a lookup in a list of times.
        if (fragment.initialTimes.contains(String.valueOf(parent.getItemAtPosition(position)))) {
            Log.e("Tag", "Reapeted");
            fragment.timesAutoComplete.setText(fragment.initialTimes);
        }
        else  {
            fragment.initialTimes = fragment.timesAutoComplete.getText().toString();
        }
    }
}
