package com.galmeto.kkcommon.util.locale;

import java.util.Locale;

/** The languages the app offers; RECOMMENDED follows the device. */
public enum Language {
    RECOMMENDED(""),
    ENGLISH("en"),
    HINDI("hi");

    private final String code;

    Language(String code) {
        this.code = code;
    }

    /** The language tag ("" for the device's language). */
    public String getCode() {
        return code;
    }

    public Locale getLocale() {
        return code.isEmpty() ? Locale.getDefault() : Locale.forLanguageTag(code);
    }
}
