/*
 * Lets the user browse external storage and pick one file to attach, then returns its path to the
 * calling activity. Once write permission is held, either at start or after the request dialog,
 * Fileinit sets the storage root and ListDir rebuilds modelFile from a folder's contents and
 * rebinds the list. Taps go through listViewOnProcess: folders and the leading '...' entry
 * navigate, and files go to intentService, which checks size and extension and finishes with
 * RESULT_OK. curFolder holds the folder on screen, and root is the top limit for going up.
 */
package com.app.vsionteq.omega.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.vsionteq.omega.Listeners.OnItemClickListener;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.adapter.SearchFolderAdapter;
import com.app.vsionteq.omega.helper.SharedPrefsHelper;
import com.app.vsionteq.omega.model.SearchFolder;
import com.app.vsionteq.omega.utils.NotesUtil;
import com.app.vsionteq.omega.utils.ScreenUtils;
import com.app.vsionteq.omega.view.FileUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ActivitySearchFile extends  AppCompatActivity {

    /**
     * Top of browsing; up navigation and the back key stop here.
     */
    private File root;
    private File curFolder;
    private final String TAG = "ActivitySearchFile12121";
    private  SearchFolderAdapter searchfolderAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Icon ids: index 0 for folders and the up entry, index 1 for files; chosen in onCreate to
     * suit the background.
     */
    private Integer[] imgid;
    private TextView tvToolbarTitle;
    private RelativeLayout mRelativeLayoutFile;
    private RelativeLayout rootView;
    /**
     * Formats a byte count in 1024-based units. digitGroups is floor(log10(size)/log10(1024)), so
     * 1536 gives 1 and the text '1.5 kB'. Zero or negative sizes give '0'.
     */
    public static String readableFileSize(long size) {
        if (size <= 0) return "0";
        final String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }
    /**
     * Extensions a picked file must have; intentService checks against this list.
     */
    private final String[] extAttach = NotesUtil.getInstance().extAttach;
    /**
     * Extensions hidden from the listing altogether.
     */
    private final String[] extNotAllowAttach = NotesUtil.getInstance().extNotAllowAttach;
    private int background;
    private RecyclerView mRecyclerView;
    /**
     * Entries shown in the list; cleared and refilled by each ListDir, and read by position when
     * an entry is tapped.
     */
    private List<SearchFolder> modelFile = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_folder);

        background = SharedPrefsHelper.getInstance().get("themeBackground", this.getApplicationContext().getResources().getColor(R.color.white_90));
        int whiteColor = this.getApplicationContext().getResources().getColor(R.color.white_90);

        ScreenUtils.setFontStyle(SharedPrefsHelper.getInstance().get("currentFontStyle"));

        rootView = (RelativeLayout) findViewById(R.id.view_fragment_folder);
        rootView.setBackgroundColor(background);

        // Exact color comparison: only the white_90 background gets the dark icons, and any other
        // theme gets the white variants.
        if (background == whiteColor) {
            this.imgid = (new Integer[]{
                    R.drawable.icon_fix,
                    R.drawable.file,
            });
        } else {
            this.imgid = (new Integer[]{
                    R.drawable.icon_fix_white,
                    R.drawable.file_white,
            });
        }

        RelativeLayout mbtnback = (RelativeLayout)findViewById(R.id.btn_back);
        mbtnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initializedview();
        // The return value is ignored; the listing starts either inside this check or from the
        // permission callback.
        isStoragePermissionGranted();
    }






    private void initializedview(){
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_folders);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        tvToolbarTitle = (TextView) findViewById(R.id.txt_title);
        tvToolbarTitle.setTypeface(
                Typeface.createFromAsset(
                        this.getApplicationContext().getAssets(),
                        SharedPrefsHelper.getInstance().get("currentFontStyle")));

        this.mRelativeLayoutFile = (RelativeLayout) findViewById(R.id.btn_add_folder);
        mRelativeLayoutFile.setVisibility(View.GONE);
        tvToolbarTitle.setText(this.getResources().getString(R.string.file_label));
    }


    /**
     * Lists storage at once if WRITE_EXTERNAL_STORAGE is held or the device is below API 23, where
     * permissions are granted at install. Otherwise it asks with request code 1 and leaves the
     * list empty until onRequestPermissionsResult.
     */
    private boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG,"Permission is granted");
                Fileinit();
                return true;
            } else {

                Log.v(TAG,"Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        else {
            Log.v(TAG,"Permission is granted");
            Fileinit();
            return true;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lists only when request 1 was granted; a denial leaves the screen empty.
        if (requestCode == 1 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Fileinit();
        }
    }

    private void Fileinit(){
        root=new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        curFolder = root;
        ListDir(curFolder);
    }

    /**
     * Shows folder f. It sorts the entries, hides excluded and dot-prefixed names, and builds one
     * SearchFolder per shown entry. Below root it also puts an up entry first, and each call sets
     * a new adapter.
     */
    private void ListDir(File f)
    {

        curFolder = f;
        File[] files = f.listFiles();
        List<File> prefolder= new ArrayList<>();
        if (files != null){
            prefolder = new ArrayList<File>();
            prefolder.addAll(Arrays.asList(files));
            // Collections.sort is stable, so sorting by name and then by folder puts folders
            // first, with each group in name order. If A and B are folders, [b.txt, A, a.txt, B]
            // becomes [A, B, a.txt, b.txt], since String comparison puts capitals first.
            Collections.sort(prefolder, new SortFileName());
            Collections.sort(prefolder, new SortFolder());
        }

        modelFile.clear();
        // i counts along with the loop, so prefolder.get(i) is the same File as folder.
        int i = 0;
        for (File folder : prefolder){
            SearchFolder folders = new SearchFolder();
            String parserpath =String.valueOf(prefolder.get(i));
            String fileExt = FileUtil.getExtension(parserpath);
            // The extension is lowercased before the check, so 'X.EXE' and 'x.exe' are treated
            // alike.
            if (!Arrays.asList(extNotAllowAttach).contains(fileExt.toLowerCase())){
                if(parserpath.contains(String.valueOf(f.getPath()))){
                    // Turns the full path into the name within f, so '/s/Download/a.pdf' inside
                    // '/s/Download' becomes 'a.pdf'.
                    parserpath =  parserpath.replace(f.getPath()+"/", "");
                }
                // Names starting with a dot are treated as hidden and left out.
                if (!String.valueOf(parserpath.charAt(0)).equals(".")) {

                    if (folder.isDirectory()){
                        folders.setImgID(imgid[0]);
                    }else{
                        folders.setImgID(imgid[1]);
                    }

                    folders.setFilepath(parserpath);
                    // Names over 40 characters are shown as the first 15, then '...', then the
                    // last 15, which is 33 characters in all; the full path stays in fileDesc.
                    if (parserpath.length() > 40 ){
                        folders.setFilepath(parserpath.substring(0,15) + "..." + parserpath.substring(parserpath.length()-15, parserpath.length()) );
                    }

                    folders.setFileDesc(prefolder.get(i).getPath());
                    if (prefolder.get(i).isDirectory()){
                        folders.setFileSize(this.getResources().getString(R.string.action_folder));
                    }else{
                        long fileSize = prefolder.get(i).length();
                        folders.setFileSize(readableFileSize(fileSize));
                        folders.setFileSizeFull((int) fileSize);
                    }

                    modelFile.add(folders);
                }
            }
            i++;
        }



        // Below root, an up entry named '...' goes at index 0. Its fileDesc is the current folder,
        // and its size text shows the parent path relative to root, or '/' when the parent is
        // root. With root '/s' and current folder '/s/Download/pdf', the text is '/Download'.
        if (!curFolder.equals(root))
        {
            SearchFolder rootfolder = new SearchFolder();
            rootfolder.setFilepath("...");
            rootfolder.setFileDesc(curFolder.getPath());
            rootfolder.setFileSize(this.curFolder.getParentFile().toString().replace(root.toString(),""));
            if (this.curFolder.getParentFile().toString().replace(root.toString(),"").equals("")){
                rootfolder.setFileSize("/");
            }
            rootfolder.setImgID(imgid[0]);
            modelFile.add(0,rootfolder);
        }

        // The click handler reads modelFile at tap time, which matches this adapter until the next
        // ListDir clears and refills it.
        searchfolderAdapter = new SearchFolderAdapter(ActivitySearchFile.this,modelFile,new OnItemClickListener(){
            @Override
            public void onItemClick(View view, int position){
                listViewOnProcess(modelFile.get(position), position);
            }
        });

        mRecyclerView.setAdapter(searchfolderAdapter);
        searchfolderAdapter.notifyDataSetChanged();
    }


    /**
     * The up entry only navigates from position 0, where ListDir places it. Its fileDesc is the
     * current folder, so the tap goes to that folder's parent.
     */
    private void listViewOnProcess(SearchFolder searchFolderitem, int position ){
        File file = new File(searchFolderitem.getFileDesc());
        if (searchFolderitem.getFilepath().equals("...")){
            if (position==0 ){
                if (file.isDirectory()) {
                    ListDir(curFolder.getParentFile());

                } else {
                    intentService(file, searchFolderitem.getFilepath());
                }
            }
        }else{
            if (file.isDirectory()){
                ListDir(file);
            }else{
                intentService(file, searchFolderitem.getFilepath() );
            }
        }
    }
    /**
     * Files over 5 MB (length/1024/1024 > 5) are refused with a toast. Otherwise, a non-empty name
     * whose extension is in extAttach is returned with RESULT_OK as 'data' (the full path) and
     * 'name' (the shown name, possibly shortened). A missing file does nothing.
     */
    private void intentService(File file, String filename){
        Intent intent = new Intent();
        if(file.exists()){
            double fileSizeKB = ((double) file.length()/1024);
            double fileSizeMB = (fileSizeKB/1024);

            if( fileSizeMB>5){
                Toast toast = Toast.makeText(ActivitySearchFile.this, R.string.file_too_large,Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 50);
                toast.show();;
            }else{
                String fileNameWithExt = file.getName().toString();
                String fileExt = FileUtil.getExtension(fileNameWithExt);
                if(!fileNameWithExt.isEmpty() && Arrays.asList(extAttach).contains(fileExt.toLowerCase())){
                    intent.putExtra("data", file.toString());
                    intent.putExtra("name", filename);
                    setResult(RESULT_OK, intent);
                    finish();
                }else{
                    Toast toast = Toast.makeText(ActivitySearchFile.this, R.string.invalid_format,Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 50);
                    toast.show();
                }
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back climbs one folder while below root and consumes the key; back at root, and any
        // other key, finishes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK))
        {
            if (curFolder != null && !curFolder.equals(root))
            {
                ListDir(curFolder.getParentFile());
                return true;
            }
        }
        finish();
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Orders by name with String.compareTo, so the order is case-sensitive.
     */
    public class SortFileName implements Comparator<File> {
        @Override
        public int compare(File f1, File f2) {
            return f1.getName().compareTo(f2.getName());
        }
    }
    /**
     * Puts folders before files; two entries of the same kind compare equal, so the stable sort
     * keeps the earlier name order.
     */
    public class SortFolder implements Comparator<File> {
        @Override
        public int compare(File f1, File f2) {
            if(f1.isDirectory() == f2.isDirectory())
                return 0;
            else if( f1.isDirectory() && !f2.isDirectory() )
                return -1;
            else
                return 1;
        }
    }

}
