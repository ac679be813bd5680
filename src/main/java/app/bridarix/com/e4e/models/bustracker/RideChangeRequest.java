/*
 * Mirrors a ride change request from JSON in boxed fields, so any key missing from the response
 * reads back as null. The request is parcelled through SerializableParcelable.
 */
package app.bridarix.com.e4e.models.bustracker;

import app.bridarix.com.e4e.models.SerializableParcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A ride change request, created "dd-MM-yyyy HH:mm". period is "day", "tomorrow", "week" or
 * "month"; active is false once the request is over or cancelled (cancelledOn then holds the
 * date). Parcelled through its Serializable form.
 */
public class RideChangeRequest extends SerializableParcelable {
    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("creationDate")
    private String creationDate;
    /**
     * Boxed, so unboxing it in a condition throws NullPointerException when the key was absent.
     */
    @Expose
    @SerializedName("active")
    private Boolean active;
    @Expose
    @SerializedName("period")
    private String period;
    @Expose
    @SerializedName("cancelledOn")
    private String cancelledOn;
    /**
     * Each entry says which legs the change alters. The list travels inside the serialized form,
     * which StudentCommute supports by being Serializable.
     */
    @Expose
    @SerializedName("studentCommuteHistoryList")
    private List<StudentCommute> studentCommuteHistoryList;

    public Integer getId() {
        return id;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public Boolean getActive() {
        return active;
    }

    public String getPeriod() {
        return period;
    }

    public String getCancelledOn() {
        return cancelledOn;
    }

    public List<StudentCommute> getStudentCommuteHistoryList() {
        return studentCommuteHistoryList;
    }

    /**
     * Android looks up a static CREATOR on the concrete class, so each subclass declares its own.
     */
    public static final Creator<RideChangeRequest> CREATOR = creator(RideChangeRequest.class);
}
