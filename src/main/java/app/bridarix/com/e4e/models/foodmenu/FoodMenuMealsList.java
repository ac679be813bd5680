/*
 * Mirrors one meal as three strings read from JSON.
 */
package app.bridarix.com.e4e.models.foodmenu;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One meal of a day. mealName is "Breakfast", "Lunch", "Snack" or a name shown as it is.
 */
public class FoodMenuMealsList {
    @Expose
    @SerializedName("mealName")
    private String mealName;
    @Expose
    @SerializedName("mealDescription")
    private String mealDescription;
    /**
     * Kept as the string that was sent; null when the meal has no image key.
     */
    @Expose
    @SerializedName("mealImage")
    private String mealImage;

    public String getMealName() {
        return mealName;
    }

    public String getMealDescription() {
        return mealDescription;
    }

    public String getMealImage() {
        return mealImage;
    }
}
