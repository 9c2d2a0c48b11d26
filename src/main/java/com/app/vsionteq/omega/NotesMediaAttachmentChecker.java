package com.app.vsionteq.omega;

import android.os.Environment;
import android.util.Log;

import com.app.vsionteq.omega.helper.SqliteHelperNotes;
import com.app.vsionteq.omega.model.Notes;
import com.app.vsionteq.omega.utils.NotesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Deletes files in the notes media and attachment folders on external storage when no note in the
 * database refers to them by file name.
 */
public class NotesMediaAttachmentChecker {
    private static NotesMediaAttachmentChecker instance = null;
    private final String STORAGE_PATH_MEDIA = "/omega/notes/media/";
    private final String STORAGE_PATH_TEMPFILE = "/omega/tempFiles/";
    private final String STORAGE_PATH_TEMP_GOOGLE_PHOTOS = "/omega/tempgooglephotos/";
    private final String STORAGE_PATH_ATTACHMENT = "/omega/notes/attachment/";
    /**
     * These lists are instance fields and are cleared at the start of each pass.
     */
    private List<String> photosInFolder = new ArrayList<>();
    private List<String> attachmentsInFolder = new ArrayList<>();
    private List<String> photosInNotes = new ArrayList<>();
    private List<String> attachmentsInNotes = new ArrayList<>();
    private List<String> photosInNotesFinal = new ArrayList<>();
    private List<String> attachmentsInNotesFinal = new ArrayList<>();
    private List<Notes> photoTagIndexesPath = new ArrayList<>();
    private List<Notes> attachmentPath = new ArrayList<>();
    private ArrayList<String> getCommonPhotos = new ArrayList<>();
    private ArrayList<String> getCommonAttachments = new ArrayList<>();
    private HashSet<String> removeDuplicatePhotos = new HashSet<>();
    private HashSet<String> removeDuplicateAttachment = new HashSet<>();

    public NotesMediaAttachmentChecker() {
    }

    public static NotesMediaAttachmentChecker getInstance() {
        if (instance == null) {
            instance = new NotesMediaAttachmentChecker();
        }

        return instance;
    }

    /**
     * Photos are handled before attachments. Each pass reads its own folder and its own database
     * column.
     */
    public void removeUnusedPhotoAttachment() {
        this.removeUnusedPhotos();
        this.removeUnusedAttachments();
    }

    private void getPhotosInFolder() {
        try {
            String folderPath = Environment.getExternalStorageDirectory() + "/omega/notes/media/";
            // listFiles returns null when the folder is missing. The resulting
            // NullPointerException is caught and logged, which leaves the folder list empty so
            // nothing is deleted.
            File[] list = (new File(folderPath)).listFiles();

            for (int i = 0; i < list.length; ++i) {
                this.photosInFolder.add(list[i].getName());
            }
        } catch (NullPointerException e) {
            Log.e("photoattachment", e.toString());
        }

    }

    private void getPhotosInNotes() {
        this.photoTagIndexesPath = SqliteHelperNotes.getInstance().getAllPhotoTags();
        if (this.photoTagIndexesPath != null && this.photoTagIndexesPath.size() > 0) {
            for (int l = 0; l < this.photoTagIndexesPath.size(); ++l) {
                // Several tags stored in one row are separated by "|". split takes a regex, so the
                // pipe has to be escaped.
                if ((this.photoTagIndexesPath.get(l)).getPhotoTagIndexes().contains("|")) {
                    String[] parts;
                    int count = (parts = (this.photoTagIndexesPath.get(l)).getPhotoTagIndexes().split("\\|")).length;

                    for (int j = 0; j < count; ++j) {
                        String string = parts[j];

                        this.photosInNotes.add(string);

                    }
                } else {
                    this.photosInNotes.add((this.photoTagIndexesPath.get(l)).getPhotoTagIndexes());
                }
            }
            // Keep only the file name that follows the "^" marker
            for (int l = 0; l < this.photosInNotes.size(); ++l) {
                String photoTags = this.photosInNotes.get(l);
                if (photoTags.contains("^")) {
                    // For "a^b.jpg" this keeps "b.jpg". Entries without "^" are left out of the
                    // final list.
                    this.photosInNotesFinal.add(photoTags.substring(photoTags.indexOf("^") + 1, photoTags.length()));
                }
            }


        }


    }

