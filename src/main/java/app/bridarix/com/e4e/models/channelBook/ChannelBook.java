/*
 * Mirrors one report entry: the question, its raw answer string, the question type whose title
 * decides the display, and a list of parameter values.
 */
package app.bridarix.com.e4e.models.channelBook;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One answered question of a daily report. Multi-part answers are joined with "$$" or "|".
 */
public class ChannelBook {
    @Expose
    @SerializedName("question")
    private String question;
    /**
     * Kept exactly as sent; splitting a multi-part answer on its separator is left to the code
     * that draws it.
     */
    @Expose
    @SerializedName("answer")
    private String answer;
    @Expose
    @SerializedName("channelBookQuestionType")
    private ChannelBookQuestionType channelBookQuestionType;
    @Expose
    @SerializedName("channelBookParametersList")
    private List<ChannelBookParametersList> channelBookParametersList;

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    public ChannelBookQuestionType getChannelBookQuestionType() {
        return channelBookQuestionType;
    }

    public List<ChannelBookParametersList> getChannelBookParametersList() {
        return channelBookParametersList;
    }
}
