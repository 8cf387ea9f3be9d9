package com.galmeto.kkcommon.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The language the user chose for the app (kept in preferences), or the device's when none was
 * chosen, and putting it on contexts and resources.
 */
public class LocaleUtils {
    private static final String PREFS = "locale";
    private static final String KEY_LOCALE = "app_locale";
    private static final String KEY_INSTALLED = "installed";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Whether the user chose a language. */
    public static boolean isLocaleSet() {
        return !TextUtils.isEmpty(prefs(AppUtils.getAppContext()).getString(KEY_LOCALE, null));
    }

    /** The chosen language, else the device's. */
    public static Locale currentLocale(Context context) {
        String tag = prefs(context).getString(KEY_LOCALE, null);
        return TextUtils.isEmpty(tag) ? getLocaleList().get(0) : Locale.forLanguageTag(tag);
    }

    public static Locale getCurrentLocale() {
        return currentLocale(AppUtils.getAppContext());
    }

    public static Locale getLocale(Context context) {
        return currentLocale(context);
    }

    public static Locale getAppLocale(Context context) {
        return currentLocale(context);
    }

    /** The device's languages. */
    public static LocaleList getLocaleList() {
        return Resources.getSystem().getConfiguration().getLocales();
    }

    /** A context whose resources are in the given language. */
    public static Context localizedContext(Context context, Locale locale) {
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }

    /** The base context of a screen, in the app's language. */
    public static Context wrapContext(Context base) {
        return localizedContext(base, currentLocale(base));
    }

    /** Puts the app's language on the resources of the activity or application. */
    public static void applyLocale(Context context) {
        Locale locale = currentLocale(context);
        Locale.setDefault(locale);
        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    public static void saveLocale(Context context, Locale locale) {
        prefs(context).edit().putString(KEY_LOCALE, locale == null ? null : locale.toLanguageTag()).apply();
    }

    /** Chooses the language; true when it changed (screens must then be recreated). */
    public static boolean switchLocale(Context context, Locale locale) {
        if (locale == null || locale.equals(currentLocale(context)) && isLocaleSet()) {
            return false;
        }
        saveLocale(context, locale);
        applyLocale(context);
        applyLocale(context.getApplicationContext());
        return true;
    }

    /** By language tag; "" goes back to the device's language. True when the language changed. */
    public static boolean applyLanguage(Context context, String code) {
        if (TextUtils.isEmpty(code)) {
            if (!isLocaleSet()) {
                return false;
            }
            Locale before = currentLocale(context);
            prefs(context).edit().remove(KEY_LOCALE).apply();
            applyLocale(context);
            applyLocale(context.getApplicationContext());
            return !before.equals(currentLocale(context));
        }
        return switchLocale(context, Locale.forLanguageTag(code));
    }

    /** The device's language differs from the one the user chose. */
    public static boolean needsLanguageChange(Context context) {
        if (!isLocaleSet()) {
            return false;
        }
        Locale device = getLocaleList().get(0);
        return !device.getLanguage().equals(currentLocale(context).getLanguage());
    }

    /** True until init has run once after the install. */
    public static boolean isFirstInstall(Context context) {
        return !prefs(context).getBoolean(KEY_INSTALLED, false);
    }

    /** At app start: applies the language and records that the app was started. */
    public static void init(Application app) {
        applyLocale(app);
        prefs(app).edit().putBoolean(KEY_INSTALLED, true).apply();
    }

    public static void applyLocale(Activity activity) {
        applyLocale((Context) activity);
    }
}
