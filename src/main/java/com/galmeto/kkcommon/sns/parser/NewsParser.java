/*
 * Builds one UserNews from a news-detail answer. parse reads three path prefixes from the top
 * level, checks TagCode, and hands the same object to parseNews. parseNews fills the media,
 * picture, comment, topic and user fields, and joins relative paths to a prefix through
 * joinPrefix. A news item gets either one media source (mediaType 3) or a picture array (mediaType
 * 1); mediaSource wins when both keys are present. parseNews and joinPrefix are static and keep no
 * state.
 */
package com.galmeto.kkcommon.sns.parser;

import com.google.gson.reflect.TypeToken;
import com.galmeto.kkcommon.struct.MsgEntry;
import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.kkcommon.struct.NewsPicInfo;
import com.galmeto.kkcommon.struct.TopicData;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.GsonUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取动态详细内容
 */
@NBSInstrumented
public class NewsParser extends JsonParser {
	/**
	 * Null until a parse with TagCode 0 reaches parseNews.
	 */
	public UserNews userNews;

	@Override
	public long parse(String jsonString) {
        long TagCode = -1L;

        try {
            json = NBSJSONObjectInstrumentation.init(jsonString);

            // Each prefix is an empty string when absent, which joinPrefix treats as no prefix.
            String mediaPathPrefix = "";
            if (json.has("mediaPathPrefix")) {
                mediaPathPrefix = json.optString("mediaPathPrefix");
            }

            String imgPathPrefix = "";
            if (json.has("pathPrefix")) {
                imgPathPrefix = json.optString("pathPrefix");
            }

            String videoPathPrefix = "";
            if (json.has("videoPathPrefix")) {
                videoPathPrefix = json.optString("videoPathPrefix");
            }

            // Without TagCode the answer is not read further and -1 is returned.
            if (json.has("TagCode")) {
                String code = json.optString("TagCode");
                long tag = -1;
                if (code != null) {
                    // A TagCode that is not a number throws here and ends in the 103 return below.
                    tag = Integer.parseInt(code);
                }
                TagCode = tag;
                if (tag != 0) {
                    return tag;
                }
                userNews = parseNews(json, mediaPathPrefix, imgPathPrefix, videoPathPrefix);
                TagCode = tag;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // parseNews catches its own errors, so this catch sees only failures in reading the
            // top-level object or the TagCode, and it answers 103 rather than -1.
            return 103L;
        }
		return TagCode;
	}

	/**
	 * Always returns a UserNews; after an exception, the fields set so far stay and the rest keep
	 * their defaults. The order of steps matters: userId and publishedTime use getLong, which
	 * throws when the key is absent. A missing userId therefore stops every field after it,
	 * including publishedTime and the portrait.
	 */
	public static UserNews parseNews(JSONObject json, String mediaPathPrefix, String imgPathPrefix, String videoPathPrefix) {
		UserNews news = new UserNews();
		try {
			if (json.has("mediaSource")) {
				news.mediaSource = new MsgEntry();
				JSONObject mediaSource = NBSJSONObjectInstrumentation.init(json.optString("mediaSource"));
				// A missing size defaults to 400, and an explicit 0 is also turned into 400. For
				// example, mediaWidth 0 gives 400 while 720 stays 720. Width and height are stored
				// in sortOrder and status.
				int width = mediaSource.optInt("mediaWidth", 400);
				int height = mediaSource.optInt("mediaHeight", 400);
				news.mediaSource.sortOrder = width == 0 ? 400 : width;
				news.mediaSource.status = height == 0 ? 400 : height;
				news.mediaSource.msgType = mediaSource.optInt("mediaFrom");
                
                // mediaFrom 2 points both media and image paths at the video prefix; any other
                // value uses the media and image prefixes.
                if (news.mediaSource.msgType == 2) {
                    news.mediaPathPrfix = videoPathPrefix;
                    news.imgPathPrfix = videoPathPrefix;
                } else {
                    news.mediaPathPrfix = mediaPathPrefix;
                    news.imgPathPrfix = imgPathPrefix;
                }
                
				// Each image size goes into a separate MsgEntry field, all joined with the image
				// prefix chosen above; only mediaUrl uses the media prefix.
				if (mediaSource.has("imageUrl"))
					news.mediaSource.senderName = joinPrefix(news.imgPathPrfix, mediaSource.optString("imageUrl"));
				
				if (mediaSource.has("imageUrl_128"))
					news.mediaSource.senderAvatar = joinPrefix(news.imgPathPrfix, mediaSource.optString("imageUrl_128"));
				
				if (mediaSource.has("imageUrl_272"))
					news.mediaSource.receiverId = joinPrefix(news.imgPathPrfix, mediaSource.optString("imageUrl_272"));
				
				if (mediaSource.has("imageUrl_400"))
					news.mediaSource.receiverName = joinPrefix(news.imgPathPrfix, mediaSource.optString("imageUrl_400"));
				
				if (mediaSource.has("imageUrl_720"))
					news.mediaSource.text = joinPrefix(news.imgPathPrfix, mediaSource.optString("imageUrl_720"));
				
				if (mediaSource.has("imageUrl_1280"))
					news.mediaSource.extra = joinPrefix(news.imgPathPrfix, mediaSource.optString("imageUrl_1280"));
				
				if (mediaSource.has("mediaUrl"))
					news.mediaSource.senderId = joinPrefix(news.mediaPathPrfix, mediaSource.optString("mediaUrl"));
				
				news.mediaSource.count = mediaSource.optInt("mediaDur");
				news.mediaType = 3;
			} else if (json.has("picArray")) {
				news.imgPathPrfix = imgPathPrefix;
				news.picArray = new ArrayList<NewsPicInfo>();
				// An element that is not an object throws ClassCastException, which ends parseNews
				// with the pictures read so far and mediaType not set.
				JSONArray picArray = NBSJSONArrayInstrumentation.init(json.optString("picArray"));
				for (int i = 0; i < picArray.length(); i++) {
					JSONObject object = (JSONObject) picArray.get(i);
					NewsPicInfo pic = new NewsPicInfo();
					if (object.has("imageUrl_128"))
						pic.imageUrl_128 = joinPrefix(news.imgPathPrfix, object.optString("imageUrl_128"));
					
					if (object.has("imageUrl_272"))
						pic.imageUrl_272 = joinPrefix(news.imgPathPrfix, object.optString("imageUrl_272"));
					
					if (object.has("imageUrl_400"))
						pic.imageUrl_400 = joinPrefix(news.imgPathPrfix, object.optString("imageUrl_400"));
					
					if (object.has("imageUrl_720"))
						pic.imageUrl_720 = joinPrefix(news.imgPathPrfix, object.optString("imageUrl_720"));
					
					if (object.has("imageUrl_1280"))
						pic.imageUrl_1280 = joinPrefix(news.imgPathPrfix, object.optString("imageUrl_1280"));
					
					// width and height keep their defaults when absent.
					if (object.has("width"))
						pic.width = object.optInt("width");
					
					if (object.has("height"))
						pic.height = object.optInt("height");
					
					news.picArray.add(pic);
				}
				
				news.mediaType = 1;
			}
			
			// Comment fields use opt getters, so missing values become 0 or empty strings.
			if (json.has("commentList")) {
				news.commentList = new ArrayList<NewsComment>();
				JSONArray commentList = NBSJSONArrayInstrumentation.init(json.optString("commentList"));
				for (int i = 0; i < commentList.length(); i++) {
					JSONObject object = (JSONObject) commentList.get(i);
					NewsComment comment = new NewsComment();
					comment.commentId = object.optLong("commentId");
					comment.userId = object.optLong("userId");
					comment.newsId = object.optLong("newsId");
					comment.content = object.optString("content");
					comment.praiseNum = object.optInt("praiseNum");
					comment.isPraise = object.optInt("isPraise");
					
					news.commentList.add(comment);
				}
			}

			if (json.has("topicList")) {
				news.topicList = GsonUtil.fromJsonType(json.optString("topicList"), new TypeToken<List<TopicData>>(){}.getType());
			}

			news.cityId = json.optInt("city");
			news.praiseCount = json.optInt("newsPraiseCount");
			news.commentCount = json.optInt("commentCount");
			// True only for the value 1.
			news.isPraise = json.optInt("isPraise") == 1;
			news.userId = json.getLong("userId");
			news.nickname = json.optString("nickname");
			news.siteAdmin = json.optInt("siteAdmin");
			news.introduce = json.optString("introduce");
			news.gender = json.optInt("gender");
			news.actorLevel = json.optInt("actorLevel");
			news.richLevel = json.optInt("richLevel");
			news.isLive = json.optInt("isLive");

			news.newsId = json.optLong("newsId");
			news.content = json.optString("content");
			news.topic = json.optString("topic");
			news.topicId = json.optLong("topicId");
			news.publishedTime = json.getLong("publishedTime");
			news.newsType = json.optInt("newsType");

			// The 128 portrait is preferred over the 256 one. Both use the imgPathPrefix argument,
			// not the prefix chosen by mediaFrom.
			if (json.has("portrait_path_128"))
				news.portrait_path = joinPrefix(imgPathPrefix, json.optString("portrait_path_128"));
			else if (json.has("portrait_path_256"))
				news.portrait_path = joinPrefix(imgPathPrefix, json.optString("portrait_path_256"));
			
			news.isFollowed = json.optInt("isFollowed");
			news.actorTag = json.optInt("actorTag");

			news.roomSource = json.optInt("roomSource");
			// The screenType key is stored as streamType.
			news.streamType = json.optInt("screenType");
			news.startTime = json.optLong("startTime");
			news.endTime = json.optLong("endTime");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return news;
	}
    
    /**
     * Returns url unchanged when the prefix is null or empty, or when url already starts with the
     * prefix, so a path is not prefixed twice. Otherwise it concatenates with no separator: prefix
     * "p/" with "a.jpg" gives "p/a.jpg", and with "p/a.jpg" gives it back as is. url must not be
     * null when the prefix is non-empty.
     */
    public static String joinPrefix(String prefix, String url){
        if (prefix == null || prefix.length() == 0)
            return url;

        if (url.startsWith(prefix))
            return url;

        return prefix + url;
    }
}
