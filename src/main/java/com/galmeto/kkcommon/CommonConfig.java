/*
 * Holds process-wide static settings: share and login-platform code tables, screen measurements, a
 * device performance rating and every storage directory path. At class load a static block reads
 * the CPU's maximum frequency, which getDeviceLevel later combines with total RAM. The path fields
 * start out built from a null storageRoot, so initStorageDirs must run before any path is used; it
 * rebuilds all of them under one room folder and creates the directories. getScreenHeight and
 * isLargeScreen read fallbackScreenHeight and navBarHeightOffset, so those fields must be set
 * before either is called.
 */
package com.galmeto.kkcommon;

import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.galmeto.kkcommon.struct.DeviceInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class CommonConfig {

    public static String gameChatroomName = "game.chatroom";
    public static String servicePhone = "4001234567";

    public enum ShareScene {
        ROOM(1), ACTION(2), CAPTURE(4), DYNAMIC_image(5), DYNAMIC_VIDEO(6),SCREEN_SHOT(7)
        ,INVITE_SHARE(15),BROADCAST(0x10),WEEKSTAR(0x11), LUCKYPAISA(0x12), PREVIEW(0x14);
        int code;

        ShareScene(int code) {
            this.code = code;
        }

        /**
         * Searches values() linearly and returns the matching scene's code; a null scene matches
         * nothing and yields 0, which is also BROADCAST-free since no constant uses 0.
         */
        public static int toCode(ShareScene scene) {
            ShareScene[] shareTypes = ShareScene.values();
            for (ShareScene shareScene : shareTypes) {
                if (scene == shareScene)
                    return scene.code;
            }
            return 0;
        }
    }
    public enum ShareTarget {
        SHARE_TYPE_FACEBOOK(7, "facebook"),
        SHARE_TYPE_TWITTER(8, "twitter"),
        SHARE_TYPE_INSTAGRAM(9, "instagram"),
        SHARE_TYPE_GOOGLE(10, "google"),
        SHARE_TYPE_WHATSAPP(11, "whatsapp"),
        SHARE_TYPE_MESSENGER(12, "messenger"),
        SHARE_TYPE_OTHERS(13, "others");

        int code;
        String shareName;

        ShareTarget(int code, String name) {
            this.code = code;
            this.shareName = name;
        }

        /**
         * Any code without a target maps to the same "others" name as SHARE_TYPE_OTHERS, e.g. 6
         * and 13 both give "others".
         */
        public static String nameForCode(int code) {
            ShareTarget[] shareTargets = ShareTarget.values();
            for (ShareTarget target : shareTargets) {
                if (target.code == code)
                    return target.shareName;
            }
            return "others";
        }
    }

    /**
     * Codes are not in declaration order (INSTAGRAM 50 follows WHATSAPP 61), and PHONE uses a
     * negative code.
     */
    public enum OpenPlatform {
        OPEN_PLATFORM_FACEBOOK(45, "Facebook"),
        OPEN_PLATFORM_GOOGLE(48, "Google+"),
        OPEN_PLATFORM_TWITTER(49, "Twitter"),
        OPEN_PLATFORM_WHATSAPP(61, "WhatsApp"),
        OPEN_PLATFORM_INSTAGRAM(50, "Instagram"),
        OPEN_PLATFORM_PHONE(-4, "Phone")
        ;

        int code;
        String displayName;

        OpenPlatform(int code, String name) {
            this.code = code;
            this.displayName = name;
        }

        /**
         * Unknown codes give an empty string rather than null, e.g. 50 gives "Instagram" and 47
         * gives "".
         */
        public static String nameForCode(int code) {
            OpenPlatform[] openPlatforms = OpenPlatform.values();
            for (OpenPlatform openPlatform : openPlatforms) {
                if (openPlatform.code == code)
                    return openPlatform.displayName;
            }
            return "";
        }
    }

    /** Id of the room on show (0: none). */
    public static long currentRoomId;
    public static int minScreenHeight;
    /**
     * Returned as-is by getScreenHeight when there is no navigation bar, and used by isLargeScreen
     * as the threshold.
     */
    public static int fallbackScreenHeight;
    public static int extraHeight;
    /**
     * Added to the measured height only when positive and when the sum is a multiple of 10.
     */
    public static int navBarHeightOffset;
    public static int statusBarHeight;
    /**
     * Overwritten from the display metrics on every getWindowHeight call.
     */
    public static float density;

    /** User id of the actor whose room was last opened (the room id the stats send); 0 once it closed. */
    public static long openRoomId = 0;
    /**
     * -1 means not yet measured; getDeviceLevel fills it on its first call and reuses it
     * afterwards.
     */
    static float totalRamGb = -1.f;


    // cpu frequency(GHz)
    private static Float cpuGhz = 0.0f;

    public static int logLevel = 0;
    public static int threadPoolSize = 12;

    static {
        // Stays null on an IOException, so the parse below is skipped and cpuGhz keeps 0.
        String result = null;

        try {
            // The cpufreq sysfs file reports the maximum frequency in kHz as text.
            String[] args = new String[] { "/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/scaling_max_freq" };
            ProcessBuilder builder = new ProcessBuilder(args);
            Process process = builder.start();
            InputStream is = process.getInputStream();
            // Output is read in 24-byte chunks; for output shorter than that, the unused zero
            // bytes and the newline are removed by trim() before parsing.
            byte[] buffer = new byte[24];

            result = "";
            while (is.read(buffer) != -1) {
                result += new String(buffer);
            }
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
            result = null;
        }
        if (!TextUtils.isEmpty(result)) {
            // kHz is divided by 1000 twice to get GHz, then by 0.84, which raises the value; e.g.
            // "1800000" gives 1.8 and then about 2.14.
            cpuGhz = Float.parseFloat(result.trim()) / 1000f / 1000f / 0.84f;
        }
    }

    /**
     * Null until initStorageDirs runs; every path field below is derived from it.
     */
    public static String storageRoot;
    /**
     * With storageRoot still null, Java string concatenation makes these initial values begin with
     * the text "null", so they are placeholders until initStorageDirs reassigns them.
     */
    public static String logDir = storageRoot + "log/";
    public static String releaseLogDir = logDir+"release/";
    public static String debugLogDir = logDir+"debug/";
    public static String engineDir = storageRoot + "engine/";
    public static String engineDataDir = engineDir + "data/";
    public static String animationsDir = engineDir + "animations/";
    public static String emoticonDir = engineDir + "stEmoticon/";
    public static String newFollowDir = engineDir + "stNewfollow/";
    public static String filterDir = engineDir + "stFilter/";
    public static String followDir = engineDir + "follow/";
    private static String noMediaFileName = ".nomedia";

    public static String cacheDir = storageRoot + "cache/";
    public static String avatarCacheDir = storageRoot + "cache/avatar/";
    public static String pluginsCacheDir = storageRoot + "cache/plugins/";
    public static String pictureCacheDir = storageRoot + "cache/picture/";
    public static String lubanCacheDir = storageRoot + "cache/luban/";
    public static String applyCacheDir = storageRoot + "cache/apply/";
    public static String soundCacheDir = storageRoot + "cache/sound/";
    public static String videoCacheDir = storageRoot + "cache/video/";
    public static String apngCacheDir = storageRoot + "cache/apng/";
    public static String giftCacheDir = storageRoot + "cache/gift/";
    public static String sequenceCacheDir = storageRoot + "cache/sequence/";
    public static String pkSequenceDir = sequenceCacheDir + "pk/";
    public static String pkVoiceSequenceDir = sequenceCacheDir + "pkvoice/";
    public static String boxCacheDir = storageRoot + "cache/box/";
    public static String thumbnailsDir = storageRoot + "cache/.thumbnails/";
    public static String hatCacheDir = cacheDir + "hat/";
    public static String makeFriendCacheDir = cacheDir + "makefriend/";
    public static String emojiCacheDir = cacheDir + "emoji/";
    public static String httpCacheDir = storageRoot + "cache/http/";
    public static String svgaCacheDir = storageRoot + "cache/svga/";
    public static String svgaEntranceDir = svgaCacheDir + "entrance/";
    public static String svgaGiftDir = svgaCacheDir + "gift/";
    public static String svgaMagicGameDir = svgaCacheDir + "magicGame/";
    public static String videoGiftCacheDir = storageRoot + "cache/videogift/";
    public static String emoCacheDir = storageRoot + "cache/emo/";
    public static String roomEmoCacheDir = storageRoot + "cache/room/emo/";
    public static String originalFaceCacheDir = storageRoot + "cache/originalface/";
    public static String customLogDir = cacheDir + "customLog/";
    public static String bgmDir = soundCacheDir +"bgm/";
    public static String pushTestDir = engineDir + "pushTest/";
    public static String luckyRoomBgmDir = cacheDir + "luckyRoomBgm/";
    public static String voicePartyThemeDir = storageRoot + "cache/voiceparty/theme";
    /** Names other parts read: the data root, the cache and the picture cache (kept by initStorageDirs). */
    public static String DATA_DIR = storageRoot;
    public static String CACHE_DIR = cacheDir;
    public static String imageCachePath = pictureCacheDir;



    /**
     * Every path is rebuilt as external storage + "/" + package name + "/" + roomId + "/", e.g.
     * room 7 gives ".../7/cache/gift/" for giftCacheDir; parents (storageRoot, logDir, cacheDir,
     * soundCacheDir, sequenceCacheDir, svgaCacheDir, engineDir) are reassigned before the paths
     * derived from them.
     */
    public static void initStorageDirs(int roomId) {
        storageRoot = Environment.getExternalStorageDirectory().toString() + "/" + KKCommonApplication.getInstance().getApplicationContext().getPackageName() + "/" + roomId + "/";
        logDir = storageRoot + "log/";
        releaseLogDir = logDir+"release/";
        debugLogDir = logDir+"debug/";
        cacheDir = storageRoot + "cache/";
        avatarCacheDir = storageRoot + "cache/avatar/";
        pluginsCacheDir = storageRoot + "cache/plugins/";
        pictureCacheDir = storageRoot + "cache/picture/";
        lubanCacheDir = storageRoot + "cache/luban/";
        videoCacheDir = storageRoot + "cache/video/";
        apngCacheDir = storageRoot + "cache/apng/";
        applyCacheDir = storageRoot + "cache/apply/";
        soundCacheDir = storageRoot + "cache/sound/";
        bgmDir = soundCacheDir + "bgm/";
        giftCacheDir = storageRoot + "cache/gift/";
        thumbnailsDir = storageRoot + "cache/.thumbnails/";
        sequenceCacheDir = storageRoot + "cache/sequence/";
        pkSequenceDir = sequenceCacheDir + "pk/";
        pkVoiceSequenceDir = sequenceCacheDir + "pkvoice/";
        boxCacheDir = storageRoot + "cache/box/";
        httpCacheDir = storageRoot + "cache/http/";
        svgaCacheDir = storageRoot + "cache/svga/";
        videoGiftCacheDir = storageRoot + "cache/videogift/";
        svgaEntranceDir = svgaCacheDir + "entrance/";
        svgaGiftDir = svgaCacheDir + "gift/";
        svgaMagicGameDir = svgaCacheDir + "magicGame/";

        engineDir = storageRoot + "engine/";
        engineDataDir = engineDir + "data/";
        animationsDir = engineDir + "animations/";
        emoticonDir = engineDir + "stEmoticon/";
        newFollowDir = engineDir + "stNewfollow/";
        filterDir = engineDir + "stFilter/";
        followDir = engineDir + "follow/";

        hatCacheDir = cacheDir + "hat/";
        makeFriendCacheDir = cacheDir + "makefriend/";
        emojiCacheDir = cacheDir + "emoji/";
        pushTestDir = engineDir + "pushTest/";
        luckyRoomBgmDir = cacheDir + "luckyRoomBgm/";
        originalFaceCacheDir = storageRoot + "cache/originalface/";
        customLogDir = cacheDir + "customLog/";

        voicePartyThemeDir = storageRoot + "cache/voiceparty/theme";

        emoCacheDir = storageRoot + "cache/emo/";
        roomEmoCacheDir = storageRoot + "cache/room/emo/";
        DATA_DIR = storageRoot;
        CACHE_DIR = cacheDir;
        imageCachePath = pictureCacheDir;
        // Also publishes the emoticon cache path into Global, so callers of Global see the
        // room-specific folder.
        Global.EMO_DIR = emoCacheDir;

        // mkdirs creates missing parents while mkdir does not, so each mkdir call below relies on
        // its parent having been created earlier in this sequence; return values are ignored.
        new File(storageRoot).mkdirs();
        new File(debugLogDir).mkdirs();
        new File(releaseLogDir).mkdirs();
        new File(cacheDir).mkdirs();
        new File(avatarCacheDir).mkdirs();
        new File(pluginsCacheDir).mkdirs();
        new File(pictureCacheDir).mkdirs();
        new File(lubanCacheDir).mkdirs();
        new File(videoCacheDir).mkdirs();
        new File(applyCacheDir).mkdirs();
        new File(giftCacheDir).mkdirs();
        new File(thumbnailsDir).mkdirs();

        new File(emoCacheDir).mkdirs();
        new File(roomEmoCacheDir).mkdirs();

        // These parents already exist because cacheDir was created above, and sequenceCacheDir
        // must come before pk and pkvoice.
        new File(sequenceCacheDir).mkdir();
        new File(pkSequenceDir).mkdir();
        new File(boxCacheDir).mkdir();
        new File(pkVoiceSequenceDir).mkdir();

        // engineDir is created first so the mkdir calls for its children, including pushTestDir,
        // can succeed.
        new File(engineDir).mkdirs();
        new File(engineDataDir).mkdir();
        new File(animationsDir).mkdir();
        new File(emoticonDir).mkdir();
        new File(newFollowDir).mkdir();
        new File(filterDir).mkdir();
        new File(hatCacheDir).mkdir();
        new File(makeFriendCacheDir).mkdir();
        new File(emojiCacheDir).mkdir();
        new File(pushTestDir).mkdir();
        new File(luckyRoomBgmDir).mkdir();
        new File(originalFaceCacheDir).mkdir();
        new File(customLogDir).mkdir();
        // mkdirs is needed here because soundCacheDir itself is never created separately.
        new File(bgmDir).mkdirs();
        new File(httpCacheDir).mkdirs();
        new File(svgaCacheDir).mkdirs();
        new File(videoGiftCacheDir).mkdir();
        new File(svgaEntranceDir).mkdir();
        new File(svgaGiftDir).mkdir();
        new File(svgaMagicGameDir).mkdir();
        new File(voicePartyThemeDir).mkdirs();
        try {
            //在cache下建一个nomedia文件，防止cache目录被扫描，cache目录也包括生成的和处理的图
            new File(cacheDir + noMediaFileName).createNewFile();
            new File(engineDir + noMediaFileName).createNewFile();
        } catch (IOException e) {
            DebugLog.debug("TAG", "create dir failed , no sdcard?");
            e.printStackTrace();
        }
    }


    /**
     * Returns the longer side of the display, so the value is the same in portrait and landscape,
     * e.g. 1080x2340 gives 2340; equal sides take the height branch.
     */
    public static int getWindowHeight() {
        final DisplayMetrics metrics = KKCommonApplication.getInstance().getResources().getDisplayMetrics();
        density = metrics.density;
        int windowHeight = 0;
        if (metrics.widthPixels > metrics.heightPixels) {
            windowHeight = metrics.widthPixels;
            DebugLog.v("hsw", "real window height =" + windowHeight);
        } else {
            windowHeight = metrics.heightPixels;
            DebugLog.v("hsw", "real window height =" + windowHeight);
        }
        return windowHeight;
    }


    /**
     * Without a navigation bar the fallback field is returned; with one, the longer display side
     * is used and, unless it is exactly 1920, the offset is added when the sum ends in 0, e.g.
     * 2214+126=2340 is used but 2200+126=2326 leaves 2200.
     */
    public static int getScreenHeight() {
        int screenHeight;
        if (!AppUtils.hasNavigationBar(KKCommonApplication.getInstance())) {
            screenHeight = fallbackScreenHeight;
        } else {
            final int realWindowHeight = getWindowHeight();
            screenHeight = realWindowHeight;
            if (screenHeight != 1920) {
                if (navBarHeightOffset > 0 && (screenHeight + navBarHeightOffset)  % 10 == 0) {
                    screenHeight += navBarHeightOffset;
                }
            }
        }
        return screenHeight;
    }
    /**
     * 屏幕比较大，比如 1920*1080
     */
    public static boolean isLargeScreen() {
        // Can only be true when a navigation bar is present, since otherwise getScreenHeight
        // returns fallbackScreenHeight itself.
        return getScreenHeight() > fallbackScreenHeight;
    }

    // Rates the device from 1 (low) to 4 (high) by total RAM and CPU frequency
    public static int getDeviceLevel() {
        if (totalRamGb < 0) {
            // totalMem is divided by 1024 three times, turning a byte count into GiB, and is
            // cached so later calls skip this.
            totalRamGb = DeviceInfo.getInstance().memoryInfo.totalMem * 1f / 1024f / 1024f / 1024f;
            DebugLog.v("hsw", "device info RAM = " + totalRamGb + " cpuGHz=" + cpuGhz);
        }
        int level;
        // Example: 3 GiB RAM with cpuGhz 2.14 falls in the under-4 band and, being above 2, rates
        // 4; 1.5 GiB always rates 1 regardless of CPU.
        if (totalRamGb < 2) {
            level = 1;
        } else if (totalRamGb < 3) {
            if (cpuGhz > 1.5) {
                level = 3;
            } else {
                level = 2;
            }
        } else if (totalRamGb < 4) {
            if (cpuGhz > 2) {
                level = 4;
            } else {
                level = 3;
            }
        } else {
            // In the 4 GiB and up band an unknown CPU (cpuGhz 0) rates 4, and only a known speed
            // below 2 lowers it to 3.
            if (cpuGhz < 2 && cpuGhz > 0.f) {
                level = 3;
            } else {
                level = 4;
            }
        }
        return level;
    }

    public static final int[] bitrateLevels = new int[] {20, 30, 40, 50, 60};
    public static final int[] resolutionLevels = new int[] {300, 600, 1200};

    /** How the next room is entered (4: from a horn message's join button), set before the join. */
    public static int enterFrom;
}
