/*
 * Lists saved locations from the notes database, lets the user add one through the Google Place
 * Picker, and hands the selection back to FragmentCreateNotes on back. A tap on the add button
 * calls launchGoogleMap, which starts the picker for a result. onActivityResult copies the chosen
 * address and coordinates into fields and calls buttonOk, which inserts a new row and reloads the
 * list. executeAlready blocks a second launch while the picker is pending. The selected list
 * starts from the "select" intent extra.
 */
package com.app.vsionteq.omega.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.adapter.LocationListAdapter;
import com.app.vsionteq.omega.fragment.FragmentCreateNotes;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperNotes;
import com.app.vsionteq.omega.model.DividerItemDecorator;
import com.app.vsionteq.omega.model.LocationItem;
import com.app.vsionteq.omega.utils.ScreenUtils;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ActivityLocation extends AppCompatActivity {


    public static String TAG = "ActivityLocation";
    /**
     * Request code matched in onActivityResult to recognize the picker's result.
     */
    private static final int PLACE_PICKER_REQUEST = 5;


    private RecyclerView recyclerView;

    private String locationStr;

    /**
     * Coordinates are kept as the String form of the picked LatLng doubles, so 48.85 becomes
     * "48.85", and are passed to insertDataLocation that way.
     */
    private String locLong;
    private String locLat;

    private List<LocationItem> locationItem = new ArrayList<>();

    private LocationListAdapter adapter;

    private int background;

    /**
     * True from the moment the picker is requested until the activity resumes or a result arrives;
     * while it is set, taps on the add button only show a toast.
     */
    private boolean executeAlready = false;
    /**
     * Holds the address of the most recently inserted location.
     */
    public String newAdded;
    
    /**
     * Handed to FragmentCreateNotes in onBackPressed.
     */
    public List<String> selected = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_location);

        background = (int) SharedPrefsHelper.getInstance().get("themeBackground");
        String currentFontStyle = SharedPrefsHelper.getInstance().get("currentFontStyle");
        ScreenUtils.setFontStyle(currentFontStyle);

        RelativeLayout viewFragmentLocation = findViewById(R.id.view_fragment_location);
        viewFragmentLocation.setBackgroundColor(background);


        RelativeLayout btn_add_location = findViewById(R.id.btn_add_location);
        btn_add_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(executeAlready) {
                    Toast toast = Toast.makeText(ActivityLocation.this, R.string.map_loading, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                    toast.show();
                } else {
                    executeAlready = true;
                    launchGoogleMap();
                }
            }
        });

        RelativeLayout btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        recyclerView = findViewById(R.id.rv_location);
        recyclerView.addItemDecoration(new DividerItemDecorator(this, DividerItemDecorator.VERTICAL_LIST));
        recyclerView.setHasFixedSize(true);

        locationStr = "";
        locLong = "";
        locLat = "";
        
        // An empty "select" extra leaves the list empty; any other value becomes its single entry.
        String s = getIntent().getStringExtra("select");
        if (s.isEmpty()) {
            selected = new ArrayList<>();
        } else {
            selected.add(s);
        }


        // The type value goes unchanged to LocationListAdapter; the first list uses 2 and the
        // reload after an insert uses 0.
        showLocations(2);
    }

    @Override
    protected void onPostResume() {
        // onPostResume also runs when the picker closes without a pick, so the add button works
        // again even though onActivityResult does not clear the flag in that case.
        executeAlready = false;
        super.onPostResume();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {

        // The selection is passed to the create-notes fragment with type 2 before the activity is
        // popped, so the fragment has it when it is shown again.
        FragmentCreateNotes.getInstance().selectedFolderTagLocation(2, selected);
        super.onBackPressed();
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled picks and other request codes skip this block and leave the stored address and
        // coordinates unchanged.
        if (requestCode == PLACE_PICKER_REQUEST && resultCode == RESULT_OK) {
            executeAlready = false;
            Place place = PlacePicker.getPlace(this, data);
            LatLng loc = place.getLatLng();
            String strLong = String.valueOf(loc.longitude);
            locLat = String.valueOf(loc.latitude);
            locLong = strLong;

            locationStr = place.getAddress().toString();
            buttonOk();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reloads every location from the database and installs a fresh adapter, so list changes show
     * without notifying the old adapter.
     */
    public void showLocations(int type) {
        locationItem = SqliteHelperNotes.getInstance().getLocation();
        adapter = new LocationListAdapter(this, locationItem, type);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void launchGoogleMap() {
        PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
        Intent intent;
        // If Google Play services are missing or need repair, the exception is only printed and no
        // result arrives.
        try {
            intent = builder.build(this);
            startActivityForResult(intent, PLACE_PICKER_REQUEST);
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
    }

    private void buttonOk() {
        boolean duplicate = SqliteHelperNotes.getInstance()
                .LocationNameHasDuplicate(locationStr);
        // A duplicate address shows the toast and is then skipped by the check below.
        if (duplicate) {

            Toast toast = Toast.makeText(ActivityLocation.this,
                    R.string.location_exists,
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
            toast.show();
        }
        // Addresses of zero or one character are never inserted.
        if (locationStr.length() > 1) {
            if (!duplicate) {
                String l = locationStr;
                // A false return from the insert is reported with the same already-exists toast.
                if (SqliteHelperNotes.getInstance().insertDataLocation(l, 0, locLat, locLong)) {
                    newAdded = l;
                    showLocations(0);
                } else {

                    Toast toast = Toast.makeText(ActivityLocation.this,
                            R.string.location_exists,
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                    toast.show();
                }
            }
        }
    }

}
