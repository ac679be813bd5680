/*
 * Collects the checkup request form for sending and carries the doctor's reply fields back. The
 * first six fields have setters, while medications and both comment fields have only getters.
 */
package app.bridarix.com.e4e.models.medicalCare;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The checkup request form's data. Dates are "dd-MM-yyyy 00:01"; a null fever end date means the
 * fever goes on. A temperature of 0 means none was typed.
 */
public class CheckupRequest {
    @Expose
    @SerializedName("complaint")
    private String complaint;
    @Expose
    @SerializedName("complaintStartDate")
    private String complaintStartDate;
    /**
     * Primitive, so it is false unless it is set or present in the JSON.
     */
    @Expose
    @SerializedName("hasFever")
    private boolean hasFever;
    @Expose
    @SerializedName("feverStartDate")
    private String feverStartDate;
    /**
     * With Gson's default settings a null field is left out of the JSON written, so a fever that
     * goes on sends no end date key at all.
     */
    @Expose
    @SerializedName("feverEndDate")
    private String feverEndDate;
    /**
     * A double defaults to 0.0, which matches the none-typed case. A reading such as 38.5 is
     * stored as given, and a missing JSON key also leaves 0.0.
     */
    @Expose
    @SerializedName("temperature")
    private double temperature;
    @Expose
    @SerializedName("administeredMedications")
    private String administeredMedications;
    @Expose
    @SerializedName("comments")
    private String comments;
    /**
     * Filled only from a response, since nothing here sets it.
     */
    @Expose
    @SerializedName("doctorComments")
    private String doctorComments;

    public String getComplaint() {
        return complaint;
    }

    public void setComplaint(String complaint) {
        this.complaint = complaint;
    }

    public String getComplaintStartDate() {
        return complaintStartDate;
    }

    public void setComplaintStartDate(String complaintStartDate) {
        this.complaintStartDate = complaintStartDate;
    }

    public boolean isHasFever() {
        return hasFever;
    }

    public void setHasFever(boolean hasFever) {
        this.hasFever = hasFever;
    }

    public String getFeverStartDate() {
        return feverStartDate;
    }

    public void setFeverStartDate(String feverStartDate) {
        this.feverStartDate = feverStartDate;
    }

    public String getFeverEndDate() {
        return feverEndDate;
    }

    public void setFeverEndDate(String feverEndDate) {
        this.feverEndDate = feverEndDate;
    }

    public double getTemperature() {
        return temperature;
    }

    public void setTemperature(double temperature) {
        this.temperature = temperature;
    }

    public String getAdministeredMedications() {
        return administeredMedications;
    }

    public String getComments() {
        return comments;
    }

    public String getDoctorComments() {
        return doctorComments;
    }
}
