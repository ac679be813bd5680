/*
 * On a click, stores the instruction field's current text as initialInstructions, the text
 * restored when a duplicate suggestion is picked.
 */
package app.bridarix.com.e4e.fragments;

import android.view.View;

class InstructionsClickListener implements View.OnClickListener {
    final MedicalCareEditMedicationFragment fragment;
    InstructionsClickListener(MedicalCareEditMedicationFragment fragment) { this.fragment = fragment; }

    @Override
    public void onClick(View v) {
        fragment.initialInstructions = fragment.instructionsAutoComplete.getText().toString();
    }
}
