/*
 * Click handler for the "more" entry of past incidents. With no incidents it disables the clicked
 * view and shows a short toast; otherwise it opens the medical care details activity with the
 * incident list.
 */
package app.bridarix.com.e4e.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import app.bridarix.com.e4e.MedicalCareDetailsActivity;

import com.bridarix.newwinnersnursery.R;

class IncidentsMoreClickListener implements View.OnClickListener {
    final MedicalCareMainFragment fragment;
    IncidentsMoreClickListener(MedicalCareMainFragment fragment) { this.fragment = fragment; }

    @Override
    public void onClick(View v) {
        if (fragment.pastIncidents.size() == 0) {
            // Nothing in this listener turns the view back on, so it stays disabled afterwards.
            v.setEnabled(false);
            Toast.makeText(fragment.getContext(), R.string.no_history_incidents, Toast.LENGTH_SHORT).show();
        } else {
            // Place into bundle
            Bundle bundle = new Bundle();
            // View id 2 marks the incident list; MedicationMoreClickListener sends 1 for
            // medications.
            bundle.putInt("view_id", 2);
            bundle.putString("view_title", fragment.getResources().getString(R.string.incidents_more_title));
            bundle.putParcelableArrayList("incident_more", fragment.pastIncidents);
            // Start medical care details activity.
            fragment.startActivity(new Intent(fragment.getActivity(), MedicalCareDetailsActivity.class)
                    .putExtras(bundle));
        }
    }
}
