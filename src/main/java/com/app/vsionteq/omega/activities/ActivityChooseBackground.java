/*
 * Lets the user pick one of six built-in wallpapers from a grid and hands the chosen index back to
 * the caller. onCreate restores the previous index from the "wallpaper" preference and passes it
 * to PhotoWallpaperAdapter for highlighting; the item click listener then updates both the
 * wallpaper field and the adapter. On back, onBackPressed returns the index as a string extra with
 * RESULT_OK. A gallery import path (permission check, picker, onActivityResult, saveFile) copies a
 * picked photo as a JPEG into an Omega/background folder on external storage, though its button
 * starts hidden.
 */
package com.app.vsionteq.omega.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.adapter.PhotoWallpaperAdapter;
import com.app.vsionteq.omega.data.Tools;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.utils.ScreenUtils;
import com.google.android.material.appbar.AppBarLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Activity for choosing background.
 */
public class ActivityChooseBackground extends AppCompatActivity {

    public static int UPDATE_WALLPAPER = 13;
    /**
     * Request code sent with the storage permission request.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 124;
    private View parent_view;
    private GridView gridView;
    private PhotoWallpaperAdapter gridAdapter;
    /**
     * Index into wallpapers of the current choice, 0 to 5; this is the value onBackPressed
     * returns.
     */
    public int wallpaper = 0;


    RelativeLayout addBackground, backButton;
    LinearLayout viewChooseBackground;
    /**
     * Matched in onActivityResult to recognise the gallery picker's result.
     */
    private static final int REQUEST_GET_PHOTO = 5;

    int background;

    ArrayList<String> imageItems;

    // some constants
    private static final int CAPTURE_MEDIA = 370;
    final static int REQUEST_IMAGE_CAPTURED = 2;

    /**
     * Array order defines the index: 0 is R.drawable.background and 1 to 5 are wallpaper_1 to
     * wallpaper_5.
     */
    int wallpapers[] = {
            R.drawable.background,
            R.drawable.wallpaper_1,
            R.drawable.wallpaper_2,
            R.drawable.wallpaper_3,
            R.drawable.wallpaper_4,
            R.drawable.wallpaper_5,
    };

    SharedPrefsHelper sharedPrefsHelper;

    Toolbar toolbar;
    public AppBarLayout statusBar;

