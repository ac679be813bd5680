/*
 * Opens a calendar dialog when the medication's date field is pressed, and writes the user's
 * choice back into MedicalCareEditMedicationFragment: its selectedDates list and isContinuous
 * flag, the medication's start and end dates, the dateRange text and the enabled state of the
 * Sunday to Thursday toggles. The range, single-date and switch listeners rewrite selectedDates as
 * the user taps, and the Done handler reads it to build the dates. When activeStartDate is set,
 * each pick is stretched to run from that day, so the user only chooses an end. Reopening the
 * dialog restores the selection from selectedDates and isContinuous.
 */
package app.bridarix.com.e4e.fragments;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import app.bridarix.com.e4e.view.CalendarSelectionDecorator;
import app.bridarix.com.e4e.view.CalendarTodayDecorator;
import app.bridarix.com.e4e.view.RangeDecorator;

import com.bridarix.newwinnersnursery.R;
import com.gc.materialdesign.views.ButtonFlat;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnRangeSelectedListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

class DatePickerTouchListener implements View.OnTouchListener {
    /**
     * The fragment owns every value this listener reads and writes; this reference is the
     * listener's only state.
     */
    private final MedicalCareEditMedicationFragment fragment;

    DatePickerTouchListener(MedicalCareEditMedicationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN builds a dialog; the later events of the same touch do nothing, yet
        // every event is consumed because the method returns true.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            final Dialog dialog = new Dialog(fragment.getContext());
            dialog.setContentView(R.layout.dialog_datepicker_switch);
            // The touch is consumed here, so performClick keeps the view's click handling and
            // accessibility click event working.
            v.performClick();

            final MaterialCalendarView calendarView =
                    (MaterialCalendarView) dialog.findViewById(R.id.calendarView);
            // Range mode reports a completed span to the OnRangeSelectedListener below; single
            // taps reach the OnDateSelectedListener.
            calendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_RANGE);

            final MaterialCalendarView.StateBuilder builder = calendarView.state().edit();
            // Days before today cannot be picked; the state edit takes effect only on commit.
            builder.setMinimumDate(CalendarDay.from(new Date()));
            builder.commit();

            calendarView.addDecorator(new CalendarSelectionDecorator(fragment.getContext()));

            calendarView.addDecorator(new CalendarTodayDecorator(fragment.getContext()));

