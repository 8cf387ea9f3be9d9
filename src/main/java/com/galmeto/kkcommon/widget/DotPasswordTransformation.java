/*
 * Masks password text by wrapping the source in a CharSequence whose charAt returns a bullet for
 * any index, while length and subSequence still read the source.
 */
package com.galmeto.kkcommon.widget;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

public class DotPasswordTransformation extends PasswordTransformationMethod {
    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        // The wrapper holds the source itself, not a copy, so its length follows later edits to
        // the field's text.
        return new DotCharSequence(source);
    }

    private class DotCharSequence implements CharSequence{
        private CharSequence text;

        public DotCharSequence(CharSequence text){
            this.text = text;
        }

        @Override
        public int length() {
            return text.length();
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            // This returns the source's own characters; only charAt replaces them with the bullet.
            return text.subSequence(start, end);
        }

        // 每个字符都显示为圆点
        @Override
        public char charAt(int index) {
            return '•';
        }
    }
}
