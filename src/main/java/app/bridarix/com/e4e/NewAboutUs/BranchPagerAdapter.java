/*
 * Feeds a ViewPager one GalleryPagerFragment per branch and titles each tab with the branch name.
 * Each fragment gets its branch and its index through an argument bundle under the keys
 * "branch_item" and "position".
 */
package app.bridarix.com.e4e.NewAboutUs;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.bridarix.com.e4e.fragments.GalleryPagerFragment;

import java.util.List;

public class BranchPagerAdapter extends FragmentStatePagerAdapter {

    private List<Branch> branches;

    /**
     * The list is kept by reference, so getCount and getItem follow its current contents, and an
     * empty list gives a pager with no pages.
     */
    public BranchPagerAdapter(FragmentManager fm, List<Branch> branches) {
        super(fm);
        this.branches = branches;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return branches.get(position).getBranchName();
    }

    @Override
    public Fragment getItem(int position) {
        Branch branch = branches.get(position);
        Fragment fragment = new GalleryPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("branch_item", branch);
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return branches.size();
    }
}
