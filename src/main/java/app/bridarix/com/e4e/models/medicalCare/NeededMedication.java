package app.bridarix.com.e4e.models.medicalCare;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One dashboard row: a medication due today at one of its schedule times. Parcelled through its
 * Serializable form.
 */
public class NeededMedication implements Parcelable, Serializable {
    private Medication medication;
    private MedicationSchedule medicationSchedule;
    private Boolean medicationNotification;

    public NeededMedication(Medication medication, MedicationSchedule medicationSchedule, Boolean medicationNotification) {
        this.medication = medication;
        this.medicationSchedule = medicationSchedule;
        this.medicationNotification = medicationNotification;
    }

    public Medication getMedication() {
        return medication;
    }

    public MedicationSchedule getMedicationSchedule() {
        return medicationSchedule;
    }

    public Boolean getMedicationNotification() {
        return medicationNotification;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<NeededMedication> CREATOR = new Creator<NeededMedication>() {
        @Override
        public NeededMedication createFromParcel(Parcel in) {
            return (NeededMedication) in.readSerializable();
        }

        @Override
        public NeededMedication[] newArray(int size) {
            return new NeededMedication[size];
        }
    };
}
