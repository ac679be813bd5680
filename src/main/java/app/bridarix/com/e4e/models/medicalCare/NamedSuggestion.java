/*
 * Holds the four server fields and answers AutoCompleteSuggestion with the name, so autocomplete
 * shows and matches entries by name. Subclasses pass all four through the protected constructor.
 * accountId and deleted have no getters and only travel through serialization.
 */
package app.bridarix.com.e4e.models.medicalCare;

import app.bridarix.com.e4e.models.SerializableParcelable;
import app.bridarix.com.e4e.interfaces.AutoCompleteSuggestion;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A name the account suggests in the medication form (a medicine or an instruction), as the
 * server sends it. Parcelled through its Serializable form.
 */
public abstract class NamedSuggestion extends SerializableParcelable implements AutoCompleteSuggestion {
    /**
     * Protected so subclasses can read them directly, as Instruction's equals does.
     */
    @Expose
    @SerializedName("id")
    protected Integer id;
    @Expose
    @SerializedName("name")
    protected String name;
    @Expose
    @SerializedName("accountId")
    private Integer accountId;
    @Expose
    @SerializedName("deleted")
    private boolean deleted;

    protected NamedSuggestion(Integer id, String name, Integer accountId, boolean deleted) {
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
}
