/*
 * Shows one gallery image. It reads the GalleryImage passed under the "image" argument and loads
 * that image's URL with Picasso into the bound ImageView. If there are no arguments or no image,
 * the inflated view is returned without an image.
 */
package app.bridarix.com.e4e.NewAboutUs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.bridarix.newwinnersnursery.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class SliderItemFragment extends Fragment {

    ImageView mImageView;

    public SliderItemFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_slider_item, container, false);
        // Binding has to come before the load below, since into() needs mImageView already set.
        ButterKnife.bind(this, view);
        if (getArguments() != null) {
            GalleryImage galleryImage = getArguments().getParcelable("image");
            if (galleryImage != null) {
                RequestCreator picassoImage = Picasso.get().load(galleryImage.getImgUrl());
                // NO_CACHE skips the memory-cache lookup, so the image is fetched or decoded again
                // each time this page is created.
                picassoImage.memoryPolicy(MemoryPolicy.NO_CACHE);
                picassoImage.into(mImageView, null);
            }
        }
        return view;
    }
}
