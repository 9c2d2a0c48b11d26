/*
 * Callback invoked on a click with the view and a location string.
 */
package com.app.vsionteq.omega.Listeners;

import android.view.View;

public interface OnItemClicked {
    void onItemClick(View view, String location);
}
