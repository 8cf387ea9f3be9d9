/*
 * A process-wide singleton holding one string, null until it is set. The nested holder class
 * creates the instance lazily, on the first getInstance call.
 */
package com.galmeto.kkcommon.util;

public class StoredValueHolder {
    private String storedValue;

    private static class SingletonHolder {
        public static StoredValueHolder instance = new StoredValueHolder();
    }
    public static StoredValueHolder getInstance() {
        return SingletonHolder.instance;
    }
    private StoredValueHolder() {}

    public String getStoredValue() {
        return storedValue;
    }

    public void setStoredValue(String storedValue) {
        this.storedValue = storedValue;
    }
}
