package app.bridarix.com.e4e.fragments;

import android.view.View;
import android.widget.AdapterView;

import app.bridarix.com.e4e.models.medicalCare.Medicine;

/**
 * Sets the medication's medicine from the tapped suggestion. medicineSuggestions must hold
 * Medicine objects in the same order the list shows them.
 */
class MedicineItemClickListener implements AdapterView.OnItemClickListener {
    private final MedicalCareEditMedicationFragment fragment;

    MedicineItemClickListener(MedicalCareEditMedicationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter,
                            View v,
                            int pos,
                            long id) {
        // pos is the position of the selected suggestion in the list
        fragment.medication.setMedicine((Medicine) fragment.medicineSuggestions.get(pos));
    }
}