    /**
     * Built when the activity object is constructed, before onCreate runs; it names the same
     * folder that saveFile writes into.
     */
    File file = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "Omega" + File.separator + "background" + File.separator );
    Uri uri = Uri.fromFile(file);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_choose_background);


        parent_view = findViewById(R.id.gridview_wallpaper);

        sharedPrefsHelper = SharedPrefsHelper.getInstance();
        background = (int) sharedPrefsHelper.get("themeBackground");

        ScreenUtils.setFontStyle(SharedPrefsHelper.getInstance().get("currentFontStyle"));


        // retrieve the value wallpapers

        String x = sharedPrefsHelper.get("wallpaper", "0");

        // Both branches write the value back unchanged; only a value other than "0" is parsed, so
        // "0" leaves wallpaper at 0, while a non-numeric string would make Integer.valueOf throw
        // NumberFormatException.
        if (x.equals("0")){
            sharedPrefsHelper.save("wallpaper", x);
        } else {
            sharedPrefsHelper.save("wallpaper", x);
            wallpaper = Integer.valueOf(x);
        }
        statusBar = (AppBarLayout) findViewById(R.id.status_bar);

        viewChooseBackground = (LinearLayout) findViewById(R.id.view_choose_background);
        viewChooseBackground.setBackgroundColor(background);

        backButton = (RelativeLayout) findViewById(R.id.btn_back);
        addBackground = (RelativeLayout) findViewById(R.id.btn_add_bg);
        // Hidden from the start, so the gallery click handler below runs only while the view is
        // visible.
        addBackground.setVisibility(View.GONE);

        gridView = (GridView) parent_view.findViewById(R.id.gridview_background);
        // The adapter receives the restored index so the earlier choice is marked on first
        // display.
        gridAdapter = new PhotoWallpaperAdapter(this, wallpapers, wallpaper);
        gridView.setAdapter(gridAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The field is updated first so onBackPressed returns the tapped position, and the
                // adapter is then told to move its marker and redraw.
                wallpaper = position;
                gridAdapter.changeSelected(position);
                gridAdapter.notifyDataSetChanged();
            }
        });

        // Runs only on API 21 and 22; any exception from Tools.systemBarLolipop is logged so that
        // creation continues.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                Tools.systemBarLolipop(this);
            } catch (Exception e) {
                Log.e("error", e.toString());
            }
        }

        // Depends on statusBar, which was looked up earlier in onCreate, because
        // updateStatusBarColor makes it visible.
        updateStatusBarColor(R.color.dark_orange);


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        addBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (GalleryPermission()){
                    getFromGallery();
                }
            }
        });
    }

    private void getFromGallery(){
        // ACTION_PICK over the external images collection, limited to image MIME types; the
        // chooser's result comes back to onActivityResult under REQUEST_GET_PHOTO.
        Intent intent = new Intent(
                Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, getApplicationContext().getResources().getString(R.string.select_photo_label2)), REQUEST_GET_PHOTO );
    }

    /**
     * Checks READ_EXTERNAL_STORAGE; when it is not granted, this either shows a cancelable
     * rationale dialog whose Yes button makes the request, or requests the permission directly.
     */
    public boolean GalleryPermission(){

        if(ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if(ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                //creating an alert dialog to show the notification to the user if denied
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(true);
                builder.setTitle(R.string.permission_necessary);
                builder.setMessage(R.string.external_storage_permission);
                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ActivityCompat.requestPermissions(ActivityChooseBackground.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();

            }else{
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            }
            // Returns false whether or not a request was made, so the picker does not open on the
            // click that triggers the request; the user has to tap again after granting.
            return false;
        }
        else {
            return true;
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_background, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
        }

        // Returns true for every item, so each menu selection counts as handled.
        return true;
    }

    @Override
    public void onBackPressed() {

        Intent intent = new Intent();
        // The index is sent as a string under the key background, e.g. position 3 becomes "3".
        intent.putExtra("background", String.valueOf(wallpaper));// return the selected wallpaper index
        // setResult has to come before finish for the caller to receive the result.
        setResult(RESULT_OK, intent); // setting the result code
        this.finish();
        super.onBackPressed();
    }

    public void updateStatusBarColor(int color) {
        // On API 21 and later the status bar is made translucent and coloured from the given
        // colour resource; on every API level statusBar is made visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(color));
            statusBar.setVisibility(View.VISIBLE);
        } else {
            statusBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_IMAGE_CAPTURED) {

        } else if (requestCode == REQUEST_GET_PHOTO) {
            // Needs RESULT_OK and a non-null Uri, so a cancelled pick saves nothing.
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                Log.d("jbee_gallery", "Photo from gallery");
                try {
                    // An exception from saveFile skips the toast and is logged by the outer catch.
                    saveFile(data.getData());
                    Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.item_added_to_folder_only), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0,50);
                    toast.show();
                    try {
                        // If the background folder does not exist, listFiles returns null and the
                        // exception this causes is caught and logged by the inner handler.
                        for (File y : file.listFiles()) {
                            y.getAbsolutePath();
                        }

                        Log.d("jbee_gallery", String.valueOf(gridAdapter.getCount()));
                    } catch (Exception e) {
                        Log.e("jbee_gallery", "error getting files = " + e.toString());
                    }
                } catch (Exception e){
                    Log.e("jbee_gallery", e.toString());
                }
            }
        }
        // The superclass receives every result after the handling above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Resolves the picked Uri to a file path through the DATA column, closes the cursor, decodes
     * that file to a bitmap, and writes it as a new JPEG in the background folder.
     */
    private void saveFile(Uri sourceuri)
    {
        String sourceFilename= null;
        final String[] filePathColumn = { MediaStore.MediaColumns.DATA };
        Cursor cursor = getContentResolver().query(sourceuri,
                filePathColumn, null, null, null);
        cursor.moveToFirst();
        String picturePath = null;
        picturePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
        cursor.close();
        sourceFilename = picturePath;
        // The bitmap from Gallery
        Bitmap bitmap = BitmapFactory.decodeFile(sourceFilename);

        // A year-to-second timestamp, so file names are distinct only per second.
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        File photo;

        File filesDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Omega" + File.separator + "background" + File.separator );
        if(!filesDir.exists()){
            // mkdirs also creates "Omega" when it does not exist yet.
            filesDir.mkdirs();
        }
        // Produces names such as wallpaper_ followed by the 14-digit timestamp and .jpg.
        photo = new File(filesDir, "wallpaper" + "_" + timeStamp + ".jpg");

        OutputStream os;
        try {
            os = new FileOutputStream(photo);
            // Quality 100 JPEG; flush and close run only on success, and write errors are printed
            // and logged without being rethrown, so onActivityResult still shows its toast.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.flush();
            os.close();
            Log.d("jbee_gallery", "photo added = " + photo);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.e("jbee_gallery", e.toString());
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("jbee_gallery", e.toString());
        }
    }
}
