package app.bridarix.com.e4e.models.medicalCare;

import android.os.Parcel;

import app.bridarix.com.e4e.interfaces.AutoCompleteSuggestion;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A medicine name suggestion. A typed name that matches no suggestion becomes a new Medicine with
 * a null id. Parcelled through its Serializable form.
 */
public class Medicine implements AutoCompleteSuggestion, Serializable {
    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("accountId")
    private Integer accountId;
    @Expose
    @SerializedName("deleted")
    private boolean deleted;

    public Medicine(Integer id, String name, Integer accountId, boolean deleted) {
        this.id = id;
        this.name = name;
        this.accountId = accountId;
        this.deleted = deleted;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<Medicine> CREATOR = new Creator<Medicine>() {
        @Override
        public Medicine createFromParcel(Parcel in) {
            return (Medicine) in.readSerializable();
        }

        @Override
        public Medicine[] newArray(int size) {
            return new Medicine[size];
        }
    };
}
