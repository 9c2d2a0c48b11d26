// Local stand-in for Play Services Places' place picker screen (library not served here).
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * The user types the place's name or address and its latitude and longitude; OK returns them.
 */
public class PlacePickerActivity extends Activity {
    private EditText address, latitude, longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Pick a place");
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        address = field(root, "Name or address", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
        int number = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED;
        latitude = field(root, "Latitude, e.g. 48.8566", number);
        longitude = field(root, "Longitude, e.g. 2.3522", number);
        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> pick());
        root.addView(ok);
        setContentView(root);
    }

    private EditText field(LinearLayout root, String hint, int inputType) {
        EditText field = new EditText(this);
        field.setHint(hint);
        field.setInputType(inputType);
        root.addView(field);
        return field;
    }

    /**
     * Unlike the library's picker, which picks a place from a map, this screen takes typed text
     * and coordinates. A latitude or longitude that does not parse keeps the screen open with an
     * error.
     */
    private void pick() {
        double lat, lng;
        try {
            lat = Double.parseDouble(latitude.getText().toString().trim());
        } catch (NumberFormatException e) {
            latitude.setError("Enter a number");
            return;
        }
        try {
            lng = Double.parseDouble(longitude.getText().toString().trim());
        } catch (NumberFormatException e) {
            longitude.setError("Enter a number");
            return;
        }
        setResult(RESULT_OK, new Intent()
                .putExtra(PlacePicker.EXTRA_ADDRESS, address.getText().toString())
                .putExtra(PlacePicker.EXTRA_LATITUDE, lat)
                .putExtra(PlacePicker.EXTRA_LONGITUDE, lng));
        finish();
    }
}
