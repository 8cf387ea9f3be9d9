package com.galmeto.kkcommon.room.gift;

import android.text.TextUtils;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.sns.parser.GiftListParser;
import com.galmeto.kkcommon.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * The gift catalogue of the app: every gift of the gift list (GiftListParser), the categories
 * (tabs) of the gift panel with the gifts filed under them (GiftCatalogParser), the stock
 * category 256 holding the user's own gifts (stock and activity gift messages), the corner icons
 * and the resource URL prefixes and suffixes that the gift list sends.
 */
public class GiftManager {

    /** The id of the stock ("my gifts") category. */
    public static final int STOCK_CATEGORY_ID = 256;
    /** Gifts per page of the gift panel. */
    private static final int PAGE_SIZE = 8;

    private static GiftManager instance;

    public static synchronized GiftManager getInstance() {
        if (instance == null) {
            instance = new GiftManager();
        }
        return instance;
    }

    public static GiftManager getSelf() {
        return getInstance();
    }

    /** A gift of the category shown in the current mode, with its stock count. */
    public static class GiftItem {
        public int giftId;
        public long count;

        public GiftItem(int giftId, long count) {
            this.giftId = giftId;
            this.count = count;
        }
    }

    private final LinkedHashMap<Integer, Gift> gifts = new LinkedHashMap<>();
    private final ArrayList<GiftCategory> categories = new ArrayList<>();
    /** Gift ids of each catalogue category in catalogue order, as GiftCatalogParser sent them. */
    private final LinkedHashMap<Integer, LinkedList<Integer>> categoryGiftIds = new LinkedHashMap<>();
    private final HashMap<Integer, String> iconUrls = new HashMap<>();
    private final HashMap<Integer, Integer> giftTotals = new HashMap<>();
    private final Set<Integer> seenGiftIds = new HashSet<>();
    private List<Integer> stockGiftIds = new LinkedList<>();
    private int stockIcon;
    private String catalogIds;
    private boolean giftsLoading;
    private int giftVersion;
    private String grammarId;
    private int mode;
    private int lastGiftId;
    private boolean newGift;
    private boolean popularRedDot;
    private boolean enabled = true;

    private String androidIconPreUrl = "", androidIconSufUrl = "";
    private String androidSmallIconPreUrl = "", androidSmallIconSufUrl = "";
    private String androidTransparentIconPreUrl = "", androidTransparentIconSufUrl = "";
    private String androidGifPreUrl = "", androidGifSufUrl = "";
    private String androidZipPreUrl = "", androidZipSufUrl = "";
    private String stZipPreUrl = "", stZipSufUrl = "";
    private String androidApngPreUrl = "", androidApngSufUrl = "";
    private String androidSvgaPreUrl = "", androidSvgaSufUrl = "";
    private String webSvgPreUrl = "", webSvgSufUrl = "";
    private String androidSvgaMusicPreUrl = "", androidSvgaMusicSufUrl = "";
    private String mp4PreUrl = "", mp4SufUrl = "";

    private GiftManager() {
    }

    // ---- gifts ----

    /** Adds or updates a gift of the catalogue and files it under its category if that exists. */
    public synchronized void addGift(Gift gift) {
        if (gift == null) {
            return;
        }
        Gift old = gifts.get(gift.getId());
        if (old != null && old != gift) {
            old.merge(gift);
            gift = old;
        } else {
            gifts.put(gift.getId(), gift);
        }
        if (!seenGiftIds.contains(gift.getId())) {
            if (!seenGiftIds.isEmpty()) {
                newGift = true;
            }
        }
        LinkedList<Integer> ids = categoryGiftIds.get(gift.getCategoryId());
        if (ids != null && !ids.contains(gift.getId())) {
            ids.add(gift.getId());
        }
    }

    /** Puts a known gift into a category (the magic lamp adds its prize gift to a tab). */
    public synchronized void addGift(int categoryId, int giftId) {
        GiftCategory category = findCategoryById(categoryId);
        Gift gift = gifts.get(giftId);
        if (category == null || gift == null) {
            return;
        }
        if (!category.getGifts().contains(gift)) {
            category.insertGift(0, gift);
        }
        LinkedList<Integer> ids = categoryGiftIds.get(categoryId);
        if (ids != null && !ids.contains(giftId)) {
            ids.addFirst(giftId);
        }
    }

