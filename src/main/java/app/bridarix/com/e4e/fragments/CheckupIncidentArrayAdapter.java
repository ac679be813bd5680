/*
 * An ArrayAdapter that passes its context, layout resource, text view id and object array straight
 * to the ArrayAdapter constructor, adding no behaviour of its own.
 */
package app.bridarix.com.e4e.fragments;

import android.content.Context;
import android.widget.ArrayAdapter;

class CheckupIncidentArrayAdapter extends ArrayAdapter {

    CheckupIncidentArrayAdapter(MedicalCareCheckupIncidentDetailsFragment medicalCareCheckupIncidentDetailsFragment, Context context, int resource, int textViewResourceId, Object[] objects) {
        super(context, resource, textViewResourceId, objects);
    }
}
