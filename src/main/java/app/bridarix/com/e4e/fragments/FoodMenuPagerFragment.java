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

/**
 * The menu days arrive only through the constructor; they are not saved in arguments.
 */
@SuppressLint("ValidFragment")
public class FoodMenuPagerFragment extends Fragment {

    FoodMenuDaysList menuDays;

    public FoodMenuPagerFragment(FoodMenuDaysList menuDays) {
        this.menuDays = menuDays;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(
                R.layout.fragment_food_menu_pager, container, false);

        RecyclerView view = rootView.findViewById(R.id.food_menu_pager);
        // Declares that adapter content changes do not alter the list's own size.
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