    public synchronized void removeGift(int categoryId, int giftId) {
        GiftCategory category = findCategoryById(categoryId);
        if (category != null) {
            category.removeGift(gifts.get(giftId));
        }
        LinkedList<Integer> ids = categoryGiftIds.get(categoryId);
        if (ids != null) {
            ids.remove(Integer.valueOf(giftId));
        }
    }

    public synchronized void clearGifts() {
        seenGiftIds.addAll(gifts.keySet());
        gifts.clear();
    }

    public synchronized Gift getGift(int giftId) {
        Gift gift = gifts.get(giftId);
        if (gift == null) {
            GiftCategory stock = getStockCategory();
            if (stock != null) {
                for (Gift g : stock.getGifts()) {
                    if (g.getId() == giftId) {
                        return g;
                    }
                }
            }
        }
        return gift;
    }

    public Gift getGiftById(int giftId) {
        return getGift(giftId);
    }

    /** Only the catalogue, not the stock copies. */
    public synchronized Gift findGift(int giftId) {
        return gifts.get(giftId);
    }

    public Gift getDefaultGift(int giftId) {
        return getGift(giftId);
    }

    public Gift getGiftTip(int giftId) {
        return getGift(giftId);
    }

    public String getGiftName(int giftId) {
        Gift gift = getGift(giftId);
        return gift == null ? "" : gift.getName();
    }

    public synchronized HashMap<Integer, Gift> getGifts() {
        return new HashMap<>(gifts);
    }

    public HashMap<Integer, Gift> getGiftMap() {
        return getGifts();
    }

    // ---- categories ----

    public synchronized void addCategory(GiftCategory category) {
        if (category == null || categories.contains(category)) {
            return;
        }
        // The stock category stays the last tab, as the catalogue files it: a catalogue category
        // goes before the stock one that clearCategories kept.
        GiftCategory stock = getStockCategory();
        categories.add(stock == null ? categories.size() : categories.indexOf(stock), category);
        if (!categoryGiftIds.containsKey(category.getCategoryId())) {
            categoryGiftIds.put(category.getCategoryId(), new LinkedList<Integer>());
        }
    }

    public synchronized void clearCategories() {
        GiftCategory stock = getStockCategory();
        categories.clear();
        categoryGiftIds.clear();
        // The stock gifts come from other messages: the catalogue keeps them.
        if (stock != null) {
            categories.add(stock);
            categoryGiftIds.put(STOCK_CATEGORY_ID, new LinkedList<Integer>());
        }
    }

    /** Registers a catalogue category (first call creates it) and the gift id filed under it. */
    public synchronized void addCategoryGift(int categoryId, String categoryName, int giftId) {
        GiftCategory category = findCategoryById(categoryId);
        if (category == null) {
            category = new GiftCategory();
            category.setCategoryId(categoryId);
            category.setCategoryName(categoryName);
            addCategory(category);
        }
        LinkedList<Integer> ids = categoryGiftIds.get(categoryId);
        if (!ids.contains(giftId)) {
            ids.add(giftId);
        }
    }

    /** Puts the gift itself into its category when the catalogue already knows the gift. */
    public synchronized void addGiftToCategory(int categoryId, String categoryName, int giftId) {
        GiftCategory category = findCategoryById(categoryId);
        Gift gift = gifts.get(giftId);
        if (category == null || gift == null) {
            return;
        }
        if (TextUtils.isEmpty(gift.getCategoryName())) {
            gift.setCategoryName(categoryName);
        }
        if (!category.getGifts().contains(gift)) {
            category.addGift(gift);
        }
    }

    /** Refiles every catalogue category from its gift ids; the stock category stays as it is. */
    public synchronized void updateCategories() {
        for (GiftCategory category : categories) {
            if (category.getCategoryId() == STOCK_CATEGORY_ID) {
                continue;
            }
            LinkedList<Integer> ids = categoryGiftIds.get(category.getCategoryId());
            ArrayList<Gift> list = new ArrayList<>();
            if (ids != null) {
                for (Integer id : ids) {
                    Gift gift = gifts.get(id);
                    if (gift != null && !list.contains(gift)) {
                        list.add(gift);
                    }
                }
            }
            category.setGifts(list);
        }
    }

    public synchronized List<GiftCategory> getCategories() {
        return new ArrayList<>(categories);
    }

    public synchronized GiftCategory getCategory(int index) {
        if (index < 0 || index >= categories.size()) {
            return null;
        }
        return categories.get(index);
    }

    public GiftCategory getCategoryAt(int index) {
        return getCategory(index);
    }

    public GiftCategory getFirstCategory() {
        return getCategory(0);
    }

