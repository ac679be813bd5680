/*
 * Shows the details of one medication, or a list of a prescription's medications, picked from the
 * fragment arguments, and in the mobile-created mode lets the user edit or delete it from the
 * options menu. onCreate reads the mode flags, and onCreateView then builds one of three screens:
 * a single medication with its own toolbar, the same screen for a medication passed in directly,
 * or a list, single or empty view built from a medical record. Edit and delete send Retrofit
 * requests with AppConfig.bearerToken, and the Call objects are held in fields so onDestroy can
 * cancel them. onActivityResult refills the shown fields when request code 1 returns a changed
 * medication, and showLoading and hideLoading toggle an overlay that ButterKnife binds.
 */
package app.bridarix.com.e4e.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bridarix.com.e4e.adapters.MedicalCareDetailsItemAdapter;
import app.bridarix.com.e4e.helper.App;
import app.bridarix.com.e4e.interfaces.AutoCompleteSuggestion;
import app.bridarix.com.e4e.interfaces.LoadingCallback;
import app.bridarix.com.e4e.models.medicalCare.DosageType;
import app.bridarix.com.e4e.models.medicalCare.Instruction;
import app.bridarix.com.e4e.models.medicalCare.MedicalRecord;
import app.bridarix.com.e4e.models.medicalCare.MedicalRecordObject;
import app.bridarix.com.e4e.models.medicalCare.Medication;
import app.bridarix.com.e4e.models.medicalCare.Medicine;
import app.bridarix.com.e4e.session.AppConfig;
import app.bridarix.com.e4e.utils.AppUtils;
import app.bridarix.com.e4e.utils.CommonUtils;
import app.bridarix.com.e4e.utils.ShareHelper;

import butterknife.ButterKnife;

