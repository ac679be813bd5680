/*
 * Only incidentDate has Gson annotations. medicalRecordId and incidentQuestionAnswerList stay null
 * until their setters are called.
 */
package app.bridarix.com.e4e.models.medicalCare;

import app.bridarix.com.e4e.models.SerializableParcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An incident of a medical record, dated "dd-MM-yyyy HH:mm". The record id and the answers
 * are filled in from the enclosing record after loading. Parcelled through its Serializable form.
 */
public class Incident extends SerializableParcelable {
    @Expose
    @SerializedName("incidentDate")
    private String incidentDate;
    private Integer medicalRecordId;
    /**
     * Serialized along with the incident when parcelled, so its QuestionAnswer items must be
     * Serializable.
     */
    private List<QuestionAnswer> incidentQuestionAnswerList;

    public String getIncidentDate() {
        return incidentDate;
    }

    public Integer getMedicalRecordId() {
        return medicalRecordId;
    }

    public void setMedicalRecordId(Integer medicalRecordId) {
        this.medicalRecordId = medicalRecordId;
    }

    public List<QuestionAnswer> getIncidentQuestionAnswerList() {
        return incidentQuestionAnswerList;
    }

    public void setIncidentQuestionAnswerList(List<QuestionAnswer> incidentQuestionAnswerList) {
        this.incidentQuestionAnswerList = incidentQuestionAnswerList;
    }

    /**
     * Each subclass keeps its own static CREATOR because Android looks for it on the concrete
     * class. A parcel holding another type fails the cast.
     */
    public static final Creator<Incident> CREATOR = creator(Incident.class);
}
