/*
 * Builds the screen from the launching intent's extras. The toolbar is shown or hidden first, then
 * either a pager of record pages or a single fragment is placed, and both receive the same extras
 * bundle. The activity also acts as a LoadingCallback, for example for
 * MedicalCareDetailsItemAdapter's record loads, by toggling the shared details_loading view.
 */
package app.bridarix.com.e4e;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.bridarix.com.e4e.adapters.MedicalCarePagerAdapter;
import app.bridarix.com.e4e.fragments.MedicalCareMedicationDetailsFragment;
import app.bridarix.com.e4e.fragments.MedicalCareMoreFragment;
import app.bridarix.com.e4e.interfaces.LoadingCallback;

import com.bridarix.newwinnersnursery.R;

/**
 * Medical care details by "view_id": 1-3 a card's history list, 7 a medical record (a record made in the app
 * shows its medication with edit and delete; one from the school shows its medication, checkup and incident
 * pages), 8 one medication of a record.
 */
public class MedicalCareDetailsActivity extends AppCompatActivity implements LoadingCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_care_details);
        // Precondition: the intent carries extras. A missing view_id reads as 0, which takes the
        // history-list path below.
        Bundle extras = getIntent().getExtras();
        int viewId = extras.getInt("view_id");
        Toolbar toolbar = findViewById(R.id.details_toolbar);

        // A record made in the app, or a single medication, hides the toolbar. Otherwise the title
        // falls back to the medical record string when view_title is absent.
        if (extras.getBoolean("created_by_mob") || viewId == 8) {
            toolbar.setVisibility(View.GONE);
        } else {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(extras.getString("view_title", getString(R.string.medical_record)));
        }

        // On recreation the fragment manager brings back the fragments it had added, so adding
        // again would stack a duplicate; the toolbar setup above still runs each time.
        if (savedInstanceState != null)
            return;
        // Only a school record, meaning view 7 without created_by_mob, gets the pager;
        // details_container is then left empty.
        if (viewId == 7 && !extras.getBoolean("created_by_mob")) {
            ViewPager viewPager = findViewById(R.id.pager);
            viewPager.setVisibility(View.VISIBLE);
            viewPager.setAdapter(new MedicalCarePagerAdapter(getSupportFragmentManager(), extras));
            return;
        }
        // For example, view_id 7 with created_by_mob, or view_id 8, gives the medication fragment;
        // 1 to 3, or any other value, gives the history-list fragment.
        Fragment fragment = viewId == 7 || viewId == 8 ? new MedicalCareMedicationDetailsFragment() : new MedicalCareMoreFragment();
        fragment.setArguments(extras);
        getSupportFragmentManager().beginTransaction().add(R.id.details_container, fragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Both loading methods look up details_loading on every call rather than keeping a reference.
     */
    @Override
    public void showLoading() {
        findViewById(R.id.details_loading).setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        findViewById(R.id.details_loading).setVisibility(View.GONE);
    }
}