import com.bridarix.newwinnersnursery.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import logging.util.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MedicalCareMedicationDetailsFragment extends Fragment implements LoadingCallback {
    /**
     * Cached in onCreate and read again in onCreateView; it must not be null, because onCreate
     * calls getBoolean on it directly.
     */
    private Bundle arguments;
    /**
     * Set by casting the host in onCreate, so a host that is not an AppCompatActivity throws
     * ClassCastException there; the toolbar setup and the dialogs use it.
     */
    AppCompatActivity activity;
    /**
     * When true, this turns on the options menu and selects the first onCreateView branch, the
     * only branch that calls ButterKnife.bind.
     */
    private boolean createdByMob = false;
    private boolean createdByWeb = false;
    /**
     * After a successful delete, decides whether the host activity is finished or only back is
     * pressed.
     */
    private boolean fromMedicalCareMore = false;
    private MedicalRecordObject medicalRecordObject;
    private MedicalRecord medicalRecord;
    /**
     * The medication on screen. It is set by onCreateView in the single-medication paths, replaced
     * by onActivityResult, and read by delete and onPrepareOptionsMenu.
     */
    Medication medication;
    /**
     * These two containers are filled only by the ButterKnife binding, so they stay null in every
     * branch that skips ButterKnife.bind.
     */
    FrameLayout loadingFrameLayout;
    FrameLayout frameLayout;
    /**
     * Pending requests are kept here so that onDestroy can cancel each one that is set.
     */
    private Call<Void> deleteCall;
    private Call<List<Medicine>> medicinesCall;
    Call<List<Instruction>> instructionsCall;
    Call<List<DosageType>> dosageTypesCall;
    /**
     * Used as the log tag when a delete request fails.
     */
    String tag = MedicalCareMedicationDetailsFragment.class.getSimpleName();

    final ArrayList<AutoCompleteSuggestion> medicineSuggestions = new ArrayList<>();
    final ArrayList<AutoCompleteSuggestion> dosageTypeSuggestions = new ArrayList<>();
    final ArrayList<AutoCompleteSuggestion> instructionSuggestions = new ArrayList<>();

    /**
     * Handles only request code 1 with RESULT_OK. The new medication is read from the "medication"
     * extra, and the same views that onCreateView fills are filled again. If the view is already
     * gone, the result is ignored and the field keeps the old medication.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            View rootView = getView();
            if (rootView != null) {
                // A null intent would throw here, so a RESULT_OK reply is expected to carry
                // extras.
                medication = (Medication) data.getExtras().getSerializable("medication");
                TextView title = rootView.findViewById(R.id.title);
                title.setText(medication.getMedicine().getName());
                // Dosage is the number, a space, then the type name; for example, 2 and "ml" give
                // "2 ml".
                String dosage = String.valueOf(medication.getDosageNumber()) + " " + medication.getDosageType().getType();
                ((TextView) rootView.findViewById(R.id.details_dosage)).setText(dosage);
                ((TextView) rootView.findViewById(R.id.start_date)).setText(medication.getStartDate().split(" ")[0]);
                // Only the part before the first space is shown. A null or empty end date means
                // the medication has no end and shows the "continuous" text.
                if (medication.getEndDate() != null && medication.getEndDate().length() != 0) {
                    ((TextView) rootView.findViewById(R.id.end_date)).setText(medication.getEndDate().split(" ")[0]);
                } else {
                    ((TextView) rootView.findViewById(R.id.end_date)).setText(getString(R.string.continuous));
                }
                ((TextView) rootView.findViewById(R.id.week_days)).setText(AppUtils.formatSchedule(medication.getMedicationSchedule(), ", ", 1));
                ((TextView) rootView.findViewById(R.id.times)).setText(AppUtils.formatSchedule(medication.getMedicationSchedule(), ", ", 2));
                // Null and empty instruction lists both show the no-instructions text; otherwise
                // the instructions are joined one per line.
                if (medication.getInstructions() == null || medication.getInstructions().size() == 0) {
                    ((TextView) rootView.findViewById(R.id.details_instructions)).setText(getString(R.string.no_instructions));
                    return;
                } else {
                    ((TextView) rootView.findViewById(R.id.details_instructions)).setText(AppUtils.formatSchedule(medication.getInstructions(), "\n", 3));
                    return;
                }
            }
            return;
        }
    }

    /**
     * A missing boolean key reads as false. The options menu is requested only for createdByMob,
     * so the menu callbacks below run only in that mode.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (AppCompatActivity) getActivity();
        arguments = getArguments();
        fromMedicalCareMore = arguments.getBoolean("fromMedicalCareMoreFragment");

        createdByMob = arguments.getBoolean("created_by_mob");
        if (createdByMob) {
            setHasOptionsMenu(true);
        }
        createdByWeb = arguments.getBoolean("created_by_web");
    }

    /**
     * Inflates the edit and delete items; this runs only after setHasOptionsMenu(true) from
     * onCreate.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.medical_care_details, menu);
    }

    /**
     * createdByMob wins over createdByWeb. The web branch also needs a non-null "medication"
     * argument; without one, the record branch runs instead.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        if (createdByMob) {
            // In this branch the "medical_record_object" argument is required; a null one throws
            // on getMedicalRecord.
            medicalRecordObject = (MedicalRecordObject) arguments.getSerializable("medical_record_object");
            medicalRecord = medicalRecordObject.getMedicalRecord();
            rootView = inflater.inflate(R.layout.fragment_medical_care_details_medication_only, container, false);
            Toolbar toolbar = rootView.findViewById(R.id.toolbar);
            // Making the inflated toolbar the action bar is what delivers android.R.id.home to
            // onOptionsItemSelected when the back arrow is tapped.
            activity.setSupportActionBar(toolbar);
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The back arrow depends on what CommonUtils.getLanguage returns. Any value other than "ar" or "en"
            // keeps the default indicator.
            if (CommonUtils.getLanguage(activity).equals("ar")) {
                activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_arabic);
            } else if (CommonUtils.getLanguage(activity).equals("en")) {
                activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_english);
            }
            // The prescription's first medication is shown, and the record's id is copied onto it
            // as medicalRecordId; the web branch does not do this.
            medication = (Medication) medicalRecord.getPrescription().getMedications().get(0);
            medication.setMedicalRecordId(medicalRecord.getId());
            TextView title = toolbar.findViewById(R.id.title);
            title.setText(medication.getMedicine().getName());
            String dosage = String.valueOf(medication.getDosageNumber()) + " " + medication.getDosageType().getType();
            ((TextView) rootView.findViewById(R.id.details_dosage)).setText(dosage);
            ((TextView) rootView.findViewById(R.id.start_date)).setText(medication.getStartDate().split(" ")[0]);
            if (medication.getEndDate() != null && medication.getEndDate().length() != 0) {
                ((TextView) rootView.findViewById(R.id.end_date)).setText(medication.getEndDate().split(" ")[0]);
            } else {
                ((TextView) rootView.findViewById(R.id.end_date)).setText(getString(R.string.continuous));
            }
            ((TextView) rootView.findViewById(R.id.week_days)).setText(AppUtils.formatSchedule(medication.getMedicationSchedule(), ", ", 1));
            ((TextView) rootView.findViewById(R.id.times)).setText(AppUtils.formatSchedule(medication.getMedicationSchedule(), ", ", 2));
            if (medication.getInstructions() == null || medication.getInstructions().size() == 0) {
                ((TextView) rootView.findViewById(R.id.details_instructions)).setText(getString(R.string.no_instructions));
            } else {
                ((TextView) rootView.findViewById(R.id.details_instructions)).setText(AppUtils.formatSchedule(medication.getInstructions(), "\n", 3));
            }
            // Fills loadingFrameLayout and frameLayout through the _ViewBinding class. It must run
            // after inflating, because the ids are looked up in rootView. Since only this branch
            // binds, showLoading and hideLoading work only in this mode, which is also the only
            // mode with the edit item.
            ButterKnife.bind(this, rootView);
        } else if (createdByWeb && arguments.getSerializable("medication") != null) {
            medication = (Medication) arguments.getSerializable("medication");
            rootView = inflater.inflate(R.layout.fragment_medical_care_details_medication_only, container, false);
            Toolbar toolbar = rootView.findViewById(R.id.toolbar);
            activity.setSupportActionBar(toolbar);
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            if (CommonUtils.getLanguage(activity).equals("ar")) {
                activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_arabic);
            } else if (CommonUtils.getLanguage(activity).equals("en")) {
                activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_english);
            }
            TextView title = toolbar.findViewById(R.id.title);
            title.setText(medication.getMedicine().getName());
            String dosage = String.valueOf(medication.getDosageNumber()) + " " + medication.getDosageType().getType();
            ((TextView) rootView.findViewById(R.id.details_dosage)).setText(dosage);
            ((TextView) rootView.findViewById(R.id.start_date)).setText(medication.getStartDate().split(" ")[0]);
            if (medication.getEndDate() != null && medication.getEndDate().length() != 0) {
                ((TextView) rootView.findViewById(R.id.end_date)).setText(medication.getEndDate().split(" ")[0]);
            } else {
                ((TextView) rootView.findViewById(R.id.end_date)).setText(getString(R.string.continuous));
            }
            ((TextView) rootView.findViewById(R.id.week_days)).setText(AppUtils.formatSchedule(medication.getMedicationSchedule(), ", ", 1));
            ((TextView) rootView.findViewById(R.id.times)).setText(AppUtils.formatSchedule(medication.getMedicationSchedule(), ", ", 2));
            if (medication.getInstructions() == null || medication.getInstructions().size() == 0) {
                ((TextView) rootView.findViewById(R.id.details_instructions)).setText(getString(R.string.no_instructions));
            } else {
                ((TextView) rootView.findViewById(R.id.details_instructions)).setText(AppUtils.formatSchedule(medication.getInstructions(), "\n", 3));
            }
        } else {
            // Fallback branch: the "medical_record_object" argument must be non-null, but the
            // record or prescription inside it may be null.
            medicalRecordObject = (MedicalRecordObject) arguments.getSerializable("medical_record_object");
            medicalRecord = medicalRecordObject.getMedicalRecord();
            // A null record or prescription gives the empty-state layout instead of details.
            if (medicalRecord != null && medicalRecord.getPrescription() != null) {
                // 10: several medications shown as a list, 11: a single medication
                int detailType = medicalRecord.getPrescription().getMedications().size() > 1 ? 10 : 11;
                switch (detailType) {
                    case 10:
                        rootView = inflater.inflate(R.layout.medical_care_medication_list, container, false);
                        // The medications are copied into a list of Parcelable for the adapter,
                        // which gets the host activity as well.
                        ArrayList<Parcelable> medications = new ArrayList<>();
                        medications.addAll(medicalRecord.getPrescription().getMedications());
                        RecyclerView recyclerView = rootView.findViewById(R.id.medication_list);
                        MedicalCareDetailsItemAdapter adapter = new MedicalCareDetailsItemAdapter(activity, medications);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                        recyclerView.setLayoutManager(linearLayoutManager);
                        recyclerView.setAdapter(adapter);
                        // The divider follows the layout manager's orientation, which is vertical
                        // for a LinearLayoutManager built with only a context.
                        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), linearLayoutManager.getOrientation()));
                        // The layout animation is loaded first and then scheduled, so it plays on
                        // the list's next layout pass.
                        recyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getContext(), R.anim.layout_animation_fall_down));
                        recyclerView.scheduleLayoutAnimation();
                        break;
                    case 11:
                        // This layout is filled without a toolbar setup or ButterKnife binding, so
                        // this screen has no bound loading overlay.
                        rootView = inflater.inflate(R.layout.fragment_medical_care_details_medication, container, false);
                        // A prescription with zero medications also lands in this case, and get(0)
                        // throws IndexOutOfBoundsException, so at least one medication is
                        // expected.
                        medication = (Medication) this.medicalRecord.getPrescription().getMedications().get(0);
                        TextView title = rootView.findViewById(R.id.title);
                        title.setText(medication.getMedicine().getName());
                        String dosage = String.valueOf(medication.getDosageNumber()) + " " + medication.getDosageType().getType();
                        ((TextView) rootView.findViewById(R.id.details_dosage)).setText(dosage);
                        ((TextView) rootView.findViewById(R.id.start_date)).setText(medication.getStartDate().split(" ")[0]);
                        if (medication.getEndDate() != null && medication.getEndDate().length() != 0) {
                            ((TextView) rootView.findViewById(R.id.end_date)).setText(medication.getEndDate().split(" ")[0]);
                        } else {
                            ((TextView) rootView.findViewById(R.id.end_date)).setText(getString(R.string.continuous));
                        }
                        ((TextView) rootView.findViewById(R.id.week_days)).setText(AppUtils.formatSchedule(medication.getMedicationSchedule(), ", ", 1));
                        ((TextView) rootView.findViewById(R.id.times)).setText(AppUtils.formatSchedule(medication.getMedicationSchedule(), ", ", 2));
                        if (medication.getInstructions() == null || medication.getInstructions().size() == 0) {
                            ((TextView) rootView.findViewById(R.id.details_instructions)).setText(getString(R.string.no_instructions));
                            break;
                        } else {
                            ((TextView) rootView.findViewById(R.id.details_instructions)).setText(AppUtils.formatSchedule(medication.getInstructions(), "\n", 3));
                            break;
                        }
                    default:
                        rootView = null;
                        break;
                }
            } else {
                // Shown when the record or its prescription is missing, with the "nothing here"
                // text.
                rootView = inflater.inflate(R.layout.fragment_medical_care_details_empty_state, container, false);
                ((TextView) rootView.findViewById(R.id.textView)).setText(R.string.empty_state_nothing_here);
            }
        }
        return rootView;
    }

    /**
     * Cleans up before super.onDestroy: it dismisses any open snackbar, clears the global shown
     * flag and cancels pending requests.
     */
    @Override
    public void onDestroy() {
        ShareHelper.dismissSnackbar();
        // The global AppConfig.isMedicalCareShown flag is reset to false every time this screen is
        // destroyed.
        AppConfig.isMedicalCareShown = false;
        // Each call is cancelled and then nulled. A cancelled enqueued Retrofit call can still
        // report onFailure, which is why the delete callback checks isAdded before using
        // resources.
        if (deleteCall != null) {
            deleteCall.cancel();
            deleteCall = null;
        }
        if (medicinesCall != null) {
            medicinesCall.cancel();
            medicinesCall = null;
        }
        if (instructionsCall != null) {
            instructionsCall.cancel();
            instructionsCall = null;
        }
        if (dosageTypesCall != null) {
            dosageTypesCall.cancel();
            dosageTypesCall = null;
        }
        super.onDestroy();
    }

    /**
     * Handles the back arrow, edit and delete. For every item, including the ones handled here, it
     * returns what the base Fragment returns.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // The toolbar arrow acts like the system back button.
            activity.onBackPressed();
        } else if (itemId == R.id.action_edit) {
            // When CommonUtils.isNetworkAvailable is false, no request is sent and a network-error snackbar is shown.
            if (CommonUtils.isNetworkAvailable(getContext())) {
                // The overlay is shown before the request starts, which disables the content views
                // in the meantime; it uses the bound views, present in the mobile-created mode
                // that owns this menu.
                showLoading();
                // Requests the medicines list with the stored bearer token. The call is kept for
                // cancellation, and its response goes to MedicationDetailsCallback, which is given
                // this fragment.
                medicinesCall = App.getPrimaryService().getMedicines(AppConfig.bearerToken);
                medicinesCall.enqueue(new MedicationDetailsCallback(this));
            } else {
                ShareHelper.showSnackbarWithOk(getString(R.string.error_network), activity);
            }
        } else if (itemId == R.id.action_delete) {
            if (CommonUtils.isNetworkAvailable(getContext())) {
                // The start date must match "dd-MM-yyyy HH:mm"; any other form raises
                // ParseException and shows the generic error dialog.
                String medicationStartDate = medication.getStartDate();
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                // Formatting now and parsing it back drops seconds and milliseconds. For example,
                // a start of 08:00 and a current time of 08:00:45 both become 08:00:00, so equals
                // treats that minute as already started.
                String currentDate = new SimpleDateFormat("dd-MM-yyyy HH:mm").format(new Date());
                try {
                    Date startDate = dateFormat.parse(medicationStartDate);
                    Date currentDateFinal = dateFormat.parse(currentDate);
                    // a medication that has already started can't be deleted
                    if (currentDateFinal.after(startDate) || currentDateFinal.equals(startDate)) {
                        // A medication that has already started only gets an error dialog with a
                        // single dismiss button.
                        CommonUtils.createMessageDialog(getContext(), getString(R.string.error_title),
                                getString(R.string.error_cant_delete_medication),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    } else {
                        // For a future start, asks for confirmation. The first listener only
                        // dismisses, and the second sends the delete request.
                        CommonUtils.createQuestionDialog(activity, getString(R.string.are_you_sure),
                                getString(R.string.are_you_sure_delete_dialog_mssg),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialog, int which) {
                                        // Sends the medication id together with the record id.
                                        // medicalRecord is set in the mobile-created branch, the
                                        // only mode that shows this menu.
                                        deleteCall = App.getPrimaryService().deleteMedication(AppConfig.bearerToken, medication.getId(), medicalRecord.getId());
                                        deleteCall.enqueue(new Callback<Void>() {
                                            @Override
                                            public void onResponse(Call<Void> call, Response<Void> response) {
                                                // On success, a toast is shown and the screen is
                                                // left; how it is left depends on
                                                // fromMedicalCareMore.
                                                if (response.isSuccessful()) {
                                                    Toast.makeText(activity.getApplicationContext(), R.string.delete_medication, Toast.LENGTH_SHORT).show();
                                                    // Opened from the more-list screen, the host
                                                    // activity is finished; otherwise onBackPressed pops
                                                    // back.
                                                    if (fromMedicalCareMore) {
                                                        MedicalCareMoreFragment fragment = new MedicalCareMoreFragment();
                                                        Bundle extras = new Bundle();
                                                        extras.putInt("view_id", 1);
                                                        extras.putString("view_title", getResources().getString(R.string.medications_more_title));
                                                        ArrayList<Parcelable> list = getArguments().getParcelableArrayList("medication_more");
                                                        ArrayList<Parcelable> medications = new ArrayList<>();
                                                        activity.finish();
                                                    } else {
                                                        activity.onBackPressed();
                                                    }
                                                } else {
                                                    // Non-successful responses are only logged, with no
                                                    // message to the user.
                                                    Logger.error(response.toString());
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<Void> call, Throwable t) {
                                                // On a network failure, the dialog is dismissed and
                                                // the message is logged when there is one.
                                                dialog.dismiss();
                                                if (!(t == null || t.getMessage() == null)) {
                                                    Logger.error(tag, t.getMessage());
                                                }
                                                // getString needs an attached fragment, so the
                                                // snackbar is shown only while the fragment is still
                                                // added.
                                                if (isAdded()) {
                                                    ShareHelper.showSnackbarWithOk(getString(R.string.error_network), activity);
                                                }
                                            }
                                        });
                                    }
                                })
                                .show();
                    }
                } catch (ParseException e) {
                    // Reached when the start date does not parse. It reuses the question dialog
                    // with one dismiss listener and a null second listener.
                    CommonUtils.createQuestionDialog(getContext(), getString(R.string.error_title),
                            getString(R.string.error_something_wrong), new DialogInterface
                                    .OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }, null)
                            .show();
                }
            } else {
                // With no network, no date check or request happens; only the network-error
                // snackbar is shown.
                ShareHelper.showSnackbarWithOk(getString(R.string.error_network), activity);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs before the menu is shown, and only in the mobile-created mode that enabled the menu, so
     * medication is already set here.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // A non-empty end date must have three dash-separated parts before the space. The fields
        // are read as day, month, year from indexes 0, 1, 2: "dd-MM-yyyy" splits into [dd, MM,
        // yyyy].
        if (medication.getEndDate() != null && medication.getEndDate().length() != 0) {
            // Only the date part before the first space is used, so a time part is ignored.
            String date = medication.getEndDate().split(" ")[0];
            int year = Integer.valueOf(date.split("-")[2]);
            int month = Integer.valueOf(date.split("-")[1]);
            int day = Integer.valueOf(date.split("-")[0]);
            // Edit is both disabled and hidden when the end date is before today.
            if (new CalendarDay(year, month - 1, day).isBefore(CalendarDay.today())) {
                menu.findItem(R.id.action_edit).setEnabled(false);
                menu.findItem(R.id.action_edit).setVisible(false);
            }
        }
    }

    /**
     * Hides the overlay and enables the content views again; it relies on the ButterKnife-bound
     * containers.
     */
    @Override
    public void hideLoading() {
        loadingFrameLayout.setVisibility(View.GONE);
        AppUtils.enableViews(frameLayout);
    }

    /**
     * Shows the overlay and disables every view in the content container until hideLoading runs.
     */
    @Override
    public void showLoading() {
        loadingFrameLayout.setVisibility(View.VISIBLE);
        AppUtils.disableViews(frameLayout);
    }
}
