/*
 * Turns a server JSON reply into a ConfigBundle with five lists: activity resources, user grade
 * tiers, medal tiers, gift packages and payment methods. parse returns the numeric TagCode, and
 * the section arrays are read only when that code is 0. A nonzero code returns at once without
 * rebuilding config. A reply without TagCode returns -1 but still gets a new, empty bundle. Any
 * exception is caught, logged and turned into -1. The optInt and optString helpers fall back to 0
 * or "", so a missing field inside an entry does not abort the parse.
 */
package app.pay.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.config.ConfigBundle;
import com.galmeto.kkcommon.pay.ConfigEntry;
import com.galmeto.kkcommon.pay.ConfigGroup;
import com.galmeto.kkcommon.pay.ConfigItem;
import com.galmeto.kkcommon.pay.PackageConfig;
import com.galmeto.kkcommon.pay.PackageGift;
import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.struct.ResourceInfo;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class ActivityConfigParser extends JsonParser {
    /**
     * Filled by parse. A nonzero TagCode, or an exception before the bundle is built, leaves the
     * previous value in place; it is null on a fresh instance.
     */
    public ConfigBundle config;

    @Override
    public long parse(String jString) {
        // The lists are collected locally and attached to config only at the end, so a failure
        // part-way through never exposes partial lists.
        ArrayList<ResourceInfo> activityConfigResource = new ArrayList<ResourceInfo>();
        ArrayList<ConfigItem> gradeConfigs = new ArrayList<ConfigItem>();
        ArrayList<PackageConfig> packageConfigs = new ArrayList<PackageConfig>();
        ArrayList<ConfigEntry> paymentConfigs = new ArrayList<ConfigEntry>();
        ArrayList<ConfigGroup> medalConfigs = new ArrayList<ConfigGroup>();

        // Stays -1 when TagCode is absent or parsing throws.
        long tag = -1;
        try {
            json = NBSJSONObjectInstrumentation.init(jString);

            if (json.has("TagCode")) {
                String tagCode = json.getString("TagCode");
                if(tagCode != null){
                    // The code is parsed as an int and widened to long. Non-numeric text, or a
                    // value outside the int range, throws NumberFormatException, which the outer
                    // catch turns into -1.
                    tag = Integer.parseInt(tagCode);
                }
                // Any nonzero code is returned unchanged, and config is not rebuilt.
                if (tag != 0)
                    return tag;
                if (json.has("activityConfig")) {
                    JSONArray activityArray = json.getJSONArray("activityConfig");
                    for (int i = 0; i < activityArray.length(); ++i) {
                        // This is a cast rather than getJSONObject, so an element that is not an
                        // object throws ClassCastException; the Exception catch still handles it.
                        JSONObject object = (JSONObject) activityArray.get(i);

                        ResourceInfo resourceInfo = new ResourceInfo();
                        // Maps activityId to id, activityURL to icon and topURL to name on
                        // ResourceInfo.
                        resourceInfo.id = optInt("activityId", object);
                        resourceInfo.icon = optString("activityURL", object);
                        int saleType = optInt("isFirstCharge", object);
                        resourceInfo.name = optString("topURL", object);
                        activityConfigResource.add(resourceInfo);
                    }
                }
                /*用户等级配置信息*/
                if (json.has("gradeConfigs")) {
                    JSONArray gradeArray = json.getJSONArray("gradeConfigs");
                    for (int i = 0; i < gradeArray.length(); ++i) {
                        JSONObject object = gradeArray.getJSONObject(i);
                        ConfigItem configItem = new ConfigItem();

                        configItem.minGrade = optInt("minGrade", object);
                        configItem.maxGrade = optInt("maxGrade", object);
                        configItem.gradeTip = optString("gradeTip", object);
                        // Newlines in the tip become spaces, so "Level 5\nbonus" becomes "Level 5
                        // bonus". A missing tip stays "".
                        if (!TextUtils.isEmpty(configItem.gradeTip)) {
                            configItem.gradeTip = configItem.gradeTip.replace('\n', ' ');
                        }
                        configItem.rate = optInt("rate", object);
                        int last = gradeArray.length() - 1;

                        gradeConfigs.add(configItem);
                    }
                }
                /* 用户成就配置信息 */
                if (json.has("medalConfigs")) {
                    JSONArray medalArray = json.getJSONArray("medalConfigs");
                    for (int i = 0; i < medalArray.length(); ++i) {
                        JSONObject object = medalArray.getJSONObject(i);
                        // One ConfigGroup is built per medal tier, holding its amount range,
                        // title, level and icon.
                        ConfigGroup configGroup = new ConfigGroup();

                        configGroup.minAmount = optInt("minAmount", object);
                        configGroup.maxAmount = optInt("maxAmount", object);
                        configGroup.medalTitle = optString("medalTitle", object);
                        configGroup.medalLevel = optInt("medalLevel", object);
                        configGroup.medalIcon = optString("medalIcon", object);
                        int last = medalArray.length() - 1;

                        medalConfigs.add(configGroup);
                    }
                }
                /*load package config*/
                if (json.has("packageConfigs")) {
                    JSONArray packageArray = json.getJSONArray("packageConfigs");
                    for (int i = 0; i < packageArray.length(); ++i) {
                        JSONObject object = packageArray.getJSONObject(i);
                        PackageConfig packageConfig = new PackageConfig();
                        packageConfig.minAmount = optInt("minAmount", object);
                        int maxAmount = optInt("maxAmount", object);
                        packageConfig.packageId = optInt("packageId", object);
                        String packageNotice = optString("packageNotice", object);
                        packageConfig.packageWorth = optInt("packageWorth", object);
                        int last = packageArray.length() - 1;

                        // The gift list is optional. Gifts are appended to packageConfig.gifts in
                        // array order.
                        if (object.has("packageGiftList")) {
                            JSONArray gitfArray = object.getJSONArray("packageGiftList");
                            for (int j = 0; j < gitfArray.length(); ++j) {
                                JSONObject giftObj = gitfArray.getJSONObject(j);
                                PackageGift statisticsItem = new PackageGift();

                                int giftId = optInt("giftId", giftObj);
                                statisticsItem.giftCount = optInt("giftCount", giftObj);
                                statisticsItem.giftIcon = optString("giftIcon", giftObj);
                                String giftName = optString("giftName", giftObj);
                                String giftNotice = optString("giftNotice", giftObj);
                                int giftType = optInt("giftType", giftObj);
                                statisticsItem.giftUnit = optString("giftUnit", giftObj);

                                packageConfig.gifts.add(statisticsItem);
                            }
                        }

                        packageConfigs.add(packageConfig);
                    }
                }
                /*load payment config*/
                if (json.has("paymentConfigs")) {
                    JSONArray configs = json.getJSONArray("paymentConfigs");
                    for (int i = 0; i < configs.length(); ++i) {
                        JSONObject object = configs.getJSONObject(i);

                        ConfigEntry configEntry = new ConfigEntry();

                        configEntry.paymentMode = optInt("paymentMode", object);
                        configEntry.paymentName = optString("paymentName", object);
                        configEntry.paymentRate = optInt("paymentRate", object);
                        configEntry.tip = optString("paymentTip", object);
                        int sortIndex = optInt("sortIndex", object);
                        configEntry.upLimit = optInt("upLimit", object);
                        paymentConfigs.add(configEntry);
                    }
                }
            }

            // A fresh bundle is built on each successful call, and the five lists are added in a
            // fixed order.
            config = new ConfigBundle();
            config.addStructs(activityConfigResource);
            config.addConfigItems(gradeConfigs);
            config.addConfigGroups(medalConfigs);
            config.addPackageConfigs(packageConfigs);
            config.addConfigEntries(paymentConfigs);
        } catch (Exception e) {
            e.printStackTrace();
            tag = -1;
        }

        return tag;
    }

    /**
     * Returns 0 when the object is null, the key is missing or getInt cannot convert the value. A
     * numeric string such as "12" converts to 12; "abc" is logged and gives 0.
     */
    protected int optInt(String name, JSONObject object) {
        int result = 0;
        if (object == null) {
            return result;
        }
        if (object.has(name)) {
            try {
                result = object.getInt(name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Returns "" when the object is null or the key is missing. A read failure is logged and also
     * gives "".
     */
    protected String optString(String name, JSONObject object) {
        String result = "";
        if(object==null)
            return result;

        if (object.has(name)) {
            try {
                result = object.getString(name);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }
}
