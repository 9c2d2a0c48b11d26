/*
 * Callbacks for typed characters and delete presses that EditTextNotes reports.
 */
package com.app.vsionteq.omega.CustomEdittext;

public interface EditTextBatchListener {
    public void addNewChar(EditTextNotes notes);
    public void deleteKeyboardButton(EditTextNotes notes, boolean isLastChar);
}
