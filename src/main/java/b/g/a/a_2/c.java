package b.g.a.a_2;

import android.content.Intent;

import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.AutocompleteActivity;

/**
 * Reads the place that the place picker returned.
 */
public class c {

    public static Place a(Intent data) {
        return data.getParcelableExtra(AutocompleteActivity.EXTRA_PLACE);
    }
}
