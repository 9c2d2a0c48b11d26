/*
 * Holds one link's text, click span and start and end positions.
 */
package com.app.vsionteq.omega.CustomEdittext;

public class Hyperlink
{
	public CharSequence		textSpan;
	public InternalURLSpan	span;
	public int				start;
	public int				end;
}
