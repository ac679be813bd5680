/*
 * A typed form replaces the SDK's search screen: OK stays on the form until both coordinates parse
 * as numbers, marking the latitude field otherwise, and the address may be left empty.
 */
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;

/**
 * Stand-in for the Places SDK's place picker screen (it needs Google's servers): a form for an
 * address and its latitude and longitude. OK returns RESULT_OK with the {@link Place} under
 * {@link #EXTRA_PLACE}; Back returns RESULT_CANCELED.
 */
public class AutocompleteActivity extends Activity {

    public static final String EXTRA_PLACE = "place";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        form.setPadding(padding, padding, padding, padding);
        final EditText address = field(form, "Address", InputType.TYPE_CLASS_TEXT);
        final EditText latitude = field(form, "Latitude", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        final EditText longitude = field(form, "Longitude", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> {
            try {
                LatLng latLng = new LatLng(Double.parseDouble(latitude.getText().toString()),
                        Double.parseDouble(longitude.getText().toString()));
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_PLACE, new Place(address.getText().toString(), latLng)));
                finish();
            } catch (NumberFormatException e) {
                latitude.setError("Enter a latitude and a longitude");
            }
        });
        form.addView(ok);
        setContentView(form);
    }

    private EditText field(LinearLayout form, String hint, int inputType) {
        EditText field = new EditText(this);
        field.setHint(hint);
        field.setInputType(inputType);
        form.addView(field);
        return field;
    }
}
