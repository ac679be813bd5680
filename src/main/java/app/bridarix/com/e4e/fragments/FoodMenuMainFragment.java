/*
 * Loads the current student's weekly food menu from a remote service and shows it as tabbed pages,
 * or shows an empty state with a retry button. onCreateView binds the views, reads the week names
 * and starts loadFoodMenu. The request's callback then switches the screen from loading to either
 * the pager with tabs and a date range, or the empty layout. retry, which the ViewBinding class
 * wires to tryAgain, repeats the request when the network is up. onDestroyView cancels the pending
 * call, and a failure that reads as a cancellation leaves the views unchanged.
 */
package app.bridarix.com.e4e.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.bridarix.com.e4e.adapters.FoodMenuPagerAdapter;
import app.bridarix.com.e4e.helper.App;
import app.bridarix.com.e4e.models.foodmenu.FoodMenu;
import app.bridarix.com.e4e.session.AppConfig;
import app.bridarix.com.e4e.utils.CommonUtils;
import app.bridarix.com.e4e.utils.ShareHelper;
import app.bridarix.com.e4e.view.SlidingTabLayout;

import butterknife.ButterKnife;

import com.bridarix.newwinnersnursery.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import logging.util.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FoodMenuMainFragment extends Fragment {


    TextView dateTextView;
    RelativeLayout DateRelativLayout;
    ViewPager pager;
    SlidingTabLayout tabs;
    ProgressBar foodMenuProgressBar;

    RelativeLayout noFoodMenuLayout;

    RelativeLayout loadingRL;

    TextView noFoodMenuText;

    Button tryAgain;

    private FoodMenuPagerAdapter pagerAdapter;
    /**
     * Tab titles from R.array.week, read before the request starts so they exist when the adapter
     * is built.
     */
    private CharSequence[] weekNames;
    private FoodMenu foodMenu;
    /**
     * Kept so onDestroyView can cancel it; each loadFoodMenu call replaces it.
     */
    private Call<JsonObject> foodMenuCall;



    public FoodMenuMainFragment() {

    }

    /**
     * Fetch the food menu according to the current student id
     */
    private void loadFoodMenu() {
        // Falls back to 0 when there is no current student or the student has no id; the request
        // is sent anyway.
        int studentId = 0;
        if (AppConfig.currentStudent != null) {
            if (AppConfig.currentStudent.getId() != null) {
                studentId = AppConfig.currentStudent.getId();
            }
        }
        foodMenuCall = App.getSecondaryService().getFoodMenu(studentId, AppConfig.bearerToken);
        foodMenuCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Both checks can log for the same response, since a response may have both a
                // cache part and a network part; they only log.
                if (response.raw().cacheResponse() != null) {
                    Logger.debug("RESPONSE FROM CACHE: loadFoodMenuRetro");
                }
                if (response.raw().networkResponse() != null) {
                    Logger.debug("RESPONSE FROM SERVER: loadFoodMenuRetro");
                }
                if (response.isSuccessful()) {
                    Logger.info("loadFoodMenuRetro success!");
                    Gson gson = new Gson();
                    JsonObject jsonObject = response.body();
                    // Gson maps the JSON body onto FoodMenu, and the size check below needs its
                    // day list to be present.
                    foodMenu = gson.fromJson(jsonObject, FoodMenu.class);
                    if (foodMenu.getFoodMenuDaysList().size() > 0) {

                        loadingRL.setVisibility(View.GONE);
                        noFoodMenuLayout.setVisibility(View.GONE);
                        pager.setVisibility(View.VISIBLE);
                        tabs.setVisibility(View.VISIBLE);

                        // A new adapter is made for each successful response and receives
                        // weekNames and the parsed menu.
                        pagerAdapter = new FoodMenuPagerAdapter(getFragmentManager(), weekNames, 5, foodMenu, getActivity());
                        pager.setAdapter(pagerAdapter);

                        DateRelativLayout.setVisibility(View.VISIBLE);

                        // Each period bound must have at least five characters, or substring
                        // throws. Arabic wording is used when CommonUtils.getLanguage(...) returns "ar".
                        if (CommonUtils.getLanguage(getActivity()).equals("ar")) {
                            dateTextView.setText("من " + foodMenu.getPeriodFrom().substring(0, 5) + " إلى " + foodMenu.getPeriodTo().substring(0, 5));
                        } else {
                            dateTextView.setText("From " + foodMenu.getPeriodFrom().substring(0, 5) + " To " + foodMenu.getPeriodTo().substring(0, 5));
                        }

                        tabs.setDistributeEvenly(true);
                        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
                            @Override
                            public int getIndicatorColor(int position) {
                                return getResources().getColor(R.color.tabsScrollColor);
                            }
                        });
                        // Linked last, after the adapter and colorizer are in place; every tab
                        // gets the same indicator color.
                        tabs.setViewPager(pager);
                    } else {
                        showEmptyState();
                    }
                } else {
                    Logger.error(new StringBuilder("ERROR: ").append("loadFoodMenuRetro").append(", error mssg: ").append((response.errorBody() != null) ? response.errorBody().toString() : "").toString());
                    // The empty state is skipped only when the error body's string form equals
                    // that class name exactly; every other error shows it.
                    if (!response.errorBody().toString().equals("java.util.concurrent.CancellationException")) {
                        showEmptyState();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Logger.error(new StringBuilder("ERROR: ").append("loadFoodMenuRetro").append(", error mssg: ").append((t != null) ? t.getMessage() : "").toString());

                // A null throwable is only logged, so the loading layout stays.
                // Throwable.toString() is just the class name when there is no message, so only a
                // CancellationException without a message skips the empty state.
                if (t != null) {
                    if (!t.toString().equals("java.util.concurrent.CancellationException")) {
                        showEmptyState();
                    }
                }
            }
        });

    }


    /**
     * Hides loading, pager and tabs and shows the no-menu layout. The date row keeps whatever
     * visibility it already had.
     */
    private void showEmptyState() {
        loadingRL.setVisibility(View.GONE);
        noFoodMenuLayout.setVisibility(View.VISIBLE);
        pager.setVisibility(View.GONE);
        tabs.setVisibility(View.GONE);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_food_menu_main_layout, container, false);
        ButterKnife.bind(this, v);

        // Read before loadFoodMenu so the callback can pass the names to the adapter.
        weekNames = getResources().getStringArray(R.array.week);

        loadFoodMenu();

        return v;
    }



    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        ShareHelper.dismissSnackbar();
        // Cancelling here stops the pending request when the view goes away, and clearing the
        // field lets the next view start a fresh call.
        if (foodMenuCall != null) {
            foodMenuCall.cancel();
            foodMenuCall = null;
        }
        super.onDestroyView();


    }

    /**
     * Runs on a tryAgain click. If CommonUtils.isNetworkAvailable(...) is true, it shows the loading layout and requests
     * again. Otherwise it shows a snackbar and the empty state.
     */
    public void retry() {
        if (CommonUtils.isNetworkAvailable(getActivity())) {
            loadingRL.setVisibility(View.VISIBLE);
            noFoodMenuLayout.setVisibility(View.GONE);
            pager.setVisibility(View.GONE);
            tabs.setVisibility(View.GONE);
            loadFoodMenu();
        } else {
            ShareHelper.showSnackbarWithOk(getActivity().getResources().getString(R.string.cannot_connect), getActivity());
            showEmptyState();
        }
    }
}
