/*
 * A MaterialCalendarView decorator that gives every day the same selection drawable, so whichever
 * day gets selected shows it.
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
 * Marks selected days with the app's colour.
 */
public class CalendarSelectionDecorator implements DayViewDecorator {

    /**
     * Loaded once and shared by all the days it decorates.
     */
    private final Drawable selection;

    public CalendarSelectionDecorator(Context context) {
        selection = ContextCompat.getDrawable(context, R.drawable.calendar_selection);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // Every day qualifies, because the selection drawable shows only on a day that is
        // selected.
        return true;
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setSelectionDrawable(selection);
    }
}
