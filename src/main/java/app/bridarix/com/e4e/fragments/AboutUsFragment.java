/*
 * Shows the about-us screen for the first entry in AppConfig.branches: its about-us entries fill a
 * vertical list, and its gallery images decide what the collapsible app-bar header shows.
 * onCreateView binds the views with ButterKnife and starts with the app bar collapsed. With two or
 * more images an auto-scrolling pager fills the header, with one image Picasso loads it into a
 * single ImageView, and with none the bar stays collapsed. No branches, or a branch with no
 * about-us entries, raises a "cannot connect" snackbar through ShareHelper, and onDestroyView asks
 * ShareHelper to dismiss it.
 */
package app.bridarix.com.e4e.fragments;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bridarix.com.e4e.NewAboutUs.AboutUs;
import app.bridarix.com.e4e.NewAboutUs.Branch;
import app.bridarix.com.e4e.NewAboutUs.GalleryImage;
import app.bridarix.com.e4e.NewAboutUs.GalleryImagePagerAdapter;
import app.bridarix.com.e4e.adapters.BranchListAdapter;
import app.bridarix.com.e4e.session.AppConfig;
import app.bridarix.com.e4e.utils.ShareHelper;

import butterknife.ButterKnife;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.bridarix.newwinnersnursery.R;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.google.android.material.appbar.AppBarLayout;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.List;

public class AboutUsFragment extends Fragment {
    /**
     * These view fields stay package-private because AboutUsFragment_ViewBinding, in the same
     * package, assigns them when ButterKnife.bind runs; they are null before that call.
     */
    ImageView aboutusSingleImage;
    RecyclerView mRecyclerView;
    AutoScrollViewPager mViewPagerSlider;
    ProgressBarCircularIndeterminate progressBar;
    AppBarLayout mAppBarLayout;
    /**
     * Both lists start as immutable empty lists so the size checks below work, and are replaced by
     * the selected branch's own lists.
     */
    List<GalleryImage> galleryImages = Collections.emptyList();
    private List<AboutUs> aboutUsList = Collections.emptyList();

    /**
     * The activity is checked because the fragment may already be detached; with no activity no
     * snackbar is shown.
     */
    private void showConnectionError() {
        if (getActivity() != null)
            ShareHelper.showSnackbarWithOk(getActivity().getResources()
                    .getString(R.string.cannot_connect), getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main_aboutus, container, false);
        // This must run before any view field is used, and the collapse on the next line makes
        // every path start from a collapsed header with no animation.
        ButterKnife.bind(this, rootView);
        mAppBarLayout.setExpanded(false, false);

        getActivity().getResources().getString(R.string.accountID);


        // Only the first branch is shown; an empty branch list takes the error path at the bottom
        // of this method.
        if (AppConfig.branches.size() > 0) {

            Branch selectedBranch = AppConfig.branches.get(0);
            aboutUsList = selectedBranch.getAboutUsList();
            galleryImages = selectedBranch.getImages();

            if (aboutUsList.size() > 0) {
                progressBar.setVisibility(View.GONE);
                // Tells RecyclerView that item changes do not alter its own size, so it can skip a
                // full relayout when the adapter changes.
                mRecyclerView.setHasFixedSize(true);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                mRecyclerView.setLayoutManager(layoutManager);
                BranchListAdapter adapter = new BranchListAdapter(getActivity(), aboutUsList);
                mRecyclerView.setAdapter(adapter);

            } else {
                showConnectionError();
            }


            if (galleryImages.size() > 0) {
                if (galleryImages.size() > 0) {

                    final List<GalleryImage> galleryImagesNow = galleryImages;
                    try {
                        if (galleryImagesNow == null) {
                            mAppBarLayout.setExpanded(false, false);
                        } else {
                            // Two or more images use the pager: it scrolls every 4000 ms and stops
                            // when touched, and the off-screen limit equals the image count, so
                            // every page stays alive while cycling. For example, 3 images give a
                            // limit of 3.
                            if (galleryImagesNow.size() > 1) {
                                aboutusSingleImage.setVisibility(View.GONE);
                                mViewPagerSlider.setVisibility(View.VISIBLE);
                                mViewPagerSlider.setOffscreenPageLimit(galleryImagesNow.size());
                                mViewPagerSlider.startAutoScroll(4000);
                                mViewPagerSlider.setInterval(4000);

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    mViewPagerSlider.setScrollIndicators(View.SCROLL_INDICATOR_BOTTOM);// Set the indicator position
                                }
                                mViewPagerSlider.setStopScrollWhenTouch(true);
                                GalleryImagePagerAdapter pagerAdapter = new GalleryImagePagerAdapter(getFragmentManager(), galleryImagesNow);
                                mViewPagerSlider.setAdapter(pagerAdapter);
                                // The runnable is posted to the app bar's message queue, so it
                                // runs after the current layout pass instead of inside
                                // onCreateView.
                                mAppBarLayout.post(new ExpandAppBarRunnable(this));
                            }
                            // This check is separate from the size > 1 branch, so with several
                            // images the else below also runs and collapses the bar at once,
                            // before the posted runnable runs.
                            if (galleryImagesNow.size() == 1) {
                                mViewPagerSlider.setVisibility(View.GONE);
                                mAppBarLayout.setExpanded(true, true);
                                aboutusSingleImage.setVisibility(View.VISIBLE);
                                // Picasso loads the URL asynchronously; passing null means no
                                // success or error callback.
                                Picasso.get().load(galleryImagesNow.get(0).getImgUrl()).into(aboutusSingleImage, null);
                            } else {
                                mAppBarLayout.setExpanded(false, false);
                            }

                        }
                    } catch (Exception e) {
                        // Any exception from the header setup is only logged, and the view is
                        // still returned with whatever state was reached.
                        e.printStackTrace();
                    }

                } else {
                    progressBar.setVisibility(View.GONE);
                    if (getActivity() != null)
                        ShareHelper.showSnackbarWithOk("No Available Data!", getActivity());
                }
            } else {
                // No gallery images: the header stays collapsed and the progress bar is hidden.
                mAppBarLayout.setExpanded(false, false);
                progressBar.setVisibility(View.GONE);
            }

        } else {
            showConnectionError();
            mAppBarLayout.setExpanded(false, false);
            progressBar.setVisibility(View.GONE);
        }
        return rootView;
    }


    @Override
    public void onDestroyView() {
        // The snackbar is dismissed before the superclass tears down the view hierarchy.
        ShareHelper.dismissSnackbar();
        super.onDestroyView();
    }
}
