/*
 * Only checkupDate carries Gson annotations. The other two fields stay null until their setters
 * run.
 */
package app.bridarix.com.e4e.models.medicalCare;

import app.bridarix.com.e4e.models.SerializableParcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A doctor checkup of a medical record, dated "dd-MM-yyyy HH:mm". The record id and the answers
 * are filled in from the enclosing record after loading. Parcelled through its Serializable form.
 */
public class CheckupReport extends SerializableParcelable {
    @Expose
    @SerializedName("checkupDate")
    private String checkupDate;
    private Integer medicalRecordId;
    /**
     * The whole list is serialized with the report when parcelled, so QuestionAnswer must be
     * Serializable for the write to succeed.
     */
    private List<QuestionAnswer> checkupQuestionAnswerList;

    public String getCheckupDate() {
        return checkupDate;
    }

    public Integer getMedicalRecordId() {
        return medicalRecordId;
    }

    public void setMedicalRecordId(Integer medicalRecordId) {
        this.medicalRecordId = medicalRecordId;
    }

    public List<QuestionAnswer> getCheckupQuestionAnswerList() {
        return checkupQuestionAnswerList;
    }

    public void setCheckupQuestionAnswerList(List<QuestionAnswer> checkupQuestionAnswerList) {
        this.checkupQuestionAnswerList = checkupQuestionAnswerList;
    }

    /**
     * Declared per class as Android requires; creator casts the object read from the parcel back
     * to CheckupReport.
     */
    public static final Creator<CheckupReport> CREATOR = creator(CheckupReport.class);
}
