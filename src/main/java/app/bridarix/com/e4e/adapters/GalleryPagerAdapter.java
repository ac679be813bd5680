/*
 * Shows a gallery with one ImageGalleryFragment per image, each getting its GalleryImage under
 * "image_item". As a FragmentPagerAdapter, it keeps the fragments it has created in the fragment
 * manager and calls getItem only for pages not built yet.
 */
package app.bridarix.com.e4e.adapters;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.bridarix.com.e4e.NewAboutUs.GalleryImage;
import app.bridarix.com.e4e.fragments.ImageGalleryFragment;

import java.util.ArrayList;

public class GalleryPagerAdapter extends FragmentPagerAdapter {
    ArrayList<GalleryImage> images;
    public GalleryPagerAdapter(FragmentManager fragmentManager, ArrayList<GalleryImage> images) {
        super(fragmentManager);
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Fragment getItem(int position) {
        GalleryImage item = images.get(position);
        Fragment fragment = new ImageGalleryFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("image_item",item);
        fragment.setArguments(arguments);
        return fragment;
    }
    /**
     * Clears the reference to the image list when the adapter is finalized, after the superclass
     * finalizer has run.
     */
    protected void finalize()throws Throwable{
        super.finalize();
        images=null;
    }

}
