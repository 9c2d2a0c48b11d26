package com.app.vsionteq.omega;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.vsionteq.omega.fragment.FragmentCreateNotes;
import com.app.vsionteq.omega.fragment.FragmentViewNotes;
import com.app.vsionteq.omega.utils.NotesUtil;

/**
 * Overlay view for viewing an image.
 */
public class ImageViewNotes extends RelativeLayout {
    /**
     * A full-screen overlay for one note image. It shows a delete button only when opened from the
     * create-notes screen.
     */
    private View view;
    private Context context;
    private boolean insideCreateNotes;
    private String pathAbs, path, index;
    private TextView tvDescription;
    private FragmentCreateNotes createNotes;
    private EditText body;
    private static String TAG = "ImageViewNotes";


    /**
     * Creates the image overlay and sets up its buttons.
     */
    public ImageViewNotes(Context context, String pathAbs, String path, String index, EditText body, boolean insideCreateNotes) {
        super(context);
        this.context = context;
        this.pathAbs = pathAbs;
        this.path = path;
        this.index = index;
        this.body = body;
        createNotes = FragmentCreateNotes.getInstance();
        this.insideCreateNotes = insideCreateNotes;
        init();
    }


    private void init() {
        view = inflate(context, R.layout.view_image_overlay, this);

        tvDescription = (TextView) view.findViewById(R.id.tvDescription);

        view.findViewById(R.id.closeImageView).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // The viewer is dismissed through a static field on whichever fragment opened it.
                if (insideCreateNotes) {
                    FragmentCreateNotes.imageViewer.onDismiss();
                } else {
                    FragmentViewNotes.getInstance();
                    FragmentViewNotes.imageViewer.onDismiss();
                }
            }
        });
        if (insideCreateNotes) {
            view.findViewById(R.id.btnDelete).setAlpha(1);
            view.findViewById(R.id.btnDelete).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(context.getResources().getString(R.string.delete_image));
                    builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                            // The number before the first "-" of index is stored as
                            // imageViewerStart. For "4-abc" it gives 4.
                            int imageStart = Integer.valueOf(index.substring(0, index.indexOf("-")));
                            if (NotesUtil.getInstance().fileExist(pathAbs))
                            NotesUtil.getInstance().createNewImagePath(pathAbs, path, 3);
                            // The image tag is removed from the note body before the flag and
                            // start position are set and the viewer is dismissed.
                            createNotes.deleteImage(index, body);
                            FragmentCreateNotes.imageViewerDel = true;
                            createNotes.imageViewerStart = imageStart;
                            FragmentCreateNotes.imageViewer.onDismiss();
                        }
                    });
                    builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                            paramDialogInterface.dismiss();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            });
        } else {
            // The button is only made invisible and still takes up space. No click listener is
            // attached in this branch, so a tap does nothing.
            view.findViewById(R.id.btnDelete).setAlpha(0);

        }

    }


}
