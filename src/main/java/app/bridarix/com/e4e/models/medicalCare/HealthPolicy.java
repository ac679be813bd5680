/*
 * Carries the address of the health policy document; null when the response lacks healthPolicyURL.
 */
package app.bridarix.com.e4e.models.medicalCare;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HealthPolicy {
    @Expose
    @SerializedName("healthPolicyURL")
    private String healthPolicyURL;

    public String getHealthPolicyURL() {
        return healthPolicyURL;
    }
}
