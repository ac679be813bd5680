/*
 * Shows one contact page per branch in a view pager: each page is a new ContactUsPagerFragment
 * whose arguments carry the Branch under "branch_item" and its index under "item_position", and
 * each tab title is the branch name. The page count, the titles and the pages all read the same
 * list, so the list must not change unless the pager is told.
 */
package app.bridarix.com.e4e.adapters;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.bridarix.com.e4e.NewAboutUs.Branch;
import app.bridarix.com.e4e.fragments.ContactUsPagerFragment;

import java.util.List;

public class BranchPagerAdapter extends FragmentStatePagerAdapter {

    private List<Branch> branches;

    public BranchPagerAdapter(FragmentManager fragmentManager, List<Branch> branches) {
        super(fragmentManager);
        this.branches = branches;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return branches.get(position).getBranchName();
    }

    @Override
    public Fragment getItem(int position) {
        Branch item = branches.get(position);
        Fragment fragment = new ContactUsPagerFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("branch_item",item);
        arguments.putInt("item_position",position);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public int getCount() {
        return branches.size();
    }

    /**
     * Empty body: fragment state saved by the base adapter is not reapplied, so pages are built
     * again through getItem.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }
}
