/*
 * Null and emptiness checks with callbacks: a value counts as empty when it is null, a String that
 * is blank after trim, or a List, Set or Map of size zero; any other type is never empty.
 */
package com.galmeto.kkcommon.util;

import com.galmeto.kkcommon.callback.ValueCallback;
import com.galmeto.kkcommon.callback.VoidCallback;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class ObjectUtils {
    /**
     * Runs the callback at most once when obj is empty in that sense and does nothing otherwise.
     */
    public static <T> void runIfEmpty(T obj, VoidCallback callback) {
        if (isNull(obj)) {
            callback.run();
            return;
        }
        if (isBlankString(obj)) {
            callback.run();
            return;
        }

        if (isEmptyCollection(obj)) {
            callback.run();
            return;
        }
    }

    public static <T> boolean isBlankString(T obj) {
        if (obj instanceof String) {
            // trim strips leading and trailing spaces and control characters, so "  " is blank but
            // " a " is not.
            return "".equals(((String) obj).trim());
        }
        return false;
    }

    /**
     * Exactly one of the two callbacks runs: emptyCallback for null, blank strings and empty
     * collections, and callback with the value otherwise.
     */
    public static <T> void ifNotEmptyOrElse(T object, ValueCallback<T> callback, VoidCallback emptyCallback) {
        if (object != null) {
            if (isBlankString(object)) {
                emptyCallback.run();
                return;
            }
            if (isEmptyCollection(object)) {
                emptyCallback.run();
                return;
            }
            callback.accept(object);
        } else {
            emptyCallback.run();
        }
    }

    /**
     * Like ifNotEmptyOrElse without the empty branch; an empty value is ignored silently.
     */
    public static <T> void ifNotEmpty(T object, ValueCallback<T> callback) {
        if (object != null) {
            if (isBlankString(object)) {
                return;
            }
            if (isEmptyCollection(object)) {
                return;
            }
            callback.accept(object);
        }
    }

    public static <T> boolean isEmptyCollection(T t) {
        if (t instanceof List) {
            return ((List) t).size() < 1;
        }
        if (t instanceof Set) {
            return ((Set) t).size() < 1;
        }
        if (t instanceof Map) {
            return ((Map) t).size() < 1;
        }
        return false;
    }

    public static <T> boolean isNull(T obj) {
        return obj == null;
    }

    /** Passes the object to the callback when it is not null (empty strings and lists too). */
    public static <T> void ifNotNull(T object, ValueCallback<T> callback) {
        if (object != null) {
            callback.accept(object);
        }
    }
}
