/*
 * Plain pair of strings that Gson fills and only getters read; a missing question or answer leaves
 * that field null.
 */
package app.bridarix.com.e4e.models.medicalCare;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One answered question of a checkup or incident report.
 */
public class QuestionAnswer implements Serializable {
    @Expose
    @SerializedName("question")
    private String question;
    @Expose
    @SerializedName("answer")
    private String answer;

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
