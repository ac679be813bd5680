/*
 * Builds one SliderItemFragment per gallery image for a ViewPager, handing each fragment its image
 * and index as bundle arguments.
 */
package app.bridarix.com.e4e.NewAboutUs;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class GalleryImagePagerAdapter extends FragmentStatePagerAdapter {

    private List<GalleryImage> images;

    public GalleryImagePagerAdapter(FragmentManager fm, List<GalleryImage> images) {
        super(fm);
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Fragment getItem(int position) {
        GalleryImage image = images.get(position);

        Fragment fragment = new SliderItemFragment();
        Bundle args = new Bundle();
        args.putInt("Position", position);
        // The "image" key must match the key SliderItemFragment reads, or that fragment gets null
        // and loads nothing.
        args.putParcelable("image", image);
        fragment.setArguments(args);
        return fragment;
    }
}
