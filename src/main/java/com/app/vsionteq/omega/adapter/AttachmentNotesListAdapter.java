/*
 * RecyclerView adapter that lists a note's attachments in row_image_notes rows. Each bind puts the
 * external-storage attachment folder in front of paths that lack it. Image files and paths without
 * an extension get an empty caption; other files get a shortened name. Tapping a row opens the
 * bottom options of FragmentCreateNotes or FragmentViewNotes, depending on whether typeImageNotes
 * is "createnotes". The static deletedPhoto flag is read and cleared by the viewer's dismiss
 * listener, which then saves the note and refreshes the list.
 */
package com.app.vsionteq.omega.adapter;

import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.vsionteq.omega.R;
import com.app.vsionteq.omega.data.Constant;
import com.app.vsionteq.omega.fragment.FragmentCreateNotes;
import com.app.vsionteq.omega.fragment.FragmentViewNotes;
import com.app.vsionteq.omega.model.AttachmentItem;
import com.app.vsionteq.omega.utils.NotesUtil;
import com.app.vsionteq.omega.view.FileUtil;
import com.balysv.materialripple.MaterialRippleLayout;
import com.stfalcon.frescoimageviewer.ImageViewer;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AttachmentNotesListAdapter extends RecyclerView.Adapter<AttachmentNotesListAdapter.ViewHolder> {
    public static final int create = 1;
    public static final int edit = 2;
    public static final int view = 3;
    private static String TAG = AttachmentNotesListAdapter.class.getSimpleName();

    public static ImageViewer imageViewer;

    /**
     * Static so it can be set from outside the adapter; the dismiss listener resets it to false
     * after acting on it.
     */
    public static boolean deletedPhoto = false;

    /**
     * Position of the row most recently tapped; the click handler reads the attachment's name,
     * path and type from it.
     */
    private int selectedPosition;

    List<AttachmentItem> data = Collections.emptyList();
    private Context ctx;
    private String referenceIdStr, typeImageNotes;

    /**
     * The default instance is replaced by the fragment passed to the constructor.
     */
    private FragmentCreateNotes fragmentCreateNotes = new FragmentCreateNotes();

    public AttachmentNotesListAdapter(Context mContext, List<AttachmentItem> data, String referenceIdStr, FragmentCreateNotes fragmentCreateNotes, String typeImageNotes) {
        this.ctx = mContext;
        this.data = data;
        this.referenceIdStr = referenceIdStr;
        this.fragmentCreateNotes = fragmentCreateNotes;
        this.typeImageNotes = typeImageNotes;
    }

    /**
     * Scales by the display density, so 100 dp becomes 200 px on a screen of density 2.0.
     */
    public static float dipToPixels(Context ctx, float dipValue) {
        DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }

    private ImageViewer.OnDismissListener getOnDismissListener() {
        return new ImageViewer.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Only the create-notes screen reacts to closing the viewer. After a photo was
                // deleted, the note is saved, and the attachments are reloaded and redrawn a
                // second time so the list matches what was saved.
                if(typeImageNotes.equals("createnotes")){
                    fragmentCreateNotes.showAttachment();
                    notifyDataSetChanged();

                    if (deletedPhoto) {
                        deletedPhoto = false;
                        try {
                            fragmentCreateNotes.saveNote();
                        } catch (IOException e) {
                            Log.e(TAG, "Error: " + e.toString());
                            e.printStackTrace();
                        }
                        fragmentCreateNotes.showAttachment();
                        notifyDataSetChanged();
                    }
                }

            }
        };
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_image_notes, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        int imageSize = Math.round(dipToPixels(ctx, 100));

        AttachmentItem item = data.get(position);
        File imgFile = new File(String.valueOf(item.getPath()));

        String path = item.getPath();

        // Compared against the image extensions below.
        String extension = FileUtil.getExtension(path);

        // Relative paths are resolved under external storage plus
        // Constant.STORAGE_PATH_ATTACHMENT; paths that already contain that folder are used as
        // they are.
        if (!item.getPath().contains(Constant.STORAGE_PATH_ATTACHMENT)) {
            String storagePath = Environment.getExternalStorageDirectory() + Constant.STORAGE_PATH_ATTACHMENT;
            path = storagePath + path;
        }

        Log.d("PATHATTACHMENT2", path);


        String fileExt[] = {"jpg", "jpeg", "png", "gif", "webp"};

        List<String> extensionList = Arrays.asList(fileExt);


        // The extension check ignores case, so "PNG" also counts as an image.
        if(extensionList.contains(extension.toLowerCase()) || extension.isEmpty()) {
            holder.imageDescription.setText("");

        } else {
            Log.d("filename", path);
            // Takes the base name between the last "/" and the last ".", so ".../holiday_trip.pdf"
            // gives "holiday_trip".
            String result = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));

            // The length is measured with NotesUtil.countLetters, but the shortened caption below
            // cuts the string at 5 characters.
            int resultLength = NotesUtil.getInstance().countLetters(result);

            // An item with an empty name is captioned from its file name. Otherwise its own name
            // is used, with the same cut: names over the limit show 5 characters, then ".. .",
            // then the path's extension, e.g. "holid.. .pdf".
            if(item.getName().isEmpty()){
                if (resultLength <= 5){
                    holder.imageDescription.setText(result);
                } else {
                    holder.imageDescription.setText(result.substring(0,5) + ".. ." + extension);
                }
            } else {
                String getFileName = item.getName();

                int getFileNameLength = NotesUtil.getInstance().countLetters(getFileName);

                if (getFileNameLength <= 5) {
                    holder.imageDescription.setText(getFileName);
                } else {
                    holder.imageDescription.setText(getFileName.substring(0,5) + ".. ." + extension);
                }
            }

            Log.d("filename", result);
        }


        holder.lyt_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bound position is captured at bind time. Each tap reads name, path and type
                // from that slot and passes them to the matching fragment's singleton before its
                // bottom dialog is shown.
                selectedPosition = position;
                if(typeImageNotes.equals("createnotes")){
                    FragmentCreateNotes.getInstance().attachmentBottomOptions(data.get(selectedPosition).getName(), data.get(selectedPosition).getPath(), data.get(selectedPosition).getType());
                    FragmentCreateNotes.getInstance().dialogBottomOptions.show();
                } else {
                    FragmentViewNotes.getInstance().openBottomOptions(data.get(selectedPosition).getName(), data.get(selectedPosition).getPath(), data.get(selectedPosition).getType());

                    FragmentViewNotes.getInstance().bottomOptions.show();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView imageDisplay;
        private TextView imageDescription;
        private MaterialRippleLayout lyt_parent;

        public ViewHolder(View itemView){
            super(itemView);
            imageDisplay = (ImageView) itemView.findViewById(R.id.imageDisplay);
            imageDescription = (TextView) itemView.findViewById(R.id.imageDescription);
            lyt_parent = (MaterialRippleLayout) itemView.findViewById(R.id.lyt_parent);
        }
    }
}
