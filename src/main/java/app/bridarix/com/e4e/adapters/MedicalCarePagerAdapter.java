/*
 * Shows a medical record in three tabs: medication, checkup report and incident. The arguments
 * bundle given to the constructor must hold a MedicalRecordObject under "medical_record_object".
 * Page 0 gets that whole bundle. Pages 1 and 2 share one detail fragment class and are told apart
 * by a "view_id" string plus the matching part of the record.
 */
package app.bridarix.com.e4e.adapters;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.bridarix.com.e4e.fragments.MedicalCareCheckupIncidentDetailsFragment;
import app.bridarix.com.e4e.fragments.MedicalCareMedicationDetailsFragment;
import app.bridarix.com.e4e.models.medicalCare.CheckupReport;
import app.bridarix.com.e4e.models.medicalCare.Incident;
import app.bridarix.com.e4e.models.medicalCare.MedicalRecordObject;

public class MedicalCarePagerAdapter extends FragmentStatePagerAdapter {
    private Bundle arguments;
    /**
     * Must stay equal to the number of cases in getItem(), or extra positions return null.
     */
    private int pageCount = 3;

    public MedicalCarePagerAdapter(FragmentManager fragmentManager, 
                                   Bundle arguments) {
        super(fragmentManager);
        this.arguments = arguments;
    }


    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment item;
        switch(position){
            case 0:
                item = new MedicalCareMedicationDetailsFragment();
                item.setArguments(arguments);
                return item;
            case 1:
                item = new MedicalCareCheckupIncidentDetailsFragment();
                // Throws ClassCastException if the stored value is not a MedicalRecordObject, and
                // NullPointerException if the key is absent.
                CheckupReport checkup = ((MedicalRecordObject)arguments.
                        getSerializable("medical_record_object")).getMedicalRecord().getCheckup();
                Bundle item_args = new Bundle();
                // view_id tells the shared fragment which key to read: "checkup_report" here and
                // "incident" for page 2.
                item_args.putString("view_id","checkup_report");
                item_args.putSerializable("checkup_report",checkup);
                item.setArguments(item_args);
                return item;
            case 2:
                item = new MedicalCareCheckupIncidentDetailsFragment();
                Incident incident = ((MedicalRecordObject)arguments.
                        getSerializable("medical_record_object")).getMedicalRecord().getIncident();
                Bundle item_args_inci = new Bundle();
                // view_id and the data key are the same string, "incident" for both.
                item_args_inci.putString("view_id","incident");
                item_args_inci.putSerializable("incident",incident);
                item.setArguments(item_args_inci);
                return item;
        }
        return null;
    }

}
