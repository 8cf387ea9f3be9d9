/*
 * Turns one news-detail JSON response into a MediaInfo2 held in the public detail field, and
 * returns a status code from parse. The response's TagCode is checked first. Only when it is 0 is
 * a new detail built, from the top-level fields, the nested mediaSource object, the portrait paths
 * and the newsRewardList array. Relative paths are joined onto pathPrefix, or onto mediaPathPrefix
 * for the media URL when that one is non-empty. Callers read detail after parse returns 0 and can
 * drop it with clearDetail.
 */
package com.galmeto.meshow.room.sns.httpparser;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.meshow.room.struct.RoomEventListener;
import com.galmeto.meshow.struct.MediaInfo2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class NewsDetailParser extends JsonParser {

	/**
	 * Replaced with a new object as soon as TagCode is 0, so a parse that fails later leaves a
	 * partly filled detail here; early returns leave it as it was.
	 */
	public MediaInfo2 detail;

	public void clearDetail() {
		detail = null;
	}

	@Override
	public long parse(String jsonString) {

		// Stays -1 when the JSON or the TagCode text can't be parsed, since the catch below
		// doesn't change it; for example TagCode "abc" makes Integer.parseInt throw and parse
		// returns -1.
		long tagCodeLong = -1;
		try {
			json = NBSJSONObjectInstrumentation.init(jsonString);
			// A response with no TagCode counts as success (0) but builds no detail.
			if (!json.has("TagCode")) {
				return 0;
			}
			String tagCode = json.getString("TagCode");
			if (tagCode != null) {
				tagCodeLong = Integer.parseInt(tagCode);
			} else {
				tagCodeLong = -1;
			}

			// A nonzero server code, say 5, is handed back as is and detail is left untouched.
			if (tagCodeLong != 0) {
				return tagCodeLong;
			}
			detail = new MediaInfo2();
			detail.setUserId(getLong("userId"));
			detail.setNickname(getString("nickname"));
			detail.setGender(getInt("gender"));
			detail.actorLevel = getInt("actorLevel");
			detail.setRichLevel(getInt("richLevel"));
			detail.setNewsId(getInt("newsId"));
			detail.setContent(getString("content"));
			detail.setPublishedTime(getLong("publishedTime"));
			detail.setNewsType(getInt("newsType"));
			detail.setCommentCount(getInt("commentCount"));
			detail.setRewardCount(getInt("rewardCount"));
			detail.setTotalRewarders(getInt("totalRewarders"));

			String pathPrefix = getString("pathPrefix");
			String mediaPathPrefix = getString("mediaPathPrefix");

			// mediaSource is taken as a string and parsed again, so it can arrive either as a
			// nested object or as JSON text.
			if (json.has("mediaSource")) {
				JSONObject mediaObj = NBSJSONObjectInstrumentation.init(json.getString("mediaSource"));

				if (mediaObj.has("mediaType"))
					detail.setMediaType(mediaObj.getInt("mediaType"));

				// Each image size is set only when its key is present, as pathPrefix plus the
				// relative path; "p/" and "a.jpg" give "p/a.jpg".
				if (mediaObj.has("imageUrl_128"))
					detail.setImageUrl128(pathPrefix + mediaObj.getString("imageUrl_128"));
				if (mediaObj.has("imageUrl_272"))
					detail.setImageUrl272(pathPrefix + mediaObj.getString("imageUrl_272"));
				if (mediaObj.has("imageUrl_400"))
					detail.setImageUrl400(pathPrefix + mediaObj.getString("imageUrl_400"));
				if (mediaObj.has("imageUrl_720"))
					detail.setImageUrl720(pathPrefix + mediaObj.getString("imageUrl_720"));
				if (mediaObj.has("imageUrl_1280"))
					detail.setImageUrl1280(pathPrefix + mediaObj.getString("imageUrl_1280"));

				if (mediaObj.has("mediaUrl")) {
					// When mediaPathPrefix is null or empty, the media URL is built on pathPrefix
					// instead.
					if (TextUtils.isEmpty(mediaPathPrefix)) {
						detail.setMediaUrl(pathPrefix + mediaObj.getString("mediaUrl"));
					} else {
						detail.setMediaUrl(mediaPathPrefix + mediaObj.getString("mediaUrl"));
					}
				}

				if (mediaObj.has("mediaDur"))
					detail.setMediaDuration(mediaObj.getLong("mediaDur"));

			}

			if (json.has("portrait_path_48"))
				detail.setPortrait(pathPrefix + getString("portrait_path_48"));

			// Both portrait keys write the same field, so when both are present the 128 path, set
			// last, wins.
			if (json.has("portrait_path_128"))
				detail.setPortrait(pathPrefix + getString("portrait_path_128"));

			if (json.has("newsRewardList")) {

				ArrayList<RoomEventListener> rewardList = new ArrayList<RoomEventListener>();
				// Every array element is cast to JSONObject and becomes one RoomEventListener,
				// whose event methods are called only for the keys that element has.
				JSONArray rewardolist = NBSJSONArrayInstrumentation.init(json.getString("newsRewardList"));
				int size = rewardolist.length();
				for (int i = 0; i < size; i++) {
					JSONObject obj = (JSONObject) rewardolist.get(i);
					RoomEventListener reward = new RoomEventListener();
					if (obj.has("userId"))
						reward.onLongEvent(obj.getLong("userId"));
					if (obj.has("gender"))
						reward.onIntEvent(obj.getInt("gender"));
					if (obj.has("portrait_path_48"))
						reward.onStringEvent(pathPrefix + obj.getString("portrait_path_48"));
					if (obj.has("rewardCount"))
						reward.onIntClear(obj.getInt("rewardCount"));

					rewardList.add(reward);
				}
				// Set only when newsRewardList exists; an empty array still yields an empty list.
				detail.setRewardList(rewardList);
			}

			// Reached only after every field has been read, so a return of 0 from this point means
			// detail is complete.
			tagCodeLong = 0;
		} catch (JSONException | NumberFormatException e) {
			e.printStackTrace();
		}
		return tagCodeLong;
	}

}
