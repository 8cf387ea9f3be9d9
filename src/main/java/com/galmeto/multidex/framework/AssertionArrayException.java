/*
 * Collects WrappedError failures, and toString turns them into one diagnostic string. Each failure
 * gives its own text. A missing-field cause then adds the owner type's declared field names, and a
 * missing-method cause adds every declared method with the looked-up name. Each entry ends with
 * "@@@@".
 */
package com.galmeto.multidex.framework;

import app.exception.WrappedError;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class AssertionArrayException extends Exception {
    private static final long serialVersionUID = 1L;

    private List<WrappedError> failures = new ArrayList<>();

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        for (WrappedError wrappedError : failures) {
            builder.append(wrappedError.toString()).append(";");
            try {
                // Only NoSuchFieldException and NoSuchMethodException causes get the extra
                // listing; any other cause adds just the error text.
                if (wrappedError.getCause() instanceof NoSuchFieldException) {
                    Field[] fields = wrappedError.getType().getDeclaredFields();
                    builder.append(wrappedError.getType().getName()).append(".").append(wrappedError.getDetail()).append(";");
                    for (Field f : fields) {
                        String name = f.getName();
                        // Field names are joined with File.separator, giving for example "a/b/" on
                        // Android.
                        builder.append(name).append(File.separator);
                    }
                } else if (wrappedError.getCause() instanceof NoSuchMethodException) {
                    Method[] methods = wrappedError.getType().getDeclaredMethods();
                    builder.append(wrappedError.getType().getName()).append("->").append(wrappedError.getDetail()).append
                            (";");
                    for (int i =0; i<methods.length;i++) {
                        // Matches by plain name, so every overload prints with its full generic
                        // signature.
                        if (wrappedError.getDetail().equals(methods[i].getName())) {
                            builder.append(methods[i].toGenericString()).append(File.separator);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            builder.append("@@@@");
        }
        return builder.toString();
    }
}
