/*
 * Gson fills the medication list and nothing here changes it; when the JSON lacks the key, the
 * list is null rather than empty.
 */
package app.bridarix.com.e4e.models.medicalCare;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Prescription implements Serializable {
    @Expose
    @SerializedName("medications")
    private List<Medication> medications;

    public List<Medication> getMedications() {
        return medications;
    }
}
