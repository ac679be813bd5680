/*
 * Inflates the gallery layout and has Picasso load the image's URL into it, showing loading_page
 * until the image arrives. The fragment must be created with arguments holding a GalleryImage
 * under "image_item", or reading the URL fails.
 */
package app.bridarix.com.e4e.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import app.bridarix.com.e4e.NewAboutUs.GalleryImage;

import com.bridarix.newwinnersnursery.R;
import com.squareup.picasso.Picasso;

/**
 * One gallery image, full screen, read from the "image_item" argument.
 */
public class ImageGalleryFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_gallery, container, false);
        GalleryImage image = getArguments().getParcelable("image_item");
        Picasso.get().load(image.getImgUrl()).placeholder(R.drawable.loading_page).into((ImageView) view.findViewById(R.id.image));
        return view;
    }
}
