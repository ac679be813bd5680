package app.bridarix.com.e4e.models.medicalCare;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * An incident of a medical record, dated "dd-MM-yyyy HH:mm". The record id and the answers
 * are filled in from the enclosing record after loading. Parcelled through its Serializable form.
 */
public class Incident implements Parcelable, Serializable {
    @Expose
    @SerializedName("incidentDate")
    private String incidentDate;
    private Integer medicalRecordId;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<Incident> CREATOR = new Creator<Incident>() {
        @Override
        public Incident createFromParcel(Parcel in) {
            return (Incident) in.readSerializable();
        }

        @Override
        public Incident[] newArray(int size) {
            return new Incident[size];
        }
    };
}
