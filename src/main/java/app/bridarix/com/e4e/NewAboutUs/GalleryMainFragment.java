/*
 * Shows branch galleries as swipeable tabs. When the view is created it takes the branch list from
 * the shared AppConfig.branches, wraps it in a BranchPagerAdapter and ties a SlidingTabLayout to
 * the ViewPager. If no branches are loaded, it shows a "cannot connect" snackbar and the pager
 * stays empty. The tab strip is hidden when AppConfig.pageSize is at most one.
 */
package app.bridarix.com.e4e.NewAboutUs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.bridarix.com.e4e.session.AppConfig;
import app.bridarix.com.e4e.utils.ShareHelper;
import app.bridarix.com.e4e.view.SlidingTabLayout;

import butterknife.ButterKnife;

import com.bridarix.newwinnersnursery.R;

import java.util.Collections;
import java.util.List;

public class GalleryMainFragment extends Fragment {

    /**
     * Starts as an empty list so the adapter always receives a non-null list, even when no
     * branches are loaded.
     */
    private List<Branch> branches = Collections.emptyList();

    SlidingTabLayout mTabs;

    ViewPager mViewPager;

    public GalleryMainFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery_main, container, false);
        // The bind call fills mTabs and mViewPager through GalleryMainFragment_ViewBinding, so it
        // has to run before either field is used below.
        ButterKnife.bind(this, view);

        if (AppConfig.branches != null && AppConfig.branches.size() > 0) {
            branches = AppConfig.branches;
        } else {
            if (getActivity() != null) {
                ShareHelper.showSnackbarWithOk(getActivity().getResources().getString(R.string.cannot_connect), getActivity());
            }
        }
        BranchPagerAdapter adapter = new BranchPagerAdapter(getChildFragmentManager(), branches);
        // Keeps up to three pages on each side of the current one alive instead of recreating them
        // while swiping.
        mViewPager.setOffscreenPageLimit(3);
        mTabs.setDistributeEvenly(true);
        mViewPager.setAdapter(adapter);
        if (AppConfig.pageSize <= 1) {
            mTabs.setVisibility(View.GONE);
        }
        mTabs.setDistributeEvenly(true);
        mTabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.tabsScrollColor);
            }
        });
        mTabs.setViewPager(mViewPager);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mTabs = null;
    }
}
