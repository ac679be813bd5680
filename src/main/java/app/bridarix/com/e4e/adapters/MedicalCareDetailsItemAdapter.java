/*
 * Binds a mixed list of Medication, Incident and CheckupReport items into item_medical_care rows,
 * choosing title, subtitle and record id by each item's runtime class. Clicks branch on the host
 * activity's intent. With a medical_record_object extra, a row starts MedicalCareDetailsActivity
 * for one medication. Without it, MedicalRecordLoader loads the record and the host receives the
 * loading callbacks. The host must therefore be an AppCompatActivity that also implements
 * LoadingCallback.
 */
package app.bridarix.com.e4e.adapters;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.bridarix.com.e4e.MedicalCareDetailsActivity;
import app.bridarix.com.e4e.interfaces.LoadingCallback;
import app.bridarix.com.e4e.models.medicalCare.CheckupReport;
import app.bridarix.com.e4e.models.medicalCare.Incident;
import app.bridarix.com.e4e.models.medicalCare.Medication;
import app.bridarix.com.e4e.service.MedicalRecordLoader;
import app.bridarix.com.e4e.session.AppConfig;

import com.bridarix.newwinnersnursery.R;

import java.util.ArrayList;

/**
 * Rows of medications, incidents or checkups. In a record's medication list a row opens that medication; in a
 * history list it opens the row's medical record.
 */
public class MedicalCareDetailsItemAdapter extends RecyclerView.Adapter<MedicalCareDetailsItemAdapter.ItemViewHolder> {

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        ItemViewHolder(View view) {
            super(view);
        }
    }

    private final AppCompatActivity activity;
    private final ArrayList<Parcelable> items;

    public MedicalCareDetailsItemAdapter(AppCompatActivity activity, ArrayList<Parcelable> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_medical_care, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // Final so the click listener acts on the same item that was bound.
        final Parcelable item = items.get(position);
        String title;
        String subtitle;
        final int recordId;
        if (item instanceof Medication) {
            Medication medication = (Medication) item;
            title = medication.getMedicine().getName();
            // Keeps only the text before the first space, so a start date followed by a time shows
            // just the date.
            subtitle = medication.getStartDate().split(" ")[0];
            // A medication with no record id gets 0, avoiding a failure on unboxing null.
            recordId = medication.getMedicalRecordId() == null ? 0 : medication.getMedicalRecordId();
        } else if (item instanceof Incident) {
            title = activity.getString(R.string.incident);
            subtitle = ((Incident) item).getIncidentDate();
            recordId = ((Incident) item).getMedicalRecordId();
        } else {
            title = activity.getString(R.string.checkup);
            subtitle = ((CheckupReport) item).getCheckupDate();
            recordId = ((CheckupReport) item).getMedicalRecordId();
        }
        ((TextView) holder.itemView.findViewById(R.id.item_title)).setText(title);
        ((TextView) holder.itemView.findViewById(R.id.item_subtitle)).setText(subtitle);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extra marks the medication list of an open record; history lists arrive
                // without it.
                if (activity.getIntent().hasExtra("medical_record_object")) {
                    Bundle bundle = new Bundle();
                    // view_id 8 makes MedicalCareDetailsActivity hide its toolbar and show the
                    // medication details fragment.
                    bundle.putInt("view_id", 8);
                    bundle.putBoolean("created_by_web", true);
                    bundle.putSerializable("medication", (Medication) item);
                    activity.startActivity(new Intent(activity, MedicalCareDetailsActivity.class).putExtras(bundle));
                } else {
                    // Passes true and the current intent extras, where the dashboard adapter
                    // passes false and null; the activity itself receives the loading callbacks,
                    // for example MedicalCareDetailsActivity showing details_loading.
                    MedicalRecordLoader.getInstance().loadMedicalRecord(AppConfig.currentStudent.getId(), recordId, activity,
                            (LoadingCallback) activity, true, activity.getIntent().getExtras());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
