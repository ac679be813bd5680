/*
 * Gson fills each record from the server, and the app only reads it, since there are getters and
 * no setters. A checkup, incident or prescription missing from the JSON stays null, so each part
 * must be null-checked before use.
 */
package app.bridarix.com.e4e.models.medicalCare;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A medical record holds any of a checkup, an incident and a prescription. createdFrom is "mob"
 * for a record made in the app (a medication added by the parent).
 */
public class MedicalRecord implements Serializable {
    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("createdFrom")
    private String createdFrom;
    @Expose
    @SerializedName("checkup")
    private CheckupReport checkup;
    @Expose
    @SerializedName("incident")
    private Incident incident;
    /**
     * Null for records without a prescription; only a non-null Prescription leads on to a
     * medications list.
     */
    @Expose
    @SerializedName("prescription")
    private Prescription prescription;

    public Integer getId() {
        return id;
    }

    public String getCreatedFrom() {
        return createdFrom;
    }

    public CheckupReport getCheckup() {
        return checkup;
    }

    public Incident getIncident() {
        return incident;
    }

    public Prescription getPrescription() {
        return prescription;
    }
}
