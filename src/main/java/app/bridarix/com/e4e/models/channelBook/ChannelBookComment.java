/*
 * Serves both directions. Setters fill studentId, dailyReportDate, senderId, postDate, senderType
 * and comment for a comment being sent. Getters expose postDate, senderType and comment for
 * showing received ones.
 */
package app.bridarix.com.e4e.models.channelBook;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A comment on a daily report date. postDate is in epoch milliseconds; senderType is "STUDENT"
 * for the app's own comments.
 */
public class ChannelBookComment {
    @Expose
    @SerializedName("studentId")
    private Integer studentId;
    @Expose
    @SerializedName("dailyReportDate")
    private String dailyReportDate;
    /**
     * Epoch milliseconds, such as System.currentTimeMillis() when setting it. Boxed, so it reads
     * null when a received comment lacks it.
     */
    @Expose
    @SerializedName("postDate")
    private Long postDate;
    @Expose
    @SerializedName("senderId")
    private Integer senderId;
    /**
     * Compared as a string, so case must match exactly: "student" is not "STUDENT".
     */
    @Expose
    @SerializedName("senderType")
    private String senderType;
    @Expose
    @SerializedName("comment")
    private String comment;

    public void setStudentId(Integer studentId) {
        this.studentId = studentId;
    }

    public void setDailyReportDate(String dailyReportDate) {
        this.dailyReportDate = dailyReportDate;
    }

    public Long getPostDate() {
        return postDate;
    }

    public void setPostDate(Long postDate) {
        this.postDate = postDate;
    }

    public void setSenderId(Integer senderId) {
        this.senderId = senderId;
    }

    public String getSenderType() {
        return senderType;
    }

    public void setSenderType(String senderType) {
        this.senderType = senderType;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
