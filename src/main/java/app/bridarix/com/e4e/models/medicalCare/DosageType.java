/*
 * Mirrors one dosage unit from JSON and serves as an autocomplete entry; parcelled through
 * SerializableParcelable.
 */
package app.bridarix.com.e4e.models.medicalCare;

import app.bridarix.com.e4e.models.SerializableParcelable;
import app.bridarix.com.e4e.interfaces.AutoCompleteSuggestion;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A dosage unit ("tablets", "ml" ...). Parcelled through its Serializable form.
 */
public class DosageType extends SerializableParcelable implements AutoCompleteSuggestion {
    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("type")
    private String type;

    public String getType() {
        return type;
    }

    /**
     * The suggestion text is the unit name itself, so getValue and getType always return the same
     * string.
     */
    @Override
    public String getValue() {
        return type;
    }

    public static final Creator<DosageType> CREATOR = creator(DosageType.class);
}
