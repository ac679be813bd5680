/*
 * Shows a student's medical care screen with three cards: today's needed medications, today's
 * incidents and today's doctor checkups. Each card has a More button that opens an activity with
 * the full lists. A single medical records request fills medicalRecordObjects. It starts on view
 * creation, on resume, on swipe refresh, on a local broadcast or on snackbar Retry. The three
 * update methods then split those records into today and other lists, sort them and hand the today
 * lists to the card adapters. The header face and the scrolling background turn sad when today has
 * incidents. The floating menu's add button chains three lookups before it opens the
 * new-medication form.
 */
package app.bridarix.com.e4e.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.bridarix.com.e4e.MedicalCareCurrentIncidentsActivity;
import app.bridarix.com.e4e.MedicalCareDoctorCheckupsActivity;
import app.bridarix.com.e4e.MedicalCareEditActivity;
import app.bridarix.com.e4e.MedicalCareNeededMedicationsActivity;
import app.bridarix.com.e4e.adapters.MedicalCareAdapter;
import app.bridarix.com.e4e.helper.AccountFeatures;
import app.bridarix.com.e4e.helper.App;
import app.bridarix.com.e4e.interfaces.AutoCompleteSuggestion;
import app.bridarix.com.e4e.interfaces.LoadingCallback;
import app.bridarix.com.e4e.models.medicalCare.CheckupReport;
import app.bridarix.com.e4e.models.medicalCare.DosageType;
import app.bridarix.com.e4e.models.medicalCare.Incident;
import app.bridarix.com.e4e.models.medicalCare.Instruction;
import app.bridarix.com.e4e.models.medicalCare.MedicalRecord;
import app.bridarix.com.e4e.models.medicalCare.MedicalRecordObject;
import app.bridarix.com.e4e.models.medicalCare.Medication;
import app.bridarix.com.e4e.models.medicalCare.MedicationSchedule;
import app.bridarix.com.e4e.models.medicalCare.Medicine;
import app.bridarix.com.e4e.models.medicalCare.NeededMedication;
import app.bridarix.com.e4e.session.AppConfig;
import app.bridarix.com.e4e.utils.AppUtils;
import app.bridarix.com.e4e.utils.CommonUtils;
import app.bridarix.com.e4e.utils.ShareHelper;
import app.bridarix.com.e4e.view.MaxSizedRecyclerView;

import butterknife.ButterKnife;

import com.bridarix.newwinnersnursery.R;
import com.gc.materialdesign.views.ButtonFlat;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.q42.android.scrollingimageview.ScrollingImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.hdodenhof.circleimageview.CircleImageView;

import logging.util.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is its own swipe refresh listener. It is also the loading callback, whose
 * showLoading and hideLoading cover the content with an overlay and disable its views.
 */
public class MedicalCareMainFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, LoadingCallback {

    /**
     * Holds one card's title and list. The three card views share the ids card_title, recyclerView
     * and btn_more, so one holder type serves all of them.
     */
    static class CardViewHolder {
        TextView title;

        MaxSizedRecyclerView recyclerView;

        CardViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Log tag used by the failure callbacks of every request.
     */
    private String tag = MedicalCareMainFragment.class.getSimpleName();

    /**
     * Starts disabled. Every records load disables it first, and only a successful response turns
     * it back on.
     */
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Dim layer shown while the floating menu is expanded. Tapping it collapses the menu.
     */
    View shadowView;

    FrameLayout frameLayout;

    /**
     * Made visible by showLoading while the views inside frameLayout are disabled, and hidden
     * again by hideLoading.
     */
    FrameLayout loadingFrameLayout;

    FloatingActionsMenu floatingActionsMenu;

    View photoHeader;

    ScrollingImageView happyScrollingImageView;

    ScrollingImageView sadScrollingImageView;

    View neededMedicationsView;

    View currentIncidentsView;

    View doctorCheckupsView;

    /**
     * The latest successful records response. It is cleared and refilled in place on each success,
     * and it is the only source the three update methods read.
     */
    private ArrayList<MedicalRecordObject> medicalRecordObjects = new ArrayList<>();
    /**
     * The update methods replace these derived lists with new instances on each run. The More
     * listeners read the fields at click time, so they send the latest lists. The adapters receive
     * them through setItems.
     */
    private ArrayList<Parcelable> neededMedicationsItems = new ArrayList<>();
    ArrayList<Parcelable> pendingMedications = new ArrayList<>();
    private ArrayList<Parcelable> currentIncidents = new ArrayList<>();
    ArrayList<Parcelable> pastIncidents = new ArrayList<>();
    private ArrayList<Parcelable> todayCheckups = new ArrayList<>();
    ArrayList<Parcelable> pastCheckups = new ArrayList<>();

    /**
     * Lookup data for the new-medication form. openNewMedicationForm clears and refills these
     * lists, so the same instances are always the ones put into its bundle.
     */
    final ArrayList<DosageType> dosageTypes = new ArrayList<>();
    final ArrayList<AutoCompleteSuggestion> instructions = new ArrayList<>();
    final ArrayList<AutoCompleteSuggestion> medicines = new ArrayList<>();

