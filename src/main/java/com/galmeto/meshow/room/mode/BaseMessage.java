/*
 * Models one user post that loads from and saves back to a JSON snapshot, tracks file upload
 * callbacks, and reports publish outcomes to registered listeners. The JSON constructor copies
 * known keys into fields, keeps the full text in json, and hands any filelist array to the
 * parseFileList hook. Upload callbacks onSuccess and onFailure both go to the onFileResult hook,
 * which the base leaves empty for subclasses to fill. handleResult takes the server's publish
 * reply, sets state to 10 or 2, and notifies listeners by publishedTime. toJson merges the current
 * fields back into the stored snapshot so it can be persisted.
 */
package com.galmeto.meshow.room.mode;

import com.galmeto.kkcommon.event.MessageEvent;
import com.galmeto.kkcommon.upload2.UploadListener;
import com.galmeto.meshow.struct.MediaInfo2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class BaseMessage implements ChatMessage,UploadListener {

	public int newsId;
	public long originalTime;
	public long publishedTime;
	public String content;
	public int rewardCount;
	public int commentCount;
	public String pathPrefix;
	public String mediaPathPrefix;
	public String mediaUrlPrefix;
	public String largeImageUrl;
	public String smallImageUrl;
	/**
	 * 10 is the state handleResult sets on a successful publish and 2 the state it sets on
	 * failure; a new message starts as 10.
	 */
	public int state = 10;
	/**
	 * Latest JSON text of this message: set by the JSON constructor and rewritten by each toJson
	 * call, which starts from it.
	 */
	public String json;
	/**
	 * Upload callbacks received so far and how many of them succeeded; the onFileResult overrides
	 * compare both against files.size() to decide when every file is done.
	 */
	public int processedCount = 0;
	public int successCount = 0;

	public ArrayList<MessageListener> listeners = new ArrayList<MessageListener>();
	/**
	 * Stays null when the no-argument constructor is used, so file bookkeeping only works on
	 * instances built from JSON.
	 */
	public ArrayList<TaskInfo> files;
	public BaseMessage(){}
	
	/**
	 * Forwards only the progress value, tagged with publishedTime so listeners can tell messages
	 * apart; max and jsonObj are ignored.
	 */
	@Override
	public void onProgress(int sharepos,int max,JSONObject jsonObj){
		if(listeners.size() > 0){
			for(int i = 0; i< listeners.size(); i++){
				listeners.get(i).onProgress(sharepos,publishedTime);
			}
		}
	}

	public String getLargeImageUrl() {
		return largeImageUrl;
	}

	public void setLargeImageUrl(String largeImageUrl) {
		this.largeImageUrl = largeImageUrl;
	}

	public String getSmallImageUrl() {
		return smallImageUrl;
	}

	public String getContent() {
		return content;
	}

	/**
	 * Package-private and never assigned in this class; upload and publish results are copied into
	 * it only when some other code has set it.
	 */
	MediaInfo2 mediaInfo;

	@Override
	public long getTime() {
		return publishedTime;
	}

	@Override
	public void setTime(long time) {
		this.publishedTime = time;
	}

	/**
	 * Rebuilds the JSON from the stored snapshot instead of from scratch, so keys this class does
	 * not model survive a round trip.
	 */
	@Override
	public String toJson() {

		try {
			JSONObject jobj = NBSJSONObjectInstrumentation.init(json);
			// An id already in the snapshot wins, and an id of zero or less is never written.
			if(!jobj.has("newsId")){
				if(newsId > 0){
					jobj.put("newsId", newsId);
				}
			}
			// Both prefixes are written only when the snapshot lacks mediaPathPrefix; with
			// org.json a null value here removes the key rather than storing null.
			if(!jobj.has("mediaPathPrefix")) {
				jobj.put("mediaPathPrefix", mediaPathPrefix);
				jobj.put("pathPrefix", pathPrefix);
			}
			// publishedTime is always overwritten, so a time changed by setTime reaches the stored
			// JSON.
			jobj.put("publishedTime", publishedTime);
			// The result is cached in json, so the next call and subclass toJson overrides start
			// from this merged text; on a JSONException the previous json is returned unchanged.
			json = NBSJSONObjectInstrumentation.toString(jobj);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}

	@Override
	public int getState() {
		return state;
	}

	@Override
	public long getOriginalTime() {
		return originalTime;
	}

	public void setPathPrefix(String pathPrefix) {
		this.pathPrefix = pathPrefix;
	}

	@Override
	public void setState(int state) {
		this.state = state;
	}
	
	public void setSmallImageUrl(String smallImageUrl) {
		this.smallImageUrl = smallImageUrl;
	}
	
	public void setMediaPathPrefix(String mediaPathPrefix) {
		this.mediaPathPrefix = mediaPathPrefix;
	}

	/**
	 * Both upload outcomes go through onFileResult, so a subclass overrides that one method rather
	 * than these two.
	 */
	@Override
	public void onSuccess(final JSONObject jsonObj) {

		onFileResult(true,jsonObj);

	}

	public int getRewardCount() {
		return rewardCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	@Override
	public void onFailure(final Throwable t, final JSONObject errorResponse) {

		onFileResult(false,errorResponse);

	}

	public void onFileResult(boolean success,JSONObject jsonObj) {

	}

	/**
	 * Each key is read in its own try block, so one missing or malformed value leaves only that
	 * field at its default.
	 */
	public BaseMessage(JSONObject jsonObj) {

		// Created before the null check, so even a null argument yields an empty, usable file
		// list.
		files = new ArrayList<TaskInfo>();

		if (jsonObj == null) return;

		json = NBSJSONObjectInstrumentation.toString(jsonObj);

		if (jsonObj.has("newsId")) {
			try {
				newsId = jsonObj.getInt("newsId");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// The media prefixes are only looked at when pathPrefix exists, and a bad pathPrefix skips
		// them too, since they share one try block.
		if (jsonObj.has("pathPrefix")) {

			try {

				pathPrefix = jsonObj.getString("pathPrefix");
				if(jsonObj.has("mediaPathPrefix")){
					mediaPathPrefix = jsonObj.getString("mediaPathPrefix");
					mediaUrlPrefix = jsonObj.getString("mediaPathPrefix");
				}

			} catch (JSONException e) {

				e.printStackTrace();

			}
		}

		if (jsonObj.has("content")) {

			try {
				content = jsonObj.getString("content");
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}


		if (jsonObj.has("publishedTime")) {
			try {
				publishedTime = jsonObj.getLong("publishedTime");
				// originalTime keeps the time first loaded; setTime later changes only
				// publishedTime, and ChatMessageStore uses originalTime as the row key.
				originalTime = publishedTime;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (jsonObj.has("rewardCount")) {
			try {
				rewardCount = jsonObj.getInt("rewardCount");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (jsonObj.has("commentCount")) {
			try {
				commentCount = jsonObj.getInt("commentCount");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Parsed last, so the subclass parseFileList override already sees every other field set.
		if (jsonObj.has("filelist")) {
			JSONArray filelist;
			try {
				filelist = jsonObj.getJSONArray("filelist");
				parseFileList(filelist);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Hook for subclasses; the base class ignores the file list.
	 */
	public void parseFileList(JSONArray filelist) {

	}

	/**
	 * Only replies whose message type is 10006002 are handled; any other event leaves the message
	 * unchanged.
	 */
	@Override
	public void handleResult(MessageEvent event) {

		if(event.getMsgType() == 10006002) {

			// On result code 0 the server's id becomes newsId, is copied into mediaInfo if
			// present, and listeners get onSuccess.
			if(event.getResultCode() == 0) {

				newsId = event.getIntValue();

				if(mediaInfo != null) {
					mediaInfo.setNewsId(newsId);
				}

				setState(10);
				if(listeners.size() > 0){
					for(int i = 0; i< listeners.size(); i++){
						listeners.get(i).onSuccess(publishedTime);
					}
				}
			} else {
				// Any non-zero result code marks the message failed with state 2, the state
				// ChatMessageStore.loadLocalMessages filters on.
				setState(2);
				if(listeners.size() > 0){
					for(int i = 0; i< listeners.size(); i++){
						listeners.get(i).onFailed(publishedTime);
					}
				}
			}

		}

	}

	public int getNewsId() {

		return newsId;

	}

	public void setMediaUrlPrefix(String mediaUrlPrefix) {
		this.mediaUrlPrefix = mediaUrlPrefix;
	}

	/**
	 * Orders by publishedTime ascending using comparisons rather than subtraction, so large long
	 * values cannot overflow; for example, times 5 and 9 give -1.
	 */
	@Override
	public int compareTo(ChatMessage another) {

		if (publishedTime > another.getTime()) {
			return 1;
		} else if (publishedTime == another.getTime()) {
			return 0;
		} else {
			return -1;
		}

	}

}
