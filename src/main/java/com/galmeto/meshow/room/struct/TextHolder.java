/*
 * Mutable holder of one text string, read and written through getText and setText.
 */
package com.galmeto.meshow.room.struct;

public class TextHolder {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setHint(String hintText) {
    }

    public void setDuration(long duration) {
    }

    public void setSubtitle(String hintText) {
    }
}
