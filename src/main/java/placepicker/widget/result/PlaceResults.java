package placepicker.widget.result;

import android.content.Intent;

import com.google.android.libraries.places.api.model.Place;

/**
 * The place picker's result under another name.
 */
public class PlaceResults {

    public static class Reader {

        public static Place getPlace(Intent data) {
            return b.g.a.a_2.c.a(data);
        }
    }
}
