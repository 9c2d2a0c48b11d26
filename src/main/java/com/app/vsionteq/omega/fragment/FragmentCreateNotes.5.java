package com.app.vsionteq.omega.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.app.vsionteq.omega.CustomEdittext.EditTextNotes;
import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.activities.ActivityFolder;
import com.app.vsionteq.omega.activities.ActivityLocation;
import com.app.vsionteq.omega.activities.ActivityTag;
import com.app.vsionteq.omega.adapter.AttachmentNotesListAdapter;
import com.app.vsionteq.omega.model.AttachmentItem;
import com.app.vsionteq.omega.utils.NotesUtil;
import com.app.vsionteq.omega.view.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Screen for writing a note with attachments, folder, tag and location. Attachment entries are
 * kept in static lists, either as plain paths or separated by "^".
 */
public class FragmentCreateNotes extends Fragment {
    /**
     * These lists and flags are static, so they outlive any one fragment and are shared by all
     * instances. newNotes clears the path lists for a fresh note.
     */
    public static List<String> filePath = new ArrayList<>();
    public static List<String> tempDbFilePath = new ArrayList<>();
    public static List<String> photoTagIndexesPath = new ArrayList<>();
    public static boolean changesInPath = false;
    public static boolean changesInIndexOnly = false;
    public static boolean fromFoldersTag = false;
    private String TAG;
    public int typeAdd;
    public RelativeLayout rlLocation;
    public Dialog dialogBottomOptions;
    public EditText etTitle;
    public EditTextNotes etnBody;
    public List<AttachmentItem> attachmentListItem;
    private RecyclerView recyclerViewAttachment;
    private Uri mHighQualityImageUri;
    private List<String> imagesEncodedList;
    private String bodyString;
    private ClipData clipData;
    private String tagString;
    private String locationString;
    private AttachmentItem attachmentItem;
    private AttachmentNotesListAdapter attachmentNotesListAdapter;
    private boolean goToEditNotesAfterSave;
    private int imageCount;
    private ImageView ivTag;
    private ImageView ivFolder;
    private TableRow tableRowFolder;
    private TableRow tableRowTag;
    private TextView tvTag, tvLocation, tvFolder;
    private String tempFileName;
    private String tempFilePath;
    private String tempFileType;
    private String referenceIdString;
    private String folderString;
    private String selectedFolderTagLocation;
    private String titleString;

    public void showAttachment() {
        recyclerViewAttachment.setVisibility(View.VISIBLE);
        recyclerViewAttachment.setHasFixedSize(true);
        // Reverse layout places the last filePath entry at the start of the row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true);
        recyclerViewAttachment.setLayoutManager(layoutManager);
        attachmentNotesListAdapter = new AttachmentNotesListAdapter(getActivity(), attachmentListItem, null, this, "createnotes");
        recyclerViewAttachment.setAdapter(attachmentNotesListAdapter);
        // The adapter holds this list, so it is refilled in place. tempDbFilePath is a fresh copy
        // of filePath taken on each call.
        attachmentListItem.clear();
        tempDbFilePath.clear();
        tempDbFilePath.addAll(filePath);
        for (int i = 0; i < tempDbFilePath.size(); i++) {
            // This local shadows the static filePath list.
            String filePath = tempDbFilePath.get(i);
            // Entries with "^" are parsed by the count from countCurrentSymbol. A count of 1 is
            // read as "file^type" and 2 as "name^file^type": "Doc^/a/b.pdf^pdf" gives name "Doc",
            // file "/a/b.pdf" and type "pdf". A count of 0 treats the whole entry as the file
            // path. Any other count still adds an item, with empty file, name and type.
            if (filePath.contains("^")) {
                String name = "";
                String file = "";
                String type = "";
                int symbolCount = NotesUtil.getInstance().countCurrentSymbol(filePath);
                if (symbolCount == 0) {
                    name = filePath.substring(0, filePath.lastIndexOf("."));
                    file = filePath;
                    type = FileUtil.getExtension(new File(filePath).getName());
                } else if (symbolCount == 1) {
                    file = filePath.substring(0, filePath.indexOf("^"));
                    type = filePath.substring(filePath.indexOf("^") + 1, filePath.length());
                    // The name is the file part up to its last dot, so it keeps the directories:
                    // "/a/b.pdf^pdf" gives name "/a/b". The file part must contain a dot, or
                    // substring throws.
                    name = file.substring(0, file.lastIndexOf("."));
                } else if (symbolCount == 2) {
                    name = filePath.substring(0, filePath.indexOf("^"));
                    file = filePath.substring(filePath.indexOf("^") + 1, filePath.lastIndexOf("^"));
                    type = filePath.substring(filePath.lastIndexOf("^") + 1, filePath.length());
                }
                attachmentItem = new AttachmentItem(file);
                attachmentListItem.add(attachmentItem);
                attachmentItem.setType(type);
                attachmentItem.setName(name);
            } else if (filePath.contains(".")) {
                String name = filePath.substring(0, filePath.lastIndexOf("."));
                String extension = FileUtil.getExtension(new File(filePath).getName());
                attachmentItem = new AttachmentItem(filePath);
                attachmentListItem.add(attachmentItem);
                attachmentItem.setType(extension);
                attachmentItem.setName(name);
            }
        }
    }

