/*
 * Video post that uploads a cover image (code 1) and a video file (code 4), then publishes with
 * the video URL and duration. onFileResult counts callbacks, marks matching files, and stores the
 * domain and URL returned for each kind. When callbacks equal the file count, it publishes through
 * HttpManager2 if all succeeded or tells listeners it failed. toJson and the JSON constructor
 * carry mediaType 4, mediaUrl and mediaDur in mediaSource, so ChatMessageStore can restore a
 * VideoMessage.
 */
package com.galmeto.meshow.room.mode;

import android.text.TextUtils;

import com.galmeto.meshow.room.api.HttpManager2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class VideoMessage extends BaseMessage {

	/**
	 * Duration taken from the code 4 file given to addFile, or from mediaSource.mediaDur when
	 * loaded from JSON.
	 */
	private long mediaDur;

	private String mediaUrl;

	@Override
	public void onFileResult(boolean sucess,JSONObject jsonObj){

		// Same counting as in ImageMessage: processedCount rises per callback, and each matching
		// entry adds to successCount on success.
		try {
			processedCount++;
			String fileName = jsonObj.getString("fileName");

			for(int i = 0; i < files.size(); i++) {

				if (fileName.equals(files.get(i).getName())) {
					// 文件上传成功
					if (sucess) {

						successCount++;
						files.get(i).setEnabled(true);

						switch (files.get(i).getCode()) {

							case 1:
								setPathPrefix(jsonObj.getString("domain"));
								setLargeImageUrl(jsonObj.getString("url"));
								setSmallImageUrl(jsonObj.getString("thumbUrl"));
								if(mediaInfo != null) {
									mediaInfo.setImageUrl720(pathPrefix + jsonObj.getString("url") + "!720");
									mediaInfo.setThumbUrl(pathPrefix + jsonObj.getString("thumbUrl"));
									mediaInfo.setImageUrl(pathPrefix + jsonObj.getString("url"));
								}
								break;
							// The video file has its own domain, kept in mediaUrlPrefix, and
							// mediaInfo gets that prefix joined to the returned url.
							case 4:
								setMediaUrlPrefix(jsonObj.getString("domain"));
								setMediaUrl(jsonObj.getString("url"));
								if(mediaInfo != null) {
									mediaInfo.setMediaUrl(mediaUrlPrefix + jsonObj.getString("url"));
								}

								break;

						}

					}

				 }

			}

			// Publishes only when every file succeeded; one failed upload among two files makes
			// listeners get onFailed.
			if (processedCount == files.size()) {
				// 全部文件上传成功
				if (successCount == files.size()) {
					 submitMessage();
				} else if (listeners.size() > 0) {
					// 处理图片失败了
					for (int i = 0; i < listeners.size(); i++) {
						listeners.get(i).onFailed(publishedTime);
					}

				}

			}

		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}

	}

	private void submitMessage() {

		// Passes 4, the code getMediaType returns, along with the video URL, cover image URL and
		// duration.
		HttpManager2.getInstance().getUserDynamicNews(0, 4, publishedTime, mediaUrl, largeImageUrl, mediaDur, content);

	}

	public void setMediaUrl(String mediaUrl) {
		this.mediaUrl = mediaUrl;
	}
	public long getMediaDur() {
		return mediaDur;
	}

	public String getMediaUrl() {
		return mediaUrl;
	}

	@Override
	public String toString(){

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("newsId", getNewsId());
			jsonObject.put("content", getContent());
			jsonObject.put("publishedTime", getTime());
			jsonObject.put("rewardCount", getRewardCount());
			jsonObject.put("commentCount", getCommentCount());
			if(files.size() > 0) {
				JSONArray jsonArray = filesToJson();
				jsonObject.put("filelist",jsonArray);
			}
			if(!TextUtils.isEmpty(smallImageUrl)) {
				JSONObject mediaSource = new JSONObject();
				mediaSource.put("imageUrl_128", getSmallImageUrl());
				mediaSource.put("imageUrl_1280",getLargeImageUrl());
				mediaSource.put("mediaUrl" ,getMediaUrl());
				mediaSource.put("mediaDur" ,getMediaDur());

				jsonObject.put("mediaSource",mediaSource);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return NBSJSONObjectInstrumentation.toString(jsonObject);
	}

	@Override
	public String toJson() {

		try {

			JSONObject jobj = NBSJSONObjectInstrumentation.init(super.toJson());

			// mediaSource is never created here, only filled in, so a message loaded without one
			// serializes to null and the store skips it.
			if(!jobj.has("mediaSource")){
				return null;
			}

			JSONObject mediaSource = jobj.getJSONObject("mediaSource");
			mediaSource.put("mediaType", getMediaType());
			mediaSource.put("imageUrl_128", smallImageUrl);
			mediaSource.put("imageUrl_1280", largeImageUrl);
			mediaSource.put("mediaUrl", mediaUrl);
			mediaSource.put("mediaDur", mediaDur);

			json = NBSJSONObjectInstrumentation.toString(jobj);

		} catch (JSONException e) {

			e.printStackTrace();

		}

		return json;
	}

	public VideoMessage(){}

	public VideoMessage(JSONObject jsonObj) {

		super(jsonObj);
		if (jsonObj.has("mediaSource")) {
			try {
				// If imageUrl_128 is present, imageUrl_1280 and imageUrl_720 are read when present.
				if(jsonObj.getJSONObject("mediaSource").has("imageUrl_128")){
					smallImageUrl = jsonObj.getJSONObject("mediaSource").getString("imageUrl_128");
					// optString gives null instead of throwing when imageUrl_1280 is missing, so
					// the mediaUrl check below still runs.
					largeImageUrl = jsonObj.getJSONObject("mediaSource").optString("imageUrl_1280", null);
					jsonObj.getJSONObject("mediaSource").optString("imageUrl_720");
				}
				// mediaUrl is assigned before mediaDur is read, so a mediaSource with mediaUrl but
				// no mediaDur keeps the URL, and the exception leaves mediaDur unchanged.
				if(jsonObj.getJSONObject("mediaSource").has("mediaUrl")){
					mediaUrl = jsonObj.getJSONObject("mediaSource").getString("mediaUrl");
					mediaDur  = jsonObj.getJSONObject("mediaSource").getLong("mediaDur");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public JSONArray  filesToJson(){
		JSONArray jsonArray = new JSONArray();
		for(int i = 0; i < files.size(); i++) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("filetype",files.get(i).getCode());
				jsonObject.put("filepath", files.get(i).getName());
				// Each file's duration is written from its TaskInfo total; parseFileList reads it
				// back with 0 when it is absent.
				jsonObject.put("mediaDur", files.get(i).getTotal());
				jsonObject.put("uploadstate", files.get(i).isEnabled() ? 10 : 2);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			jsonArray.put(jsonObject);

		}
		return jsonArray;

	}
	public void setMediaDur(long mediaDur) {
		this.mediaDur = mediaDur;
	}

	/**
	 * A code 4 file also sets the message's duration, so the last video file added decides the
	 * mediaDur that is published.
	 */
	public void addFile(String fileName,int code,int mediaDur,boolean state){
		if(files != null){
			if(code == 4){

				setMediaDur(mediaDur);

			}
			TaskInfo taskInfo = new TaskInfo(fileName,code,mediaDur,state);
			files.add(taskInfo);
		}
	}
	@Override
	public void parseFileList(JSONArray filelist) {

		for (int i = 0; i < filelist.length(); i++) {
			try {
				JSONObject fileinfo = filelist.getJSONObject(i);
				String state = fileinfo.getString("uploadstate");
				// Accepts the string 10 or true as uploaded; a restored upload adds to
				// successCount without adding to processedCount.
				boolean uploaded = "10".equals(state) || Boolean.parseBoolean(state);
				addFile(fileinfo.getString("filepath"),fileinfo.getInt("filetype"),fileinfo.has("mediaDur") ? fileinfo.getInt("mediaDur") : 0,uploaded);
				if(uploaded){
					successCount++;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}
	public int getMediaType() {
		return 4;
	}
	
}
