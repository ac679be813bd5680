/*
 * Adds only its CREATOR to NamedSuggestion and keeps Object identity equality, so, unlike
 * Instruction, two medicines with the same id and name are not equal.
 */
package app.bridarix.com.e4e.models.medicalCare;

/**
 * A medicine name suggestion. A typed name that matches no suggestion becomes a new Medicine with
 * a null id.
 */
public class Medicine extends NamedSuggestion {

    public Medicine(Integer id, String name, Integer accountId, boolean deleted) {
        super(id, name, accountId, deleted);
    }

    public static final Creator<Medicine> CREATOR = creator(Medicine.class);
}
