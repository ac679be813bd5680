/*
 * Shows one FullScreenImageFragment per string in the list, each built with that string and the
 * activity. getItemPosition always returns POSITION_UNCHANGED, so notifyDataSetChanged never
 * replaces pages that were already created.
 */
package app.bridarix.com.e4e.adapters;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.bridarix.com.e4e.fragments.FullScreenImageFragment;

import java.util.ArrayList;

public class TitledPagerAdapter extends FragmentStatePagerAdapter {
    ArrayList<String> titles;
    Activity activity;
    public TitledPagerAdapter(FragmentManager fm, ArrayList<String> titles, Activity activity) {
        super(fm);
        this.titles = titles;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Fragment getItem(int position) {
        return new FullScreenImageFragment(titles.get(position),activity);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_UNCHANGED;
    }
}
