/*
 * Holds two XML namespace URIs as mutable static strings and a zero default value for letter
 * spacing.
 */
package com.app.vsionteq.omega.CustomEdittext;

public class PixlUIContants {

	public static String SCHEMA_URL = "http://schemas.android.com/apk/com.neopixl.pixlui";
	public static String SCHEMA_URL_OS = "http://schemas.android.com/apk/res/android";

	public class LetterSpacing {
	    /**
	     * Normal LetterSpacing
	     */
	    public static final float NORMAL = 0;
	}
}
