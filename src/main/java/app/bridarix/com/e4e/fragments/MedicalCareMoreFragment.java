/*
 * Picks the list key from the int view_id, then shows that list in a vertical RecyclerView with
 * dividers, drawing each item with MedicalCareDetailsItemAdapter.
 */
package app.bridarix.com.e4e.fragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bridarix.com.e4e.adapters.MedicalCareDetailsItemAdapter;

import com.bridarix.newwinnersnursery.R;

import java.util.ArrayList;

/**
 * The history list of a dashboard card: view_id 1 medications ("medication_more"), 2 incidents ("incident_more"),
 * 3 checkups ("checkup_report_more").
 */
public class MedicalCareMoreFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int viewId = getArguments().getInt("view_id");
        // Any view_id other than 1 or 2 falls to "checkup_report_more", including a missing one,
        // which reads as 0.
        String key = viewId == 1 ? "medication_more" : viewId == 2 ? "incident_more" : "checkup_report_more";
        ArrayList<Parcelable> items = getArguments().getParcelableArrayList(key);

        View rootView = inflater.inflate(R.layout.fragment_medical_care_more, container, false);
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), linearLayoutManager.getOrientation()));
        // A missing list becomes an empty one so the adapter always gets a list; the host activity
        // must be an AppCompatActivity for the cast.
        recyclerView.setAdapter(new MedicalCareDetailsItemAdapter((AppCompatActivity) getActivity(), items == null ? new ArrayList<Parcelable>() : items));
        return rootView;
    }
}
