/*
 * Wraps one recharge receipt read from the receipt key; null if the key is missing.
 */
package app.bridarix.com.e4e.models.cafeteria;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CafeteriaCardRechargeHistory {
    @Expose
    @SerializedName("receipt")
    private Receipt receipt;

    public Receipt getReceipt() {
        return receipt;
    }
}
