package app.bridarix.com.e4e.models.medicalCare;

import android.os.Parcel;

import app.bridarix.com.e4e.interfaces.AutoCompleteSuggestion;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A dosage unit ("tablets", "ml" ...). Parcelled through its Serializable form.
 */
public class DosageType implements AutoCompleteSuggestion, Serializable {
    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("type")
    private String type;

    public String getType() {
        return type;
    }

    @Override
    public String getValue() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<DosageType> CREATOR = new Creator<DosageType>() {
        @Override
        public DosageType createFromParcel(Parcel in) {
            return (DosageType) in.readSerializable();
        }

        @Override
        public DosageType[] newArray(int size) {
            return new DosageType[size];
        }
    };
}
