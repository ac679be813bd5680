/*
 * Does the same date handling as FinalizedDatesCallback: epoch millisecond values become GMT
 * calendars appended to the main fragment's dates, and disabledDates is rebuilt from the whole
 * list. It also logs whether each reply came from the HTTP cache or the network. It logs an error
 * for a failure, an unsuccessful status or an empty list.
 */
package app.bridarix.com.e4e.fragments;

import logging.util.Logger;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class LoggingFinalizedDatesCallback implements Callback<List<Long>> {
    final ChannelBookMainFragment fragment;
    LoggingFinalizedDatesCallback(ChannelBookMainFragment fragment) { this.fragment = fragment; }

    @Override
    public void onFailure(Call<List<Long>> call, Throwable t) {
        // A null throwable logs the prefix followed by an empty message.
        Logger.error(
                new StringBuilder("ERROR: getAllFinalizedDatesForStudents, error mssg: ")
                        .append(t != null ? t.getMessage() : "").toString());
    }

    @Override
    public void onResponse(Call<List<Long>> call, Response<List<Long>> response) {
        // A reply revalidated against the server can carry both a cache and a network response,
        // and then both debug lines are written.
        if (response.raw().cacheResponse() != null) {
            Logger.debug("RESPONSE FROM CACHE: getAllFinalizedDatesForStudents");
        }
        if (response.raw().networkResponse() != null) {
            Logger.debug("RESPONSE FROM SERVER: getAllFinalizedDatesForStudents");
        }
        if (response.isSuccessful()) {
            List<Long> allDates = response.body();
            if (allDates.size() > 0) {
                // Add to the collected dates
                for (Long date : allDates) {
                    Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                    calendar.setTimeInMillis(date);
                    fragment.dates.add(calendar);
                }
                // Built from every entry in dates, so values from earlier replies stay in the
                // array.
                fragment.disabledDates = fragment.dates.toArray(new Calendar[fragment.dates.size()]);
            } else Logger.error(
                    new StringBuilder("ERROR: getAllFinalizedDatesForStudents, error mssg: ")
                            .append(response.errorBody() != null ? response.errorBody().toString() : "").toString());
        } else Logger.error(
                new StringBuilder("ERROR: getAllFinalizedDatesForStudents, error mssg: ")
                        .append(response.errorBody() != null ? response.errorBody().toString() : "").toString());
    }
}