            final SwitchCompat switchButton = (SwitchCompat) dialog.findViewById(R.id.switch_btn);
            switchButton.setText(fragment.getString(R.string.continuous));
            // Mirrors the switch into fragment.isContinuous; turning it on with dates already
            // chosen keeps only the first one selected, since a continuous course has a start and
            // no end.
            switchButton.setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            if (isChecked) {
                                fragment.isContinuous = true;
                            } else {
                                fragment.isContinuous = false;
                            }
                            if (isChecked && fragment.selectedDates.size() != 0) {
                                calendarView.setDateSelected(fragment.selectedDates.get(0), true);
                                for (int i = 1; i < fragment.selectedDates.size(); i++) {
                                    calendarView.setDateSelected(fragment.selectedDates.get(i), false);
                                }
                            }
                        }
                    }
            );

            // Continuous mode selects its first date here. There may be none: the Done handler adds
            // today when nothing was chosen, but the switch can be turned on and the dialog closed
            // without Done.
            if (fragment.isContinuous) {
                // The listener is already attached, so if this changes the switch state it runs,
                // sets isContinuous again and deselects all but selectedDates[0]; the next line
                // selects that first day.
                switchButton.setChecked(true);
                if (fragment.selectedDates.size() != 0)
                    calendarView.setDateSelected(fragment.selectedDates.get(0), true);
            } else {
                // Not continuous: every saved day is selected again so the earlier choice
                // reappears.
                if (fragment.selectedDates.size() != 0) {
                    for (CalendarDay calendarDay : fragment.selectedDates) {
                        calendarView.setDateSelected(calendarDay, true);
                    }
                }
            }

            calendarView.setOnRangeSelectedListener(
                    new OnRangeSelectedListener() {
                        @Override
                        public void onRangeSelected(@NonNull MaterialCalendarView widget,
                                                    @NonNull List<CalendarDay> dates) {
                            // A completed range ends continuous mode; unchecking runs the switch
                            // listener, which sets isContinuous to false.
                            switchButton.setChecked(false);
                            fragment.selectedDates.clear();
                            if (fragment.activeStartDate != null) {
                                // With an active start date, a range that ends before it is
                                // rejected by deselecting all its days, leaving selectedDates
                                // empty.
                                if (fragment.activeStartDate
                                        .isAfter(dates.get(dates.size() - 1))) {
                                    for (CalendarDay c : dates) {
                                        calendarView.setDateSelected(c, false);
                                    }
                                } else {
                                    fragment.selectedDates.clear();
                                    // Otherwise the range is replaced by one from activeStartDate
                                    // to the last reported day, whatever the first one was; e.g. a
                                    // start on the 3rd and a range 5th to 7th gives selectedDates
                                    // 3rd, 4th, 5th, 6th, 7th.
                                    CalendarDay calendarDayEnd = dates.get(dates.size() - 1);
                                    Calendar c1 = Calendar.getInstance();
                                    c1.setTime(fragment.activeStartDate.getDate());
                                    Calendar c2 = Calendar.getInstance();
                                    c2.setTime(calendarDayEnd.getDate());

                                    // c1 moves one day per pass until it is no longer before c2,
                                    // so c2 is added once, after the loop; both come from getDate,
                                    // so reaching the same day ends the loop.
                                    while (c1.before(c2)) {
                                        fragment.selectedDates.add(CalendarDay.from(c1));
                                        c1.add(Calendar.DATE, 1);
                                        calendarView.setDateSelected(c1, true);
                                    }

                                    fragment.selectedDates.add(CalendarDay.from(c2));
                                    calendarView.setDateSelected(c2, true);
                                }
                            } else {
                                // Without an active start date the range is kept as the widget
                                // reports it.
                                fragment.selectedDates.clear();
                                for (CalendarDay calendarDay : dates) {
                                    fragment.selectedDates.add(calendarDay);
                                }
                            }
                        }
                    }
            );

            calendarView.setOnDateChangedListener(
                    new OnDateSelectedListener() {
                        @Override
                        public void onDateSelected(@NonNull MaterialCalendarView widget,
                                                   @NonNull CalendarDay date, boolean selected) {
                            // With an active start date a single tap acts as the end of a span: a
                            // day before the start leaves only the start day in selectedDates, any
                            // other day fills in each day from the start up to it.
                            if (fragment.activeStartDate != null) {
                                if (fragment.activeStartDate.isAfter(date)) {
                                    fragment.selectedDates.clear();
                                    fragment.selectedDates.add(fragment.activeStartDate);
                                } else {
                                    fragment.selectedDates.clear();

                                    Calendar c1 = Calendar.getInstance();
                                    c1.setTime(fragment.activeStartDate.getDate());
                                    Calendar c2 = Calendar.getInstance();
                                    c2.setTime(date.getDate());

                                    while (c1.before(c2)) {
                                        fragment.selectedDates.add(CalendarDay.from(c1));
                                        c1.add(Calendar.DATE, 1);
                                        calendarView.setDateSelected(c1, true);
                                    }

                                    fragment.selectedDates.add(CalendarDay.from(c2));
                                    calendarView.setDateSelected(c2, true);
                                }
                            } else {
                                // Without an active start date selectedDates holds at most the one
                                // tapped day.
                                fragment.selectedDates.clear();
                                // A tap on the selected day deselects it.
                                if (selected)
                                    fragment.selectedDates.add(date);
                            }
                        }
                    }
            );

            // An active start date is shown selected, and RangeDecorator is given that day.
            if (fragment.activeStartDate != null) {
                calendarView.setDateSelected(fragment.activeStartDate, true);
                calendarView.addDecorator(new RangeDecorator(fragment.getContext(), fragment.activeStartDate));
            }

            ButtonFlat btnDone = (ButtonFlat) dialog.findViewById(R.id.btn_done);
            btnDone.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog closes first; the code after it only reads the switch and
                            // selectedDates.
                            dialog.dismiss();
                            // Stays empty when the switch is off and nothing is selected, and in
                            // that case the medication's dates are not touched.
                            String dateRanges = "";

                            // Four cases by switch and selection: continuous from the first
                            // selected day, continuous from today, a single day, or a span. Each
                            // date is formatted dd-MM-yyyy with " 00:01" appended, and continuous
                            // courses get a null end date.
                            if (switchButton.isChecked() && fragment.selectedDates.size() != 0) {
                                String from =
                                        new SimpleDateFormat("dd-MM-yyyy").format(
                                                fragment.selectedDates.get(0).getDate()
                                        );
                                dateRanges = "Starts on " + from + " and is continuous";
                                fragment.medication.setStartDate(from + " 00:01");
                                fragment.medication.setEndDate(null);
                            } else if (switchButton.isChecked() &&
                                    fragment.selectedDates.size() == 0) {
                                String from =
                                        new SimpleDateFormat("dd-MM-yyyy").format(new Date());
                                dateRanges = "Starts on " + from + " and is continuous";
                                fragment.medication.setStartDate(from + " 00:01");
                                fragment.medication.setEndDate(null);
                                // Keeps selectedDates non-empty, so the continuous branch
                                // selects this day when the dialog is opened again.
                                fragment.selectedDates.add(CalendarDay.today());
                            } else if (!switchButton.isChecked() &&
                                    fragment.selectedDates.size() != 0) {
                                // One day gives equal start and end; several use the first and
                                // last entries of selectedDates as start and end.
                                if (fragment.selectedDates.size() == 1) {
                                    String from =
                                            new SimpleDateFormat("dd-MM-yyyy").format(
                                                    fragment.selectedDates.get(0).getDate()
                                            );
                                    dateRanges = "On " + from;
                                    fragment.medication.setStartDate(from + " 00:01");
                                    fragment.medication.setEndDate(from + " 00:01");
                                } else {
                                    String from =
                                            new SimpleDateFormat("dd-MM-yyyy").format(
                                                    fragment.selectedDates.get(0).getDate()
                                            );
                                    String to =
                                            new SimpleDateFormat("dd-MM-yyyy").format(
                                                    fragment.selectedDates.get(
                                                            fragment.selectedDates.size() - 1
                                                    ).getDate()
                                            );
                                    dateRanges = "Starts on " + from + " till " + to;
                                    fragment.medication.setStartDate(from + " 00:01");
                                    fragment.medication.setEndDate(to + " 00:01");
                                }
                            }
                            fragment.dateRange.setText(dateRanges);

                            // uncheck all the weekdays
                            fragment.toggle_sunday.setChecked(false);
                            fragment.toggle_monday.setChecked(false);
                            fragment.toggle_tuesday.setChecked(false);
                            fragment.toggle_wednesday.setChecked(false);
                            fragment.toggle_thursday.setChecked(false);

                            // unblock if continuous, else block some weekdays
                            if (!fragment.isContinuous) {
                                // All five toggles are disabled first; the loop below enables
                                // those whose weekday occurs among the selected dates, e.g. a
                                // Sunday to Tuesday span enables Sunday, Monday and Tuesday and
                                // leaves Wednesday and Thursday disabled.
                                fragment.toggle_sunday.setEnabled(false);
                                fragment.toggle_monday.setEnabled(false);
                                fragment.toggle_tuesday.setEnabled(false);
                                fragment.toggle_wednesday.setEnabled(false);
                                fragment.toggle_thursday.setEnabled(false);

                                for (CalendarDay date : fragment.selectedDates) {
                                    // go through all the dates and switch on
                                    // the days of the week on which they occur
                                    int day = date.getCalendar().get(Calendar.DAY_OF_WEEK);
                                    switch (day) {
                                        case Calendar.SUNDAY:
                                            fragment.toggle_sunday.setEnabled(true);
                                            break;
                                        case Calendar.MONDAY:
                                            fragment.toggle_monday.setEnabled(true);
                                            break;
                                        case Calendar.TUESDAY:
                                            fragment.toggle_tuesday.setEnabled(true);
                                            break;
                                        case Calendar.WEDNESDAY:
                                            fragment.toggle_wednesday.setEnabled(true);
                                            break;
                                        case Calendar.THURSDAY:
                                            fragment.toggle_thursday.setEnabled(true);
                                            break;
                                        // Friday and Saturday have no toggle, so dates on those
                                        // days enable nothing.
                                        default:
                                            break;
                                    }
                                }
                            } else {
                                // A continuous course covers every weekday, so all five toggles
                                // are enabled.
                                fragment.toggle_sunday.setEnabled(true);
                                fragment.toggle_monday.setEnabled(true);
                                fragment.toggle_tuesday.setEnabled(true);
                                fragment.toggle_wednesday.setEnabled(true);
                                fragment.toggle_thursday.setEnabled(true);
                            }
                        }
                    }
            );

            // The dialog was created on this touch, so it is shown here.
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
        return true;
    }
}
