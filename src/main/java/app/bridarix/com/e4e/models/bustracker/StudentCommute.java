/*
 * Holds two flags read from JSON. Both are boxed and null when their key is missing, so test them
 * with Boolean.TRUE.equals rather than by unboxing.
 */
package app.bridarix.com.e4e.models.bustracker;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Which legs a ride change alters: the morning pickup, the afternoon drop-off, or both.
 */
public class StudentCommute implements Serializable {
    @Expose
    @SerializedName("changedPickup")
    private Boolean changedPickup;
    @Expose
    @SerializedName("changedDropoff")
    private Boolean changedDropoff;

    public Boolean getChangedPickup() {
        return changedPickup;
    }

    public Boolean getChangedDropoff() {
        return changedDropoff;
    }
}
