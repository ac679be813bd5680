/*
 * Mirrors one receipt with its product lines; every field is boxed and reads null when absent.
 */
package app.bridarix.com.e4e.models.cafeteria;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A cafeteria receipt. creationDate is in epoch milliseconds, discount in percent, amounts in EGP.
 */
public class Receipt {
    @Expose
    @SerializedName("id")
    private Long id;
    /**
     * Milliseconds since the epoch, so new Date(getCreationDate()) gives the moment. Unboxing
     * fails if the key was missing.
     */
    @Expose
    @SerializedName("creationDate")
    private Long creationDate;
    @Expose
    @SerializedName("subTotal")
    private Double subTotal;
    @Expose
    @SerializedName("discount")
    private Integer discount;
    @Expose
    @SerializedName("total")
    private Double total;
    /**
     * The lines of the receipt, each a Product that may nest the item bought.
     */
    @Expose
    @SerializedName("products")
    private List<Product> products;

    public Long getId() {
        return id;
    }

    public Long getCreationDate() {
        return creationDate;
    }

    public Double getSubTotal() {
        return subTotal;
    }

    public Integer getDiscount() {
        return discount;
    }

    public Double getTotal() {
        return total;
    }

    public List<Product> getProducts() {
        return products;
    }
}
