/*
 * Carries one medication in both directions. Gson fills it from the server, and the form fills it
 * through setters before it goes out as the body of addMedication or editMedication. Server-owned
 * values such as id, status, creationDate and medicationSchedule have getters only. times has both
 * a getter and a setter, while selected_week_days only has a setter, so it is written for the
 * request and never read here.
 */
package app.bridarix.com.e4e.models.medicalCare;

import app.bridarix.com.e4e.models.SerializableParcelable;
import app.bridarix.com.e4e.interfaces.AutoCompleteSuggestion;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One medication of a prescription. Dates are "dd-MM-yyyy HH:mm"; a null end date means
 * continuous. The form sends the dose times as "HH:mm" strings in times and the Sunday to Thursday
 * choice in selected_week_days; the server answers with medicationSchedule. Parcelled through its
 * Serializable form.
 */
public class Medication extends SerializableParcelable {
    /**
     * Null until the server assigns one. There is no setter, so a new medication gets its id only
     * from the saved copy the server returns.
     */
    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("medicalRecordId")
    private Integer medicalRecordId;
    @Expose
    @SerializedName("medicine")
    private Medicine medicine;
    @Expose
    @SerializedName("dosageType")
    private DosageType dosageType;
    /**
     * Primitive, so when the data has no dosageNumber it reads as 0.
     */
    @Expose
    @SerializedName("dosageNumber")
    private int dosageNumber;
    @Expose
    @SerializedName("startDate")
    private String startDate;
    /**
     * Stored as given, and nothing here compares it with startDate.
     */
    @Expose
    @SerializedName("endDate")
    private String endDate;
    /**
     * Boxed, so an absent status is null, which is distinct from false.
     */
    @Expose
    @SerializedName("status")
    private Boolean status;
    @Expose
    @SerializedName("creationDate")
    private String creationDate;
    @Expose
    @SerializedName("medicationSchedule")
    private ArrayList<MedicationSchedule> medicationSchedule;
    @Expose
    @SerializedName("instructions")
    private ArrayList<Instruction> instructions;
    @Expose
    @SerializedName("times")
    private ArrayList<String> times;
    @Expose
    @SerializedName("selected_week_days")
    private boolean[] selected_week_days;

    /**
     * Leaves every field at its default, meaning null references and dosageNumber 0, so
     * instructions must be set before addInstruction is called.
     */
    public Medication() {
    }

    public Integer getId() {
        return id;
    }

    public Integer getMedicalRecordId() {
        return medicalRecordId;
    }

    public void setMedicalRecordId(Integer medicalRecordId) {
        this.medicalRecordId = medicalRecordId;
    }

    public Medicine getMedicine() {
        return medicine;
    }

    public void setMedicine(Medicine medicine) {
        this.medicine = medicine;
    }

    public DosageType getDosageType() {
        return dosageType;
    }

    public void setDosageType(DosageType dosageType) {
        this.dosageType = dosageType;
    }

    public int getDosageNumber() {
        return dosageNumber;
    }

    public void setDosageNumber(int dosageNumber) {
        this.dosageNumber = dosageNumber;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public Boolean getStatus() {
        return status;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public ArrayList<MedicationSchedule> getMedicationSchedule() {
        return medicationSchedule;
    }

    public ArrayList<Instruction> getInstructions() {
        return instructions;
    }

    public void setInstructions(ArrayList<Instruction> instructions) {
        this.instructions = instructions;
    }

    /**
     * Needs a non-null instructions list, from JSON or setInstructions, or it throws
     * NullPointerException. A suggestion that is not an Instruction, such as a Medicine, throws
     * ClassCastException. Duplicates are not checked here.
     */
    public void addInstruction(AutoCompleteSuggestion instruction) {
        instructions.add((Instruction) instruction);
    }

    public ArrayList<String> getTimes() {
        return times;
    }

    public void setTimes(ArrayList<String> times) {
        this.times = times;
    }

    public void setSelected_week_days(boolean[] selected_week_days) {
        this.selected_week_days = selected_week_days;
    }

    public static final Creator<Medication> CREATOR = creator(Medication.class);
}
