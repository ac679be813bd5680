package app.bridarix.com.e4e.models.bustracker;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A ride change request, created "dd-MM-yyyy HH:mm". period is "day", "tomorrow", "week" or
 * "month"; active is false once the request is over or cancelled (cancelledOn then holds the
 * date). Parcelled through its Serializable form.
 */
public class RideChangeRequest implements Parcelable, Serializable {
    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("creationDate")
    private String creationDate;
    @Expose
    @SerializedName("active")
    private Boolean active;
    @Expose
    @SerializedName("period")
    private String period;
    @Expose
    @SerializedName("cancelledOn")
    private String cancelledOn;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<RideChangeRequest> CREATOR = new Creator<RideChangeRequest>() {
        @Override
        public RideChangeRequest createFromParcel(Parcel in) {
            return (RideChangeRequest) in.readSerializable();
        }

        @Override
        public RideChangeRequest[] newArray(int size) {
            return new RideChangeRequest[size];
        }
    };
}
