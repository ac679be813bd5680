/*
 * Lists the meals of one food menu day in a RecyclerView, where each row shows a meal title, its
 * description and an optional image loaded by Picasso. The row count and the row content both read
 * the day's meal list. Every holder comes from onCreateViewHolder as a MealViewHolder, which is
 * why onBindViewHolder can cast it directly.
 */
package app.bridarix.com.e4e.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.bridarix.com.e4e.models.foodmenu.FoodMenuDaysList;
import app.bridarix.com.e4e.models.foodmenu.FoodMenuMealsList;
import app.bridarix.com.e4e.utils.CommonUtils;
import app.bridarix.com.e4e.view.AspectRatioImageView;

import com.bridarix.newwinnersnursery.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class FoodMenuDaysAdapter extends RecyclerView.Adapter {
    private FoodMenuDaysList daysList;
    private Activity activity;
    public FoodMenuDaysAdapter(FoodMenuDaysList daysList, Activity activity){
        this.daysList = daysList;
        this.activity = activity;
    }
    @Override
    public int getItemCount() {
        // The count is the number of meals in this one day, not the number of days.
        return daysList.getFoodMenuMealsList().size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MealViewHolder mealViewHolder = (MealViewHolder) holder;
        FoodMenuMealsList list;
        list = daysList.getFoodMenuMealsList().get(position);
        mealViewHolder.descriptionText.setText(list.getMealDescription());
        // Known meal names map to localized titles, and both "BreakFast" and "Breakfast" count as
        // breakfast. The comparison is case-sensitive, so "lunch", for example, falls through and
        // is shown as received.
        if(list.getMealName().equals("BreakFast") || list.getMealName().equals("Breakfast")){
            mealViewHolder.titleText.setText(activity.getResources().getString(R.string.breakfast));
        }
        else if(list.getMealName().equals("Lunch")){
            mealViewHolder.titleText.setText(activity.getResources().getString(R.string.lunch));
        }
        else if(list.getMealName().equals("Snack")){
            mealViewHolder.titleText.setText(activity.getResources().getString(R.string.snack));
        }
        else{
            mealViewHolder.titleText.setText(list.getMealName());
        }

        // When no image is loaded, a recycled holder drops whatever image it showed or was still
        // loading before.
        if(!CommonUtils.isEmpty(list.getMealImage())){
            // The same loading_page drawable is shown while loading and after a failed load.
            // ImageLoadCallback adds nothing on success.
            RequestCreator requestCreator = Picasso.get().load(list.getMealImage());
            requestCreator.placeholder(R.drawable.loading_page);
            requestCreator.error(R.drawable.loading_page);
            requestCreator.into(mealViewHolder.mealImage, new ImageLoadCallback(this));

        } else {
            Picasso.get().cancelRequest(mealViewHolder.mealImage);
            mealViewHolder.mealImage.setImageDrawable(null);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_images_foodmenu, parent, false);
        return new MealViewHolder(view);
    }

    /**
     * Caches the title, description and image views of one row, so binding needs no view lookups.
     */
    public static class MealViewHolder extends RecyclerView.ViewHolder {
        TextView titleText,descriptionText;
        AspectRatioImageView mealImage;
        public MealViewHolder(View entry) {
            super(entry);
            mealImage = entry.findViewById(R.id.ivMeal);
            descriptionText = entry.findViewById(R.id.DescriptionTV);
            titleText = entry.findViewById(R.id.titleTV);
        }
    }
}
