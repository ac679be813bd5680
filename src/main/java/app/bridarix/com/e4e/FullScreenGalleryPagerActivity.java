/*
 * Reads a list of image URLs and a start index from the launching intent, then shows them in a
 * ViewPager through a TitledPagerAdapter, opening on the requested page.
 */
package app.bridarix.com.e4e;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import app.bridarix.com.e4e.adapters.TitledPagerAdapter;

import com.bridarix.newwinnersnursery.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the image URLs of extra "IMAGES", starting at "POSITION".
 */
public class FullScreenGalleryPagerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_gallery_pager);
        // Sent as a string array list by the feed and as a serializable list by the image pager.
        ArrayList<String> images = new ArrayList<>((List<String>) getIntent().getSerializableExtra("IMAGES"));
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new TitledPagerAdapter(getSupportFragmentManager(), images, this));
        // This is called after the adapter is set so the index applies; a missing POSITION falls
        // back to the first page, index 0.
        pager.setCurrentItem(getIntent().getIntExtra("POSITION", 0));
    }
}
