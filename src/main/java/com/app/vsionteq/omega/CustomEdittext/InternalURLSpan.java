/*
 * A clickable span that, on click, passes its stored text and UrlCompleter's completed form of
 * that text to the registered listener.
 */
package com.app.vsionteq.omega.CustomEdittext;

import android.text.style.ClickableSpan;
import android.view.View;

public class InternalURLSpan extends ClickableSpan
{
	private String				clickedSpan;
	private TextLinkClickListener	mTextLinkClickListener;

	public InternalURLSpan(String clickedString)
	{
		clickedSpan = clickedString;
	}

	public void setTextLinkClickListener(final TextLinkClickListener mTextLinkClickListener)
	{
		this.mTextLinkClickListener = mTextLinkClickListener;
	}

	@Override
	public void onClick(View widget)
	{
		// A listener must be registered first, because the constructor leaves it unset.
		mTextLinkClickListener.onTextLinkClick(widget, clickedSpan, UrlCompleter.complete(clickedSpan));
	}
}
