/*
 * Mirrors the card response, including its recharge history; an instance can be kept in
 * CafeteriaCardSingleton.
 */
package app.bridarix.com.e4e.models.cafeteria;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A student's cafeteria card: credit in EGP, the barcode text and the discount in percent.
 */
public class CafeteriaCard {
    /**
     * Boxed, like discount, so both read null when the response leaves them out.
     */
    @Expose
    @SerializedName("credit")
    private Double credit;
    @Expose
    @SerializedName("barCode")
    private String barCode;
    @Expose
    @SerializedName("discount")
    private Integer discount;
    /**
     * Each entry wraps one Receipt, so reaching a recharge's lines goes through getReceipt first.
     */
    @Expose
    @SerializedName("cafeteriaCardRechargeHistories")
    private List<CafeteriaCardRechargeHistory> cafeteriaCardRechargeHistories;

    public Double getCredit() {
        return credit;
    }

    public String getBarCode() {
        return barCode;
    }

    public Integer getDiscount() {
        return discount;
    }

    public List<CafeteriaCardRechargeHistory> getCafeteriaCardRechargeHistories() {
        return cafeteriaCardRechargeHistories;
    }
}
