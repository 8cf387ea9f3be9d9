package com.galmeto.kkcommon.util.imageloader;

import java.io.File;

/**
 * Free space of the storage a file or folder lives on. A path that does not exist yet is measured
 * at its nearest existing parent.
 */
public class StorageUtil {

    public static long getAvailableSize(File file) {
        File probe = file;
        while (probe != null && !probe.exists()) {
            probe = probe.getParentFile();
        }
        return probe == null ? 0L : probe.getUsableSpace();
    }
}
