package com.app.vsionteq.omega.CustomEdittext;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.TextView;

import java.util.LinkedList;

/**
 * Records every edit of a TextView (where it happened, the text removed and the text inserted)
 * so the edits can be undone and redone. Replaying an edit is not recorded.
 */
public class EditTextUndoRedo {

    private boolean isUndoOrRedo = false;
    private LinkedList<EditItem> history = new LinkedList<>();
    // Number of history items that are currently applied; items after it can be redone.
    private int position = 0;
    private TextView mTextView;
    private EditTextChangeListener mChangeListener;

    public EditTextUndoRedo(TextView textView) {
        mTextView = textView;
        mChangeListener = new EditTextChangeListener();
        mTextView.addTextChangedListener(mChangeListener);
    }

    /**
     * Stops recording. The history is kept.
     */
    public void disconnect() {
        mTextView.removeTextChangedListener(mChangeListener);
    }

    public void clearHistory() {
        history.clear();
        position = 0;
    }

    public boolean getCanUndo() {
        return position > 0;
    }

    public boolean getCanRedo() {
        return position < history.size();
    }

    public void undo() {
        if (!getCanUndo()) {
            return;
        }
        position--;
        EditItem edit = history.get(position);
        Editable text = mTextView.getEditableText();
        int end = edit.mStart + (edit.mAfter != null ? edit.mAfter.length() : 0);

        isUndoOrRedo = true;
        text.replace(edit.mStart, end, edit.mBefore);
        isUndoOrRedo = false;

        Selection.setSelection(text, edit.mBefore == null ? edit.mStart : edit.mStart + edit.mBefore.length());
    }

    public void redo() {
        if (!getCanRedo()) {
            return;
        }
        EditItem edit = history.get(position);
        position++;
        Editable text = mTextView.getEditableText();
        int end = edit.mStart + (edit.mBefore != null ? edit.mBefore.length() : 0);

        isUndoOrRedo = true;
        text.replace(edit.mStart, end, edit.mAfter);
        isUndoOrRedo = false;

        Selection.setSelection(text, edit.mAfter == null ? edit.mStart : edit.mStart + edit.mAfter.length());
    }

    private static final class EditItem {
        private final int mStart;
        private final CharSequence mBefore;
        private final CharSequence mAfter;

        EditItem(int start, CharSequence before, CharSequence after) {
            mStart = start;
            mBefore = before;
            mAfter = after;
        }
    }

    private final class EditTextChangeListener implements TextWatcher {
        private CharSequence mBeforeChange;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (isUndoOrRedo) {
                return;
            }
            mBeforeChange = s.subSequence(start, start + count);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (isUndoOrRedo) {
                return;
            }
            // A new edit drops everything that could still have been redone.
            while (history.size() > position) {
                history.removeLast();
            }
            history.add(new EditItem(start, mBeforeChange, s.subSequence(start, start + count)));
            position++;
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
