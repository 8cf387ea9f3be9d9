package com.galmeto.kkcommon.struct;

public class DownloadResource {
    public long fileSize;
    public boolean isDownloaded;
    public String name;
    public int size;
    public int state;
    public String url;
    public int version;

    /** The resource's name on disk: its id, and its version when it has one. */
    public String getBaseName() {
        return size > 0 ? version + "_" + size : String.valueOf(version);
    }

    public String getZipFileName() {
        return getBaseName() + ".zip";
    }

    /** The downloaded file: the base name with the URL's extension. */
    public String getBundleFileName() {
        String ext = "";
        if (url != null) {
            String path = url.split("\\?")[0];
            int dot = path.lastIndexOf('.');
            if (dot > path.lastIndexOf('/')) {
                ext = path.substring(dot);
            }
        }
        return getBaseName() + ext;
    }
}
