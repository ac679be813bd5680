/*
 * Feeds one medical care dashboard card's RecyclerView; the type fixed at construction decides how
 * each Parcelable is cast and labelled. A loading flag switches the list to a single placeholder
 * row of view type 1; once cleared, there is one row per item. setItems and setLoading only change
 * fields, so the owner must call a notify method afterwards for the RecyclerView to redraw. A
 * tapped row asks MedicalRecordLoader to load that record for the current student, passing the
 * card's fragment along.
 */
package app.bridarix.com.e4e.adapters;

import android.app.Activity;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.bridarix.com.e4e.fragments.MedicalCareMainFragment;
import app.bridarix.com.e4e.models.medicalCare.CheckupReport;
import app.bridarix.com.e4e.models.medicalCare.Incident;
import app.bridarix.com.e4e.models.medicalCare.NeededMedication;
import app.bridarix.com.e4e.service.MedicalRecordLoader;
import app.bridarix.com.e4e.session.AppConfig;

import com.bridarix.newwinnersnursery.R;

import java.util.ArrayList;

/**
 * One dashboard card's rows: type 1 needed medications, 2 incidents, 3 checkups. While loading it shows one
 * progress row; a tapped row opens its medical record.
 */
public class MedicalCareAdapter extends RecyclerView.Adapter<MedicalCareAdapter.ItemViewHolder> {

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        ItemViewHolder(View view) {
            super(view);
        }
    }

    private final Activity activity;
    private final MedicalCareMainFragment fragment;
    private final int type;
    /**
     * Every element must be the class implied by type, or binding fails on the cast.
     */
    private ArrayList<Parcelable> items;
    /**
     * True puts the adapter in placeholder mode: one row and no access to items.
     */
    private boolean loading;

    public MedicalCareAdapter(Activity activity, MedicalCareMainFragment fragment, int type, ArrayList<Parcelable> items) {
        this.activity = activity;
        this.fragment = fragment;
        this.type = type;
        this.items = items;
    }

    /**
     * Replaces the reference only; no notification is sent here.
     */
    public void setItems(ArrayList<Parcelable> items) {
        this.items = items;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type, so the flag switches all rows at once; type 1
        // inflates the loading layout.
        return loading ? 1 : 0;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 1 ? R.layout.item_medical_care_loading : R.layout.item_medical_care;
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // The placeholder row binds nothing, and items is never read while loading, even if it is
        // empty or null.
        if (loading)
            return;
        Parcelable item = items.get(position);
        String title;
        String subtitle;
        // Final so the click listener below can capture it.
        final int recordId;
        // Type 1 shows the medicine name and the schedule time, and type 2 the incident label and
        // its date; any other type is read as a checkup.
        if (type == 1) {
            NeededMedication neededMedication = (NeededMedication) item;
            title = neededMedication.getMedication().getMedicine().getName();
            subtitle = neededMedication.getMedicationSchedule().getTime();
            recordId = neededMedication.getMedication().getMedicalRecordId();
        } else if (type == 2) {
            Incident incident = (Incident) item;
            title = activity.getString(R.string.incident);
            subtitle = incident.getIncidentDate();
            recordId = incident.getMedicalRecordId();
        } else {
            CheckupReport checkupReport = (CheckupReport) item;
            title = activity.getString(R.string.checkup);
            subtitle = checkupReport.getCheckupDate();
            recordId = checkupReport.getMedicalRecordId();
        }
        ((TextView) holder.itemView.findViewById(R.id.item_title)).setText(title);
        ((TextView) holder.itemView.findViewById(R.id.item_subtitle)).setText(subtitle);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current student is read at click time, not at bind time; false and null are
                // passed where MedicalCareDetailsItemAdapter passes true and its intent extras.
                MedicalRecordLoader.getInstance().loadMedicalRecord(AppConfig.currentStudent.getId(), recordId,
                        (AppCompatActivity) activity, fragment, false, null);
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row while loading, whatever the list holds.
        return loading ? 1 : items.size();
    }
}
