/*
 * Shows one image full screen: the title bar gets the imageName extra and Glide loads the imageURL
 * extra into the layout's image view.
 */
package app.bridarix.com.e4e;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bridarix.newwinnersnursery.R;
import com.bumptech.glide.Glide;

/**
 * One image on the whole screen: extra "imageURL", titled with "imageName".
 */
public class FullScreenViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_view);
        setTitle(getIntent().getStringExtra("imageName"));
        // Glide.with(this) ties the load to this activity's lifecycle.
        Glide.with(this).load(getIntent().getStringExtra("imageURL")).into((ImageView) findViewById(R.id.image));
    }
}
