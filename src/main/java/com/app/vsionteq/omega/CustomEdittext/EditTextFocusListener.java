/*
 * Callbacks fired when an EditTextNotes gains or loses focus.
 */
package com.app.vsionteq.omega.CustomEdittext;

public interface EditTextFocusListener {
    public abstract void requestFocus(EditTextNotes notes);
    public abstract void loseFocus(EditTextNotes notes);
}
