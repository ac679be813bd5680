/*
 * Reads the chosen place out of the result intent of the Places autocomplete activity.
 */
package placepicker.widget.result;

import android.content.Intent;

import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.AutocompleteActivity;

/**
 * The place picker's result.
 */
public class PlaceResults {

    public static class Reader {

        /** The place that the place picker returned. */
        public static Place getPlace(Intent data) {
            // data must be non-null; if the intent carries no place extra, the result is null.
            return data.getParcelableExtra(AutocompleteActivity.EXTRA_PLACE);
        }
    }
}
