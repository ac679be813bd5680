/*
 * A MaterialCalendarView decorator that matches only the day equal to CalendarDay.today() and adds
 * a bold span and an accent-colour span to its label.
 */
package app.bridarix.com.e4e.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import androidx.core.content.ContextCompat;

import com.bridarix.newwinnersnursery.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

/**
 * Shows today's date in bold, in the accent colour.
 */
public class CalendarTodayDecorator implements DayViewDecorator {

    /**
     * Resolved once, from the context, into a colour int.
     */
    private final int color;

    public CalendarTodayDecorator(Context context) {
        color = ContextCompat.getColor(context, R.color.colorAccent);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // today() is read on every check, so decorating again after midnight moves the mark to the
        // new day.
        return day.equals(CalendarDay.today());
    }

    @Override
    public void decorate(DayViewFacade view) {
        // New span objects are created on each decorate call.
        view.addSpan(new StyleSpan(Typeface.BOLD));
        view.addSpan(new ForegroundColorSpan(color));
    }
}