    /**
     * setupRecyclerView creates these in onCreateView. Later code uses them without null checks:
     * the posted loader runnable, endCardLoaders and the update methods. So they must exist before
     * any load result or loader runnable runs.
     */
    private MedicalCareAdapter neededMedicationsAdapter = null;
    private MedicalCareAdapter currentIncidentsAdapter = null;
    private MedicalCareAdapter checkupsAdapter = null;

    /**
     * Held so that onDestroy can cancel a request that is still pending.
     */
    private Call<List<MedicalRecordObject>> medicalRecordsCall;
    private Call<List<Medicine>> medicinesCall;
    private Call<List<Instruction>> instructionsCall;
    private Call<List<DosageType>> dosageTypesCall;

    /**
     * Created in onCreate, registered in onResume and unregistered in onPause, so broadcasts
     * trigger reloads only while the fragment is resumed.
     */
    private BroadcastReceiver refreshReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // reload the medical records when a medical care broadcast arrives
        refreshReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // Passes true so the spinner and adapter loaders show. The receiver is
                    // registered in onResume, after onCreateView has created the adapters that the
                    // posted runnable uses.
                    loadMedicalRecords(true);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_medical_care_main, container, false);
        // Must run before any bound field is used, because it fills this fragment's view fields
        // from rootView.
        ButterKnife.bind(this, rootView);

        SharedPreferences sharedPreferences = AppUtils.getActivityPreferences(getActivity());
        String mood = sharedPreferences.getString("student_mood", "happy");

        // Any stored value other than happy selects the sad look, and happy is the default when
        // nothing is stored. A successful load later sets the mood again from today's incidents.
        if (mood.equals("happy"))
            setMood("happy");
        else
            setMood("sad");

        try {
            // Silent load, so no loader runnable is posted. The response callback runs later on
            // the main thread, after this method has returned, and by then the adapters below
            // exist.
            loadMedicalRecords(false);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // AppBar elevation
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            photoHeader.setTranslationZ(6);
            photoHeader.invalidate();
        }

