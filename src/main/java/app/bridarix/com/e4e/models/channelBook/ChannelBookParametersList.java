/*
 * Wraps one parameter value of a report question; null when the value key is absent.
 */
package app.bridarix.com.e4e.models.channelBook;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChannelBookParametersList {
    @Expose
    @SerializedName("value")
    private String value;

    public String getValue() {
        return value;
    }
}
