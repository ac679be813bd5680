/*
 * Builds an explicit intent that starts the Places autocomplete screen.
 */
package app.bridarix.com.e4e.helper;

import android.content.Context;
import android.content.Intent;

import com.google.android.libraries.places.widget.AutocompleteActivity;

/**
 * The Intent that opens the place picker; its result is read with PlaceResults.Reader.
 */
public class PlaceIntentHelper {

    public static Intent createPickerIntent(Context context) {
        return new Intent(context, AutocompleteActivity.class);
    }

    /**
     * Returns the same intent as createPickerIntent, to which it delegates.
     */
    public static Intent createPlacePickerIntent(Context context) {
        return createPickerIntent(context);
    }
}
