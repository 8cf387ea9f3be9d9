/*
 * Collects the device and app readings listed in the fields through the application singleton,
 * among them brand and model, network type, device uid, IMEI, memory, app name, IP version and an
 * IP source. getInstance builds it once through the nested factory and hands back that same object
 * afterwards. Every reading therefore reflects the moment of first access unless a caller
 * overwrites the public fields. The IP source is stored in CommonSetting, so the same value comes
 * back on later launches.
 */
package com.galmeto.kkcommon.struct;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.util.AppUtils;

public class DeviceInfo {
    public String imei; //imei唯一识别号
    public String screenWidth; //屏幕宽度
    public String screenHeight; //屏幕高度
    public String model; //手机型号
    public String osVersion; //操作系统版本号
    public String sdkVersion; //Android SDK 版本号
    public String versionName; //版本名称
    public String release; //Android 系统版本名称
    public String carrier;
    public int ipVersion; // ip版本
    public String ipSource = "deviceInfo ini"; // ip来源
    public String packageName;//包名
    public String appName;//app名称
    public int network;//网络连接状态
    public String deviceUid;
    public ActivityManager.MemoryInfo memoryInfo;

    /**
     * The first call runs all the system queries in the private constructor. Later calls only read
     * the static field.
     */
    public static DeviceInfo getInstance() {
        if (instance ==null)
            instance = new DeviceInfoFactory().create();
        return instance;
    }

    @Override
    public String toString() {
        // osVersion and carrier are not printed. memoryInfo is dereferenced here, relying on the
        // constructor having assigned it.
        return "DeviceInfo{" +
                "imei='" + imei + '\'' +
                ", screenWidth='" + screenWidth + '\'' +
                ", screenHeight='" + screenHeight + '\'' +
                ", model='" + model + '\'' +
                ", sdkVersion='" + sdkVersion + '\'' +
                ", versionName='" + versionName + '\'' +
                ", release='" + release + '\'' +
                ", ipVersion=" + ipVersion +
                ", ipSource='" + ipSource + '\'' +
                ", packageName='" + packageName + '\'' +
                ", appName='" + appName + '\'' +
                ", network=" + network +
                ", deviceUid='" + deviceUid + '\'' +
                ", memoryInfo=" + memoryInfo.toString() +
                '}';
    }

    static class DeviceInfoFactory {
        DeviceInfo create() {
            return new DeviceInfo();
        }
    }

    static DeviceInfo instance = null;

    private DeviceInfo() {
        screenWidth = String.valueOf(KKCommonApplication.getInstance().getResources().getDisplayMetrics().widthPixels);
        screenHeight = String.valueOf(KKCommonApplication.getInstance().getResources().getDisplayMetrics().heightPixels);
        // Brand and model are joined by an underscore, then every whitespace run is removed. For
        // example, brand "A" and model "B 5 Pro" give "A_B5Pro".
        model = Build.BRAND + "_" + Build.MODEL;
        if (!TextUtils.isEmpty(model))
            model = model.replaceAll("\\s*", "");
        sdkVersion = Build.VERSION.SDK;
        release = Build.VERSION.RELEASE;

        network = AppUtils.getNetworkType(KKCommonApplication.getInstance());
        deviceUid = AppUtils.getDeviceUid(KKCommonApplication.getInstance());

        TelephonyManager tm = (TelephonyManager) KKCommonApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // If this call throws SecurityException, the trace is printed and imei stays null
            // while the rest of the constructor continues.
            imei = tm.getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        final ActivityManager activityManager = (ActivityManager) KKCommonApplication.getInstance().getSystemService( Context.ACTIVITY_SERVICE );
        //内存使用情况
        memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo( memoryInfo );

        packageName = KKCommonApplication.getInstance().getPackageName();

        // Any failure while looking up the label is swallowed, which leaves appName null.
        try {
            PackageManager packageManager = KKCommonApplication.getInstance().getApplicationContext().getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(KKCommonApplication.getInstance().getPackageName(),0);
            appName = String.valueOf(packageManager.getApplicationLabel(applicationInfo));
        }catch(Exception e){
        }

        ipVersion = AppUtils.getIpVersion();

        versionName = AppUtils.getVersionName(KKCommonApplication.getInstance());
        // When nothing is stored yet, a source is generated and saved; later runs read the saved
        // one back. Either branch replaces the field's "deviceInfo ini" initial value.
        if (TextUtils.isEmpty(CommonSetting.getInstance().getIpSource())){
            ipSource = AppUtils.generateIpSource();
            CommonSetting.getInstance().setIPSource(ipSource);
        }else {
            ipSource = CommonSetting.getInstance().getIpSource();
        }
    }
}
