/*
 * Both compressImage overloads lead to one writer, and the shorter one takes the output name from
 * the source path. The writer opens the target file, gets a shrunk and upright bitmap from
 * getScaledBitmap, and compresses it into the stream. It returns the file, or null on any failure.
 * getScaledBitmap decodes twice: first bounds only, to pick a power-of-two sample size, then the
 * pixels.
 */
package com.app.vsionteq.omega.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks an image file to fit a maximum size and writes it compressed, for FileCompressor.
 * The Uris are file Uris.
 */
public class ImageUtil {

    /**
     * Writes the image into parentPath under its own file name.
     */
    public static File compressImage(Context context, Uri imageUri, float maxWidth, float maxHeight,
                                     Bitmap.CompressFormat compressFormat, Bitmap.Config bitmapConfig,
                                     int quality, String parentPath) {
        return compressImage(context, imageUri, new File(imageUri.getPath()).getName(), maxWidth, maxHeight,
                compressFormat, bitmapConfig, quality, parentPath);
    }

    /**
     * Writes the image as parentPath/filename and returns that file.
     */
    public static File compressImage(Context context, Uri imageUri, String filename, float maxWidth, float maxHeight,
                                     Bitmap.CompressFormat compressFormat, Bitmap.Config bitmapConfig,
                                     int quality, String parentPath) {
        File dir = new File(parentPath);
        // If the folder cannot be made, opening the stream below throws and the method returns
        // null.
        dir.mkdirs();
        File file = new File(dir, filename);
        FileOutputStream out = null;
        try {
            // The file is created before decoding, so a failed decode or compress can leave an
            // empty or partial file at this path.
            out = new FileOutputStream(file);
            Bitmap bitmap = getScaledBitmap(context, imageUri, maxWidth, maxHeight, bitmapConfig);
            if (bitmap == null || !bitmap.compress(compressFormat, quality, out)) {
                return null;
            }
        } catch (IOException e) {
            Log.e("ImageUtil", e.toString());
            return null;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                Log.e("ImageUtil", e.toString());
                // A failed close may leave the data incomplete, so this also reports failure as
                // null.
                file = null;
            }
        }
        return file;
    }

    /**
     * Decodes the image subsampled, scales it to fit maxWidth by maxHeight (never enlarging) and
     * turns it upright as its EXIF orientation says. Returns null when the file is no image.
     */
    public static Bitmap getScaledBitmap(Context context, Uri imageUri, float maxWidth, float maxHeight, Bitmap.Config bitmapConfig) {
        String path = imageUri.getPath();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int sampleSize = 1;
        // Example: a 4000x3000 image into 1000x750. With 1 the halves 2000 and 1500 fit, giving 2.
        // With 2 the quarters 1000 and 750 fit, giving 4. With 4, 4000/8=500 stops the loop, so
        // the decode is 1000x750.
        while (options.outWidth / (sampleSize * 2) >= maxWidth && options.outHeight / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        options.inPreferredConfig = bitmapConfig;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }

        // Capping at 1 keeps small images at their size. Example: 1000x750 into 800x800 gives
        // min(0.8, 1.067)=0.8, so the result is 800x600.
        float ratio = Math.min(1f, Math.min(maxWidth / bitmap.getWidth(), maxHeight / bitmap.getHeight()));
        Matrix matrix = new Matrix();
        matrix.postScale(ratio, ratio);
        try {
            // A missing tag counts as normal, and only the three rotations below change the
            // matrix. An unreadable file is logged and the bitmap is returned scaled only.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
            }
        } catch (IOException e) {
            Log.e("ImageUtil", e.toString());
        }
        // The matrix scales and then rotates, so a 90 or 270 turn swaps the output's width and
        // height; filter true smooths the scaling.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
