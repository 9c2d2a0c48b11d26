/*
 * Settings screen for saved locations. It first recounts how often each location name appears in
 * notes imported from iOS and writes those counts, then lists every location with
 * SettingLocationListAdapter. The add button launches the Place Picker; onActivityResult stores
 * the address and coordinates, and buttonOk inserts a new row and reloads the list. While the
 * screen is open it hides the FragmentCreateNotes toolbar and sets the static typeNotesSetting
 * flag. onBackPressed either forwards the press to the fragment on top of the back stack or, when
 * none matches, restores the toolbar, clears the flags and closes.
 */
package com.app.vsionteq.omega.activities;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.adapter.SettingLocationListAdapter;
import com.app.vsionteq.omega.fragment.FragmentCreateNotes;
import com.app.vsionteq.omega.fragment.FragmentHashBook;
import com.app.vsionteq.omega.fragment.FragmentHashChapter;
import com.app.vsionteq.omega.fragment.FragmentHashVerse;
import com.app.vsionteq.omega.fragment.FragmentSettingsContents;
import com.app.vsionteq.omega.fragment.FragmentViewNotes;
import com.app.vsionteq.omega.fragment.PageNotesFragment;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.helper.SqliteHelperNotes;
import com.app.vsionteq.omega.model.LocationItem;
import com.app.vsionteq.omega.utils.ScreenUtils;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ActivityLocationSettings extends AppCompatActivity {
    private final String TAG = "ActivityLocationSettings";
    private RecyclerView recyclerView;
    private String locationStr;
    private String locLong;
    private String locLat;
    private List<LocationItem> locationItem = new ArrayList<>();
    private int background;
    private SettingLocationListAdapter adapter;
    public RelativeLayout toolbar;
    /**
     * Static so that other classes can see this screen is open; true from the end of onCreate
     * until the closing branch of onBackPressed.
     */
    public static boolean typeNotesSetting;
    public static boolean isDownloadSuccess;
    /**
     * Blocks a second picker launch; it is set on tap and cleared on resume, when a result
     * arrives, and when the launch fails.
     */
    private boolean executeAlready = false;
    private RelativeLayout viewFragmentLocation;
    private RelativeLayout btn_add_location;
    private RelativeLayout btn_back;
    private static final int PLACE_PICKER_REQUEST = 5;
    /**
     * Gates the branch of onBackPressed that actually closes the activity; set at the end of
     * onCreate and cleared just before finishing.
     */
    private boolean isInsideThis = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_location);

        background = (int) SharedPrefsHelper.getInstance().get("themeBackground");
        String currentFontStyle = SharedPrefsHelper.getInstance().get("currentFontStyle");
        ScreenUtils.setFontStyle(currentFontStyle);

        // The create-notes toolbar is hidden while this screen is shown; any exception is caught
        // and logged so that the screen still opens.
        try {
            FragmentCreateNotes.getInstance().toolbar.setVisibility(View.GONE);
        } catch (Exception e) {
            Log.e("Error", "Error in Toolbar");
        }

        viewFragmentLocation = findViewById(R.id.view_fragment_location);
        viewFragmentLocation.setBackgroundColor(background);

        toolbar = findViewById(R.id.toolbar);

        btn_add_location = findViewById(R.id.btn_add_location);
        btn_add_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While a picker launch is pending, further taps only show a toast instead of
                // starting another one.
                if(executeAlready) {
                    Toast toast = Toast.makeText(ActivityLocationSettings.this, "2131755410...", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                    toast.show();
                } else {
                    executeAlready = true;
                    launchPlacePicker();
                }
            }
        });

        btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        recyclerView = findViewById(R.id.rv_location);
        recyclerView.setHasFixedSize(true);
        locationStr = "";
        locLong = "";
        locLat = "";
        isDownloadSuccess = true;
        isDownloadSuccess = false;
        // The counts are written before showLocations, so the list is loaded after they are
        // stored.
        recountLocationFromNotesIos();
        showLocations();

        isInsideThis = true;
        typeNotesSetting = true;
    }

    @Override
    protected void onPostResume() {
        // Resuming, including after the picker closes without a result, re-enables the add button.
        executeAlready = false;
        super.onPostResume();
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful pick for this request code is handled; cancellations leave the stored
        // address and coordinates untouched.
        if (requestCode == PLACE_PICKER_REQUEST
                && resultCode == RESULT_OK) {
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

    @Override
    public void onBackPressed() {
        // The notes page is refreshed first, on every back press.
        PageNotesFragment.getInstance().callOnResume();

        FragmentManager fm = getFragmentManager();
        // Reads the name of the top back-stack entry: with three entries, index 2 is the most
        // recent. An empty stack gives an empty name, which matches none of the fragment names.
        int count = fm.getBackStackEntryCount();
        String fragmentName;

        if (count > 0) {
            int index = (count - 1);
            FragmentManager.BackStackEntry backEntry = fm.getBackStackEntryAt(index);
            fragmentName = backEntry.getName();
        } else {
            fragmentName = "";
        }

        Log.d("onBackPressed", fragmentName);

        // When one of the listed fragments is on top, its own back button is clicked so that the
        // fragment handles the press and this activity stays open.
        if (fragmentName.equals("FragmentSettingsContents")) {

            FragmentSettingsContents.getInstance().btn_back.performClick();

        } else if (fragmentName.equals("FragmentCreateNotes")) {
            // For FragmentCreateNotes only the toolbar is hidden again; the activity does not
            // close.
            FragmentCreateNotes.getInstance().toolbar.setVisibility(View.GONE);

        } else if (fragmentName.equals("FragmentViewNotes")) {

            FragmentViewNotes.getInstance().btnBack.performClick();

        } else if (fragmentName.equals("FragmentHashBook")) {
            FragmentHashBook.getInstance().btnBack.performClick();

        } else if (fragmentName.equals("FragmentHashChapter")) {
            FragmentHashChapter.getInstance().btnBack.performClick();

        } else if (fragmentName.equals("FragmentHashVerse")) {

            FragmentHashVerse.getInstance().btnBack.performClick();

        } else if(isInsideThis) {
            try {
                // Restores the toolbar hidden in onCreate; a failure is printed and does not stop
                // the activity from closing.
                FragmentCreateNotes.getInstance().toolbar.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            isInsideThis = false;
            typeNotesSetting = false;
            super.onBackPressed();
            finish();
        }


    }
    public void launchPlacePicker() {

        PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
        Intent intent;
        try {
            intent = builder.build(this);
            startActivityForResult(intent, PLACE_PICKER_REQUEST);
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
            executeAlready = false;
            // The flag is cleared so the user can tap again, and Google Play services shows its
            // error dialog for the status code, using request code 0.
            GoogleApiAvailability.getInstance().showErrorDialogFragment(this, e.getConnectionStatusCode(), 0);
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
            executeAlready = false;
            GoogleApiAvailability.getInstance().showErrorDialogFragment(this, e.errorCode, 0);
        }
    }

    /**
     * Reloads all locations and passes the framework FragmentManager to the adapter along with
     * them.
     */
    public void showLocations() {

        FragmentManager fm = getFragmentManager();

        locationItem = SqliteHelperNotes.getInstance().getLocation();
        adapter = new SettingLocationListAdapter(this, locationItem, fm);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void buttonOk() {
        // A duplicate address shows the toast and is then skipped by the check below.
        boolean duplicate = SqliteHelperNotes.getInstance()
                .LocationNameHasDuplicate(locationStr);
        if (duplicate) {
            Toast toast = Toast.makeText(ActivityLocationSettings.this,
                    R.string.location_exists,
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
            toast.show();
        }
        // Addresses of zero or one character are never inserted; a false return from the insert
        // shows the same already-exists toast.
        if (locationStr.length() > 1) {
            if (!duplicate) {
                String l = locationStr;
                Log.d("Location", l);
                if (SqliteHelperNotes.getInstance().insertDataLocation(l, 0, locLat, locLong)) {
                    showLocations();
                } else {
                    Toast toast = Toast.makeText(ActivityLocationSettings.this,
                            R.string.location_exists,
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                    toast.show();
                }
            }
        }
    }


    /*
     * Counts how often each location name occurs in the notes imported from iOS
     * and stores that count for the location.
     */
    public void recountLocationFromNotesIos() {

        List<String> list = new ArrayList<>();
        // Fills the shared locationItem field with rows from the iOS-imported notes; showLocations
        // later replaces it with all saved locations.
        locationItem = SqliteHelperNotes.getInstance().getLocationItemCountFromNotesIos();

        // A null or empty result leaves the list empty, so no counts are written.
        if (locationItem != null && !locationItem.isEmpty()) {
            for (int i = 0; i < locationItem.size(); i++) {
                list.add(locationItem.get(i).getText());
            }
        }


        // The set removes repeats so that each name is updated once; for the names Paris, Rome,
        // Paris the set holds Paris and Rome.
        Set<String> uniqueItems = new HashSet<>(list);

        for (String oneItem : uniqueItems) {

            // Counts occurrences in the full list, giving Paris 2 and Rome 1 in that example; each
            // name scans the whole list.
            int frequency = Collections.frequency(list, oneItem);

            // A false return from the update is ignored; only success is logged.
            if (SqliteHelperNotes.getInstance().updateDataLocationFromIos(oneItem, frequency)) {
                Log.d("DatabaseTestFTL", "location true");
            }

        }

    }
}
