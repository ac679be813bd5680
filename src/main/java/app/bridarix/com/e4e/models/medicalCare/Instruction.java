package app.bridarix.com.e4e.models.medicalCare;

import android.os.Parcel;

import app.bridarix.com.e4e.interfaces.AutoCompleteSuggestion;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * An instruction suggestion ("after meals" ...). Equal by id and name, so a medication's
 * instructions can be checked against the suggestion list for duplicates. Parcelled through its
 * Serializable form.
 */
public class Instruction implements AutoCompleteSuggestion, Serializable {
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

    public Instruction(Integer id, String name, Integer accountId, boolean deleted) {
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
    public boolean equals(Object o) {
        if (!(o instanceof Instruction)) return false;
        Instruction other = (Instruction) o;
        return Objects.equals(id, other.id) && Objects.equals(name, other.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<Instruction> CREATOR = new Creator<Instruction>() {
        @Override
        public Instruction createFromParcel(Parcel in) {
            return (Instruction) in.readSerializable();
        }

        @Override
        public Instruction[] newArray(int size) {
            return new Instruction[size];
        }
    };
}
