/*
 * Gson fills these read-only schedule entries. The five day flags are primitives, so a day missing
 * from the data means false. equals and hashCode cover all seven fields, which lets List.equals
 * compare two schedule lists element by element.
 */
package app.bridarix.com.e4e.models.medicalCare;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * One dose time ("HH:mm:ss") of a medication and the week days (Sunday to Thursday) it applies
 * to. Equal by value, so an edited schedule list can be compared with the original one.
 */
public class MedicationSchedule implements Serializable {
    @Expose
    @SerializedName("sunday")
    private boolean sunday;
    @Expose
    @SerializedName("monday")
    private boolean monday;
    @Expose
    @SerializedName("tuesday")
    private boolean tuesday;
    @Expose
    @SerializedName("wednesday")
    private boolean wednesday;
    @Expose
    @SerializedName("thursday")
    private boolean thursday;
    @Expose
    @SerializedName("time")
    private String time;
    /**
     * Boxed, so a missing value is null, and equals counts null as different from both true and
     * false.
     */
    @Expose
    @SerializedName("medicationNotification")
    private Boolean medicationNotification;

    public boolean getSunday() {
        return sunday;
    }

    public boolean getMonday() {
        return monday;
    }

    public boolean getTuesday() {
        return tuesday;
    }

    public boolean getWednesday() {
        return wednesday;
    }

    public boolean getThursday() {
        return thursday;
    }

    public String getTime() {
        return time;
    }

    public Boolean getMedicationNotification() {
        return medicationNotification;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MedicationSchedule)) return false;
        MedicationSchedule other = (MedicationSchedule) o;
        // Requires an exact match of strings and flags. "08:00" and "08:00:00" differ. Two entries
        // that are alike except that medicationNotification is true in one and null in the other
        // are also unequal.
        return sunday == other.sunday && monday == other.monday && tuesday == other.tuesday
                && wednesday == other.wednesday && thursday == other.thursday
                && Objects.equals(time, other.time)
                && Objects.equals(medicationNotification, other.medicationNotification);
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields that equals compares, so equal schedules land in the same
        // bucket.
        return Objects.hash(sunday, monday, tuesday, wednesday, thursday, time, medicationNotification);
    }
}
