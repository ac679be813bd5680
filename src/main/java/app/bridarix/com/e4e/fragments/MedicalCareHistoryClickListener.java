/*
 * Opens the checkup history from the medical care screen, reading pastCheckups from the owning
 * fragment at click time. An empty list disables the clicked view and shows a toast. Otherwise
 * view id 3, a title and the list go into a Bundle that starts MedicalCareDetailsActivity.
 */
package app.bridarix.com.e4e.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import app.bridarix.com.e4e.MedicalCareDetailsActivity;

import com.bridarix.newwinnersnursery.R;

class MedicalCareHistoryClickListener implements View.OnClickListener {

    MedicalCareHistoryClickListener(MedicalCareMainFragment fragment) {
        medicalFragment = fragment;
    }

    @Override
    public void onClick(View v) {

        if (medicalFragment.pastCheckups.size() == 0) {
            // Stays disabled even if pastCheckups later gains entries, unless other code
            // re-enables it.
            v.setEnabled(false);
            Toast.makeText(medicalFragment.getContext(), R.string.no_history_checkups,
                    Toast.LENGTH_SHORT).show();
        } else {
            Bundle b = new Bundle();
            b.putInt("view_id", 3);
            b.putString("view_title", medicalFragment.getResources()
                    .getString(R.string.checkups_more_title));
            b.putParcelableArrayList("checkup_report_more",
                    medicalFragment.pastCheckups);
            medicalFragment.startActivity(new Intent(medicalFragment.getActivity(),
                    MedicalCareDetailsActivity.class).putExtras(b));
        }
    }

    final MedicalCareMainFragment medicalFragment;
}
