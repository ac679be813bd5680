/*
 * Pages full screen through parcelable GalleryImage entries passed by the launcher, hands the list
 * to GalleryPagerAdapter and opens at the chosen index.
 */
package app.bridarix.com.e4e;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import app.bridarix.com.e4e.NewAboutUs.GalleryImage;
import app.bridarix.com.e4e.adapters.GalleryPagerAdapter;

import com.bridarix.newwinnersnursery.R;

import java.util.ArrayList;

/**
 * Pages full screen through the "Gallery_images" list, starting at "Position".
 */
public class GalleryPagerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_pager);
        // The key is "Gallery_images", case-sensitive, unlike the "IMAGES" key read by
        // FullScreenGalleryPagerActivity.
        ArrayList<GalleryImage> images = getIntent().getParcelableArrayListExtra("Gallery_images");
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new GalleryPagerAdapter(getSupportFragmentManager(), images));
        // A missing Position extra opens at index 0.
        pager.setCurrentItem(getIntent().getIntExtra("Position", 0));
    }
}
