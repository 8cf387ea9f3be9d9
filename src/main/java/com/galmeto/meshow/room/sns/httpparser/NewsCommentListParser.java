/*
 * Reads a news item's comment list into NewsComment objects. parse checks the TagCode, takes the
 * reply's pathPrefix and passes each commentList entry to the static parseComment, which can also
 * be called on its own with any prefix. Comments collect in a list created once per parser, so a
 * second parse adds to the first one's results.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.kkcommon.util.AppUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class NewsCommentListParser extends JsonParser {

    private String pathPrefix;
    public List<NewsComment> comments = new ArrayList<NewsComment>();

    /**
     * Missing keys fall back to the opt defaults of 0 and the empty string; a failure part way
     * returns the comment filled up to that point.
     */
    public static NewsComment parseComment(JSONObject obj, String pathPrefix) {

        NewsComment comment = new NewsComment();
        try {
            comment.newsId = obj.optLong("newsId");
            comment.praiseNum = obj.optInt("praiseNum");
            comment.isPraise = obj.optInt("isPraise");
            comment.commentId = obj.optLong("commentId");
            comment.content = obj.optString("content");
            comment.nickname = obj.optString("nickName");

            String avatarPath = obj.optString("portrait_path");
            // A literal "null" portrait or an empty prefix leaves the path empty; otherwise
            // AppUtils.addPrefix joins the two.
            if (avatarPath.equals("null") || pathPrefix.equals("")) {
                comment.portrait_path = "";
            } else {
                comment.portrait_path = (AppUtils.addPrefix(pathPrefix, avatarPath));
            }

            comment.userId = obj.optLong("userId");
            comment.commentTime = obj.optLong("commentTime");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return comment;
    }

    @Override
    public long parse(String jsonStr) {
        try {

            json = NBSJSONObjectInstrumentation.init(jsonStr);

            if (json.has("TagCode")) {

                String value = json.optString("TagCode");
                long result = (value != null) ? Integer.parseInt(value) : -1;
                // A nonzero code is returned before any comment is read.
                if (result != 0) {
                    return result;
                } else {
                    pathPrefix = getString("pathPrefix");

                    JSONArray sourceArray = json.optJSONArray("commentList");
                    if (sourceArray != null) {
                        for (int i = 0; i < sourceArray.length(); i++) {
                            JSONObject obj = sourceArray.getJSONObject(i);
                            NewsComment comment = parseComment(obj, pathPrefix);
                            comments.add(comment);

                        }
                    }
                    return 0;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a non-numeric TagCode, returns 103 instead of -1, and
            // comments added before it remain.
            return 103l;
        }

        // Reached only when the reply has no TagCode.
        return -1;
    }
}
