/*
 * Shows a three-page tour of about us, contact us and gallery inside a navigation drawer attached
 * to the toolbar, swapping the fragment in frame_container as items are picked. selectedItemId
 * tracks the page on screen so that picking it again does nothing. onCreate builds the drawer and
 * puts AboutUsFragment in place itself. onSaveInstanceState stores drawer state that the next
 * onCreate hands back to the builder.
 */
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
import app.bridarix.com.e4e.utils.CommonUtils;

import com.bridarix.newwinnersnursery.R;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.AbstractDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

public class TakeATourActivity extends AppCompatActivity {

    //Drawer Items
    private Drawer drawer = null;
    /**
     * Identifier of the page on screen; starts at 1 to match the about-us fragment added in
     * onCreate.
     */
    private int selectedItemId = 1;

    @Override
    public void onBackPressed() {
        // An open drawer is closed first; only a further back press leaves the activity.
        if (drawer != null && drawer.isDrawerOpen()) {
            drawer.closeDrawer();
        } else
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_a_tour);
        CommonUtils.setupActivity(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        DrawerBuilder drawerBuilder = new DrawerBuilder();
        drawerBuilder.withActivity(TakeATourActivity.this);
        drawerBuilder.withToolbar(toolbar);
        drawerBuilder.withHasStableIds(true);
        // Opens the drawer by itself the first time this screen is ever shown.
        drawerBuilder.withShowDrawerOnFirstLaunch(true);

        // Restore drawer
        drawerBuilder.withSavedInstance(savedInstanceState);

        // Set Drawer Items
        drawerBuilder.addDrawerItems(
                new SecondaryDrawerItem().withName(R.string.about_us).withIcon(R.drawable.test_ic_aboutus).withIconTintingEnabled(true).withIdentifier(1L),
                new SecondaryDrawerItem().withName(R.string.contact_us).withIcon(R.drawable.test_ic_contactus).withIconTintingEnabled(true).withIdentifier(2L),
                new SecondaryDrawerItem().withName(R.string.gallery).withIcon(R.drawable.test_ic_gallery).withIconTintingEnabled(true).withIdentifier(3L)
        );

        drawerBuilder.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {

                if (drawerItem != null) {
                    // This cast assumes every item in this drawer is an AbstractDrawerItem.
                    AbstractDrawerItem selectedItem = (AbstractDrawerItem) drawerItem;

                    Fragment fragment = null;

                    // A branch runs only when the picked identifier differs from the current page,
                    // so tapping the page already shown leaves fragment and title alone.
                    if (selectedItem.getIdentifier() == 1 && selectedItemId != 1) {
                        selectedItemId = 1;
                        fragment = new AboutUsFragment();
                        getSupportActionBar().setTitle(getResources().getString(R.string.about_us));
                    }

                    else if (selectedItem.getIdentifier() == 2 && selectedItemId != 2) {
                        selectedItemId = 2;
                        fragment = new ContactUsFragment();
                        getSupportActionBar().setTitle(getResources().getString(R.string.contact_us));
                    }

                    else if (selectedItem.getIdentifier() == 3 && selectedItemId != 3) {
                        selectedItemId = 3;
                        fragment = new GalleryMainFragment();
                        getSupportActionBar().setTitle(getResources().getString(R.string.gallery));
                    }

                    // commitAllowingStateLoss lets the swap commit even after state has been
                    // saved, at the cost that it may not survive a restore.
                    if (fragment != null) {
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.frame_container, fragment, null);
                        transaction.commitAllowingStateLoss();
                    }
                }
                // Returning false leaves the drawer's default handling in place, so it closes
                // after a pick.
                return false;
            }
        });

        drawer = drawerBuilder.build();
        // Selecting item 1 with the listener fired runs the click handler, but selectedItemId is
        // already 1, so no fragment comes from it; the lines below add AboutUsFragment directly.
        drawer.setSelection(1L, true);

        Fragment aboutUsFragment = new AboutUsFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_container, aboutUsFragment, null);
        transaction.commitAllowingStateLoss();
        // The activity title is set here, while later pages set the support action bar title.
        setTitle(getResources().getString(R.string.about_us));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (drawer != null)
        drawer = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar home button behaves like back, closing an open drawer first.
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
     * Drawer state saved here is what withSavedInstance receives in the next onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //add the drawer states to our outState
        drawer.saveInstanceState(outState);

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
