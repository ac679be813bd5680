/*
 * Click handler for the "more" entry of pending medications. With none it disables the clicked
 * view and shows a short toast; otherwise it starts the medical care details activity with the
 * medication list.
 */
package app.bridarix.com.e4e.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import app.bridarix.com.e4e.MedicalCareDetailsActivity;

import com.bridarix.newwinnersnursery.R;

class MedicationMoreClickListener implements View.OnClickListener {
    final MedicalCareMainFragment fragment;
    MedicationMoreClickListener(MedicalCareMainFragment fragment) { this.fragment = fragment; }

    @Override
    public void onClick(View v) {
        if (fragment.pendingMedications.size() == 0) {
            // The view stays disabled afterwards, since nothing in this listener enables it again.
            v.setEnabled(false);
            Toast.makeText(fragment.getContext(), R.string.no_history_medication, Toast.LENGTH_SHORT).show();
        } else {
            // Place into bundle
            Bundle bundle = new Bundle();
            // View id 1 marks the medication list; IncidentsMoreClickListener uses 2 with a
            // different list key.
            bundle.putInt("view_id", 1);
            bundle.putString("view_title", fragment.getResources().getString(R.string.medications_more_title));
            bundle.putParcelableArrayList("medication_more", fragment.pendingMedications);
            // Start medical care details activity.
            fragment.startActivity(new Intent(fragment.getActivity(), MedicalCareDetailsActivity.class)
                    .putExtras(bundle));
        }
    }
}
