/*
 * Holds one verse result: book abbreviation, chapter, verse and its text. Each constructor fills
 * only one of the two text fields, the Spannable or the plain String, so the other getter returns
 * null unless its setter is called later.
 */
package com.app.vsionteq.omega.model;

import android.text.Spannable;

public class SearchItem {

	public SearchItem(String abbv, int chapter, int verse, Spannable verseSpan) {
		this.bookAbbv = abbv;
		this.chapter = chapter;
		this.verse = verse;
		this.verseTextSpan = verseSpan;
	}
	
	public SearchItem(String abbv, int chapter, int verse, String text) {
		this.bookAbbv = abbv;
		this.chapter = chapter;
		this.verse = verse;
		this.verseText = text;
	}

	/**
	 * Declared after the constructors, but Java initialises fields before either constructor body
	 * runs, so the order has no effect.
	 */
	private String bookAbbv;
	private int chapter;
	private int verse;
	private Spannable verseTextSpan;
	private String verseText;

	public void setBookAbbv(String bookName) {
		bookAbbv = bookName;
	}
	public void setChapter(int c) {
		chapter = c;
	}
	public void setVerse(int v) {
		verse = v;
	}
	public void setVerseTextSpan(Spannable verseText) {
		verseTextSpan = verseText;
	}
	
	public void setVerseText(String verseText) {
		this.verseText = verseText;
	}

	public String getBookAbbv() {
		return bookAbbv;
	}
	public int getChapter() {
		return chapter;
	}
	public int getVerse() {
		return verse;
	}
	public String getVerseText() {
		return verseText;
	}
	public Spannable getVerseTextSpan() { return verseTextSpan; }

};
