package com.galmeto.kkcommon.struct;

public class AssetPackage {
    public boolean isReady;
    public String packageName;
    public String packageVersion;
    public int progress;
    public int size;

    /** The package's zip, named by its version. */
    public String getZipFileName() {
        return packageVersion + ".zip";
    }
}
