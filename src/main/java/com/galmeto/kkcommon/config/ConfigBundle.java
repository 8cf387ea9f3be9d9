/*
 * Collects configuration data of five kinds into lists that only grow. Each add method appends a
 * whole list and ignores a null argument. Package configs are the only list read back, and they
 * are returned as a copy. The class is Serializable, so every stored element type must be
 * serializable too.
 */
package com.galmeto.kkcommon.config;

import com.galmeto.kkcommon.pay.ConfigEntry;
import com.galmeto.kkcommon.pay.ConfigGroup;
import com.galmeto.kkcommon.pay.ConfigItem;
import com.galmeto.kkcommon.pay.PackageConfig;
import com.galmeto.kkcommon.struct.ResourceInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class ConfigBundle implements Serializable
{
    private static final long serialVersionUID = 4793381179548731167L;

    /**
     * None of these lists is ever replaced or cleared, so repeated add calls accumulate duplicates
     * rather than overwrite.
     */
    private ArrayList<ResourceInfo> structItems = new ArrayList<ResourceInfo>();
    private ArrayList<ConfigItem> configItems = new ArrayList<ConfigItem>();
    private ArrayList<ConfigGroup> configGroups = new ArrayList<ConfigGroup>();
    private ArrayList<PackageConfig> statisticsItems = new ArrayList<PackageConfig>();
    private ArrayList<ConfigEntry> configEntries = new ArrayList<ConfigEntry>();

    /**
     * Builds a new list on each call, so a caller that adds or removes items changes only its
     * copy; the PackageConfig objects themselves are shared.
     */
    public ArrayList<PackageConfig> getPackageConfigs()
    {
        ArrayList<PackageConfig> packageConfigs = new ArrayList<PackageConfig>();
        packageConfigs.addAll(this.statisticsItems);
        return packageConfigs;
    }

    public void addStructs(ArrayList<ResourceInfo> struckts)
    {
        if (struckts == null)
        {
            return;
        }
        structItems.addAll(struckts);
    }

    public void addConfigItems(ArrayList<ConfigItem> configItems)
    {
        if (configItems == null)
        {
            return;
        }
        this.configItems.addAll(configItems);
    }

    public void addConfigGroups(ArrayList<ConfigGroup> configGroups)
    {
        if (configGroups == null)
        {
            return;
        }
        this.configGroups.addAll(configGroups);
    }

    public void addPackageConfigs(ArrayList<PackageConfig> packageConfigs)
    {
        if (packageConfigs == null)
        {
            return;
        }
        // Package configs are kept in statisticsItems, which is the field getPackageConfigs reads.
        this.statisticsItems.addAll(packageConfigs);
    }

    public void addConfigEntries(ArrayList<ConfigEntry> configEntries)
    {
        if (configEntries == null)
            return;
        this.configEntries.addAll(configEntries);
    }

}
