package com.app.vsionteq.omega;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Share chooser rows: each package name is shown as its app's label with the app's icon. Rows keep
 * the order of the list, so a row index is also an index into the caller's lists.
 */
public class ChooserArrayAdapter extends ArrayAdapter<String> {
    private PackageManager mPm;
    private int mTextViewResourceId;
    private List<String> mPackages;

    public ChooserArrayAdapter(Context context, int resource, int textViewResourceId, List<String> packages) {
        super(context, resource, textViewResourceId, packages);
        mPm = context.getPackageManager();
        mTextViewResourceId = textViewResourceId;
        mPackages = packages;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        String pkg = mPackages.get(position);
        try {
            ApplicationInfo ai = mPm.getApplicationInfo(pkg, 0);
            Drawable appIcon = mPm.getApplicationIcon(pkg);
            int size = (int) (32 * getContext().getResources().getDisplayMetrics().density);
            appIcon.setBounds(0, 0, size, size);

            TextView textView = (TextView) view.findViewById(mTextViewResourceId);
            textView.setText(mPm.getApplicationLabel(ai));
            textView.setCompoundDrawables(appIcon, null, null, null);
            textView.setCompoundDrawablePadding(size / 2);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("ChooserArrayAdapter", e.toString());
        }
        return view;
    }
}
