package app.bridarix.com.e4e.models.medicalCare;

import app.bridarix.com.e4e.models.SerializableParcelable;
import app.bridarix.com.e4e.interfaces.AutoCompleteSuggestion;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * An instruction suggestion ("after meals" ...). Equal by id and name, so a medication's
 * instructions can be checked against the suggestion list for duplicates. Parcelled through its
 * Serializable form.
 */
public class Instruction extends SerializableParcelable implements AutoCompleteSuggestion {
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

    public static final Creator<Instruction> CREATOR = creator(Instruction.class);
}
