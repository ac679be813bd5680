/*
 * Turns a list of epoch millisecond values from the server into GMT calendars, appends them to the
 * main fragment's dates and then rebuilds disabledDates from the whole list. Failures are only
 * logged.
 */
package app.bridarix.com.e4e.fragments;

import logging.util.Logger;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class FinalizedDatesCallback implements Callback<List<Long>> {
    final ChannelBookMainFragment fragment;
    FinalizedDatesCallback(ChannelBookMainFragment fragment) { this.fragment = fragment; }

    @Override
    public void onFailure(Call<List<Long>> call, Throwable t) {
        Logger.error(t);
    }

    @Override
    public void onResponse(Call<List<Long>> call, Response<List<Long>> response) {
        if (response.isSuccessful()) {
            List<Long> allDates = response.body();
            // A null or empty body changes nothing, so disabledDates keeps its earlier array.
            if (allDates != null && allDates.size() > 0) {
                // Add to the collected dates
                for (Long date : allDates) {
                    Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                    calendar.setTimeInMillis(date);
                    fragment.dates.add(calendar);
                }
                // The array covers every entry in dates, including entries from earlier replies,
                // since the list is never cleared here.
                fragment.disabledDates = fragment.dates.toArray(new Calendar[fragment.dates.size()]);
            }
        }
    }
}
