package com.galmeto.kkcommon.room.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.parser.GiftListParser;
import com.galmeto.kkcommon.sns.parser2.GiftCatalogParser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class GiftCatalogueTest {

    @After
    public void tearDown() {
        GiftManager.getInstance().release();
    }

    private static JSONObject gift(int id, int catalog, int price) throws Exception {
        return new JSONObject().put("giftId", id).put("giftName", "g" + id).put("catalogId", catalog)
                .put("sendPrice", price).put("valid", 1);
    }

    private static void loadCatalogue() throws Exception {
        JSONObject urls = new JSONObject().put("androidIcon_preURL", "http://127.0.0.1/icon/").put("androidIcon_sufURL", ".png");
        JSONObject list = new JSONObject().put("TagCode", "0").put("giftVersion", 7)
                .put("giftListResourceURL", urls.toString())
                .put("giftList", new JSONArray().put(gift(1, 10, 100)).put(gift(2, 10, 500)).put(gift(3, 20, 9)).toString());
        assertEquals(0L, new GiftListParser().parse(list.toString()));
        JSONArray catalog = new JSONArray()
                .put(new JSONObject().put("catalogId", 10).put("catalogName", "Hot").put("list", new JSONArray().put(2).put(1)))
                .put(new JSONObject().put("catalogId", 20).put("catalogName", "Fun").put("list", new JSONArray().put(3)));
        new GiftCatalogParser(new JSONObject().put("catalogList", catalog.toString())).parse();
    }

    @Test
    public void giftListAndCatalogueFillTheGiftPanelTabs() throws Exception {
        loadCatalogue();
        GiftManager gifts = GiftManager.getInstance();
        assertEquals(7, gifts.getVersion());
        // The catalogue's two tabs in its order, then the stock tab.
        assertEquals(3, gifts.getCategories().size());
        assertEquals("Hot", gifts.getCategory(0).getCategoryName());
        assertEquals(256, gifts.getCategory(2).getType());
        assertEquals(2, gifts.getCategory(0).getGifts().get(0).getId());
        assertEquals(1, gifts.getCategoryIndex(3));
        assertEquals(1, gifts.getGiftIndex(1));
        assertEquals("http://127.0.0.1/icon/2.png", gifts.getGiftIconUrl(2));
        assertTrue(gifts.isReady());
    }

    @Test
    public void stockGiftsAreMergedReplacedAndDroppedOnLeave() throws Exception {
        loadCatalogue();
        GiftManager gifts = GiftManager.getInstance();
        StockGift held = new StockGift(gifts.getGiftById(1));
        held.setGiftCount(3);
        gifts.addGifts(new ArrayList<>(Collections.singletonList(held)), false, true);
        gifts.updateStock(1, 5, null);
        assertEquals(5L, ((StockGift) gifts.getStockCategory().getGifts().get(0)).getGiftCount());
        // A count of 0 removes a plain stock gift.
        gifts.updateStock(1, 0, null);
        assertTrue(gifts.getStockCategory().getGifts().isEmpty());
        gifts.checkGift(3);
        assertEquals(1, gifts.getGiftTotal(3));
        GiftDataManager.getInstance().clear();
        assertEquals(0, gifts.getGiftTotal(3));
        assertNull(gifts.getGift(99));
    }
}
