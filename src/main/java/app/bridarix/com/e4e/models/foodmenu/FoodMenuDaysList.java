/*
 * Groups one day's meals, read from foodMenuMealsList; null when the key is absent.
 */
package app.bridarix.com.e4e.models.foodmenu;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FoodMenuDaysList {
    @Expose
    @SerializedName("foodMenuMealsList")
    private List<FoodMenuMealsList> foodMenuMealsList;

    public List<FoodMenuMealsList> getFoodMenuMealsList() {
        return foodMenuMealsList;
    }
}
