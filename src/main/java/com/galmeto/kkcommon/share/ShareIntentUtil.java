package com.galmeto.kkcommon.share;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.FileUriExposedException;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shares through the system share sheet: text, one file or several files with a text, or the same
 * aimed at one app (setPackage) for the app-specific share helpers. Files go out as content URIs
 * of the app's file provider. Returns whether a share screen could be opened.
 */
public class ShareIntentUtil {

    static String authority(Context context) {
        return context.getPackageName() + ".fileprovider";
    }

    public static boolean share(Context context, String text) {
        return shareText(context, text);
    }

    public static boolean shareText(Context context, String text) {
        return shareText(context, text, null);
    }

    static boolean shareText(Context context, String text, String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text == null ? "" : text);
        return start(context, intent, packageName);
    }

    public static boolean shareFile(Context context, File file, String text) {
        return shareFile(context, file, text, null, "*/*");
    }

    static boolean shareFile(Context context, File file, String text, String packageName, String type) {
        if (file == null || !file.exists()) {
            return shareText(context, text, packageName);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        intent.putExtra(Intent.EXTRA_STREAM, uriOf(context, file));
        if (!TextUtils.isEmpty(text)) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return start(context, intent, packageName);
    }

    /** With no files (null or empty list) only the text is shared. */
    public static boolean shareFiles(Context context, List<File> files, String text) {
        ArrayList<Uri> uris = new ArrayList<>();
        if (files != null) {
            for (File file : files) {
                if (file != null && file.exists()) {
                    uris.add(uriOf(context, file));
                }
            }
        }
        if (uris.isEmpty()) {
            return shareText(context, text);
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("*/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        if (!TextUtils.isEmpty(text)) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return start(context, intent, null);
    }

    static Uri uriOf(Context context, File file) {
        try {
            return FileProvider.getUriForFile(context, authority(context), file);
        } catch (IllegalArgumentException e) {
            return Uri.fromFile(file);
        }
    }

    private static boolean start(Context context, Intent intent, String packageName) {
        Intent target = intent;
        if (packageName != null) {
            intent.setPackage(packageName);
        } else {
            target = Intent.createChooser(intent, null);
        }
        if (!(context instanceof android.app.Activity)) {
            target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(target);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        } catch (RuntimeException e) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && e instanceof FileUriExposedException) {
                return false;
            }
            throw e;
        }
    }
}
