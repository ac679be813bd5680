package app.bridarix.com.e4e.fragments;

import android.view.View;
import android.widget.AdapterView;

import app.bridarix.com.e4e.models.medicalCare.Medicine;

/**
 * Sets the medication's medicine from the tapped suggestion, which must be a
 * Medicine.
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
        // pos is the position in the filtered dropdown, so the item comes from the adapter
        fragment.medication.setMedicine((Medicine) adapter.getItemAtPosition(pos));
    }
}
