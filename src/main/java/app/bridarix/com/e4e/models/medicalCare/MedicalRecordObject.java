/*
 * Pairs a record with its checkup and incident answers as Gson reads them, and nothing sets the
 * fields afterwards. A list whose key is missing stays null rather than empty, so callers check
 * for null before iterating. Entries keep the order of the JSON array.
 */
package app.bridarix.com.e4e.models.medicalCare;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One entry of the medical records answer: the record and the answers to its checkup and incident
 * questions.
 */
public class MedicalRecordObject implements Serializable {
    @Expose
    @SerializedName("medicalRecord")
    private MedicalRecord medicalRecord;
    @Expose
    @SerializedName("checkupQuestionAnswerList")
    private List<QuestionAnswer> checkupQuestionAnswerList;
    @Expose
    @SerializedName("incidentQuestionAnswerList")
    private List<QuestionAnswer> incidentQuestionAnswerList;

    public MedicalRecord getMedicalRecord() {
        return medicalRecord;
    }

    public List<QuestionAnswer> getCheckupQuestionAnswerList() {
        return checkupQuestionAnswerList;
    }

    public List<QuestionAnswer> getIncidentQuestionAnswerList() {
        return incidentQuestionAnswerList;
    }
}
