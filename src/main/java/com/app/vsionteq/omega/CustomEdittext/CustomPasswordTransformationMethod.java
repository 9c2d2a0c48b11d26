/*
 * Masks an EditText's content by showing an asterisk for every character without changing the real
 * text. getTransformation wraps the source in a view-only sequence whose length follows the
 * source, so cursor and selection offsets still map one to one.
 */
package com.app.vsionteq.omega.CustomEdittext;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

public class CustomPasswordTransformationMethod extends PasswordTransformationMethod {
    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        return new CustomPasswordCharSequence(source);
    }

    private class CustomPasswordCharSequence implements CharSequence {
        private CharSequence mSource;

        public CustomPasswordCharSequence(CharSequence source) {
            setSource(source);
        }

        public char charAt(int index) {
            return '*';
        }

        public int length() {
            return getSource().length();
        }

        /**
         * Slices are wrapped again, so any sub-range stays masked too.
         */
        public CharSequence subSequence(int start, int end) {
            return new CustomPasswordCharSequence(getSource().subSequence(start, end));
        }

        private CharSequence getSource() {
            return mSource;
        }

        private void setSource(CharSequence mSource) {
            this.mSource = mSource;
        }
    }
}
