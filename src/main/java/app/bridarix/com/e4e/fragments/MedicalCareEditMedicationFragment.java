/*
 * Shows a form for adding or editing one medication and turns what the user entered back into a
 * Medication object. onCreateView binds the views, starts the optional health-policy download and
 * fills the suggestion adapters from the fragment arguments. When a medication is passed in, it
 * also copies that medication's medicine, dosage, date range, week days, times and instructions
 * into the fields. The host then reads the form through the Emptiable methods: isEmpty() reports
 * whether anything differs from the starting state, isEnabled() validates the fields and writes
 * the parsed times into the medication, and getValue() copies medicine, instructions and week days
 * into that same medication and returns it. Times are written only by isEnabled(), so calling it
 * before getValue() is what puts them in the result.
 */
package app.bridarix.com.e4e.fragments;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.bridarix.com.e4e.adapters.SuggestionAdapter;
import app.bridarix.com.e4e.interfaces.AutoCompleteSuggestion;
import app.bridarix.com.e4e.interfaces.Emptiable;
import app.bridarix.com.e4e.models.medicalCare.DosageType;
import app.bridarix.com.e4e.models.medicalCare.HealthPolicy;
import app.bridarix.com.e4e.models.medicalCare.Instruction;
import app.bridarix.com.e4e.models.medicalCare.Medication;
import app.bridarix.com.e4e.models.medicalCare.MedicationSchedule;
import app.bridarix.com.e4e.models.medicalCare.Medicine;
import app.bridarix.com.e4e.session.AppConfig;
import app.bridarix.com.e4e.utils.AppUtils;
import app.bridarix.com.e4e.utils.FileOpener;
import app.bridarix.com.e4e.utils.ShareHelper;

import butterknife.ButterKnife;

import com.bridarix.newwinnersnursery.R;
import com.google.gson.Gson;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import logging.util.Logger;

import runtime.permission.helper.PermissionCallback;
import runtime.permission.helper.PermissionHelper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * All form state lives in the medication field, which onCreateView either takes from the arguments
 * or creates empty, so isEmpty, isEnabled and getValue may run only after the view has been
 * created.
 */
public class MedicalCareEditMedicationFragment extends Fragment implements Emptiable {

    /**
     * True only when a medication came in the arguments; it switches isEmpty() from a check
     * against blank values to a comparison with originalMedication.
     */
    private boolean isEditing = false;

    /**
     * Starts empty and is replaced by the dosage_types argument list in onCreateView.
     */
    ArrayList<DosageType> dosageTypes = new ArrayList<>();

    com.gc.materialdesign.views.ButtonFlat btn_read_health_policy;
    SuggestionAdapter medicineAdapter, instructionsAdapter;
    ArrayAdapter timesAdapter;
    /**
     * The two suggestion adapters are built over the initially empty lists and receive the
     * argument lists later through replaceSuggestions.
     */
    ArrayList<AutoCompleteSuggestion> instructionSuggestions = new ArrayList<>();
    ArrayList<AutoCompleteSuggestion> medicineSuggestions = new ArrayList<>();
    com.rengwuxian.materialedittext.MaterialAutoCompleteTextView medicine_name;
    com.rengwuxian.materialedittext.MaterialEditText dosage;
    com.nex3z.togglebuttongroup.MultiSelectToggleGroup week_days;
    TextView week_days_error;
    com.nex3z.togglebuttongroup.button.CircularToggle toggle_sunday, toggle_monday, toggle_tuesday, toggle_wednesday, toggle_thursday;
    com.rengwuxian.materialedittext.MaterialMultiAutoCompleteTextView instructionsAutoComplete, timesAutoComplete;
    com.rengwuxian.materialedittext.MaterialEditText dateRange;
    /**
     * Set when the edited medication has a null or empty end date; in that case every week-day
     * toggle stays enabled.
     */
    boolean isContinuous = false;
    /**
     * Captured right after the adapters are attached and before any edited values are written, so
     * they hold the layout's starting text of the two fields.
     */
    String initialInstructions, initialTimes;
    /**
     * Every day from the start to the end of the edited medication, both ends included; the list
     * is final, so it is cleared and refilled rather than replaced.
     */
    final ArrayList<CalendarDay> selectedDates = new ArrayList<>();
    Medication medication;
    /**
     * Independent copy of the incoming medication made at load time and used as the reference for
     * change detection in isEmpty().
     */
    private Medication originalMedication;
    /**
     * Start day of a medication whose status is true; it stays null otherwise.
     */
    CalendarDay activeStartDate = null;
    /**
     * These stay at -1 and null until an edited medication supplies its dosage.
     */
    int dosageNumber = -1;
    String dosageTypeName = null;

