/*
 * Shows one branch's gallery images in a two-column staggered grid, taken from the Branch passed
 * in the arguments under "branch_item". ButterKnife binds the views before they are used. With no
 * image list, the fragment shows the retry layout with a cannot-connect message instead.
 */
package app.bridarix.com.e4e.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.bridarix.com.e4e.NewAboutUs.Branch;
import app.bridarix.com.e4e.NewAboutUs.GalleryAdapter;
import app.bridarix.com.e4e.NewAboutUs.GalleryImage;

import butterknife.ButterKnife;

import com.bridarix.newwinnersnursery.R;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;

import logging.util.Logger;

import java.util.List;

public class GalleryPagerFragment extends Fragment {

    public GalleryPagerFragment() {
    }

    RecyclerView mRecyclerView;
    ProgressBarCircularIndeterminate progressBar;

    Button btnTryAgain;

    RelativeLayout retryRelativeLayout;

    TextView tvHint;

    List<GalleryImage> images;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_gallery, container, false);
        ButterKnife.bind(this, view);

        // Arguments must be set. With no branch nothing else happens, so the progress bar stays
        // and no retry layout appears.
        Branch branch  = getArguments().getParcelable("branch_item");
        if(branch != null){
            images = branch.getImages();
            if(images != null){
                Logger.info("Images", "showImages: "+images.size());
                // Two columns laid out vertically, so items of different heights fill each column
                // independently.
                final StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                mRecyclerView.setLayoutManager(staggeredGridLayoutManager);
                mRecyclerView.setHasFixedSize(true);
                mRecyclerView.setItemViewCacheSize(20);
                mRecyclerView.setDrawingCacheEnabled(true);
                mRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                GalleryAdapter galleryAdapter = new GalleryAdapter(getActivity(), images);
                mRecyclerView.setAdapter(galleryAdapter);
                // Hidden only after the adapter is attached.
                progressBar.setVisibility(View.GONE);
            }else{
                // The progress bar stays visible next to the retry layout in this case.
                String mssg = getActivity().getResources().getString(R.string.cannot_connect);
                retryRelativeLayout.setVisibility(View.VISIBLE);
                tvHint.setText(mssg);
            }
        }

        return view;

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }
}
