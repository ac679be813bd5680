package app.bridarix.com.e4e.models.medicalCare;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A doctor checkup of a medical record, dated "dd-MM-yyyy HH:mm". The record id and the answers
 * are filled in from the enclosing record after loading. Parcelled through its Serializable form.
 */
public class CheckupReport implements Parcelable, Serializable {
    @Expose
    @SerializedName("checkupDate")
    private String checkupDate;
    private Integer medicalRecordId;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<CheckupReport> CREATOR = new Creator<CheckupReport>() {
        @Override
        public CheckupReport createFromParcel(Parcel in) {
            return (CheckupReport) in.readSerializable();
        }

        @Override
        public CheckupReport[] newArray(int size) {
            return new CheckupReport[size];
        }
    };
}
