/*
 * Models a receipt line whose product key nests another Product, so the name may sit on the nested
 * object. quantity reads 0 and price reads null when their keys are missing.
 */
package app.bridarix.com.e4e.models.cafeteria;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A receipt line: the product bought (its name), the quantity and the line's price in EGP.
 */
public class Product {
    @Expose
    @SerializedName("product")
    private Product product;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("quantity")
    private int quantity;
    @Expose
    @SerializedName("price")
    private Double price;

    public Product getProduct() {
        return product;
    }

    public String getName() {
        return name;
    }

    public int getQuantity() {
        return quantity;
    }

    public Double getPrice() {
        return price;
    }
}
