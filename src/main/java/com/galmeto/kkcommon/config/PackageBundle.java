package com.galmeto.kkcommon.config;

import com.galmeto.kkcommon.pay.PackageConfig;
import com.galmeto.kkcommon.util.GsonUtil;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;

import java.util.List;

/** The top-up packages the config names ("charge_packages": minAmount, packageId, packageWorth, gifts). */
public class PackageBundle {
    private final List<PackageConfig> packages;

    public PackageBundle(List<PackageConfig> packages) {
        this.packages = packages;
    }

    /** null when the config has no packages. */
    static PackageBundle parse(JSONArray array) {
        if (array == null) {
            return null;
        }
        List<PackageConfig> list = GsonUtil.fromJsonType(array.toString(), new TypeToken<List<PackageConfig>>() { }.getType());
        return list == null ? null : new PackageBundle(list);
    }

    public List<PackageConfig> getPackages() {
        return packages;
    }
}