    /**
     * Remembers the attachment picked in the list, for use by openFile and deleteFile.
     */
    public void attachmentBottomOptions(String fileName, String filePath, String fileType) {
        tempFileName = fileName;
        tempFilePath = filePath;
        tempFileType = fileType;
    }

    public void openFile() {
        // attachmentBottomOptions must have run first; with null fields this throws.
        if (!tempFilePath.isEmpty() && !tempFileType.isEmpty()) {
            String tempFilePath = this.tempFilePath;
            // Stored paths may be relative. They are resolved under the attachment folder on
            // external storage.
            if (!tempFilePath.contains("/omega/notes/attachment/"))
                tempFilePath = Environment.getExternalStorageDirectory() + "/omega/notes/attachment/" + tempFilePath;
            try {
                File file = new File(tempFilePath);
                if (file.exists()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        intent.setDataAndType(Uri.fromFile(file), "*/*");
                    } else {
                        try {
                            Uri contentUri = FileProvider.getUriForFile(getActivity(), "com.app.vsionteq.omegadigibible.provider", file);
                            intent.setDataAndType(contentUri, "*/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    Intent j = Intent.createChooser(intent, "Open File");
                    // Checking for a handler first keeps startActivity from throwing when nothing
                    // can take the chooser. If there is none, nothing opens and the options dialog
                    // just closes.
                    List<ResolveInfo> resInfo = getActivity().getPackageManager().queryIntentActivities(j, PackageManager.MATCH_DEFAULT_ONLY);
                    boolean isIntentSafe = resInfo.size() > 0;
                    if (isIntentSafe) {
                        startActivity(j);
                    }
                } else {
                    Toast toast = Toast.makeText(getActivity().getBaseContext(), R.string.file_doesnt_exist, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                    toast.show();
                }
            } catch (ActivityNotFoundException e) {
                dialogBottomOptions.dismiss();
                Toast toast = Toast.makeText(getActivity().getBaseContext(), R.string.system_notsupport, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                toast.show();
                Log.d("filenotopening", "ActivityNotFoundException: " + e.toString() + " file:" + tempFilePath);
            } catch (Exception e) {
                dialogBottomOptions.dismiss();
                Toast toast = Toast.makeText(getActivity().getBaseContext(), R.string.system_notsupport, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                toast.show();
                Log.d("filenotopening", "Exception: " + e.toString() + " file:" + tempFilePath + "  " + "com.app.vsionteq.omegadigibible.provider");
            }
        }
        dialogBottomOptions.dismiss();
    }

    public void deleteFile() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getActivity().getResources().getString(R.string.delete_file));
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                String tempData = tempFileName + "^" + tempFilePath + "^" + tempFileType;
                int position = filePath.indexOf(tempData);
                // tempData has the same "name^path^type" form that showAttachment parses for two
                // separators. If no stored entry matches it, the path alone is tried, to reach
                // entries kept as plain paths: "Doc^/a/b.pdf^pdf" falls back to "/a/b.pdf".
                if (position < 0 && tempData.contains(".")) {
                    String path = tempData.substring(tempData.indexOf("^") + 1, tempData.lastIndexOf("^"));
                    position = filePath.indexOf(path);
                }
                if (position < 0)
                    return;
                filePath.remove(position);
                // changesInPath records whether any attachment is left after the removal.
                if (filePath.size() == 0)
                    changesInPath = false;
                else changesInPath = true;
                // The list is rebuilt before and after saveNote. insertPhoto and getBodyTextSpans
                // then run with changesInIndexOnly set.
                showAttachment();
                try {
                    goToEditNotesAfterSave = true;
                    saveNote();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                showAttachment();
                changesInIndexOnly = true;
                insertPhoto();
                getBodyTextSpans();
                dialog.dismiss();
                dialogBottomOptions.hide();
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Only logs the grant; nothing else depends on it here.
            case 123: {
                if (grantResults.length > 0 && grantResults[0] ==
                        PackageManager.PERMISSION_GRANTED) {
                    Log.d("Permission", "Permission Granted");
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // This result takes its path from mHighQualityImageUri, not from the intent. The
            // return skips the super call at the end of the method.
            case 368:
                if (resultCode == Activity.RESULT_OK) {
                    if (mHighQualityImageUri != null) {
                        String path = NotesUtil.getInstance().getRealPathFromURI(getActivity(), mHighQualityImageUri);
                        photoTagIndexesPath.add(path);
                        typeAdd = 4;
                        changesInIndexOnly = false;
                    }
                }
                return;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    // The "data" extra is stored in filePath as it is, so it must already be in a
                    // form showAttachment can parse.
                    String json = data.getStringExtra("data");
                    String fileName = data.getStringExtra("name");
                    changesInPath = true;
                    changesInIndexOnly = true;
                    filePath.add(json);
                    try {
                        goToEditNotesAfterSave = true;
                        saveNote();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    showAttachment();
                    typeAdd = 6;
                }
                break;
            case 4:
                // The whole branch needs getData() to be non-null, even when the picks arrive in
                // clip data.
                if (resultCode == Activity.RESULT_OK && null != data && null != data.getData()) {
                    // stays true until at least one supported image has been picked
                    boolean notSupportImage = true;
                    int pickedCount = 0;
                    // Cleared before getPhotoTagsFromDatabase runs; the new picks are appended
                    // after it.
                    photoTagIndexesPath.clear();
                    imageCount = 0;
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    imagesEncodedList = new ArrayList<>();
                    getPhotoTagsFromDatabase();
                    try {
                        if (data.getClipData() != null) {
                            ClipData clipData = data.getClipData();
                            List<Uri> clipDataList = new ArrayList<>();
                            for (int i = 0; i < clipData.getItemCount(); i++) {
                                Uri uri = clipData.getItemAt(i).getUri();
                                clipDataList.add(uri);
                                // Google Photos URIs are not read through the DATA column. The
                                // image is decoded, rewritten as a JPEG at quality 90 into a temp
                                // folder, and named by the current time in milliseconds. The path
                                // of that copy is used.
                                if (uri.toString().startsWith("content://com.google.android.apps.photos.content")) {
                                    InputStream openInputStream = null;
                                    try {
                                        openInputStream = getActivity().getContentResolver().openInputStream(uri);
                                        if (openInputStream != null) {
                                            Bitmap bitmap = BitmapFactory.decodeStream(openInputStream);
                                            File path = FileUtil.makeDirectory("/omega/tempgooglephotos/");
                                            String filename = new Date().getTime() + ".jpg";
                                            File tempImage = new File(path, filename);
                                            // Removed first, so the compress below writes a fresh
                                            // file.
                                            if (tempImage.exists())
                                                tempImage.delete(); //delete the existing file first
                                            try {
                                                FileOutputStream fos = new FileOutputStream(tempImage);
                                                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                                                fos.flush();
                                                fos.close();
                                            } catch (Exception e) {
                                                Log.e(TAG, "Something went wrong google photos");
                                                e.printStackTrace();
                                            }
                                            // Only a copy that exists on disk counts as picked. A
                                            // failed write leaves notSupportImage unchanged.
                                            if (tempImage.exists()) {
                                                imagesEncodedList.add(tempImage.toString());
                                                notSupportImage = false;
                                            }
                                        }
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                        Log.e(TAG, "Problem with Google Photos");
                                    }
                                } else {
                                    Cursor cursor = getActivity().getContentResolver().query(uri,
                                            filePathColumn, null, null, null);
                                    cursor.moveToFirst();
                                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                                    String imgPath = cursor.getString(columnIndex);
                                    // Any path containing ".gif" is skipped. A selection made only
                                    // of GIFs therefore ends with the invalid-format toast.
                                    if (!imgPath.contains(".gif")) {
                                        imagesEncodedList.add(imgPath);
                                        notSupportImage = false;
                                    }
                                    cursor.close();
                                }
                                // Counts every item looked at, including skipped GIFs. After an
                                // exception it holds the number of items finished before it.
                                pickedCount = i + 1;
                            }
                            for (int i = 0; i < imagesEncodedList.size(); i++) {
                                // Null and empty paths are left out of photoTagIndexesPath.
                                if (imagesEncodedList.get(i) != null && !imagesEncodedList.get(i).isEmpty()) {
                                    photoTagIndexesPath.add(imagesEncodedList.get(i));
                                    Log.d("photoTagIndexesPath", imagesEncodedList.get(i));
                                }
                            }
                        } else if (data.getData() != null) {
                            Uri uri = data.getData();
                            String[] projection = {MediaStore.Images.Media.DATA};
                            Cursor cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);
                            cursor.moveToFirst();
                            int columnIndex = cursor.getColumnIndex(projection[0]);
                            String imgPath = cursor.getString(columnIndex);
                            cursor.close();
                            if (!imgPath.contains(".gif")) {
                                imagesEncodedList.add(imgPath);
                                notSupportImage = false;
                                for (int i = 0; i < imagesEncodedList.size(); i++) {
                                    if (!imagesEncodedList.get(i).isEmpty()) {
                                        photoTagIndexesPath.add(imagesEncodedList.get(i));
                                    }
                                }
                            }
                            pickedCount = 1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast toast = Toast.makeText(getActivity().getBaseContext(), R.string.something_went_wrong, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                        toast.show();
                    }
                    imageCount = pickedCount;
                    typeAdd = 4;
                    changesInIndexOnly = false;
                    // Can show after the error toast, when the exception came before any image was
                    // accepted.
                    if (notSupportImage) {
                        Toast toast = Toast.makeText(getActivity().getBaseContext(), R.string.invalid_format, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                        toast.show();
                    }
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void selectFolder() {
        // Each picker is given the current selection as "select".
        Intent intent = new Intent(getActivity(), ActivityFolder.class);
        intent.putExtra("select", folderString);
        startActivity(intent);
    }

    private void selectTag() {
        Intent intent = new Intent(getActivity(), ActivityTag.class);
        intent.putExtra("select", tagString);
        startActivity(intent);
    }

    private void selectLocation() {
        hideSoftKeyboard();
        Intent intent = new Intent(getActivity(), ActivityLocation.class);
        intent.putExtra("select", locationString);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    public void selectedFolderTagLocation(int listType, List<String> list) {
        changesInIndexOnly = true;
        if (list.size() == 0) {
            selectedFolderTagLocation = "";
        }
        // Joins the picks with ", ", so ["Home", "Work"] gives "Home, Work". An empty list gives
        // "".
        for (int i = 0; i < list.size(); i++) {
            if (i == 0) {
                selectedFolderTagLocation = list.get(i);
            } else
                selectedFolderTagLocation = selectedFolderTagLocation + ", " + list.get(i);
        }
        switch (listType) {
            case 0:
                folderString = selectedFolderTagLocation;
                tvFolder.setText(folderString);
                if (selectedFolderTagLocation.isEmpty()) {
                    tableRowFolder.setVisibility(View.GONE);
                } else {
                    tvFolder.setVisibility(View.VISIBLE);
                    ivFolder.setVisibility(View.VISIBLE);
                    tableRowFolder.setVisibility(View.VISIBLE);
                }
                try {
                    fromFoldersTag = true;
                    saveNote();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                tagString = selectedFolderTagLocation;
                tvTag.setText(tagString);
                if (selectedFolderTagLocation.isEmpty()) {
                    tableRowTag.setVisibility(View.GONE);
                } else {
                    tvTag.setVisibility(View.VISIBLE);
                    ivTag.setVisibility(View.VISIBLE);
                    tableRowTag.setVisibility(View.VISIBLE);
                }
                try {
                    fromFoldersTag = true;
                    saveNote();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                locationString = selectedFolderTagLocation;
                // Location text of 35 characters or more is cut to its first 35, plus "...".
                if (locationString.length() >= 35)
                    tvLocation.setText(locationString.substring(0, 35) + "...");
                else tvLocation.setText(locationString);
                if (selectedFolderTagLocation.isEmpty()) {
                    rlLocation.setVisibility(View.GONE);
                } else {
                    rlLocation.setVisibility(View.VISIBLE);
                }
                try {
                    fromFoldersTag = true;
                    saveNote();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
        }
        // List types 0, 1 and 2 give typeAdd 1, 2 and 3. An unknown type saves nothing but still
        // sets typeAdd.
        typeAdd = listType + 1;
    }

    private void newNotes() {
        changesInPath = false;
        filePath.clear();
        tempDbFilePath.clear();
        referenceIdString = "";
        tagString = "";
        folderString = "";
        locationString = "";
        titleString = "";
        bodyString = "";
        etTitle.setText("");
        etnBody.setText("");
        tvLocation.setText("");
        tvTag.setText("");
        tvFolder.setText("");
    }
}