    private void removeUnusedPhotos() {
        this.photosInFolder.clear();
        this.photosInNotes.clear();
        this.photosInNotesFinal.clear();
        this.getCommonPhotos.clear();
        this.removeDuplicatePhotos.clear();
        this.getPhotosInFolder();
        // Both lists have to be filled before comparing. Any file not matched by a note name is
        // deleted below.
        this.getPhotosInNotes();
        Iterator folderIterator = this.photosInFolder.iterator();

        String name;
        while (folderIterator.hasNext()) {
            name = (String) folderIterator.next();
            Iterator notesIterator = this.photosInNotesFinal.iterator();

            while (notesIterator.hasNext()) {
                String noteName = (String) notesIterator.next();
                if (name.equals(noteName)) {
                    this.getCommonPhotos.add(name);
                }
            }
        }

        this.photosInFolder.removeAll(this.getCommonPhotos);
        this.photosInNotesFinal.removeAll(this.getCommonPhotos);
        // Passing through a HashSet removes repeated names, so each path is deleted only once.
        this.removeDuplicatePhotos.addAll(this.photosInFolder);
        this.photosInFolder.clear();
        this.photosInFolder.addAll(this.removeDuplicatePhotos);
        Log.d("photoattachment", "Unused photos in folder: " + this.photosInFolder);

        for (int i = 0; i < this.photosInFolder.size(); ++i) {
            name = Environment.getExternalStorageDirectory() + "/omega/notes/media/" + this.photosInFolder.get(i);
            File f = new File(name);
            // The existence check skips names that are already gone. The result of delete is not
            // checked.
            if (f.exists()) {
                f.delete();
            }
        }

    }

    private void getAttachmentsInFolder() {
        try {
            String folderPath = Environment.getExternalStorageDirectory() + "/omega/notes/attachment/";
            File[] list = (new File(folderPath)).listFiles();

            for (int i = 0; i < list.length; ++i) {
                this.attachmentsInFolder.add(list[i].getName());
            }
        } catch (NullPointerException e) {
            Log.e("photoattachment", e.toString());
        }

    }

    private void getAttachmentInNotes() {
        this.attachmentPath = SqliteHelperNotes.getInstance().getAllAttachment();
        if (this.attachmentPath != null && this.attachmentPath.size() > 0) {
            for (int l = 0; l < this.attachmentPath.size(); ++l) {
                if ((this.attachmentPath.get(l)).getAttachmentName().contains("|")) {
                    String[] parts;
                    int count = (parts = (this.attachmentPath.get(l)).getAttachmentName().split("\\|")).length;

                    for (int j = 0; j < count; ++j) {
                        String string = parts[j];

                        this.attachmentsInNotes.add(string);
                    }
                } else {
                    this.attachmentsInNotes.add((this.attachmentPath.get(l)).getAttachmentName());
                }
            }

            // Keep only the file name: between the first and last "^", or before a lone "^"
            for (int l = 0; l < this.attachmentsInNotes.size(); ++l) {
                String attachmentTags = this.attachmentsInNotes.get(l);
                if (attachmentTags.contains("^")) {
                    // For "x^doc.pdf^y" this keeps "doc.pdf", the text between the first and last
                    // "^"; for "doc.pdf^y" it keeps "doc.pdf".
                    this.attachmentsInNotesFinal.add(NotesUtil.getInstance().attachmentFileName(attachmentTags));
                }
            }

        }


    }

    private void removeUnusedAttachments() {
        this.attachmentsInFolder.clear();
        this.attachmentsInNotes.clear();
        this.attachmentsInNotesFinal.clear();
        this.getCommonAttachments.clear();
        this.removeDuplicateAttachment.clear();
        this.getAttachmentsInFolder();
        this.getAttachmentInNotes();
        Iterator folderIterator = this.attachmentsInFolder.iterator();

        String name;
        while (folderIterator.hasNext()) {
            name = (String) folderIterator.next();
            Iterator notesIterator = this.attachmentsInNotesFinal.iterator();

            while (notesIterator.hasNext()) {
                String noteName = (String) notesIterator.next();
                if (name.equals(noteName)) {
                    this.getCommonAttachments.add(name);
                }
            }
        }

        // What stays in attachmentsInFolder after removing the matches is the set of files no note
        // refers to, and these are deleted.
        this.attachmentsInFolder.removeAll(this.getCommonAttachments);
        this.attachmentsInNotesFinal.removeAll(this.getCommonAttachments);
        this.removeDuplicateAttachment.addAll(this.attachmentsInFolder);
        this.attachmentsInFolder.clear();
        this.attachmentsInFolder.addAll(this.removeDuplicateAttachment);
        Log.d("photoattachment", "Unused Attachment in folder: " + this.attachmentsInFolder);

        for (int i = 0; i < this.attachmentsInFolder.size(); ++i) {
            name = Environment.getExternalStorageDirectory() + "/omega/notes/attachment/" + this.attachmentsInFolder.get(i);
            File f = new File(name);
            if (f.exists()) {
                f.delete();
            }
        }

    }
}
