/*
 * Holds a string key and an invalid flag; instances are equal only when this key is non-null,
 * matches the other key, and this one is not invalid.
 */
package com.galmeto.kkcommon.sns.download;

@Deprecated
public class DownloadKey {
    private String key;
    private boolean invalid;

    public String getKey() {
        return key;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof DownloadKey) {
            if (key != null && this.key.equals((((DownloadKey) obj).getKey())) && invalid == false) {
                return true;
            }
        }
        return false;
    }
}
