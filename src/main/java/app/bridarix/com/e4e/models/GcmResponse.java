/*
 * Holds a registration record that Gson reads from JSON, with each field mapped to its key by
 * @SerializedName. Every field is a wrapper or reference type, so any key missing from the JSON
 * leaves its field null rather than zero or false. Getters and setters only store and return
 * values, and toString prints all nine fields for logging.
 */
package app.bridarix.com.e4e.models;

import com.google.gson.annotations.SerializedName;

public class GcmResponse {

    @SerializedName("active")
    private Boolean mActive;
    @SerializedName("branchId")
    private Long mBranchId;
    /**
     * Kept as raw text; nothing in this class parses or checks the date format.
     */
    @SerializedName("dateTime")
    private String mDateTime;
    @SerializedName("deleted")
    private Boolean mDeleted;
    @SerializedName("gcmRegKey")
    private String mGcmRegKey;
    @SerializedName("id")
    private Long mId;
    /**
     * Declared as Object, so Gson fills it with whatever JSON type arrives: null, a string, a
     * number as Double, a map or a list.
     */
    @SerializedName("macAddress")
    private Object mMacAddress;
    @SerializedName("parentId")
    private Long mParentId;
    @SerializedName("studentId")
    private Long mStudentId;

    public Boolean getActive() {
        return mActive;
    }

    public Long getBranchId() {
        return mBranchId;
    }

    public String getDateTime() {
        return mDateTime;
    }

    public Boolean getDeleted() {
        return mDeleted;
    }

    public String getGcmRegKey() {
        return mGcmRegKey;
    }

    public Long getId() {
        return mId;
    }

    public Object getMacAddress() {
        return mMacAddress;
    }

    public Long getParentId() {
        return mParentId;
    }

    public Long getStudentId() {
        return mStudentId;
    }

    public void setActive(Boolean active) {
        this.mActive = active;
    }

    public void setBranchId(Long branchId) {
        this.mBranchId = branchId;
    }

    public void setDateTime(String dateTime) {
        this.mDateTime = dateTime;
    }

    public void setDeleted(Boolean deleted) {
        this.mDeleted = deleted;
    }

    public void setGcmRegKey(String gcmRegKey) {
        this.mGcmRegKey = gcmRegKey;
    }

    public void setId(Long id) {
        this.mId = id;
    }

    public void setMacAddress(Object macAddress) {
        this.mMacAddress = macAddress;
    }

    public void setParentId(Long parentId) {
        this.mParentId = parentId;
    }

    public void setStudentId(Long studentId) {
        this.mStudentId = studentId;
    }

    @Override
    public String toString() {
        // The two string fields are wrapped in single quotes even when null, so a null mDateTime
        // prints as mDateTime='null'.
        return "GcmResponse{" +
                "mActive=" + mActive +
                ", mBranchId=" + mBranchId +
                ", mDateTime='" + mDateTime + '\'' +
                ", mDeleted=" + mDeleted +
                ", mGcmRegKey='" + mGcmRegKey + '\'' +
                ", mId=" + mId +
                ", mMacAddress=" + mMacAddress +
                ", mParentId=" + mParentId +
                ", mStudentId=" + mStudentId +
                '}';
    }
}
