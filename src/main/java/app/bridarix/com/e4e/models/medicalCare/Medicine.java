package app.bridarix.com.e4e.models.medicalCare;

import app.bridarix.com.e4e.models.SerializableParcelable;
import app.bridarix.com.e4e.interfaces.AutoCompleteSuggestion;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A medicine name suggestion. A typed name that matches no suggestion becomes a new Medicine with
 * a null id. Parcelled through its Serializable form.
 */
public class Medicine extends SerializableParcelable implements AutoCompleteSuggestion {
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

    public static final Creator<Medicine> CREATOR = creator(Medicine.class);
}
