/*
 * Holds the JSON body Gson builds for a registration post, with keys branchId, gcmRegKey and
 * parentId; unset fields stay null.
 */
package app.bridarix.com.e4e.models;

import com.google.gson.annotations.SerializedName;

public class GcmPostBody {

    @SerializedName("branchId")
    private Integer mBranchId;
    @SerializedName("gcmRegKey")
    private String mGcmRegKey;
    @SerializedName("parentId")
    private Integer mParentId;

    public Integer getBranchId() {
        return mBranchId;
    }

    public String getGcmRegKey() {
        return mGcmRegKey;
    }

    public Integer getParentId() {
        return mParentId;
    }

    /**
     * This is the only setter for the field serialized as "parentId", so the value passed here is
     * what goes out under that key.
     */
    public void setAppUserId(Integer appUserId) {
        this.mParentId = appUserId;
    }

    public void setBranchId(Integer branchId) {
        this.mBranchId = branchId;
    }

    public void setGcmRegKey(String gcmRegKey) {
        this.mGcmRegKey = gcmRegKey;
    }

}
