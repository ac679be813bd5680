/*
 * Shows one pager page per branch from the static AppConfig.branches list, with a sliding tab
 * strip tied to the pager. When no branches are loaded, it shows a cannot-connect snackbar and
 * builds an empty pager. The snackbar is dismissed and the tab reference dropped when the view is
 * destroyed.
 */
package app.bridarix.com.e4e.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.bridarix.com.e4e.NewAboutUs.Branch;
import app.bridarix.com.e4e.adapters.BranchPagerAdapter;
import app.bridarix.com.e4e.session.AppConfig;
import app.bridarix.com.e4e.utils.ShareHelper;
import app.bridarix.com.e4e.view.SlidingTabLayout;

import com.bridarix.newwinnersnursery.R;

import java.util.Collections;
import java.util.List;

public class ContactUsFragment extends Fragment {

    private SlidingTabLayout tabLayout;
    /**
     * Starts as an empty list, so the adapter and the page limit still work when no branches have
     * loaded.
     */
    private List<Branch> branches = Collections.emptyList();

    public ContactUsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        if(AppConfig.branches != null && AppConfig.branches.size() > 0)
            branches = AppConfig.branches;
        else if(getActivity() != null)
            ShareHelper.showSnackbarWithOk(getActivity().getResources().getString(R.string.cannot_connect), getActivity());

        View rootView = null;
        try {
            rootView = inflater.inflate(
                    R.layout.fragment_contact_us_main, container, false);

            ViewPager pager = rootView.findViewById(R.id.pager);
            BranchPagerAdapter branchAdapter = new BranchPagerAdapter(getChildFragmentManager(), branches);
            // The limit equals the branch count: with three branches the limit is three, so no
            // branch page is torn down while swiping.
            pager.setOffscreenPageLimit(branches.size());
            pager.setAdapter(branchAdapter);

            tabLayout = rootView.findViewById(R.id.tabs);
            // Tab visibility depends on AppConfig.pageSize, not on the branch count used here.
            if(AppConfig.pageSize <= 1)
                tabLayout.setVisibility(View.GONE);
            tabLayout.setDistributeEvenly(true);
            tabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
                @Override
                public int getIndicatorColor(int position) {
                    return ContactUsFragment.this.getResources().getColor(R.color.tabsScrollColor);
                }
            });

            tabLayout.setViewPager(pager);


        } catch (Exception e) {
            // A failure while building is only logged. The method then returns the view as far as
            // it got, or null if inflation itself failed.
            e.printStackTrace();
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        tabLayout = null;
        ShareHelper.dismissSnackbar();
        super.onDestroyView();
    }
}
