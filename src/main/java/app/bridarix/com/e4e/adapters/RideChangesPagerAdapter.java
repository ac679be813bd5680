/*
 * Builds a new BusTrackerListFragment for each page and hands it the page's list plus the shared
 * pickup, dropoff and configuration values through its arguments. Position 0 gets the current
 * requests and any other position gets the history ones. getCount fixes the pager at two pages, so
 * only positions 0 and 1 occur.
 */
package app.bridarix.com.e4e.adapters;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.bridarix.com.e4e.fragments.BusTrackerListFragment;
import app.bridarix.com.e4e.models.bustracker.AccountBusConfiguration;
import app.bridarix.com.e4e.models.bustracker.RideChangeRequest;

import java.util.ArrayList;

/**
 * Two pages of ride change requests: current (view_id 21) and history (view_id 22).
 */
public class RideChangesPagerAdapter extends FragmentStatePagerAdapter {
    private AccountBusConfiguration configuration;
    /**
     * putBoolean in getItem unboxes this value and canChangeDropoff, so neither may be null when a
     * page is built.
     */
    private Boolean canChangePickup;
    private Boolean canChangeDropoff;
    private ArrayList<RideChangeRequest> currentRequests;
    private ArrayList<RideChangeRequest> historyRequests;

    public RideChangesPagerAdapter(AccountBusConfiguration configuration, Boolean canChangePickup, Boolean canChangeDropoff, FragmentManager fragmentManager,
                                   ArrayList<RideChangeRequest> currentRequests, ArrayList<RideChangeRequest> historyRequests) {
        super(fragmentManager);
        this.configuration = configuration;
        this.canChangePickup = canChangePickup;
        this.canChangeDropoff = canChangeDropoff;
        this.currentRequests = currentRequests;
        this.historyRequests = historyRequests;
    }

    @Override
    public Fragment getItem(int position) {
        // Each call makes a fresh Bundle. Both pages get the same values except view_id and data.
        Bundle arguments = new Bundle();
        arguments.putInt("view_id", position == 0 ? 21 : 22);
        arguments.putParcelableArrayList("data", position == 0 ? currentRequests : historyRequests);
        arguments.putBoolean("canChangePickup", canChangePickup);
        arguments.putBoolean("canChangeDropoff", canChangeDropoff);
        // The configuration travels as a Serializable in the fragment's arguments, next to the
        // parcelable request list.
        arguments.putSerializable("accountBusConfiguration", configuration);
        BusTrackerListFragment fragment = new BusTrackerListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