        // set up swipe refresh
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.primaryColor);
        // Stays off until a load succeeds, so a refresh can't be started by swiping before the
        // first result.
        swipeRefreshLayout.setEnabled(false);

        // create medications recyclerView
        final CardViewHolder neededMedicationsHolder = new CardViewHolder(neededMedicationsView);
        neededMedicationsHolder.title.setText(getResources().getString(R.string.needed_medications));
        // Type 1 makes setupRecyclerView create neededMedicationsAdapter around the list that is
        // still empty at this point.
        setupRecyclerView(neededMedicationsHolder.recyclerView, 1);

        ButtonFlat todayMedicationsButton = (ButtonFlat) neededMedicationsView.findViewById(R.id.btn_more);
        // The ripple speed comes from 50 dp converted to pixels for this screen's density.
        todayMedicationsButton.setRippleSpeed(CommonUtils.dpToPx(50, getResources()));

        // view_id 1 tells the activity which card opened it. The two lists are read from the
        // fields at click time, so they reflect the most recent update.
        neededMedicationsView.findViewById(R.id.btn_more).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), MedicalCareNeededMedicationsActivity.class);
                String viewTitle = neededMedicationsHolder.title.getText().toString();

                Bundle bundle = new Bundle();
                bundle.putInt("view_id", 1);
                bundle.putString("view_title", viewTitle);
                bundle.putParcelableArrayList("needed_medications", neededMedicationsItems);
                bundle.putParcelableArrayList("medication_more", pendingMedications);
                startActivity(intent.putExtras(bundle));
            }

        });

        // create new incidents recyclerView
        final CardViewHolder currentIncidentsHolder = new CardViewHolder(currentIncidentsView);
        currentIncidentsHolder.title.setText(getResources().getString(R.string.current_incidents));
        // Type 2 makes setupRecyclerView create currentIncidentsAdapter around the list that is
        // still empty.
        setupRecyclerView(currentIncidentsHolder.recyclerView, 2);

        ButtonFlat incidentsButton = (ButtonFlat) currentIncidentsView.findViewById(R.id.btn_more);
        incidentsButton.setRippleSpeed(CommonUtils.dpToPx(50, getResources()));

        // Sends view_id 2 with today's incidents and the incidents of other days.
        currentIncidentsView.findViewById(R.id.btn_more).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), MedicalCareCurrentIncidentsActivity.class);
                String viewTitle = currentIncidentsHolder.title.getText().toString();

                Bundle bundle = new Bundle();
                bundle.putInt("view_id", 2);
                bundle.putString("view_title", viewTitle);
                bundle.putParcelableArrayList("current_incidents", currentIncidents);
                bundle.putParcelableArrayList("incident_more", pastIncidents);
                startActivity(intent.putExtras(bundle));
            }

        });

        // create new checkups recyclerView
        final CardViewHolder checkupsCardViewHolder = new CardViewHolder(doctorCheckupsView);
        checkupsCardViewHolder.title.setText(getResources().getString(R.string.doctor_checkups));
        // Type 3 makes setupRecyclerView create checkupsAdapter around the list that is still
        // empty.
        setupRecyclerView(checkupsCardViewHolder.recyclerView, 3);

        ButtonFlat checkupsButton = (ButtonFlat) doctorCheckupsView.findViewById(R.id.btn_more);
        checkupsButton.setRippleSpeed(CommonUtils.dpToPx(50, getResources()));

        // Sends view_id 3 with today's checkups and the checkups of other days.
        doctorCheckupsView.findViewById(R.id.btn_more).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), MedicalCareDoctorCheckupsActivity.class);
                String viewTitle = checkupsCardViewHolder.title.getText().toString();

                Bundle bundle = new Bundle();
                bundle.putInt("view_id", 3);
                bundle.putString("view_title", viewTitle);
                bundle.putParcelableArrayList("today_checkups", todayCheckups);
                bundle.putParcelableArrayList("checkup_report_more", pastCheckups);
                startActivity(intent.putExtras(bundle));
            }
        });

        // set student image in Header
        CircleImageView profileImageView = (CircleImageView) photoHeader.findViewById(R.id.profileImage);
        // Requires AppConfig.currentStudent to be set. The default picture shows while the image
        // loads and replaces it if the load fails.
        RequestCreator requestCreator = Picasso.get().load(AppConfig.currentStudent.getProfileImg());
        requestCreator.placeholder(R.drawable.default_profile_picture);
        requestCreator.error(R.drawable.default_profile_picture);
        requestCreator.into(profileImageView, null);

        // addMenu events
        floatingActionsMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {

                // show shadow
                shadowView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onMenuCollapsed() {
                shadowView.setVisibility(View.GONE);
            }
        });

        FloatingActionButton newMedicationButton = (FloatingActionButton) floatingActionsMenu.findViewById(R.id.btn_add_medication);
        // Starts the lookup chain in openNewMedicationForm. The menu is collapsed only when that
        // chain succeeds.
        newMedicationButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openNewMedicationForm();
            }
        });

        // The request-checkup button is shown and wired only while syncing or when the account
        // feature is active. Otherwise it keeps the visibility the layout gives it.
        if (AppConfig.isSyncing || AccountFeatures.getInstance().isRequestCheckupActivated()) {
            FloatingActionButton requestCheckupButton = (FloatingActionButton) floatingActionsMenu.findViewById(R.id.btn_request_checkup);
            requestCheckupButton.setVisibility(View.VISIBLE);
            requestCheckupButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    floatingActionsMenu.collapse();
                    // view_id 6 opens the edit activity in request-checkup mode, with the matching
                    // title.
                    startActivity(new Intent(getActivity(), MedicalCareEditActivity.class)
                            .putExtra("view_id", 6).putExtra("view_title", getString(R.string.request_checkup)));
                }
            });
        }

        shadowView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                floatingActionsMenu.collapse();
            }
        });

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Removes any snackbar this screen showed, so it does not stay on screen after the
        // fragment is destroyed.
        ShareHelper.dismissSnackbar();

        // isMedicalCareShown is set only in onStart and onResume. Each teardown callback clears it, so
        // whichever runs first marks the screen as gone.
        AppConfig.isMedicalCareShown = false;

        // Each request still pending is cancelled and its reference dropped. The four requests are
        // handled the same way.
        if (medicalRecordsCall != null) {
            medicalRecordsCall.cancel();
            medicalRecordsCall = null;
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

    @Override
    public void onDetach() {
        // The teardown callbacks clear the flag in the order onPause, onDestroy, onDetach, so by
        // this point it is normally already false.
        AppConfig.isMedicalCareShown = false;
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();

        // The receiver is unregistered here, in the counterpart of onResume, so that registrations
        // stay paired.
        AppConfig.isMedicalCareShown = false;

        // unregister the broadcast receiver
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        // register the broadcast receiver
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(refreshReceiver, new IntentFilter("com.bridarix.app.MEDICAL_CARE"));

        AppConfig.isMedicalCareShown = true;

        // With a network, this reloads silently. Without one, it shows the no-connection snackbar,
        // and only while attached, because getString needs a host.
        if (CommonUtils.isNetworkAvailable(getActivity())) {
            try {
                loadMedicalRecords(false);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else if (isAdded()) {
            ShareHelper.showSnackbar(getString(R.string.error_no_internet_connection), getActivity());
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Cleared again in onPause, onDetach and onDestroy. The receiver registered in onResume reacts
        // only to its exact action string, so senders must use the same one.
        AppConfig.isMedicalCareShown = true;
    }

    /**
     * Splits the records' checkups into today's and those of other dates. It compares the date
     * part of checkupDate with today's date formatted as dd-MM-yyyy. Records without a checkup are
     * skipped.
     */
    private void updateDoctorCheckups() throws ParseException {

        pastCheckups = new ArrayList<>();
        todayCheckups = new ArrayList<>();
        Date currentDate = new Date();

        for (MedicalRecordObject medicalRecordObject : medicalRecordObjects) {

            MedicalRecord medicalRecord = medicalRecordObject.getMedicalRecord();
            CheckupReport checkupReport = medicalRecord.getCheckup();

            if (checkupReport != null) {

                // Copies the owning record's id onto the checkup before the checkup is handed to
                // the adapter or to the More activity.
                checkupReport.setMedicalRecordId(medicalRecord.getId());

                String currentDateString = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(currentDate);
                // Keeps the text before the first space, so a value with a time after the date
                // compares by date alone. A date written in any other layout never equals today's
                // string and ends up in pastCheckups.
                String checkupDate = checkupReport.getCheckupDate().split(" ")[0];

                if (checkupDate.equals(currentDateString))
                    todayCheckups.add(checkupReport);
                else
                    pastCheckups.add(checkupReport);
            }
        }

        if (todayCheckups != null && todayCheckups.size() != 0) {

            MaxSizedRecyclerView todayCheckupsRecyclerView = doctorCheckupsView.findViewById(R.id.recyclerView);
            // The list height is capped only when today has checkups. An empty day leaves the cap
            // as it was.
            todayCheckupsRecyclerView.setMaxHeight(240);
        }

        // More is enabled only when there are checkups on other days to show.
        if (pastCheckups.size() == 0) {

            ButtonFlat checkupsButton = (ButtonFlat) doctorCheckupsView.findViewById(R.id.btn_more);
            checkupsButton.setEnabled(false);
        } else {

            ButtonFlat checkupsButton = (ButtonFlat) doctorCheckupsView.findViewById(R.id.btn_more);
            checkupsButton.setEnabled(true);
        }

        // Sort checkups
        Collections.sort(pastCheckups, new Comparator<Parcelable>() {

            @Override
            public int compare(Parcelable object1, Parcelable object2) {

                String checkupDate = ((CheckupReport) object1).getCheckupDate().split(" ")[0];
                int year = Integer.valueOf(checkupDate.split("-")[2]);
                int month = Integer.valueOf(checkupDate.split("-")[1]);
                int day = Integer.valueOf(checkupDate.split("-")[0]);

                CalendarDay calendarDay1 = new CalendarDay(year, month, day);

                checkupDate = ((CheckupReport) object2).getCheckupDate().split(" ")[0];
                year = Integer.valueOf(checkupDate.split("-")[2]);
                month = Integer.valueOf(checkupDate.split("-")[1]);
                day = Integer.valueOf(checkupDate.split("-")[0]);

                CalendarDay calendarDay2 = new CalendarDay(year, month, day);

                if (calendarDay2.isBefore(calendarDay1))
                    return -1;
                else if(calendarDay2.isAfter(calendarDay1))
                    return 1;
                else
                    return 0;
            }
        });

        // Only today's checkups reach the card. The others travel to the More activity through
        // pastCheckups.
        checkupsAdapter.setItems(todayCheckups);
        checkupsAdapter.setLoading(false);
        checkupsAdapter.notifyDataSetChanged();
    }

    /**
     * Works like updateDoctorCheckups, but for incidents. Today's incidents also decide the mood
     * after a load.
     */
    private void updateCurrentIncidents() {

        pastIncidents = new ArrayList<>();
        currentIncidents = new ArrayList<>();
        Date currentDate = new Date();

        for (MedicalRecordObject medicalRecordObject : medicalRecordObjects) {

            MedicalRecord medicalRecord = medicalRecordObject.getMedicalRecord();
            Incident incident = medicalRecord.getIncident();

            if (incident != null) {

                incident.setMedicalRecordId(medicalRecord.getId());
                String currentDateString = new SimpleDateFormat("dd-MM-yyyy").format(currentDate);
                String incidentDate = incident.getIncidentDate().split(" ")[0];

                // Equal date text means today. Every other date, past or future, goes into
                // pastIncidents.
                if (incidentDate.equals(currentDateString))
                    currentIncidents.add(incident);
                else
                    pastIncidents.add(incident);
            }
        }

        // The list height is capped only when today has incidents.
        if (currentIncidents != null && currentIncidents.size() != 0) {

            MaxSizedRecyclerView todayIncidentsRecyclerView = currentIncidentsView.findViewById(R.id.recyclerView);
            todayIncidentsRecyclerView.setMaxHeight(240);
        }

        // More is enabled only when there are incidents on other days.
        if (pastIncidents.size() == 0) {

            ButtonFlat incidentsButton = (ButtonFlat) currentIncidentsView.findViewById(R.id.btn_more);
            incidentsButton.setEnabled(false);
        } else {

            ButtonFlat incidentsButton = (ButtonFlat) currentIncidentsView.findViewById(R.id.btn_more);
            incidentsButton.setEnabled(true);
        }

        // Sort incidents
        Collections.sort(pastIncidents, new Comparator<Parcelable>() {

            @Override
            public int compare(Parcelable object1, Parcelable object2) {

                String incidentDate = ((Incident) object1).getIncidentDate().split(" ")[0];
                int year = Integer.valueOf(incidentDate.split("-")[2]);
                int month = Integer.valueOf(incidentDate.split("-")[1]);
                int day = Integer.valueOf(incidentDate.split("-")[0]);

                CalendarDay calendarDay1 = new CalendarDay(year, month, day);

                incidentDate = ((Incident) object2).getIncidentDate().split(" ")[0];
                year = Integer.valueOf(incidentDate.split("-")[2]);
                month = Integer.valueOf(incidentDate.split("-")[1]);
                day = Integer.valueOf(incidentDate.split("-")[0]);

                CalendarDay calendarDay2 = new CalendarDay(year, month, day);

                if (calendarDay2.isBefore(calendarDay1))
                    return -1;
                else if(calendarDay2.isAfter(calendarDay1))
                    return 1;
                else
                    return 0;
            }
        });

        // The card shows today's incidents only.
        currentIncidentsAdapter.setItems(currentIncidents);
        currentIncidentsAdapter.setLoading(false);
        currentIncidentsAdapter.notifyDataSetChanged();
    }

    /**
     * Decides, for each prescribed medication, whether it is due today. An active medication whose
     * first schedule entry has today's weekday flag set expands into one NeededMedication for each
     * of its schedule entries. Every other non-null medication goes into pendingMedications.
     */
    private void updateNeededMedications() throws ParseException {

        pendingMedications = new ArrayList<>();
        neededMedicationsItems = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        // The result is a Calendar constant from SUNDAY through SATURDAY, and it is matched in the
        // switch below.
        int day = calendar.get(Calendar.DAY_OF_WEEK);

        for (MedicalRecordObject medicalRecordObject : medicalRecordObjects) {

            MedicalRecord medicalRecord = medicalRecordObject.getMedicalRecord();

            // Records without a prescription contribute nothing. Null medications in a
            // prescription are skipped.
            if (medicalRecord.getPrescription() != null) {

                List<Medication> medications = medicalRecord.getPrescription().getMedications();

                for (Medication medication : medications) {

                    if (medication != null) {

                        // Copies the record id onto the medication, so both the needed items and
                        // the pending list carry it.
                        medication.setMedicalRecordId(medicalRecord.getId());
                        // Only the first schedule entry's weekday flags decide whether the
                        // medication is due. get(0) needs at least one entry, and an empty
                        // schedule list throws.
                        MedicationSchedule medicationSchedule = medication.getMedicationSchedule().get(0);
                        boolean isActiveToday = false;

                        // getStatus returns a Boolean, so null counts the same as false. That
                        // medication skips the weekday check and becomes pending.
                        if (medication.getStatus() != null && medication.getStatus()) {

                            // Cases exist only for Sunday through Thursday. On Friday and Saturday
                            // isActiveToday stays false, so every medication goes to
                            // pendingMedications on those days.
                            switch (day) {

                                case Calendar.SUNDAY:

                                    // Current day is Sunday!
                                    if (medicationSchedule.getSunday())
                                        isActiveToday = true;

                                    break;

                                case Calendar.MONDAY:

                                    // Current day is Monday
                                    if (medicationSchedule.getMonday())
                                        isActiveToday = true;

                                    break;

                                case Calendar.TUESDAY:

                                    // Current day is Tuesday
                                    if (medicationSchedule.getTuesday())
                                        isActiveToday = true;

                                    break;

                                case Calendar.WEDNESDAY:

                                    // Current day is Wednesday
                                    if (medicationSchedule.getWednesday())
                                        isActiveToday = true;

                                    break;

                                case Calendar.THURSDAY:

                                    // Current day is Thursday
                                    if (medicationSchedule.getThursday())
                                        isActiveToday = true;

                                    break;
                            }
                        }

                        // Example: an active medication due today, with schedule entries at
                        // 08:00:00, 12:00:00 and 18:00:00, adds three needed items, one for each
                        // time.
                        if (isActiveToday) {

                            for (MedicationSchedule schedule : medication.getMedicationSchedule()) {

                                NeededMedication neededMedication =
                                        new NeededMedication(medication, schedule, schedule.getMedicationNotification());

                                neededMedicationsItems.add(neededMedication);
                            }
                        } else
                            pendingMedications.add(medication);
                    }
                }
            }
        }

        if (neededMedicationsItems != null && neededMedicationsItems.size() != 0) {

            // Caps the list height when there are doses today. This cap is larger than the ones on
            // the other two cards.
            MaxSizedRecyclerView todayMedicationRecylerView = (MaxSizedRecyclerView) neededMedicationsView.findViewById(R.id.recyclerView);
            todayMedicationRecylerView.setMaxHeight(270);
        }

        // More is enabled only when there are medications not due today.
        if (pendingMedications.size() == 0) {

            ButtonFlat medicationsButton = (ButtonFlat) neededMedicationsView.findViewById(R.id.btn_more);
            medicationsButton.setEnabled(false);
        } else {

            ButtonFlat medicationsButton = (ButtonFlat) neededMedicationsView.findViewById(R.id.btn_more);
            medicationsButton.setEnabled(true);
        }

        // Sort needed medications
        Collections.sort(neededMedicationsItems, new Comparator<Parcelable>() {

            @Override
            public int compare(Parcelable object1, Parcelable object2) {

                NeededMedication neededMedication1 = (NeededMedication) object1;
                NeededMedication neededMedication2 = (NeededMedication) object2;

                // get Scheduling dates
                DateTime dateTime1 = DateTime.parse(neededMedication1.getMedicationSchedule().getTime(), DateTimeFormat.forPattern("HH:mm:ss"));
                LocalTime localTime1 = dateTime1.toLocalTime();
                DateTime dateTime2 = DateTime.parse(neededMedication2.getMedicationSchedule().getTime(), DateTimeFormat.forPattern("HH:mm:ss"));
                LocalTime localTime2 = dateTime2.toLocalTime();

                if(localTime1.isBefore(localTime2))
                    return -1;
                else if(localTime1.isAfter(localTime2))
                    return 1;
                else
                    return 0;
            }
        });


        // Sort pending medications
        Collections.sort(pendingMedications, new Comparator<Parcelable>() {

            @Override
            public int compare(Parcelable object1, Parcelable object2) {

                String creationDate = ((Medication) object1).getCreationDate().split(" ")[0];
                int year = Integer.valueOf(creationDate.split("-")[2]);
                int month = Integer.valueOf(creationDate.split("-")[1]);
                int day = Integer.valueOf(creationDate.split("-")[0]);

                CalendarDay calendarDay1 = new CalendarDay(year, month, day);

                creationDate = ((Medication) object2).getCreationDate().split(" ")[0];
                year = Integer.valueOf(creationDate.split("-")[2]);
                month = Integer.valueOf(creationDate.split("-")[1]);
                day = Integer.valueOf(creationDate.split("-")[0]);

                CalendarDay calendarDay2 = new CalendarDay(year, month, day);

                if (calendarDay2.isBefore(calendarDay1))
                    return -1;
                else if(calendarDay2.isAfter(calendarDay1))
                    return 1;
                else
                    return 0;
            }
        });

        // The card shows today's doses only. Pending medications reach the More activity through
        // pendingMedications.
        neededMedicationsAdapter.setItems(neededMedicationsItems);
        neededMedicationsAdapter.setLoading(false);
        neededMedicationsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        try {
            loadMedicalRecords(true);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hideLoading() {
        loadingFrameLayout.setVisibility(View.GONE);
        // Re-enables the content views that showLoading disabled.
        AppUtils.enableViews(frameLayout);
    }

    @Override
    public void showLoading() {
        loadingFrameLayout.setVisibility(View.VISIBLE);
        // Disables the content views so they can't be used while a lookup runs.
        AppUtils.disableViews(frameLayout);
    }

    /**
     * Fetches medicines, then instructions, then dosage types. Each request starts only after the
     * previous one succeeds. When all three lists are filled, it opens the edit activity with
     * view_id 4. If any step fails or returns an unsuccessful response, the overlay is hidden, a
     * network-error snackbar is offered and later steps never start.
     */
    public void openNewMedicationForm() {

        // The overlay stays up until the chain either opens the form or fails.
        showLoading();

        medicinesCall = App.getPrimaryService().getMedicines(AppConfig.bearerToken);
        medicinesCall.enqueue(new Callback<List<Medicine>>() {
            @Override
            public void onResponse(Call<List<Medicine>> call, final Response<List<Medicine>> response) {

                if (response.isSuccessful()) {

                    List<Medicine> medicineList = response.body();
                    medicines.clear();
                    // The list is cleared and then refilled, so the final field keeps its instance
                    // and holds only this response.
                    medicines.addAll(medicineList);

                    instructionsCall = App.getPrimaryService().getInstructions(AppConfig.bearerToken);
                    instructionsCall.enqueue(new Callback<List<Instruction>>() {
                        @Override
                        public void onResponse(Call<List<Instruction>> call, final Response<List<Instruction>> response) {

                            if (response.isSuccessful()) {

                                List<Instruction> instructionList = response.body();
                                instructions.clear();
                                // Same clear-and-refill as for medicines.
                                instructions.addAll(instructionList);

                                dosageTypesCall = App.getPrimaryService().getDosageTypes(AppConfig.bearerToken);
                                dosageTypesCall.enqueue(new Callback<List<DosageType>>() {
                                    @Override
                                    public void onResponse(Call<List<DosageType>> call, final Response<List<DosageType>> response) {

                                        if (response.isSuccessful()) {

                                            List<DosageType> dosageTypeList = response.body();
                                            dosageTypes.clear();
                                            // Same clear-and-refill, and the last of the three
                                            // lists the form needs.
                                            dosageTypes.addAll(dosageTypeList);

                                            Bundle bundle = new Bundle();
                                            bundle.putInt("view_id", 4);
                                            bundle.putString("view_title", getString(R.string.new_medication));
                                            bundle.putParcelableArrayList("medicines", medicines);

                                            bundle.putParcelableArrayList("instructions", instructions);
                                            bundle.putParcelableArrayList("dosage_types", dosageTypes);

                                            // The menu is collapsed before the activity starts,
                                            // and the overlay is hidden afterwards.
                                            floatingActionsMenu.collapse();
                                            Intent intent = new Intent(getActivity(), MedicalCareEditActivity.class);
                                            startActivity(intent.putExtras(bundle));
                                            hideLoading();
                                        } else {
                                            // A non-2xx response reuses the failure path with a
                                            // null Throwable, which skips the log line.
                                            onFailure(call, null);
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<List<DosageType>> call, Throwable t) {

                                        if (t != null && t.getMessage() != null)
                                            Logger.error(tag, t.getMessage());

                                        hideLoading();

                                        // getString and getActivity need the fragment attached, so
                                        // the snackbar is shown only while it is added.
                                        if (isAdded())
                                            ShareHelper.showSnackbarWithOk(getString(R.string.error_network), getActivity());
                                    }
                                });
                            } else {
                                // Same reuse of the failure path for the instructions step.
                                onFailure(call, null);
                            }
                        }

                        @Override
                        public void onFailure(Call<List<Instruction>> call, Throwable t) {

                            if (t != null && t.getMessage() != null)
                                Logger.error(tag, t.getMessage());

                            hideLoading();

                            if (isAdded())
                                ShareHelper.showSnackbarWithOk(getString(R.string.error_network), getActivity());
                        }
                    });
                } else {
                    // Same reuse of the failure path for the medicines step.
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<List<Medicine>> call, Throwable t) {

                if (t != null && t.getMessage() != null)
                    Logger.error(tag, t.getMessage());

                hideLoading();

                if (isAdded())
                    ShareHelper.showSnackbarWithOk(getString(R.string.error_network), getActivity());
            }
        });
    }

    /**
     * Gives a card's list a linear layout and a matching divider, then creates the adapter for
     * recyclerType: 1 is needed medications, 2 is current incidents and 3 is checkups. Any other
     * value leaves the list with a divider but no adapter.
     */
    private void setupRecyclerView(MaxSizedRecyclerView recyclerView, int recyclerType) {

        Context context = recyclerView.getContext();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The divider takes its orientation from the layout manager, so the lines follow the list
        // direction.
        androidx.recyclerview.widget.DividerItemDecoration itemDecor = new androidx.recyclerview.widget.DividerItemDecoration(recyclerView.getContext(), linearLayoutManager.getOrientation());

        if (recyclerType == 1) {
            // The adapter is built around the list instance present now. Later updates hand it new
            // lists through setItems.
            neededMedicationsAdapter = new MedicalCareAdapter(getActivity(), this, 1, neededMedicationsItems);
            recyclerView.setAdapter(neededMedicationsAdapter);
        } else if (recyclerType == 2) {
            currentIncidentsAdapter = new MedicalCareAdapter(getActivity(), this, 2, currentIncidents);
            recyclerView.setAdapter(currentIncidentsAdapter);
        } else if (recyclerType == 3) {
            checkupsAdapter = new MedicalCareAdapter(getActivity(), this, 3, todayCheckups);
            recyclerView.setAdapter(checkupsAdapter);
        }

        recyclerView.addItemDecoration(itemDecor);
    }

    /** Ends the three cards' loaders when the records can't be had. */
    private void endCardLoaders() {
        // Needs all three adapters, which exist only after onCreateView has run setupRecyclerView.
        neededMedicationsAdapter.setLoading(false);
        neededMedicationsAdapter.notifyDataSetChanged();
        currentIncidentsAdapter.setLoading(false);
        currentIncidentsAdapter.notifyDataSetChanged();
        checkupsAdapter.setLoading(false);
        checkupsAdapter.notifyDataSetChanged();
    }

    /**
     * Starts the medical records request. With showProgress true, the swipe spinner and the three
     * adapter loaders show, and a failure offers the refresh-error snackbar. With false the load
     * is silent, and a failure shows nothing.
     */
    private void loadMedicalRecords(final boolean showProgress) throws ParseException {

        // Disable swipe refresh layout
        swipeRefreshLayout.setEnabled(false);

        // The loaders are posted rather than set here, so they run after this method returns. That
        // includes the setRefreshing(false) at its end, so with showProgress the spinner still
        // appears.
        if (showProgress) {

            // Refresh main views
            swipeRefreshLayout.post(new Runnable() {

                @Override
                public void run() {

                    // Show swipe refresh loader
                    if (swipeRefreshLayout != null)
                        swipeRefreshLayout.setRefreshing(true);

                    // Show adapters loaders
                    neededMedicationsAdapter.setLoading(true);
                    neededMedicationsAdapter.notifyDataSetChanged();

                    currentIncidentsAdapter.setLoading(true);
                    currentIncidentsAdapter.notifyDataSetChanged();

                    checkupsAdapter.setLoading(true);
                    checkupsAdapter.notifyDataSetChanged();
                }
            });
        }

        // Set snack bar action
        final View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    loadMedicalRecords(true);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        };

        // Requires the current student and its classes to be set. The accountID string resource
        // must parse as an integer, or NumberFormatException is thrown before any request is made.
        medicalRecordsCall = App.getSecondaryService().getMedicalRecords(
                AppConfig.bearerToken,
                AppConfig.currentStudent.getClasses().getId(),
                AppConfig.currentStudent.getId(),
                AppConfig.currentStudent.getBranchId(),
                Integer.parseInt(getResources().getString(R.string.accountID))
        );
        // Runs asynchronously. The callbacks arrive on the main thread after this method has
        // finished.
        medicalRecordsCall.enqueue(new Callback<List<MedicalRecordObject>>() {
            @Override
            public void onResponse(Call<List<MedicalRecordObject>> call, Response<List<MedicalRecordObject>> response) {

                // OkHttp sets both cacheResponse and networkResponse when a cached response was
                // revalidated with the server, so both lines can log for one response.
                if(response.raw().cacheResponse() != null){
                    Logger.debug( "RESPONSE FROM CACHE: getMedicalRecords" );
                }
                if(response.raw().networkResponse() != null){
                    Logger.debug( "RESPONSE FROM SERVER: getMedicalRecords" );
                }

                if (response.isSuccessful()) {

                    List<MedicalRecordObject> recordObjectList = response.body();

                    // Cleared and then refilled, so stale records never mix with the new response.
                    medicalRecordObjects.clear();
                    medicalRecordObjects.addAll(recordObjectList);

                    try {
                        // Each update method rebuilds its own lists from medicalRecordObjects and
                        // refreshes its card. Each catches its exception on its own, so a failure
                        // in one does not skip the others.
                        updateNeededMedications();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    try {
                        updateDoctorCheckups();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    updateCurrentIncidents();

                    // Must follow updateCurrentIncidents, because it reads the list that method
                    // just rebuilt. Zero incidents today gives happy, and one or more gives sad.
                    if (currentIncidents.size() == 0)
                        setMood("happy");
                    else
                        setMood("sad");

                    // hide swipeRefreshLayout loading
                    swipeRefreshLayout.setRefreshing(false);

                    // Enable swipe refresh layout
                    swipeRefreshLayout.setEnabled(true);
                } else {

                    // An unsuccessful response stops the spinner and ends the card loaders. Swipe
                    // refresh stays disabled, so the Retry action is the way back.
                    swipeRefreshLayout.setEnabled(false);
                    swipeRefreshLayout.setRefreshing(false);
                    endCardLoaders();
                    Logger.debug( response.toString());

                    // Unlike onFailure, an unsuccessful response always uses the network-error
                    // text, with or without showProgress.
                    if (isAdded())
                        ShareHelper.showSnackbarWithAction(getString(R.string.error_network), getActivity(), getString(R.string.retry), onClickListener);
                }
            }

            @Override
            public void onFailure(Call<List<MedicalRecordObject>> call, Throwable t) {

                // Runs on transport errors and on cancellation. It logs only when a message
                // exists.
                if (t != null && t.getMessage() != null)
                    Logger.error(tag, t.getMessage());

                swipeRefreshLayout.setEnabled(false);
                swipeRefreshLayout.setRefreshing(false);
                // Without this, the loaders started by showProgress would keep spinning on the
                // cards.
                endCardLoaders();

                // With showProgress, the refresh-error text is used. Otherwise the network-error
                // text is used. In both cases the snackbar offers Retry and needs the fragment
                // attached.
                if (showProgress) {

                    if (isAdded())
                        ShareHelper.showSnackbarWithAction(getString(R.string.error_refresh), getActivity(), getString(R.string.retry), onClickListener);
                } else if (isAdded())
                        ShareHelper.showSnackbarWithAction(getString(R.string.error_network), getActivity(), getString(R.string.retry), onClickListener);
            }
        });

        // Hide swipe refresh loader
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Sets the header face icon and swaps which scrolling background is visible and animating. The
     * hidden one is stopped before it is hidden. Strings other than happy and sad change nothing.
     */
    public void setMood(String mood) {

        if (mood.equals("happy")) {

            ((ImageButton) photoHeader.findViewById(R.id.fab_app_bar)).setImageResource(R.drawable.happy_face);

            sadScrollingImageView.stop();
            sadScrollingImageView.setVisibility(View.GONE);

            happyScrollingImageView.setVisibility(View.VISIBLE);
            happyScrollingImageView.start();

        } else if (mood.equals("sad")) {

            ((ImageButton) photoHeader.findViewById(R.id.fab_app_bar)).setImageResource(R.drawable.sad_face);

            happyScrollingImageView.stop();
            happyScrollingImageView.setVisibility(View.GONE);

            sadScrollingImageView.setVisibility(View.VISIBLE);
            sadScrollingImageView.start();
        }
    }

}
