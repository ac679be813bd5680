/*
 * Places one form fragment under the tag "form" and works with it through the Emptiable interface:
 * isEmpty guards leaving, isEnabled guards saving, and getValue supplies the request body. view_id
 * picks both the fragment and the primary-service call. The request carries AppConfig's bearer
 * token and current student id. The loading view stays visible from the send until the response or
 * failure callback hides it.
 */
package app.bridarix.com.e4e;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.bridarix.com.e4e.fragments.CheckupRequestFragment;
import app.bridarix.com.e4e.fragments.MedicalCareEditMedicationFragment;
import app.bridarix.com.e4e.helper.App;
import app.bridarix.com.e4e.interfaces.Emptiable;
import app.bridarix.com.e4e.models.medicalCare.CheckupRequest;
import app.bridarix.com.e4e.models.medicalCare.Medication;
import app.bridarix.com.e4e.session.AppConfig;
import app.bridarix.com.e4e.utils.ShareHelper;

import com.bridarix.newwinnersnursery.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hosts a medical care form by "view_id": 4 a new medication, 5 an edited one ("medication"), 6 a checkup
 * request. Save sends a valid form to the server and returns RESULT_OK (with the saved "medication"); leaving a
 * filled form asks first.
 */
public class MedicalCareEditActivity extends AppCompatActivity {

    /**
     * Read once from the extras; it chooses the fragment in onCreate and the service call in save.
     */
    private int viewId;
    /**
     * Must implement Emptiable, because onBackPressed and save cast it without a check.
     */
    private Fragment form;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_care_edit);
        Bundle extras = getIntent().getExtras();
        viewId = extras.getInt("view_id");
        Toolbar toolbar = findViewById(R.id.edit_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(extras.getString("view_title"));

        // Only a fresh start creates the form; after recreation the fragment manager has restored
        // it, so it is found again by its tag.
        if (savedInstanceState == null) {
            form = viewId == 6 ? new CheckupRequestFragment() : new MedicalCareEditMedicationFragment();
            form.setArguments(extras);
            // commitNow attaches the form synchronously, so it exists before the menu or the back
            // button can reach it.
            getSupportFragmentManager().beginTransaction().add(R.id.edit_container, form, "form").commitNow();
        } else {
            form = getSupportFragmentManager().findFragmentByTag("form");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.medical_care_edit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.action_save) {
            save();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // An empty form leaves at once; a filled one asks first, and only OK finishes.
        if (((Emptiable) form).isEmpty()) {
            super.onBackPressed();
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.are_you_sure)
                .setMessage(R.string.discard_form)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Calls finish rather than onBackPressed, which would run the emptiness
                        // check and show this dialog again.
                        finish();
                    }
                })
                .show();
    }

    /**
     * Sends the form's value and finishes only on a successful response, so an error leaves the
     * form filled for another try.
     */
    void save() {
        Emptiable emptiable = (Emptiable) form;
        // A disabled form sends nothing and shows no message.
        if (!emptiable.isEnabled())
            return;
        findViewById(R.id.edit_loading).setVisibility(View.VISIBLE);
        Integer studentId = AppConfig.currentStudent.getId();
        // Raw type because the three endpoints are different calls: 6 requests a checkup, 5 edits
        // a medication, and any other value, such as 4, adds one.
        Call call;
        if (viewId == 6)
            call = App.getPrimaryService().requestCheckup(AppConfig.bearerToken, studentId, (CheckupRequest) emptiable.getValue());
        else if (viewId == 5)
            call = App.getPrimaryService().editMedication(AppConfig.bearerToken, studentId, (Medication) emptiable.getValue());
        else
            call = App.getPrimaryService().addMedication(AppConfig.bearerToken, studentId, (Medication) emptiable.getValue());
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                findViewById(R.id.edit_loading).setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    Bundle bundle = new Bundle();
                    // A Medication body goes back as "medication"; any other body gives RESULT_OK
                    // with an empty bundle.
                    if (response.body() instanceof Medication)
                        bundle.putSerializable("medication", (Medication) response.body());
                    // The caller receives RESULT_OK through its activity result.
                    setResult(RESULT_OK, new Intent().putExtras(bundle));
                    finish();
                } else {
                    // A non-success reply and a transport failure show the same message, and the
                    // activity stays open.
                    ShareHelper.showSnackbarWithOk(getString(R.string.error_network), MedicalCareEditActivity.this);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                findViewById(R.id.edit_loading).setVisibility(View.GONE);
                ShareHelper.showSnackbarWithOk(getString(R.string.error_network), MedicalCareEditActivity.this);
            }
        });
    }
}
