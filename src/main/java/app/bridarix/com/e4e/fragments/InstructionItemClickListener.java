/*
 * Handles picking an instruction suggestion for the medication being edited. A suggestion already
 * on the medication is rejected by restoring the text saved in initialInstructions. A new one is
 * added, and the current text becomes the new saved text.
 */
package app.bridarix.com.e4e.fragments;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import app.bridarix.com.e4e.interfaces.AutoCompleteSuggestion;
import app.bridarix.com.e4e.models.medicalCare.Instruction;

import java.util.ArrayList;

class InstructionItemClickListener implements AdapterView.OnItemClickListener {
    final MedicalCareEditMedicationFragment fragment;
    InstructionItemClickListener(MedicalCareEditMedicationFragment fragment) { this.fragment = fragment; }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list is created first so the contains and add calls below never see null.
        if (fragment.medication.getInstructions() == null)
            fragment.medication.setInstructions(new ArrayList<Instruction>());
        // The duplicate check uses the list's contains, so it depends on the picked suggestion's
        // equals.
        if (fragment.medication.getInstructions().contains((AutoCompleteSuggestion) parent.getItemAtPosition(position))) {
            Log.e("Tag", String.valueOf((AutoCompleteSuggestion) parent.getItemAtPosition(position)));
            fragment.instructionsAutoComplete.setText(fragment.initialInstructions);
        }
        else {
            fragment.medication.addInstruction((AutoCompleteSuggestion) parent.getItemAtPosition(position));
            fragment.initialInstructions = fragment.instructionsAutoComplete.getText().toString();
        }
    }
}
