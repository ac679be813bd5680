/*
 * Hosts one bus-tracking fragment in R.id.frameLayout, picked by the integer extra view_id: 20
 * adds RideChangesFragment and 23 adds RideChangeRequestFragment, each given the whole extras
 * bundle as its arguments. Any other value adds nothing.
 */
package app.bridarix.com.e4e;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.bridarix.com.e4e.fragments.RideChangeRequestFragment;
import app.bridarix.com.e4e.fragments.RideChangesFragment;
import app.bridarix.com.e4e.models.bustracker.StudentBusInformation;

import com.bridarix.newwinnersnursery.R;

public class BusTrackerActivity extends AppCompatActivity {


    @Override
    public void onBackPressed() {
        // Pops the platform fragment manager's back stack when it has entries; otherwise the
        // default back handling runs.
        if (getFragmentManager().getBackStackEntryCount() > 0){
            getFragmentManager().popBackStack();
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_tracker);

        Intent intent = getIntent();
        // The intent must carry extras; getExtras returns null when there are none, and the calls
        // below would then throw.
        Bundle extras = intent.getExtras();
        StudentBusInformation studentBusInformation = (StudentBusInformation) extras.getSerializable("studentBusInformation");
        // Bundle.getInt yields 0 for a missing key, so an absent view_id passes this test and
        // matches no case.
        if (extras.getInt("view_id") != -1) {

            int viewID= extras.getInt("view_id");
            switch (viewID){
                case 20:
                    RideChangesFragment rideChangesFragment  = new RideChangesFragment();
                    rideChangesFragment.setArguments(getIntent().getExtras());
                    androidx.fragment.app.FragmentTransaction rideChangesTransaction = getSupportFragmentManager().beginTransaction();
                    rideChangesTransaction.add(R.id.frameLayout, rideChangesFragment, null);
                    rideChangesTransaction.commit();
                    break;

                case 23:
                    RideChangeRequestFragment requestFragment  = new RideChangeRequestFragment();
                    requestFragment.setArguments(getIntent().getExtras());
                    androidx.fragment.app.FragmentTransaction requestTransaction = getSupportFragmentManager().beginTransaction();
                    requestTransaction.add(R.id.frameLayout, requestFragment, null);
                    requestTransaction.commit();
                    break;

            }


        }

    }
}
