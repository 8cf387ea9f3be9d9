/*
 * Image post that uploads its image files, then publishes itself once every file has reported
 * back. Each upload callback reaches onFileResult, which marks the matching TaskInfo entries and,
 * for an image file (code 1), stores the returned domain and URLs. When as many callbacks as files
 * have arrived, it either publishes through HttpManager2 or tells listeners it failed. toJson
 * stamps mediaType 1 into mediaSource, the value ChatMessageStore reads back to rebuild this
 * class.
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
public class ImageMessage extends BaseMessage {

	public ImageMessage(){}

	@Override
	public void onFileResult(boolean sucess,JSONObject jsonObj){

		try {
			processedCount++;
			String fileName = jsonObj.getString("fileName");

			// Every entry with a matching name is marked, so duplicate names each add to
			// successCount.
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
									// The 720 variant is the full URL with the suffix appended:
									// domain d/ and url a.jpg give d/a.jpg!720.
									mediaInfo.setImageUrl720(pathPrefix + jsonObj.getString("url") + "!720");
									mediaInfo.setThumbUrl(pathPrefix + jsonObj.getString("thumbUrl"));
									mediaInfo.setImageUrl(pathPrefix + jsonObj.getString("url"));
								}
								break;

						}

					}

				 }

			}

			// With two files where one fails, processedCount reaches 2 but successCount is 1, so
			// listeners get onFailed instead of a publish.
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

		// Passes 1, the same code getMediaType returns, with the large image URL and the text
		// content, and no media URL or duration.
		HttpManager2.getInstance().getUserDynamicNews(0, 1, publishedTime, null, largeImageUrl, 0L, content);

	}

	public JSONArray  filesToJson(){
		JSONArray jsonArray = new JSONArray();
		for(int i = 0; i < files.size(); i++) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("filetype",files.get(i).getCode());
				jsonObject.put("filepath", files.get(i).getName());
				// Writes 10 for an uploaded file and 2 otherwise; parseFileList reads 10 back as
				// uploaded.
				jsonObject.put("uploadstate", files.get(i).isEnabled() ? 10 : 2);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			jsonArray.put(jsonObject);

		}
		return jsonArray;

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

			// Only the snapshot's existing mediaSource is updated; none is created, so a message
			// loaded without one serializes to null.
			if(!jobj.has("mediaSource")){
				return null;
			}

			JSONObject mediaSource = jobj.getJSONObject("mediaSource");
			mediaSource.put("mediaType", getMediaType());
			mediaSource.put("imageUrl_128", smallImageUrl);
			mediaSource.put("imageUrl_1280",largeImageUrl);

			// The merged text replaces json, so the stored content now carries mediaType for
			// parseMessage.
			json = NBSJSONObjectInstrumentation.toString(jobj);

		} catch (JSONException e) {

			e.printStackTrace();

		}

		return json;
	}

	/**
	 * Unlike the base constructor, this one dereferences jsonObj, so it must not be null. If
	 * imageUrl_1280 is missing, getString throws after smallImageUrl is set, leaving largeImageUrl
	 * null.
	 */
	public ImageMessage(JSONObject jsonObj) {

		super(jsonObj);
		if (jsonObj.has("mediaSource")) {
			try {
				if(jsonObj.getJSONObject("mediaSource").has("imageUrl_128")){
					smallImageUrl = jsonObj.getJSONObject("mediaSource").getString("imageUrl_128");
					largeImageUrl = jsonObj.getJSONObject("mediaSource").getString("imageUrl_1280");
					jsonObj.getJSONObject("mediaSource").getString("imageUrl_720");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A no-op on instances built with the no-argument constructor, where files is null.
	 */
	public void addFile(String fileName,int code,boolean state){
		if(files != null){
			TaskInfo taskInfo = new TaskInfo(fileName,code,state);
			files.add(taskInfo);
		}
	}
	@Override
	public void parseFileList(JSONArray filelist) {

		for (int i = 0; i < filelist.length(); i++) {
			try {
				JSONObject fileinfo = filelist.getJSONObject(i);
				String state = fileinfo.getString("uploadstate");
				// Accepts the string 10 or true as uploaded; org.json's getString also turns a
				// numeric 10 into the string 10.
				boolean uploaded = "10".equals(state) || Boolean.parseBoolean(state);
				addFile(fileinfo.getString("filepath"),fileinfo.getInt("filetype"),uploaded);
				// Restored uploads count toward successCount but not processedCount, which counts
				// only callbacks received.
				if(uploaded){
					successCount++;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}
	public int getMediaType() {
		return 1;
	}
	
}
