/*
 * Narrows equality to id and name, leaving accountId and deleted out. A suggestion from the server
 * and one built in the app then match when they share an id and a name.
 */
package app.bridarix.com.e4e.models.medicalCare;

import java.util.Objects;

/**
 * An instruction suggestion ("after meals" ...). Equal by id and name, so a medication's
 * instructions can be checked against the suggestion list for duplicates.
 */
public class Instruction extends NamedSuggestion {

    public Instruction(Integer id, String name, Integer accountId, boolean deleted) {
        super(id, name, accountId, deleted);
    }

    @Override
    public boolean equals(Object o) {
        // Null and any non-Instruction are never equal, and that includes a Medicine with the same
        // id and name. Two typed instructions with null ids and one name are equal.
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
