/*
 * A MaterialCalendarView decorator that paints the calendar_range background behind every day from
 * start through today, both ends included.
 */
package app.bridarix.com.e4e.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.bridarix.newwinnersnursery.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

/**
 * Shades the days from a start day up to today: a period still going on.
 */
public class RangeDecorator implements DayViewDecorator {

    private final Drawable background;
    /**
     * First day of the range; with a start after today, no day matches.
     */
    private final CalendarDay start;

    public RangeDecorator(Context context, CalendarDay start) {
        background = ContextCompat.getDrawable(context, R.drawable.calendar_range);
        this.start = start;
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // today() is read on every check, so the range grows by a day when the calendar is
        // decorated again after midnight.
        return !day.isBefore(start) && !day.isAfter(CalendarDay.today());
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setBackgroundDrawable(background);
    }
}
