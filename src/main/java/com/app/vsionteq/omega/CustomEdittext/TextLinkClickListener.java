/*
 * Callback receiving the clicked view, raw link text and completed URL.
 */
package com.app.vsionteq.omega.CustomEdittext;

import android.view.View;

public interface TextLinkClickListener
{
	void onTextLinkClick(View textView, String clickedString, String completedUrl);
}
