/*
 * Shows a list of ride change requests passed in through its arguments, or an empty-state layout
 * when there are none. onCreateView reads the "data" list, the pickup and dropoff flags and the
 * bus configuration from the arguments Bundle, then builds a BusTrackerListAdapter whose last flag
 * depends on "view_id". The fragment passes itself to the adapter and implements LoadingCallback,
 * where showLoading and hideLoading toggle a loading overlay and the list's enabled state.
 * updateEmptyView lets callers switch to the empty state once the requests run out.
 */
package app.bridarix.com.e4e.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bridarix.com.e4e.adapters.BusTrackerListAdapter;
import app.bridarix.com.e4e.interfaces.LoadingCallback;
import app.bridarix.com.e4e.models.bustracker.AccountBusConfiguration;
import app.bridarix.com.e4e.models.bustracker.RideChangeRequest;
import app.bridarix.com.e4e.utils.AppUtils;

import butterknife.ButterKnife;

import com.bridarix.newwinnersnursery.R;

import java.util.ArrayList;

public class BusTrackerListFragment extends Fragment implements LoadingCallback {
    RecyclerView recyclerView;
    LinearLayout otherLayout;
    FrameLayout loadingLayout;
    private ArrayList<RideChangeRequest> rideChanges;

    /**
     * Only switches to the empty state; a non-empty list leaves both views unchanged, so this
     * never brings the list back.
     */
    public void updateEmptyView(ArrayList<RideChangeRequest> rideChangeRequests) {
        if (rideChangeRequests == null || rideChangeRequests.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            otherLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
        // The list is enabled again only here, after showLoading disabled it through AppUtils.
        AppUtils.enableViews(recyclerView);
    }

    @Override
    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        AppUtils.disableViews(recyclerView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bus_tracker_list, container, false);
        ButterKnife.bind(this, rootView);

        // Arguments must have been set by whoever created the fragment. getBoolean returns false
        // for a missing key, and the values are autoboxed to Boolean for the adapter.
        rideChanges = getArguments().getParcelableArrayList("data");
        Boolean canChangePickup = getArguments().getBoolean("canChangePickup");
        Boolean canChangeDropoff = getArguments().getBoolean("canChangeDropoff");
        AccountBusConfiguration accountBusConfiguration = (AccountBusConfiguration) getArguments().getSerializable("accountBusConfiguration");

        if (rideChanges == null || rideChanges.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            otherLayout.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            otherLayout.setVisibility(View.GONE);

            // getInt returns 0 when "view_id" is missing. Ids 21 and 22 build the same adapter and
            // differ only in the last argument, true for 21 and false for 22.
            int id = getArguments().getInt("view_id");
            BusTrackerListAdapter adapter = null;
            switch (id) {
                case 21:
                    adapter = new BusTrackerListAdapter(accountBusConfiguration, canChangePickup, canChangeDropoff, this, getActivity(), rideChanges, true);
                    break;
                case 22:
                    adapter = new BusTrackerListAdapter(accountBusConfiguration, canChangePickup, canChangeDropoff, this, getActivity(), rideChanges, false);
                    break;
            }
            // The fall-down animation is attached before the adapter, and scheduleLayoutAnimation
            // at the end makes it play on the next layout of the items.
            LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(getContext(), R.anim.layout_animation_fall_down);
            recyclerView.setLayoutAnimation(animation);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(adapter);
            recyclerView.getAdapter().notifyDataSetChanged();
            recyclerView.scheduleLayoutAnimation();
        }

        return rootView;
    }
}
