/*
 * Shows one page of food menu days as a vertical list, built by FoodMenuDaysAdapter inside a
 * RecyclerView.
 */
package app.bridarix.com.e4e.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bridarix.com.e4e.adapters.FoodMenuDaysAdapter;
import app.bridarix.com.e4e.models.foodmenu.FoodMenuDaysList;

import com.bridarix.newwinnersnursery.R;
import com.google.gson.Gson;

/**
 * The menu days arrive through the constructor, which also saves them in the arguments as JSON, so
 * a fragment the system re-creates reads them back from there.
 */
@SuppressLint("ValidFragment")
public class FoodMenuPagerFragment extends Fragment {

    FoodMenuDaysList menuDays;

    public FoodMenuPagerFragment() {
    }

    public FoodMenuPagerFragment(FoodMenuDaysList menuDays) {
        this.menuDays = menuDays;
        Bundle args = new Bundle();
        args.putString("menuDays", new Gson().toJson(menuDays));
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(
                R.layout.fragment_food_menu_pager, container, false);

        RecyclerView view = rootView.findViewById(R.id.food_menu_pager);
        if (menuDays == null) {
            // A null menuDays means the fragment came through the empty constructor, as on
            // re-creation. The list is then rebuilt from the JSON that the other constructor
            // stored.
            menuDays = new Gson().fromJson(getArguments().getString("menuDays"), FoodMenuDaysList.class);
        }
        // A fixed size lets the list skip measuring itself again when its contents change.
        view.setHasFixedSize(true);
        view.setLayoutManager(new LinearLayoutManager(getActivity()));
        view.setAdapter(new FoodMenuDaysAdapter(menuDays, getActivity()));

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
