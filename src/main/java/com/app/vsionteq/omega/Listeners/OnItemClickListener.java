/*
 * Callback invoked on an item click with its view and position.
 */
package com.app.vsionteq.omega.Listeners;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
