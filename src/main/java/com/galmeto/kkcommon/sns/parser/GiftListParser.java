/*
 * Loads the gift catalogue from a server response into the shared GiftManager and keeps a merged
 * copy in the gift.txt cache file. parse checks TagCode and merges full gift data into the cache.
 * It then applies the version, resource URL pairs, mark icons, gifts, catalogue and grammar id,
 * taking them from the cached copy when one exists. parseGifts builds and registers Gift objects
 * and queues APNG and MP4 resources with DownloadManager2; refreshGifts reuses it without starting
 * downloads.
 */
package com.galmeto.kkcommon.sns.parser;

import com.galmeto.kkcommon.sns.parser2.GiftCatalogParser;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.room.gift.AllGiftAboutInfo;
import com.galmeto.kkcommon.room.gift.AllGiftInfo;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftManager;
import com.galmeto.kkcommon.struct.DownloadResource;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.DownloadManager2;
import com.galmeto.kkcommon.util.GsonUtil;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class GiftListParser extends JsonParser {
	private static final String TAG = GiftListParser.class.getSimpleName();
	/**
	 * Set to false at the start of each parse that gets TagCode 0, and set to true only when the
	 * cache file is rewritten. A non-zero TagCode leaves the previous value.
	 */
	private boolean giftListUpdated;
	
	public GiftListParser() {
		super();
		giftListUpdated = false;
	}
	
	/**
	 * Registers mark-icon URLs with GiftManager, skipping entries whose icon is missing or 0 or
	 * whose android URL is empty. An entry without android throws, which ends the loop but keeps
	 * icons already registered.
	 */
	private void parseGiftMarkIcons(String jsonString) {
		DebugLog.info(TAG, "parseGiftMarkIconUrl ->" + jsonString);
		try {
			JSONArray markIcons = NBSJSONArrayInstrumentation.init(jsonString);
			JSONObject jsonObject;
			for (int i = 0; i < markIcons.length(); i++) {
				jsonObject = (JSONObject) markIcons.get(i);
				int icon = jsonObject.optInt("icon", 0);
				String androidUrl = jsonObject.getString("android");
				if (icon != 0 && !TextUtils.isEmpty(androidUrl))
				{
					GiftManager.getInstance().putIconUrl(icon, androidUrl);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each element becomes a Gift that is added to GiftManager at once, so a failure part way
	 * leaves earlier gifts registered and queues no downloads. startDownload decides only whether
	 * APNG downloads start and whether subscribe items are refreshed.
	 */
	public void parseGifts(String jsonString, boolean startDownload) {
		DebugLog.info(TAG, "parseGift->" + jsonString);
		try {
			JSONArray array = NBSJSONArrayInstrumentation.init(jsonString);

			int size = array.length();
			ArrayList<Gift> gifts = new ArrayList<Gift>();
			ArrayList<Gift> mountGifts = new ArrayList<Gift>();
			ArrayList<DownloadResource> videoGiftList = new ArrayList<DownloadResource>();

			for (int i = 0; i < size; i++) {
				JSONObject giftObject = (JSONObject) array.get(i);
				Gift gift = new Gift();

				// These opt reads never throw on missing keys: numbers default to 0, strings to
				// empty, and actorDivideRate to NaN.
				gift.setId(giftObject.optInt("giftId"));
				gift.setPrice(giftObject.optInt("sendPrice"));
				gift.setName(giftObject.optString("giftName"));
				gift.setUnit(giftObject.optString("unit"));
				gift.setCategoryId(giftObject.optInt("catalogId"));
				gift.setCategoryName(giftObject.optString("catalogName"));
				gift.setBelong(giftObject.optInt("belong"));
				gift.setLuxury(giftObject.optInt("luxury"));
				gift.setIcon(giftObject.optInt("icon"));
				gift.setOfficialtop(giftObject.optInt("officialtop"));
				gift.setInVideo(giftObject.optInt("invideo") == 1);
				gift.setScreenType(giftObject.optInt("screenType"));
				gift.setHasMusic(giftObject.optInt("hasMusic"));
				gift.setSvgShowType(giftObject.optInt("svgShowType"));
				gift.setVersion(giftObject.optLong("version"));
				gift.setAppId(giftObject.optInt("appId"));
				gift.setValid(giftObject.optInt("valid"));
				gift.setNotice(giftObject.optString("notice"));
				gift.setGiftDetailType(giftObject.optInt("giftDetailType"));
				gift.setDetail(giftObject.optString("detail"));
				gift.setActorDivideRate(giftObject.optDouble("actorDivideRate"));
				JSONArray multiLevel = giftObject.optJSONArray("multiLevel");
				// multiLevel is copied only when it has entries, so an absent or empty array
				// leaves the gift's default.
				if (multiLevel != null && multiLevel.length() > 0) {
					int[] multiLevels = new int[multiLevel.length()];
					for (int j = 0; j < multiLevel.length(); j++) {
						multiLevels[j] = multiLevel.optInt(j);
					}
					gift.setMultiLevel(multiLevels);
				}
				// Luxury 6 gifts use their APNG name as version key. All others use the decimal
				// hash code of their resource path; for example, a path hashing to 1234 gives the
				// key "1234".
				if (gift.getLuxury() == 6) {
					gift.setVersionKey(gift.getAPNGName());
				} else {
					gift.setVersionKey(GiftManager.getInstance().getGiftResourcePath(gift.getId(), gift.getLuxury()).hashCode() + "");
				}
				
				gifts.add(gift);
				GiftManager.getInstance().addGift(gift);
				if (gift.getLuxury() == 6)
				{
					mountGifts.add(gift);
				}
				// Only in-video gifts with appId 1 and valid 1 get an MP4 entry. version holds the
				// gift id, the URL joins the MP4 prefix, the id and the suffix, and size holds the
				// gift version cast to int. parse sets that prefix and suffix before it calls this
				// method.
				if (gift.isInVideo() && gift.getAppId() == 1 && gift.getValid() == 1) {
					DownloadResource giftRes = new DownloadResource();
					giftRes.version = gift.getId();
					gift.getName();
					giftRes.url = GiftManager.getInstance().getMp4PreUrl() + gift.getId() + GiftManager.getInstance().getMp4SufUrl();
					giftRes.size = (int) gift.getVersion();
					videoGiftList.add(giftRes);
				}
			}
			if (mountGifts.size() > 0 && startDownload)
			{
				DownloadManager2.getInstance().downloadGiftApngs(mountGifts);
			}
			if (videoGiftList.size() > 0) {
				DownloadManager2.getInstance().setSubscribeItems(videoGiftList);
				// The subscribe list is replaced whenever videos exist, but it is refreshed only
				// when the saved level is 1 and downloads are allowed.
				if (CommonSetting.getInstance().getLevel() == 1 && startDownload) {
					DownloadManager2.getInstance().refreshSubscribeItems();
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public boolean isGiftListUpdated() {
		return giftListUpdated;
	}
	
	@Override
	public long parse(String jsonStr) {
		DebugLog.info(TAG, "jsonStr->" + jsonStr);
		DebugLog.infoIfNotEmpty(TAG, jsonStr);
		long tagCode = -1;
		try {
			json = NBSJSONObjectInstrumentation.init(jsonStr);
			if (json.has("TagCode")) {
				String tagCodeString = json.getString("TagCode");
				if (tagCodeString != null) {
					// TagCode is parsed as a long here. A missing TagCode returns -1 through the
					// final else branch.
					tagCode = Long.parseLong(tagCodeString);
				}
				if (tagCode != 0) {
					return tagCode;
				}
				
				if (json.has("popularGiftIds"))
				{
					AllGiftAboutInfo allGiftAboutInfo = GsonUtil.fromJson(jsonStr, AllGiftAboutInfo.class);
					if (allGiftAboutInfo != null)
						CommonSetting.getInstance().setPopularGiftIds(allGiftAboutInfo.getPopularGiftIds());
				}
				
				String localGiftList = AppUtils.readStringObject(CommonConfig.giftCacheDir, "gift.txt");
				giftListUpdated = false;
				// The cache is rewritten only when all four keys are present; otherwise the cached
				// text read above is used as it is.
				if (json.has("giftVersion") && json.has("giftListResourceURL") && json.has("iconUrl") && json.has("giftList"))
				{
					Gson gson = new Gson();
					AllGiftAboutInfo originalGiftList = NBSGsonInstrumentation.fromJson(gson,jsonStr, AllGiftAboutInfo.class);
					if (!TextUtils.isEmpty(localGiftList))
					{
						AllGiftAboutInfo localGiftListInFile = NBSGsonInstrumentation.fromJson(gson,localGiftList, AllGiftAboutInfo.class);
						if (localGiftListInFile != null)
						{
							if (originalGiftList != null)
							{
								ArrayList<AllGiftInfo> localGiftListTemp = localGiftListInFile.getGiftList();
								ArrayList<AllGiftInfo> responseGiftListTemp = originalGiftList.getGiftList();
								//合并更新本地礼物列表
								if (localGiftListTemp == null)
								{
									// With no cached list, a copy of the response list becomes the
									// cached list; an empty response list leaves it null.
									if (responseGiftListTemp != null && responseGiftListTemp.size() > 0)
									{
										ArrayList<AllGiftInfo> giftListTemp = new ArrayList<AllGiftInfo>();
										giftListTemp.addAll(responseGiftListTemp);
										localGiftListInFile.setGiftList(giftListTemp);
									}
								}
								else
								{
									if (responseGiftListTemp != null && responseGiftListTemp.size() > 0)
									{
										// A response gift equal to a cached one, as judged by
										// AllGiftInfo.equals, is removed and then appended, so
										// updated gifts move to the end of the cached list.
										for (AllGiftInfo gift : responseGiftListTemp)
										{
											if (localGiftListTemp.contains(gift))
												localGiftListTemp.remove(gift);
											localGiftListTemp.add(gift);
										}
									}
								}
								// Version, resource URLs and icon URLs always come from the
								// response, even when its gift list was empty.
								localGiftListInFile.setGiftVersion(originalGiftList.getGiftVersion());
								localGiftListInFile.setGiftListResourceURL(originalGiftList.getGiftListResourceURL());
								localGiftListInFile.setIconUrl(originalGiftList.getIconUrl());
							}
							localGiftList = NBSGsonInstrumentation.toJson(gson,localGiftListInFile);
							AppUtils.writeStringObject(localGiftList, CommonConfig.giftCacheDir, "gift.txt", false);
						}
						else
						{
							if (originalGiftList != null)
							{
								localGiftList = jsonStr;
								AppUtils.writeStringObject(localGiftList, CommonConfig.giftCacheDir, "gift.txt", false);
							}
						}
					}
					else
					{
						// With no cache yet, the re-serialized response is written, or the raw
						// text if Gson returned null. localGiftList stays empty, so the steps
						// below read the response itself.
						String originalGiftListJson = originalGiftList == null?jsonStr:NBSGsonInstrumentation.toJson(gson,originalGiftList);
						AppUtils.writeStringObject(originalGiftListJson, CommonConfig.giftCacheDir, "gift.txt", false);
					}
					giftListUpdated = true;
				}
				// From here on, json is the merged cache whenever one exists, so the cached
				// catalogue is applied even for a response that carried no gift data.
				if (!TextUtils.isEmpty(localGiftList)) {
					json = NBSJSONObjectInstrumentation.init(localGiftList);
				}
				if (json.has("giftVersion")) {
					int giftVersion = json.optInt("giftVersion");
					GiftManager.getInstance().setGiftVersion(giftVersion);
				}

				if (json.has("giftListResourceURL")) {
					// The value is read as text and parsed again, so it may be a nested object or
					// a JSON string. These pairs must be set before giftList is parsed, because
					// parseGifts builds MP4 URLs from the mp4 pair.
					JSONObject object = NBSJSONObjectInstrumentation.init(json.optString("giftListResourceURL"));
					GiftManager.getInstance().setAndroidIconPreUrl(object.optString("androidIcon_preURL"));
					GiftManager.getInstance().setAndroidIconSufUrl(object.optString("androidIcon_sufURL"));
					GiftManager.getInstance().setAndroidSmallIconPreUrl(object.optString("androidSmallIcon_preURL"));
					GiftManager.getInstance().setAndroidSmallIconSufUrl(object.optString("androidSmallIcon_sufURL"));
					GiftManager.getInstance().setAndroidTransparentIconPreUrl(object.optString("androidTransparentIcon_preURL"));
					GiftManager.getInstance().setAndroidTransparentIconSufUrl(object.optString("androidTransparentIcon_sufURL"));
					GiftManager.getInstance().setAndroidGifPreUrl(object.optString("androidGif_preURL"));
					GiftManager.getInstance().setAndroidGifSufUrl(object.optString("androidGif_sufURL"));
					GiftManager.getInstance().setAndroidZipPreUrl(object.optString("androidZip_preURL"));
					GiftManager.getInstance().setAndroidZipSufUrl(object.optString("androidZip_sufURL"));
					GiftManager.getInstance().setStZipPreUrl(object.optString("stZip_preURL"));
					GiftManager.getInstance().setStZipSufUrl(object.optString("stZip_sufURL"));
					GiftManager.getInstance().setAndroidApngPreUrl(object.optString("android_apng_preURL"));
					GiftManager.getInstance().setAndroidApngSufUrl(object.optString("android_apng_sufURL"));
					GiftManager.getInstance().setAndroidSvgaPreUrl(object.optString("android_svga_preURL"));
					GiftManager.getInstance().setAndroidSvgaSufUrl(object.optString("android_svga_sufURL"));
					GiftManager.getInstance().setWebSvgPreUrl(object.optString("webSvg_preURL"));
					GiftManager.getInstance().setWebSvgSufUrl(object.optString("webSvg_sufURL"));
					GiftManager.getInstance().setAndroidSvgaMusicPreUrl(object.optString("android_svgaMusic_preURL"));
					GiftManager.getInstance().setAndroidSvgaMusicSufUrl(object.optString("android_svgaMusic_sufURL"));
					GiftManager.getInstance().setMp4PreUrl(object.optString("mp4_preURL"));
					GiftManager.getInstance().setMp4SufUrl(object.optString("mp4_sufURL"));
				}

				//礼物小角标
				if (json.has("iconUrl")){
					String iconUrl = json.optString("iconUrl");
					// optString on an array returns its JSON text, which parseGiftMarkIcons parses
					// back into an array.
					parseGiftMarkIcons(iconUrl);
				}

				if (json.has("giftList")) {

					// The loading flag is true while the gifts are cleared and rebuilt. parseGifts
					// catches its own errors, so the flag is reset after it returns.
					GiftManager.getInstance().setGiftsLoading(true);

					GiftManager.getInstance().clearGifts();
					jsonStr = json.getString("giftList");
					
					parseGifts(jsonStr, true);
					
					GiftManager.getInstance().setGiftsLoading(false);
				}
				// The catalogue (tabs and the gift ids under them) that comes with the list.
				if (json.has("catalogList")) {
					new GiftCatalogParser(json).parse();
				}

				if (json.has("grammarId")) {
					GiftManager.getInstance().setGrammarId(json.getString("grammarId"));
				}

			}else{
				return tagCode;
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any error, including a malformed cache file or resource URL object, ends parsing and
			// returns -1. Whatever was already applied to GiftManager stays.
			tagCode = -1;
		}
		return tagCode;
	}
	
	/**
	 * Reads only giftList from the given text and registers its gifts without clearing GiftManager
	 * first, starting APNG downloads or refreshing subscriptions.
	 */
	public void refreshGifts(String jsonString) {
		try {
			JSONObject jsonObject = NBSJSONObjectInstrumentation.init(jsonString);
			if (jsonObject.has("giftList")) {
				parseGifts(jsonObject.getString("giftList"), false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
