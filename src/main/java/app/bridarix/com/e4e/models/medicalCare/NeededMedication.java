/*
 * Built in code through its constructor rather than by Gson. It joins a Medication, one of its
 * schedule entries and a notification flag into a single row value that is read only through
 * getters. Both held objects are Serializable, which the Serializable-based parcelling needs.
 */
package app.bridarix.com.e4e.models.medicalCare;

import app.bridarix.com.e4e.models.SerializableParcelable;

/**
 * One dashboard row: a medication due today at one of its schedule times. Parcelled through its
 * Serializable form.
 */
public class NeededMedication extends SerializableParcelable {
    private Medication medication;
    private MedicationSchedule medicationSchedule;
    /**
     * Passed in separately from the schedule's own medicationNotification, and nothing here checks
     * that the two agree.
     */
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

    public static final Creator<NeededMedication> CREATOR = creator(NeededMedication.class);
}
