package app.bridarix.com.e4e;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.bridarix.com.e4e.NewAboutUs.GalleryMainFragment;
import app.bridarix.com.e4e.fragments.AboutUsFragment;
import app.bridarix.com.e4e.fragments.ContactUsFragment;

import b.e.c.d_2;
import b.e.c.m;

import com.bridarix.newwinnersnursery.R;
import com.mikepenz.materialdrawer.model.b_2;
import com.mikepenz.materialdrawer.model.l;
import com.mikepenz.materialdrawer.model.m.c_2;

/**
 * Tour screen with a drawer that switches between about us, contact us and gallery. Each item is
 * identified by drawer id 1, 2 or 3.
 */
public class TakeATourActivity extends AppCompatActivity {

    //Drawer Items
    private d_2 drawer = null;
    /**
     * Starts at 1 because about us is shown on creation. The listener swaps fragments only when
     * the tapped id differs, so tapping the current item does nothing.
     */
    private int selectedItemId = 1;

    @Override
    public void onBackPressed() {
        if (drawer != null && drawer.b()) {
            drawer.a();
        } else
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_a_tour);
        androidx.constraintlayout.motion.widget.b_2.b(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        m drawerBuilder = new m();
        drawerBuilder.a(TakeATourActivity.this);
        drawerBuilder.a(toolbar);
        drawerBuilder.a(true);
        drawerBuilder.b(true);

        // Restore drawer
        drawerBuilder.a(savedInstanceState);

        // Set Drawer Items
        drawerBuilder.a(
                new l().c(R.string.about_us).a(R.drawable.test_ic_aboutus).f(true).a(1L),
                new l().c(R.string.contact_us).a(R.drawable.test_ic_contactus).f(true).a(2L),
                new l().c(R.string.gallery).a(R.drawable.test_ic_gallery).f(true).a(3L)
        );

        drawerBuilder.a(new d_2.a_2() {
            @Override
            public boolean a(View view, int position, c_2 drawerItem) {

                if (drawerItem != null) {
                    // This cast assumes every item in this drawer is a b_2.
                    b_2 drawerItem1 = (b_2) drawerItem;

                    Fragment fragment = null;

                    // The title is changed only together with a fragment replacement. Re-selecting
                    // the current item leaves both unchanged.
                    if (drawerItem1.d() == 1 && selectedItemId != 1) {
                        selectedItemId = 1;
                        fragment = new AboutUsFragment();
                        getSupportActionBar().a(getResources().getString(R.string.about_us));
                    }

                    else if (drawerItem1.d() == 2 && selectedItemId != 2) {
                        selectedItemId = 2;
                        fragment = new ContactUsFragment();
                        getSupportActionBar().a(getResources().getString(R.string.contact_us));
                    }

                    else if (drawerItem1.d() == 3 && selectedItemId != 3) {
                        selectedItemId = 3;
                        fragment = new GalleryMainFragment();
                        getSupportActionBar().a(getResources().getString(R.string.gallery));
                    }

                    if (fragment != null) {
                        FragmentTransaction transaction = getSupportFragmentManager().a();
                        transaction.a(R.id.frame_container, fragment, null);
                        transaction.a();
                    }
                }
                return false;
            }
        });

        drawer = drawerBuilder.a();
        drawer.a(1L, true);

        // selectedItemId is already 1, so the drawer listener never adds the about us fragment. It
        // is added directly here instead.
        Fragment aboutUsFragment = new AboutUsFragment();
        FragmentTransaction transaction = getSupportFragmentManager().a();
        transaction.a(R.id.frame_container, aboutUsFragment, null);
        transaction.a();
        setTitle(getResources().getString(R.string.about_us));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The drawer reference is released after the screen is destroyed.
        if (drawer != null)
        drawer = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
            return  true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * drawer is set in onCreate and cleared only in onDestroy, so it is non-null here.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //add the drawer states to our outState
        drawer.a(outState);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
