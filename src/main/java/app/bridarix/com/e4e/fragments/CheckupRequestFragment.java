/*
 * Collects a checkup request in a form whose layout is data-bound to one CheckupRequest that the
 * fragment owns for its whole life. Package-private helper listeners reach back into the fragment:
 * the two touch listeners open the complaint and fever date pickers, and the radio listener shows
 * or hides the fever section and sets the fever flag. The pickers write their results into both
 * the bound fields and the request. Dates are kept as "dd-MM-yyyy 00:01" strings, and the pickers
 * parse only the leading day part back out. A caller checks isEnabled before taking getValue, and
 * isEmpty reports whether nothing has been entered.
 */
package app.bridarix.com.e4e.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import app.bridarix.com.e4e.databinding.CheckupFormBindingBase;
import app.bridarix.com.e4e.interfaces.Emptiable;
import app.bridarix.com.e4e.models.medicalCare.CheckupRequest;
import app.bridarix.com.e4e.utils.CommonUtils;
import app.bridarix.com.e4e.utils.ShareHelper;
import app.bridarix.com.e4e.view.CalendarSelectionDecorator;
import app.bridarix.com.e4e.view.CalendarTodayDecorator;

import com.bridarix.newwinnersnursery.R;
import com.gc.materialdesign.views.ButtonFlat;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnRangeSelectedListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CheckupRequestFragment extends Fragment implements Emptiable {
    /**
     * Package-private so the listener classes in this package can reach it. Data binding, the
     * listeners and the pickers all change this same instance, and getValue hands out this
     * instance.
     */
    CheckupRequest checkupRequest = new CheckupRequest();
    CheckupFormBindingBase binding;
    /**
     * Shared parser for the stored date strings. DateFormat.parse reads from the start of the text
     * and ignores what follows, so a "dd-MM-yyyy 00:01" value parses to midnight of that day.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");


    /**
     * Runs every check instead of stopping at the first failure, so each invalid field shows its
     * own error at once. Each failure requests focus, so focus ends on the last failing field, in
     * the order fever range, temperature, complaint date, complaint text. An error is cleared only
     * on a field whose check passes.
     */
    @Override
    public Boolean isEnabled() {
        Boolean valid = true;

        // Fever fields are checked only while the fever flag is on; choosing "no" leaves any fever
        // values in the request but stops validating them. The end date is never required, because
        // a null end is how an ongoing fever is stored.
        if(checkupRequest.isHasFever()) {
            if (checkupRequest.getFeverStartDate() == null) {
                binding.dateRangeEditText.requestFocus();
                binding.dateRangeEditText.setError(getString(R.string.error_date_range));
                binding.dateRangeEditText.requestFocus();
                valid = false;
            } else {
                if (binding.dateRangeEditText.getError() != null)
                    binding.dateRangeEditText.setError(null);
            }
            // Zero counts as not filled in, and any other value below 37 is rejected: 36.8 gets
            // the temperature error, while 37 and 38.5 pass.
            if(checkupRequest.getTemperature() == 0) {
                binding.temperatureEditText.setError(getString(R.string.error_blank));
                binding.temperatureEditText.requestFocus();
                valid = false;
            }
            else if (checkupRequest.getTemperature() < 37) {
                binding.temperatureEditText.setError(getString(R.string.request_checkup_error_temperature));
                binding.temperatureEditText.requestFocus();
                valid = false;
            } else {
                if (binding.temperatureEditText.getError() != null)
                    binding.temperatureEditText.setError(null);
            }
        }

        if(checkupRequest.getComplaintStartDate() == null) {
            binding.sinceWhenEditText.requestFocus();
            binding.sinceWhenEditText.setError(getString(R.string.error_blank));
            binding.sinceWhenEditText.requestFocus();
            valid = false;
        } else {
            if(binding.sinceWhenEditText.getError() != null)
                binding.sinceWhenEditText.setError(null);
        }

        // Null and empty text both count as missing; text made only of spaces passes.
        if(checkupRequest.getComplaint() == null || checkupRequest.getComplaint().length() == 0) {
            binding.requestComplaintEditText.setError(getString(R.string.error_blank));
            binding.requestComplaintEditText.requestFocus();
            valid = false;
        } else {
            if(binding.requestComplaintEditText.getError() != null)
                binding.requestComplaintEditText.setError(null);
        }

        return valid;
    }

    @Override
    public Object getValue() {
        return checkupRequest;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating through DataBindingUtil yields the generated binding whose named views the
        // rest of the class uses. setCheckupRequest links the layout to the same request that
        // validation later reads.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_medical_request_checkup, container, false);
        View view = binding.getRoot();

        binding.setCheckupRequest(checkupRequest);

        binding.requestComplaintEditText.addTextChangedListener(new ComplaintTextWatcher(this));
        binding.sinceWhenEditText.setOnTouchListener(new ComplaintDateTouchListener(this));
        binding.dateRangeEditText.setOnTouchListener(new FeverDateTouchListener(this));
        // The "no" button is checked before the radio listener is attached, so this first
        // selection neither runs the hide animation nor writes to the request.
        binding.radioGroup.check(R.id.rbtn_fever_no);
        binding.radioGroup.setOnCheckedChangeListener(new FeverRadioListener(this));
        binding.temperatureEditText.addTextChangedListener(new TemperatureTextWatcher(this));

        return view;
    }

    /**
     * Opens a single-day calendar dialog for the complaint start date. The current choice is
     * preselected by parsing the visible field's text rather than the stored string, and a parse
     * failure only logs and leaves nothing preselected. The latest selectable day is the stored
     * fever start date, or today when there is none, so the complaint cannot be dated after the
     * fever began.
     */
    public void showComplaintDatePicker() {
        ArrayList<CalendarDay> dates = new ArrayList<>();
        Date selectedDate = null;

        if (checkupRequest.getComplaintStartDate() != null && checkupRequest.getComplaintStartDate().length() != 0) {
            try {
                Date complaintDate = dateFormat.parse(binding.sinceWhenEditText.getText().toString());
                dates.clear();
                Calendar dateCalendar = Calendar.getInstance();
                if(complaintDate != null)
                    dateCalendar.setTime(complaintDate);
                CommonUtils.setStartOfDay(dateCalendar, dateCalendar);
                dates.add(new CalendarDay(dateCalendar));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);

        try {
            // If the fever start string fails to parse, selectedDate stays null and the calendar
            // gets no maximum.
            if (checkupRequest.getFeverStartDate() != null && checkupRequest.getFeverStartDate().length() != 0)
                selectedDate = dateFormat.parse(checkupRequest.getFeverStartDate());
            else
                selectedDate = new Date();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Context context = getContext();
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_datepicker);
        MaterialCalendarView calendarView = dialog.findViewById(R.id.calendarView);

        calendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_SINGLE);

        if(selectedDate != null) {
            final MaterialCalendarView.StateBuilder stateBuilder = calendarView.state().edit();
            stateBuilder.setMaximumDate(CalendarDay.from(selectedDate));
            stateBuilder.commit();
        }

        calendarView.addDecorator(new CalendarSelectionDecorator(getContext()));
        calendarView.addDecorator(new CalendarTodayDecorator(getContext()));
        calendarView.setShowOtherDates(MaterialCalendarView.SHOW_DEFAULTS);
        // Each tap saves at once: the field gets the bare day and the request gets the day plus "
        // 00:01". That is why the Done button only closes the dialog.
        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
                String dateFormatted = formatter.format(date.getDate());
                binding.sinceWhenEditText.setText(dateFormatted);
                checkupRequest.setComplaintStartDate(dateFormatted + " 00:01");
            }
        });

        calendarView.setAllowClickDaysOutsideCurrentMonth(false);

        if (dates.size() != 0)
            for (CalendarDay date : dates)
                calendarView.setDateSelected(date, true);

        ButtonFlat btnDone;

        btnDone = dialog.findViewById(R.id.btn_done);

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        if(!dialog.isShowing())
            dialog.show();
    }

    /**
     * Opens a range calendar dialog with a "still has fever" switch. The earlier choice is rebuilt
     * from the stored strings: a start with no end becomes one selected day with the switch on,
     * and a start with an end becomes every day between them, inclusive. Selectable days run from
     * the complaint start date, when one parses, up to today. Nothing reaches the request until
     * Done is pressed.
     */
    public void showFeverDatePicker() {
        Date selectedDate = null;
        final ArrayList<Date> dates = new ArrayList<>();
        // Set when the request has a start but no end, which is how an ongoing fever is saved.
        final boolean[] stillHasFever = {false};

        if (checkupRequest.getFeverStartDate() != null) {
            try {
                Date feverStartDate = dateFormat.parse(checkupRequest.getFeverStartDate());
                Calendar calendarStart = Calendar.getInstance();
                calendarStart.setTime(feverStartDate);

                if(checkupRequest.getFeverEndDate() == null) {
                    dates.clear();
                    dates.add(calendarStart.getTime());
                    stillHasFever[0] = true;
                }
                else {
                    Date selectedEndDate = dateFormat.parse(checkupRequest.getFeverEndDate());
                    Calendar calendarEnd = Calendar.getInstance();
                    calendarEnd.setTime(selectedEndDate);

                    dates.clear();
                    // Expands the stored range one day at a time. With a start on day D and an end
                    // on day D+2, the loop adds D and D+1 and the line after it adds D+2, three
                    // days in all. Equal start and end skip the loop and yield the single day.
                    while (calendarStart.before(calendarEnd)) {
                        dates.add(calendarStart.getTime());
                        calendarStart.add(Calendar.DATE, 1);
                    }
                    dates.add(calendarEnd.getTime());

                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        try {
            // The stored complaint string carries a " 00:01" suffix, which parse ignores. A null
            // complaint date leaves the calendar with no minimum.
            if (checkupRequest.getComplaintStartDate() != null)
                selectedDate = dateFormat.parse(checkupRequest.getComplaintStartDate());
            else
                selectedDate = null;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);

        final Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.dialog_datepicker_switch);
        final MaterialCalendarView calendarView = dialog.findViewById(R.id.calendarView);

        calendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_RANGE);

        final MaterialCalendarView.StateBuilder stateBuilder = calendarView.state().edit();
        stateBuilder.setMaximumDate(CalendarDay.from(new Date()));
        stateBuilder.commit();

        if(selectedDate != null) {
            final MaterialCalendarView.StateBuilder rangeStateBuilder = calendarView.state().edit();
            rangeStateBuilder.setMinimumDate(CalendarDay.from(selectedDate));
            rangeStateBuilder.commit();
        }

        calendarView.addDecorator(new CalendarSelectionDecorator(getContext()));
        calendarView.addDecorator(new CalendarTodayDecorator(getContext()));
        calendarView.setShowOtherDates(MaterialCalendarView.SHOW_DEFAULTS);

        calendarView.setAllowClickDaysOutsideCurrentMonth(false);

        if (dates.size() != 0)
            for (Date date : dates)
                calendarView.setDateSelected(date, true);

        final SwitchCompat switchButton = dialog.findViewById(R.id.switch_btn);

        switchButton.setText(getString(R.string.request_checkup_still_has_fever));

        if(stillHasFever[0] == true)
            switchButton.setChecked(true);

        // Turning the switch on keeps only the first day highlighted. The list itself stays whole,
        // and Done then reads only its first entry.
        switchButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                if (dates.size() != 0) {
                    calendarView.setDateSelected(dates.get(0), true);
                    for (int i = 1; i < dates.size(); i++) {
                        calendarView.setDateSelected(dates.get(i), false);
                    }
                }
            }
        });

        calendarView.setOnRangeSelectedListener(new OnRangeSelectedListener() {
            @Override
            public void onRangeSelected(MaterialCalendarView widget, List<CalendarDay> pickedDays) {
                // A completed range means the fever has ended, so the switch is turned off and the
                // list is replaced by the picked days in the order the calendar reports them.
                switchButton.setChecked(false);
                dates.clear();
                for (CalendarDay date : pickedDays) {
                    dates.add(date.getDate());
                }
            }
        });

        // A single tap replaces the list with that one day and leaves the switch as it is. Done
        // then saves either a one-day fever or an ongoing one starting that day.
        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                dates.clear();
                dates.add(date.getDate());
            }
        });

        ButtonFlat btnDone;

        btnDone = dialog.findViewById(R.id.btn_done);

        // With the switch on, stores the first day as the start and a null end. With it off,
        // stores one day as both start and end, or the first and last days of a longer list. An
        // empty list leaves the request unchanged but still clears the field's text.
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                String dateTextBox = "";

                if(switchButton.isChecked() && dates.size() != 0) {
                    SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
                    String date1Formatted = formatter.format(dates.get(0));
                    dateTextBox = "Started on " + date1Formatted + " and still has a fever";

                    checkupRequest.setFeverStartDate(date1Formatted + " 00:01");
                    checkupRequest.setFeverEndDate(null);
                }
                else if(!(switchButton.isChecked()) && dates.size() != 0) {
                    if (dates.size() == 1) {
                        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
                        String date1Formatted = formatter.format(dates.get(0));
                        dateTextBox += "Started and ended on " + date1Formatted;

                        checkupRequest.setFeverStartDate(date1Formatted + " 00:01");
                        checkupRequest.setFeverEndDate(date1Formatted + " 00:01");
                    } else {
                        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
                        String date1Formatted = formatter.format(dates.get(0));
                        SimpleDateFormat formatter2 = new SimpleDateFormat("dd-MM-yyyy");
                        String date2Formatted = formatter2.format(dates.get(dates.size() - 1));
                        dateTextBox += "Started on " + date1Formatted + " till " + date2Formatted;

                        checkupRequest.setFeverStartDate(date1Formatted + " 00:01");
                        checkupRequest.setFeverEndDate(date2Formatted + " 00:01");
                    }
                }
                binding.dateRangeEditText.setText(dateTextBox);
            }
        });

        if(!dialog.isShowing())
            dialog.show();
    }

    /**
     * Dismisses any snackbar ShareHelper is showing before the fragment goes away.
     */
    @Override
    public void onDestroy() { ShareHelper.dismissSnackbar(); super.onDestroy();}

    /**
     * True only when every text and date field is null and the fever flag is off. Temperature is
     * not considered, and an empty complaint string counts as entered.
     */
    @Override
    public Boolean isEmpty() {
        return checkupRequest.getComplaint() == null && checkupRequest.getComplaintStartDate() == null &&
                !checkupRequest.isHasFever() && checkupRequest.getFeverStartDate() == null &&
                checkupRequest.getFeverEndDate() == null && checkupRequest.getAdministeredMedications() == null &&
                checkupRequest.getComments() == null && checkupRequest.getDoctorComments() == null;
    }
}