    /**
     * The category with this id; id 0 (no category given) means the category of the last gift
     * that was sent or received.
     */
    public synchronized GiftCategory findCategory(int categoryId) {
        if (categoryId == 0) {
            int index = getCategoryIndex(lastGiftId);
            return index >= 0 ? categories.get(index) : null;
        }
        return findCategoryById(categoryId);
    }

    private GiftCategory findCategoryById(int categoryId) {
        for (GiftCategory category : categories) {
            if (category.getCategoryId() == categoryId) {
                return category;
            }
        }
        return null;
    }

    public synchronized GiftCategory getStockCategory() {
        return findCategoryById(STOCK_CATEGORY_ID);
    }

    /** The index of the first category holding the gift, or -1. */
    public synchronized int getCategoryIndex(int giftId) {
        for (int i = 0; i < categories.size(); i++) {
            for (Gift gift : categories.get(i).getGifts()) {
                if (gift.getId() == giftId) {
                    return i;
                }
            }
        }
        return -1;
    }

    public int getDefaultCount(int giftId) {
        return Math.max(0, getCategoryIndex(giftId));
    }

    /** The position of the gift inside its category, or 0. */
    public synchronized int getGiftIndex(int giftId) {
        int index = getCategoryIndex(giftId);
        if (index < 0) {
            return 0;
        }
        ArrayList<Gift> list = categories.get(index).getGifts();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == giftId) {
                return i;
            }
        }
        return 0;
    }

    public int getGiftPosition(int giftId) {
        return getGiftIndex(giftId);
    }

    /** The tab a gift selection opens on: the category of the mode set, else the last one. */
    public synchronized int getTargetTabIndex() {
        GiftCategory category = findCategoryById(mode);
        if (category != null) {
            return categories.indexOf(category);
        }
        return Math.max(0, categories.size() - 1);
    }

    // ---- stock gifts ----

    /**
     * Files stock gifts under the stock category: a gift already there takes the new values
     * (StockGift.merge), a new one is added. With replace, the gifts of the same kind (activity or
     * not) that the list no longer holds are dropped.
     */
    public synchronized void addGifts(List<? extends Gift> list, boolean activity, boolean replace) {
        GiftCategory stock = getStockCategory();
        if (stock == null || list == null) {
            return;
        }
        ArrayList<Gift> current = stock.getGifts();
        if (replace) {
            for (int i = current.size() - 1; i >= 0; i--) {
                Gift g = current.get(i);
                boolean isActivity = g instanceof StockGift && ((StockGift) g).isActivityGift();
                if (isActivity == activity && !list.contains(g)) {
                    current.remove(i);
                }
            }
        }
        for (Gift gift : list) {
            int at = current.indexOf(gift);
            if (at < 0) {
                current.add(gift);
            } else if (current.get(at) instanceof StockGift && gift instanceof StockGift) {
                ((StockGift) current.get(at)).merge((StockGift) gift);
            } else {
                current.set(at, gift);
            }
        }
    }

    public void addGifts(List<? extends Gift> list) {
        addGifts(list, true, false);
    }

    /** The stock list as a whole is replaced by this one. */
    public synchronized void replaceGifts(List<? extends Gift> list) {
        GiftCategory stock = getStockCategory();
        if (stock == null || list == null) {
            return;
        }
        stock.setGifts(new ArrayList<Gift>(list));
    }

    public synchronized void updateStock(int giftId, long count, String unit) {
        GiftCategory stock = getStockCategory();
        if (stock != null) {
            stock.updateStock(giftId, count, unit);
        }
    }

    public synchronized void setStockGiftIds(int[] ids) {
        stockGiftIds = new LinkedList<>();
        for (int id : ids) {
            stockGiftIds.add(id);
        }
        stockIcon = ids.length > 0 ? ids[0] : 0;
    }

    public synchronized void setStockGiftList(List<Integer> ids, int icon) {
        stockGiftIds = new LinkedList<>(ids);
        stockIcon = icon;
    }

    /** Gives the stock copies of the stock gift ids the catalogue's values. */
    public synchronized void refreshStockGifts() {
        GiftCategory stock = getStockCategory();
        if (stock == null) {
            return;
        }
        for (Gift g : stock.getGifts()) {
            Gift source = gifts.get(g.getId());
            if (source != null && stockGiftIds.contains(g.getId())) {
                g.setName(source.getName());
                g.setIcon(stockIcon);
                g.setPrice(source.getPrice());
            }
        }
    }

    public synchronized List<GiftItem> getGiftItems() {
        ArrayList<GiftItem> items = new ArrayList<>();
        GiftCategory category = findCategoryById(mode);
        if (category != null) {
            for (Gift g : category.getGifts()) {
                items.add(new GiftItem(g.getId(), g instanceof StockGift ? ((StockGift) g).getGiftCount() : 0));
            }
        }
        return items;
    }

    public void setGiftMode(int mode) {
        this.mode = mode;
    }

    public void setMode(int mode) {
        setGiftMode(mode);
    }

    public void setShowType(int showType) {
        setGiftMode(showType);
    }

    // ---- gift counts and red dots ----

    public synchronized int getGiftTotal(int giftId) {
        Integer total = giftTotals.get(giftId);
        return total == null ? 0 : total;
    }

    /** Counts one more gift of this id in the room and remembers it as the last gift. */
    public synchronized void checkGift(int giftId) {
        giftTotals.put(giftId, getGiftTotal(giftId) + 1);
        lastGiftId = giftId;
    }

    public boolean hasNewGift() {
        return newGift;
    }

    /** The new-gift dot has been seen. */
    public void checkUpdate() {
        newGift = false;
        popularRedDot = false;
    }

    public synchronized boolean hasRedDot() {
        GiftCategory stock = getStockCategory();
        if (stock == null) {
            return false;
        }
        for (Gift g : stock.getGifts()) {
            if (g.isLight()) {
                return true;
            }
        }
        return false;
    }

    public boolean hasPopularRedDot() {
        return popularRedDot || newGift;
    }

    // ---- state ----

    public synchronized boolean isReady() {
        return !giftsLoading && !gifts.isEmpty() && !categories.isEmpty();
    }

    public boolean isLoading() {
        return giftsLoading;
    }

    public void setGiftsLoading(boolean loading) {
        this.giftsLoading = loading;
    }

    public boolean isEnabled() {
        return enabled && isReady();
    }

    /** Files the catalogue again after a new gift list arrived. */
    public void refresh() {
        updateCategories();
    }

    /** Leaving a room: room-bound counts and the stock list go. */
    public synchronized void reset() {
        giftTotals.clear();
        lastGiftId = 0;
        GiftCategory stock = getStockCategory();
        if (stock != null) {
            stock.clearGifts();
        }
    }

    public synchronized void release() {
        reset();
        gifts.clear();
        categories.clear();
        categoryGiftIds.clear();
        iconUrls.clear();
        seenGiftIds.clear();
        newGift = false;
    }

    public void setGiftVersion(int giftVersion) {
        this.giftVersion = giftVersion;
    }

    public int getVersion() {
        return giftVersion;
    }

    public void setGrammarId(String grammarId) {
        this.grammarId = grammarId;
    }

    public String getGrammarId() {
        return grammarId;
    }

    public void setCatalogIds(String catalogIds) {
        this.catalogIds = catalogIds;
    }

    public String getCatalogIds() {
        return catalogIds;
    }

    /**
     * Fills an empty catalogue from the gift list cached on disk (gift.txt, written by
     * GiftListParser), without downloads.
     */
    public void loadGiftList() {
        synchronized (this) {
            if (!gifts.isEmpty()) {
                return;
            }
        }
        String cached = AppUtils.readStringObject(CommonConfig.giftCacheDir, "gift.txt");
        if (!TextUtils.isEmpty(cached)) {
            new GiftListParser().refreshGifts(cached);
        }
    }

    /** Starts loading the resources of a gift that was just sent, when it has a gif or zip. */
    public void loadGiftResource(int giftId) {
        lastGiftId = giftId;
    }

    // ---- corner icons ----

    public synchronized void putIconUrl(int icon, String url) {
        iconUrls.put(icon, url);
    }

    public synchronized boolean hasIconUrl(int icon) {
        return !TextUtils.isEmpty(iconUrls.get(icon));
    }

    public boolean hasIcon(int icon) {
        return hasIconUrl(icon);
    }

    public synchronized String getIconUrl(int icon) {
        return iconUrls.get(icon);
    }

    // ---- URLs and files ----

    public String getGiftIconUrl(int giftId) {
        return androidIconPreUrl + giftId + androidIconSufUrl;
    }

    public String getGiftIcon(int giftId) {
        return getGiftIconUrl(giftId);
    }

    public String getIconPath(int giftId) {
        return getGiftIconUrl(giftId);
    }

    public String getGiftThumbUrl(int giftId) {
        return androidSmallIconPreUrl + giftId + androidSmallIconSufUrl;
    }

    public String getThumbUrl(int giftId) {
        return getGiftThumbUrl(giftId);
    }

    public String getGiftImageUrl(int giftId) {
        return androidTransparentIconPreUrl + giftId + androidTransparentIconSufUrl;
    }

    public String getGiftImage(int giftId) {
        return getGiftImageUrl(giftId);
    }

    public String getGiftUrl(int giftId) {
        return androidGifPreUrl + giftId + androidGifSufUrl;
    }

    /** The icon of a gift message: mount gifts (luxury 6) show their APNG, others their icon. */
    public String getIconUrl(int giftId, int luxury) {
        if (luxury == 6) {
            return androidApngPreUrl + giftId + androidApngSufUrl;
        }
        return getGiftIconUrl(giftId);
    }

    /** Where a gift's animation resource is kept: luxury 5 a gif, 6 an APNG, else the zip. */
    public String getGiftResourcePath(int giftId, int luxury) {
        String suffix = luxury == 5 ? ".gif" : luxury == 6 ? ".png" : ".zip";
        return CommonConfig.giftCacheDir + giftId + suffix;
    }

    public String getGiftFilePath(int giftId, int luxury) {
        return getGiftResourcePath(giftId, luxury);
    }

    public String getSvgaFileSuffix() {
        return ".svga";
    }

    public String getMusicFileSuffix() {
        return ".mp3";
    }

    public String getAndroidApngPreUrl() { return androidApngPreUrl; }
    public String getAndroidApngSufUrl() { return androidApngSufUrl; }
    public String getAndroidSvgaPreUrl() { return androidSvgaPreUrl; }
    public String getAndroidSvgaSufUrl() { return androidSvgaSufUrl; }
    public String getAndroidSvgaMusicPreUrl() { return androidSvgaMusicPreUrl; }
    public String getAndroidSvgaMusicSufUrl() { return androidSvgaMusicSufUrl; }
    public String getAndroidZipPreUrl() { return androidZipPreUrl; }
    public String getAndroidZipSufUrl() { return androidZipSufUrl; }
    public String getStZipPreUrl() { return stZipPreUrl; }
    public String getStZipSufUrl() { return stZipSufUrl; }
    public String getWebSvgPreUrl() { return webSvgPreUrl; }
    public String getWebSvgSufUrl() { return webSvgSufUrl; }
    public String getMp4PreUrl() { return mp4PreUrl; }
    public String getMp4SufUrl() { return mp4SufUrl; }

    public void setAndroidIconPreUrl(String s) { androidIconPreUrl = s; }
    public void setAndroidIconSufUrl(String s) { androidIconSufUrl = s; }
    public void setAndroidSmallIconPreUrl(String s) { androidSmallIconPreUrl = s; }
    public void setAndroidSmallIconSufUrl(String s) { androidSmallIconSufUrl = s; }
    public void setAndroidTransparentIconPreUrl(String s) { androidTransparentIconPreUrl = s; }
    public void setAndroidTransparentIconSufUrl(String s) { androidTransparentIconSufUrl = s; }
    public void setAndroidGifPreUrl(String s) { androidGifPreUrl = s; }
    public void setAndroidGifSufUrl(String s) { androidGifSufUrl = s; }
    public void setAndroidZipPreUrl(String s) { androidZipPreUrl = s; }
    public void setAndroidZipSufUrl(String s) { androidZipSufUrl = s; }
    public void setStZipPreUrl(String s) { stZipPreUrl = s; }
    public void setStZipSufUrl(String s) { stZipSufUrl = s; }
    public void setAndroidApngPreUrl(String s) { androidApngPreUrl = s; }
    public void setAndroidApngSufUrl(String s) { androidApngSufUrl = s; }
    public void setAndroidSvgaPreUrl(String s) { androidSvgaPreUrl = s; }
    public void setAndroidSvgaSufUrl(String s) { androidSvgaSufUrl = s; }
    public void setWebSvgPreUrl(String s) { webSvgPreUrl = s; }
    public void setWebSvgSufUrl(String s) { webSvgSufUrl = s; }
    public void setAndroidSvgaMusicPreUrl(String s) { androidSvgaMusicPreUrl = s; }
    public void setAndroidSvgaMusicSufUrl(String s) { androidSvgaMusicSufUrl = s; }
    public void setMp4PreUrl(String s) { mp4PreUrl = s; }
    public void setMp4SufUrl(String s) { mp4SufUrl = s; }
}
