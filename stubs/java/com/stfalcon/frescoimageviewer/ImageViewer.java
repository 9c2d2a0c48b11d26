// Local stand-in for FrescoImageViewer's ImageViewer (library not served here).
package com.stfalcon.frescoimageviewer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * Full-screen viewer: a dialog with a pager of the given images (file:// URIs or paths) and an
 * optional overlay view on top.
 */
public class ImageViewer {
    private final Dialog dialog;

    private ImageViewer(final Builder<?> builder) {
        Context context = builder.context;
        dialog = new Dialog(context, builder.hideStatusBar
                ? android.R.style.Theme_Black_NoTitleBar_Fullscreen : android.R.style.Theme_Black_NoTitleBar);
        final int maxSide = Math.max(context.getResources().getDisplayMetrics().widthPixels,
                context.getResources().getDisplayMetrics().heightPixels);
        ViewPager pager = new ViewPager(context);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return builder.images.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                // Unlike the library, which loads through Fresco, takes network URIs and lets the
                // user zoom, this stub decodes only local files, on the main thread, into a plain
                // ImageView.
                image.setImageBitmap(decode(String.valueOf(builder.images.get(position)), maxSide));
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(builder.startPosition, false);
        FrameLayout root = new FrameLayout(context);
        root.addView(pager);
        if (builder.overlayView != null) {
            root.addView(builder.overlayView);
        }
        dialog.setContentView(root);
        dialog.setOnDismissListener(d -> {
            if (builder.onDismissListener != null) {
                builder.onDismissListener.onDismiss();
            }
        });
    }

    /** Loads the image scaled down so that its longer side is near maxSide. */
    private static Bitmap decode(String uri, int maxSide) {
        String path = uri.startsWith("file:") ? Uri.parse(uri).getPath() : uri;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= maxSide) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Closes the viewer; the dismiss listener is told. */
    public void onDismiss() {
        dialog.dismiss();
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    public static class Builder<T> {
        private final Context context;
        private final List<T> images;
        private int startPosition;
        private boolean hideStatusBar;
        private View overlayView;
        private OnDismissListener onDismissListener;

        public Builder(Context context, List<T> images) {
            this.context = context;
            this.images = images;
        }

        public Builder<T> setStartPosition(int position) {
            startPosition = position;
            return this;
        }

        public Builder<T> hideStatusBar(boolean hide) {
            hideStatusBar = hide;
            return this;
        }

        public Builder<T> setOverlayView(View view) {
            overlayView = view;
            return this;
        }

        public Builder<T> setOnDismissListener(OnDismissListener listener) {
            onDismissListener = listener;
            return this;
        }

        public ImageViewer show() {
            ImageViewer viewer = new ImageViewer(this);
            viewer.dialog.show();
            return viewer;
        }
    }
}
