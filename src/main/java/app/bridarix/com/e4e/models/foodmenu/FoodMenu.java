/*
 * Mirrors a menu period: its start and end strings plus one FoodMenuDaysList per day, each holding
 * that day's meals.
 */
package app.bridarix.com.e4e.models.foodmenu;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A week's menu: one entry per school day (the pager shows five), and the period's first and
 * last day, of which the label shows the first five characters ("dd-MM").
 */
public class FoodMenu {
    @Expose
    @SerializedName("periodFrom")
    private String periodFrom;
    @Expose
    @SerializedName("periodTo")
    private String periodTo;
    /**
     * Null when the key is missing; otherwise the days keep the order of the response.
     */
    @Expose
    @SerializedName("foodMenuDaysList")
    private List<FoodMenuDaysList> foodMenuDaysList;

    public String getPeriodFrom() {
        return periodFrom;
    }

    public String getPeriodTo() {
        return periodTo;
    }

    public List<FoodMenuDaysList> getFoodMenuDaysList() {
        return foodMenuDaysList;
    }
}
