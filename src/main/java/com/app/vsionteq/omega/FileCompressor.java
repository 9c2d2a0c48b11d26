package com.app.vsionteq.omega;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.app.vsionteq.omega.view.ImageUtil;

import java.io.File;

/**
 * Scales an image to fit within maxWidth by maxHeight and saves it through ImageUtil. The defaults
 * are 960x1280, JPEG at quality 80, ARGB_8888.
 */
public class FileCompressor {
    
    private Context context;
    private float maxWidth = 960.0F;
    private float maxHeight = 1280.0F;
    private Bitmap.CompressFormat compressFormat;
    private Bitmap.Config bitmapConfig;
    private int quality;
    private String destinationDirectoryPath;
    /**
     * volatile is needed so the double-checked locking in getDefault never exposes a partly built
     * instance to another thread.
     */
    private static volatile FileCompressor INSTANCE = null;
    private String _filename = "";
    
    
    /**
     * Creates a new instance of {@link FileCompressor} with default values
     *
     * @param context required
     */
    private FileCompressor(Context context) {
        
        this.compressFormat = Bitmap.CompressFormat.JPEG;
        this.bitmapConfig = Bitmap.Config.ARGB_8888;
        
        this.quality = 80;
        this.context = context;
        
        this.destinationDirectoryPath = context.getCacheDir().getPath() + File.separator + "Compressor";
    }
    
    /**
     * Returns a default instance of Compressor
     *
     * @param context required
     * @return default instance (without any configuration)
     */
    public static FileCompressor getDefault(Context context) {
        // Only the first caller's context is kept. Later calls return the same instance whatever
        // context they pass.
        if (INSTANCE == null) {
            synchronized (FileCompressor.class) {
                if (INSTANCE == null) INSTANCE = new FileCompressor(context);
            }
        }
        return INSTANCE;
    }
    
    public File compressToFile(File imageFile) {
        // An empty name uses the ImageUtil overload that takes no file name. Any other value is
        // passed through as the output name.
        if (_filename.equals("")) {
            return ImageUtil.compressImage(
                    context,
                    Uri.fromFile(imageFile),
                    maxWidth,
                    maxHeight,
                    compressFormat,
                    bitmapConfig,
                    quality,
                    destinationDirectoryPath
            );
        } else {
            return ImageUtil.compressImage(
                    context,
                    Uri.fromFile(imageFile),
                    _filename,
                    maxWidth,
                    maxHeight,
                    compressFormat,
                    bitmapConfig,
                    quality,
                    destinationDirectoryPath
            );
        }
    }
    
    public Bitmap compressToBitmap(File imageFile) {
        return ImageUtil.getScaledBitmap(context, Uri.fromFile(imageFile),
                maxWidth, maxHeight, bitmapConfig);
    }
    
    
    /**
     * Each Builder owns its own instance, separate from the one returned by getDefault. The
     * setters change that instance directly, so build() returns the same object each time. Setter
     * calls made after build() still affect it.
     */
    public static class Builder {
        
        private FileCompressor compressor;
        
        public Builder(Context context) {
            this.compressor = new FileCompressor(context);
        }
        
        public Builder setMaxWidth(float maxWidth) {
            compressor.maxWidth = maxWidth;
            return this;
        }
        
        public Builder setMaxHeight(float maxHeight) {
            compressor.maxHeight = maxHeight;
            return this;
        }
        
        public Builder setCompressFormat(Bitmap.CompressFormat compressFormat) {
            compressor.compressFormat = compressFormat;
            return this;
        }
        
        public Builder setBitmapConfig(Bitmap.Config bitmapConfig) {
            compressor.bitmapConfig = bitmapConfig;
            return this;
        }
        
        public Builder setQuality(int quality) {
            compressor.quality = quality;
            return this;
        }
        
        public Builder setDestinationDirectoryPath(String destinationDirectoryPath) {
            compressor.destinationDirectoryPath = destinationDirectoryPath;
            return this;
        }
        
        public Builder setFilename(String _filename) {
            compressor._filename = _filename;
            return this;
        }
        
        public FileCompressor build() {
            return compressor;
        }
        
    }
    
}
