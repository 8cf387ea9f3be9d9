/*
 * Reads a raw properties resource and decides whether a room should get configured room source and
 * stream type values. loadProperties must run first; until it does, readProperty skips its
 * callback and applyFilter returns without matching. applyFilter reads the on switch, the and/or
 * mode, and the room id and stream type filters. It then calls the listener with the configured
 * roomSource and streamType when the filters pass. Results sit in fields of the shared instance
 * and are overwritten by each applyFilter call.
 */
package com.galmeto.kkcommon.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

public class PropertyFilterConfig {
    private static class SingletonHolder {
        public static PropertyFilterConfig INSTANCE = new PropertyFilterConfig();
    }

    Integer roomSource;
    Integer streamType;

    public static PropertyFilterConfig getInstance() {
        return PropertyFilterConfig.SingletonHolder.INSTANCE;
    }

    Properties properties;

    public void loadProperties(Context context, String fileName) {
        if (context == null) {
            return;
        }

        properties = new Properties();
        InputStream inputStream = null;
        try {
            // getIdentifier returns 0 for an unknown name, and openRawResource then throws. The
            // catch leaves properties empty but non-null, so every key reads as empty.
            int id = context.getResources().getIdentifier(fileName, "raw", context.getPackageName());
            inputStream = context.getResources().openRawResource(id);
            properties.load(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public PropertyFilterConfig readProperty(String name, StringConsumer callback) {
        if (properties != null) {
            String value = properties.getProperty(name, "");
            try {
                // Properties.load(InputStream) decodes the bytes as ISO-8859-1, so the value is
                // turned back into those bytes and decoded as UTF-8 to recover non-Latin text.
                String valueStr = new String(value.getBytes("ISO-8859-1"), "utf-8");
                // A missing key still reaches the callback, as the empty string.
                callback.accept(valueStr);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    Boolean filterEnabled = false;
    Boolean andMode;
    String[] roomIds;
    Boolean filterMatched = false;
    Boolean streamTypeMatch;

    interface StringConsumer {
        void accept(String s);
    }

    public PropertyFilterConfig applyFilter(final Long roomId, final int type, OnFilterMatchListener onFilterMatchListener) {
        filterMatched = false;
        streamTypeMatch = false;
        filterEnabled = false;
        PropertyFilterConfig filterConfig = readProperty("open", new StringConsumer() {
            @Override
            public void accept(String s) {
                if ("true".equals(s)) {
                    filterEnabled = true;
                }
            }
        });
        // Any value of open other than exactly "true" leaves filtering off, and the listener is
        // not called.
        if (!filterEnabled) {
            return filterConfig;
        }
        //1.filter by andMode
        readProperty("andOror", new StringConsumer() {
            @Override
            public void accept(String s) {
                // Only "and" selects and mode; a missing or any other value gives or mode.
                andMode = "and".equals(s);
            }
        });

        //2.filter by room id
        readProperty("roomIdFilter", new StringConsumer() {
            @Override
            public void accept(String roomIdFilterStr) {
                // An empty room filter is neutral. In and mode it counts as matched, so it cannot
                // block a match; in or mode it counts as unmatched, so it cannot trigger one
                // alone.
                if (TextUtils.isEmpty(roomIdFilterStr)) {
                    filterMatched = andMode;
                } else if ("*".equals(roomIdFilterStr)) {
                    filterMatched = true;
                } else {
                    // Entries are parsed with Long.parseLong and must be bare digits; a space or
                    // other text throws NumberFormatException out of applyFilter. For example,
                    // "101,202" with roomId 202 matches.
                    roomIds = roomIdFilterStr.split(",");
                    for (int i = 0; i < roomIds.length; i++) {
                        String roomStrId = roomIds[i];
                        long roomIdToOpenSource = Long.parseLong(roomStrId);
                        if (roomIdToOpenSource == roomId) {
                            filterMatched = true;
                        }
                    }
                }
            }
        });

        //3.filter by stream type
        readProperty("streamTypeFilter", new StringConsumer() {
            @Override
            public void accept(String streamTypeFilterStr) {
                if (TextUtils.isEmpty(streamTypeFilterStr)) {
                    streamTypeMatch = andMode;
                } else {
                    // The stream type filter follows the same rule: one integer compared with
                    // type, so "2" matches type 2 only.
                    int targetStreamType = Integer.parseInt(streamTypeFilterStr);
                    streamTypeMatch = type == targetStreamType;
                }
            }
        });

        readProperty("roomSource", new StringConsumer() {
            @Override
            public void accept(String roomSourceStr) {
                if (TextUtils.isEmpty(roomSourceStr)) {
                    roomSource = null;
                } else {
                    roomSource = Integer.parseInt(roomSourceStr);
                }
            }
        });

        readProperty("streamType", new StringConsumer() {
            @Override
            public void accept(String streamTypeStr) {
                if (TextUtils.isEmpty(streamTypeStr)) {
                    streamType = null;
                } else {
                    streamType = Integer.parseInt(streamTypeStr);
                }
            }
        });

        // For example, in and mode with an empty room filter and streamTypeFilter "2", type 2
        // fires the listener. In or mode the same settings also fire, through the stream type
        // alone.
        if (andMode) {
            if (filterMatched && streamTypeMatch) {
                onFilterMatchListener.onFilterMatched(roomSource, streamType);
            }
        } else {
            if (filterMatched || streamTypeMatch) {
                onFilterMatchListener.onFilterMatched(roomSource, streamType);
            }
        }

        return this;
    }

    public interface OnFilterMatchListener {
        void onFilterMatched(Integer roomSource, Integer streamType);
    }
}