    public MedicalCareEditMedicationFragment() {
        // Required empty public constructor
    }

    /**
     * Makes the read-policy button reflect whether a policy file is available, downloading the
     * file when needed. If the file named by the health_policy_file_name preference exists, or the
     * default policy name when that preference is unset, the button is shown at once. Otherwise
     * the stored health_policy JSON supplies the URL. The download runs asynchronously, so in that
     * case the button state is set later in the callback.
     */
    public void loadHealthPolicy() {
        final String policyUrl;
        final String ext;
        if (new File(AppConfig.downloadDirectory + "/" + AppUtils.getPreferences(getContext()).getString("health_policy_file_name", this.getResources().getString(R.string.health_policy))).exists()) {
            btn_read_health_policy.setVisibility(View.VISIBLE);
        } else {
            String healthPolicyJson = AppUtils.getPreferences(getContext()).getString("health_policy", null);
            if (healthPolicyJson != null) {
                Gson gson = new Gson();
                Type healthPolicyType = HealthPolicy.class;
                HealthPolicy healthPolicy = gson.fromJson(healthPolicyJson, healthPolicyType);
                // With no URL, the button's visibility is left as it was.
                if(healthPolicy.getHealthPolicyURL() == null) {
                    return;
                }
                String[] urlSegments = healthPolicy.getHealthPolicyURL().split("/");
                // The dot is escaped because split takes a regex. Only a name with exactly two
                // parts is accepted: policy.pdf gives the extension pdf, while archive.v2.pdf is
                // rejected with a log line.
                String[] fileNameParts = urlSegments[urlSegments.length-1].split("\\.");

                if(fileNameParts.length == 2) {
                    ext = fileNameParts[1];
                    File dir = new File(AppConfig.downloadDirectory);
                    if (!dir.exists()) {
                        dir.mkdirs();
                        // The newly created directory is handed to the media scanner; the scan
                        // result is only logged.
                        MediaScannerConnection.scanFile(getActivity(), new String[]{dir.toString()}, null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    @Override
                                    public void onScanCompleted(String path, Uri uri) {
                                        Logger.debug("ExternalStorage", "Scanned " + path + ":");
                                        Logger.debug("ExternalStorage", "-> uri=" + uri);
                                    }
                                });
                    }
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    policyUrl = healthPolicy.getHealthPolicyURL();
                    // Ion writes the response to the policy name plus the extension in the
                    // download directory, then calls back with the file, or with null and an
                    // exception.
                    Ion.with(getContext())
                            .load(policyUrl)
                            .write(new File(AppConfig.downloadDirectory + "/" + this.getResources().getString(R.string.health_policy) + "." + ext))
                            .setCallback(new FutureCallback<File>() {
                                @Override
                                public void onCompleted(Exception e, File file) {
                                    // Once the screen has left, there is no button to show.
                                    if(!isAdded()) {
                                        return;
                                    }
                                    if(file != null) {
                                        // Storing the saved name lets the next call find the file
                                        // through the exists() check, and lets the button's click
                                        // handler open it.
                                        AppUtils.getPreferences(MedicalCareEditMedicationFragment.this.getContext()).edit().putString("health_policy_file_name", MedicalCareEditMedicationFragment.this.getResources().getString(R.string.health_policy) + "." + ext).apply();
                                        Logger.info("Health policy downloaded!");
                                        btn_read_health_policy.setVisibility(View.VISIBLE);
                                    } else {
                                        Logger.error("Health policy NOT downloaded!");
                                        // A failed download hides the button, so the user is not
                                        // offered a missing file.
                                        btn_read_health_policy.setVisibility(View.GONE);
                                    }
                                }
                            });
                } else {
                    Logger.error("Health policy file extension error!");
                }
            } else {
                // With no policy JSON stored there is nothing to fetch, so the button is hidden.
                btn_read_health_policy.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public Boolean isEmpty() {
        // While editing, the form counts as empty when nothing differs from originalMedication. A
        // new medication counts as empty when all seven checked properties are still at their
        // defaults.
        if(isEditing) {
            // Medicine is compared by reference. originalMedication shares the same Medicine
            // object, so this only trips once getValue() has put in a new Medicine for a changed
            // name. A null end date on the current medication counts as unchanged.
            if(medication.getMedicine() != originalMedication.getMedicine()
                    || !medication.getDosageType().getType().equals(
                    originalMedication.getDosageType().getType()
            )
                    || medication.getDosageNumber() != originalMedication.getDosageNumber()
                    || !medication.getStartDate().equals(originalMedication.getStartDate())
                    || ((medication.getEndDate() == null) ? false : (!medication.getEndDate().equals(originalMedication.getEndDate())))
                    || !medication.getInstructions().equals(originalMedication.getInstructions())
                    || !medication.getMedicationSchedule().equals(originalMedication.getMedicationSchedule())) {
                return false;
            } else {
                return true;
            }
        } else {
            // A dosage number of 0 is treated as unset here.
            if(medication.getMedicine() != null || medication.getDosageType() != null
                    || medication.getDosageNumber() != 0 || medication.getStartDate() != null
                    || medication.getEndDate() != null || medication.getInstructions() != null
                    || medication.getMedicationSchedule() != null) {
                return false;
            } else {
                return true;
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_medical_edit_medication, container, false);
        // Fills the view fields through the generated binding class; every field use below depends
        // on this running first.
        ButterKnife.bind(this, view);

        btn_read_health_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens the file whose name was stored after a successful download. An I/O
                    // error and the absence of an app able to show the file both end in the same
                    // snackbar.
                    FileOpener.openFile(MedicalCareEditMedicationFragment.this.getActivity(), new File(AppConfig.downloadDirectory + "/" + AppUtils.getPreferences(MedicalCareEditMedicationFragment.this.getContext()).getString("health_policy_file_name", "")));
                } catch (IOException e) {
                    e.printStackTrace();
                    ShareHelper.showSnackbarWithOk("Cannot open file", MedicalCareEditMedicationFragment.this.getActivity());
                } catch (ActivityNotFoundException e) {
                    ShareHelper.showSnackbarWithOk("Cannot open file", MedicalCareEditMedicationFragment.this.getActivity());
                }
            }
        });
        // The policy is fetched only when the has_health_policy preference is set. On API 23 and
        // later the write-storage permission must first be granted at runtime; if it is denied,
        // the button keeps its layout visibility.
        boolean has_health_policy = AppUtils.getPreferences(getContext()).getBoolean("has_health_policy", false);
        if(has_health_policy) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    loadHealthPolicy();
                } else {
                    PermissionHelper.request(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
                        @Override
                        public void onDenied() {

                        }

                        @Override
                        public void onGranted() {
                            loadHealthPolicy();
                        }
                    });
                }
            } else {
                loadHealthPolicy();
            }
        } else {
            btn_read_health_policy.setVisibility(View.GONE);
        }


        Bundle data = getArguments();
        if(data != null) {
            if(data.get("view_id") != null) {
                int viewid = data.getInt("view_id");
                // Only a view_id of 5 loads an existing medication; any other value leaves the
                // form blank.
                if(viewid == 5) {
                    // EDITING
                    medication = (Medication) data.getSerializable("medication");
                }
            }
        }
        medicineAdapter = new SuggestionAdapter(getContext(), android.R.layout.simple_dropdown_item_1line, medicineSuggestions);
        medicine_name.setAdapter(medicineAdapter);

        if(medication != null) {
            // If date range is active, you should not be able to change the med name
            if (medication.getStatus() != null && medication.getStatus()) {


                // The name field is made unclickable, disabled and unfocusable together, and the
                // error text on it gives the reason.
                medicine_name.setClickable(false);
                medicine_name.setEnabled(false);
                medicine_name.setFocusable(false);
                medicine_name.setError(getString(R.string.error_date_range_active_med_name));
            } else {
                medicine_name.setClickable(true);
            }
        } else {
            medicine_name.setClickable(true);
        }

        medicine_name.setOnItemClickListener(new MedicineItemClickListener(this));

        instructionsAdapter = new SuggestionAdapter(getContext(), android.R.layout.simple_dropdown_item_1line, instructionSuggestions);
        instructionsAutoComplete.setAdapter(instructionsAdapter);
        // Suggestions appear after one typed character, and the comma tokenizer lets several
        // entries share one field, each completed on its own.
        instructionsAutoComplete.setThreshold(1);
        instructionsAutoComplete.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
        initialInstructions = instructionsAutoComplete.getText().toString();
        instructionsAutoComplete.setOnClickListener(new InstructionsClickListener(this));
        instructionsAutoComplete.setOnItemClickListener(new InstructionItemClickListener(this));

        // Time suggestions come from a fixed string-array resource rather than from the arguments.
        timesAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_dropdown_item_1line, Arrays.asList(getResources().getStringArray(R.array.times)));

        timesAutoComplete.setThreshold(1);
        timesAutoComplete.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
        timesAutoComplete.setAdapter(timesAdapter);
        initialTimes = timesAutoComplete.getText().toString();
        timesAutoComplete.setOnFocusChangeListener(new TimesFocusChangeListener(this));

        timesAutoComplete.setOnItemClickListener(new TimesItemClickListener(this));

        dosage.setOnTouchListener(new DosageTouchListener(this));

        dateRange.setOnTouchListener(new DatePickerTouchListener(this));

        // Set previous data
        if(medication != null) {
            isEditing = true;
            // A Gson round trip gives a copy that shares no nested objects with medication, so
            // later edits to medication don't reach it. The medicine is then set back to the very
            // same object, so the reference comparison in isEmpty() starts out equal.
            originalMedication = new Gson().fromJson(new Gson().toJson(medication), Medication.class);
            originalMedication.setMedicine(medication.getMedicine());

            medicine_name.setText(medication.getMedicine().getName());

            // For a dosage number of 2 and the type tablet, the field shows "2 tablet".
            String dosageLabel = medication.getDosageNumber() + " " + medication.getDosageType().getType();
            dosageNumber = medication.getDosageNumber();
            dosageTypeName = medication.getDosageType().getType();
            dosage.setText(dosageLabel);

            String dateRangeText = "";
            selectedDates.clear();


            // Stored dates are day-month-year followed by a space and a time. Only the part before
            // the space is used, read as index 2 for the year, 1 for the month and 0 for the day.
            if (medication.getEndDate() == null || medication.getEndDate().length() == 0) {
                dateRangeText = medication.getStartDate().split(" ")[0] + " and is continuous";

                String splitterCaptor[] = medication.getStartDate().split(" ")[0].split("-");

                int year = Integer.valueOf(splitterCaptor[2]);
                int month = Integer.valueOf(splitterCaptor[1]);
                int date = Integer.valueOf(splitterCaptor[0]);

                // The month is lowered by one to the zero-based numbering used with Calendar, so
                // 03 becomes 2.
                month = month - 1;

                CalendarDay dateObj = new CalendarDay(year, month, date);

                selectedDates.add(dateObj);
                isContinuous = true;
            } else if (medication.getStartDate().equals(medication.getEndDate())) {
                dateRangeText = "On " + medication.getStartDate();

                String splitterCaptor[] = medication.getStartDate().split(" ")[0].split("-");

                int year = Integer.valueOf(splitterCaptor[2]);
                int month = Integer.valueOf(splitterCaptor[1]);
                int date = Integer.valueOf(splitterCaptor[0]);

                month = month - 1;

                CalendarDay dateObj = new CalendarDay(year, month, date);

                selectedDates.add(dateObj);
            } else {
                String splitterCaptor[] = medication.getStartDate().split(" ")[0].split("-");

                int year = Integer.valueOf(splitterCaptor[2]);
                int month = Integer.valueOf(splitterCaptor[1]);
                int date = Integer.valueOf(splitterCaptor[0]);

                month = month - 1;

                CalendarDay dateObj = new CalendarDay(year, month, date);

                splitterCaptor = medication.getEndDate().split(" ")[0].split("-");

                year = Integer.valueOf(splitterCaptor[2]);
                month = Integer.valueOf(splitterCaptor[1]);
                date = Integer.valueOf(splitterCaptor[0]);

                month = month - 1;

                CalendarDay dateObj2 = new CalendarDay(year, month, date);

                Calendar startCal = Calendar.getInstance();
                startCal.setTime(dateObj.getDate());

                Calendar endCal = Calendar.getInstance();
                endCal.setTime(dateObj2.getDate());

                // Steps one day at a time from the start while it is before the end, then adds the
                // end itself. A range spanning three days yields three entries; an end before the
                // start yields only the end day.
                while (startCal.before(endCal)) {
                    selectedDates.add(CalendarDay.from(startCal));
                    startCal.add(Calendar.DATE, 1);
                }

                selectedDates.add(CalendarDay.from(endCal));

                dateRangeText = medication.getStartDate().split(" ")[0] + " to " + medication.getEndDate().split(" ")[0];
            }

            // Week day toggles are only adjusted for a date range with an end date
            if (medication.getEndDate() != null) {
                // For a finite range, only the weekdays that occur in selectedDates stay enabled.
                // Days falling on a weekday without a toggle change nothing.
                if(!isContinuous) {
                    toggle_sunday.setEnabled(false);
                    toggle_monday.setEnabled(false);
                    toggle_tuesday.setEnabled(false);
                    toggle_wednesday.setEnabled(false);
                    toggle_thursday.setEnabled(false);

                    for (CalendarDay i : selectedDates) {
                        switch (i.getCalendar().get(Calendar.DAY_OF_WEEK)) {
                            case Calendar.SUNDAY:
                                toggle_sunday.setEnabled(true);
                                break;
                            case Calendar.MONDAY:
                                toggle_monday.setEnabled(true);
                                break;
                            case Calendar.TUESDAY:
                                toggle_tuesday.setEnabled(true);
                                break;
                            case Calendar.WEDNESDAY:
                                toggle_wednesday.setEnabled(true);
                                break;
                            case Calendar.THURSDAY:
                                toggle_thursday.setEnabled(true);
                                break;

                        }
                    }
                } else {
                    toggle_sunday.setEnabled(true);
                    toggle_monday.setEnabled(true);
                    toggle_tuesday.setEnabled(true);
                    toggle_wednesday.setEnabled(true);
                    toggle_thursday.setEnabled(true);
                }
            }


            dateRange.setText(dateRangeText);

            // The day checks come from the first schedule entry alone, so at least one entry is
            // required.
            week_days.check(R.id.sun, medication.getMedicationSchedule().get(0).getSunday());
            week_days.check(R.id.mon, medication.getMedicationSchedule().get(0).getMonday());
            week_days.check(R.id.tues, medication.getMedicationSchedule().get(0).getTuesday());
            week_days.check(R.id.wed, medication.getMedicationSchedule().get(0).getWednesday());
            week_days.check(R.id.thurs, medication.getMedicationSchedule().get(0).getThursday());

            String times = "";
            for(MedicationSchedule i: medication.getMedicationSchedule()) {
                // Keeps the first five characters of each time, so 08:00:00 becomes 08:00. Each
                // time is followed by a comma and a space, which later splits off as a lone-space
                // token that isEnabled() skips.
                times += i.getTime().substring(0, 5);
                times += ", ";
            }
            timesAutoComplete.setText(times);

            String instructions = "";
            if(medication.getInstructions() != null) {
                // A null or empty instruction list leaves the field blank.
                if(medication.getInstructions().size() > 0) {
                    for (Instruction i : medication.getInstructions()) {
                        instructions += i.getName();
                        instructions += ", ";
                    }
                }
            }
            instructionsAutoComplete.setText(instructions);

            // An active medication keeps its start day in activeStartDate and flags the date field
            // with an explanatory error.
            if(medication.getStatus() != null && medication.getStatus()) {
                String splitterCaptor[] = medication.getStartDate().split(" ")[0].split("-");

                int year = Integer.valueOf(splitterCaptor[2]);
                int month = Integer.valueOf(splitterCaptor[1]);
                int date = Integer.valueOf(splitterCaptor[0]);

                month = month - 1;

                CalendarDay dateObj = new CalendarDay(year, month, date);
                activeStartDate = dateObj;
                dateRange.setError(getString(R.string.error_date_range_active_med_start_date));
            }

        } else {
            // A new form starts from an empty Medication, which is the baseline isEmpty() checks
            // against.
            medication = new Medication();
        }

        // These argument lists replace the initial empty ones; the adapters see them only after
        // the replaceSuggestions calls below.
        medicineSuggestions = data.getParcelableArrayList("medicines");
        instructionSuggestions = data.getParcelableArrayList("instructions");
        dosageTypes = data.getParcelableArrayList("dosage_types");

        medicineAdapter.replaceSuggestions(medicineSuggestions);
        medicineAdapter.notifyDataSetChanged();

        instructionsAdapter.replaceSuggestions(instructionSuggestions);
        instructionsAdapter.notifyDataSetChanged();
        return view;
    }

    @Override
    public void onDestroy() {
        // Clears any snackbar left by the policy button before the fragment is destroyed.
        ShareHelper.dismissSnackbar();
        super.onDestroy();
    }

    @Override
    public Boolean isEnabled() {
        // Checks each field, setting an error on every bad one. It never returns early, so all
        // errors show together, and the result is false if any check fails.
        Boolean is_valid = true;
        if(timesAutoComplete.getText() == null || timesAutoComplete.getText().length() == 0) {
            timesAutoComplete.requestFocus();
            is_valid = false;
            timesAutoComplete.setError(getString(R.string.error_blank));
        } else {
            if (timesAutoComplete.getText() != null && timesAutoComplete.getText().length() > 0) {
                // The times list is reset on every call, so repeated validation doesn't pile up
                // entries.
                medication.setTimes(new ArrayList<String>());
                // Splitting "8:30, 14:00, " on commas gives 8:30, " 14:00" and a lone space. The
                // lone space is skipped, and the others are trimmed and then matched.
                String[] text = timesAutoComplete.getText().toString().split(",");
                ArrayList<String> tokens = new ArrayList<String>();
                tokens.addAll(Arrays.asList(text));
                Boolean is_ok = true;
                // Hours 0 to 23, with an optional leading zero, and minutes on the hour or half
                // hour pass: 8:30 and 08:00 match, while 08:15 and 24:00 do not.
                Pattern timePattern = Pattern.compile("^([0-9]|0[0-9]|1[0-9]|2[0-3]):[0|3]0$");
                for (String token : tokens) {
                    if (!token.equals(" ")) {
                        Matcher matcher = timePattern.matcher(token.trim());
                        if (!matcher.matches()) {
                            is_ok = false;
                            // Stops at the first bad token, so the times list keeps only the
                            // entries before it.
                            break;
                        } else {
                            medication.getTimes().add(token.trim());
                        }
                    }
                }
                if(!is_ok) {
                    is_valid = false;
                    timesAutoComplete.setError(getString(R.string.error_blank_time));
                }
            } else {
                if(timesAutoComplete.getError() != null  || timesAutoComplete.getError().length() > 0) {
                    timesAutoComplete.setError("");
                }
            }
        }
        // At least one week-day toggle must be checked.
        if(week_days.getCheckedIds() == null || week_days.getCheckedIds().size() == 0) {
            is_valid = false;
            week_days_error.setText(getString(R.string.error_week_days));
        } else {
            if(week_days_error.getText() != null || week_days_error.getText() != "") {
                week_days_error.setText("");
            }
        }
        // The date range is judged from the medication's start date, not from the field text.
        if(medication.getStartDate() == null) {
            is_valid = false;
            dateRange.setError(getString(R.string.error_blank));
        } else {
            if(dateRange.getError() != null) {
                dateRange.setError(null);
            }
        }
        if((dosage.getText() == null || dosage.getText().length() == 0)) {
            is_valid = false;
            dosage.setError(getString(R.string.error_blank));
        } else {
            if(dosage.getError() != null) {
                dosage.setError(null);
            }
        }
        // Unlike the other checks, a filled medicine name does not clear an earlier error.
        if(medicine_name.getText() == null || medicine_name.getText().length() == 0) {
            medicine_name.setError(getString(R.string.error_blank));
            is_valid = false;
        }

        return is_valid;
    }



    @Override
    public Object getValue() {


        // Medicine
        if (medication.getMedicine() == null || !medication.getMedicine().getName().equals(medicine_name.getText().toString())) {
            medication.setMedicine(new Medicine(null, medicine_name.getText().toString(), null, false));
        }

        // Instructions
        if(medication.getInstructions() == null && (instructionsAutoComplete.getText() != null && instructionsAutoComplete.getText().toString().length() > 0)) {
            // With no instructions yet and some text present, each non-blank comma-separated entry
            // becomes a new Instruction.
            medication.setInstructions(new ArrayList<Instruction>());
            for (String token : instructionsAutoComplete.getText().toString().split(",")) {
                if (!token.equals(" ")) {
                    if (token.trim().length() > 0) {
                        medication.getInstructions().add(new Instruction(null, token.trim(), null, false));
                    }
                }
            }
        } else {
            // OLD & NEW ADDITIONS
            medication.setInstructions(new ArrayList<Instruction>());
            // Otherwise the list is rebuilt from the text. An entry equal to a suggestion's value
            // reuses that suggestion object, which must be an Instruction for the cast. Other
            // entries become new Instructions.
            String[] text = instructionsAutoComplete.getText().toString().split(",");
            ArrayList<String> tokens = new ArrayList<String>();
            tokens.addAll(Arrays.asList(text));
            for(String token: tokens) {
                // A blank field or the ", " suffix leaves no instruction.
                if(token.trim().length() > 0) {

                    boolean isFound = false;
                    String parsedText = token.trim();
                    for (AutoCompleteSuggestion suggestion: instructionSuggestions) {
                        if(suggestion.getValue().equals(parsedText)) {
                            medication.getInstructions().add( (Instruction) suggestion);
                            isFound = true;
                            break;
                        }
                    }
                    if(!isFound) {
                        medication.getInstructions().add(new Instruction(null, parsedText, null, false));
                    }
                }
            }
        }

        Set<Integer> selected_days = week_days.getCheckedIds();
        // Five flags in Sunday-to-Thursday order, each true when that toggle's id is checked.
        boolean selected_days_arr[] = { selected_days.contains(R.id.sun), selected_days.contains(R.id.mon), selected_days.contains(R.id.tues), selected_days.contains(R.id.wed), selected_days.contains(R.id.thurs) };

        medication.setSelected_week_days(selected_days_arr);

        return medication;
    }
}
