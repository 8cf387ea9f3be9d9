/*
 * Parses a game list response into RoomGameInfo objects appended to gameList. parse logs the raw
 * text, checks TagCode, then reads the gameList array. It copies each known key into a fresh
 * RoomGameInfo, which currentGame holds while it is filled. A nonzero TagCode is returned as is. A
 * missing TagCode, a missing gameList key or any failure other than a bad gameId gives -1.
 */
package com.galmeto.meshow.room.sns.httpparser;

import android.text.TextUtils;

import com.galmeto.kkcommon.struct.RoomGameInfo;
import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class GameListParser extends JsonParser {
    /**
     * Never cleared by this class, so repeated parse calls keep adding to the games already
     * parsed.
     */
    public List<RoomGameInfo> gameList = new ArrayList<RoomGameInfo>();
    /**
     * After parse returns, this points at the last game created, or stays null if no entry was
     * read.
     */
    private RoomGameInfo currentGame = null;
    static private final String TAG = "m0";

    @Override
    public long parse(String jsonStr) {
        // Logs the complete response text at info level before any parsing.
        DebugLog.info(TAG, "jsonStr->" + jsonStr);
        long resultCode = -1;
        try {
            json = NBSJSONObjectInstrumentation.init(jsonStr);
            if (json.has("TagCode")) {
                String tagCode = json.getString("TagCode");
                long tagResult = -1;
                if (tagCode != null)
                    tagResult = Integer.parseInt(tagCode);
                if (tagResult != 0) {
                    return tagResult;
                }

                // getString throws when gameList is absent, which lands in the outer catch and
                // returns -1 even though TagCode was 0.
                String gameListStr = json.getString("gameList");
                if (!TextUtils.isEmpty(gameListStr)) {
                    JSONArray array = NBSJSONArrayInstrumentation.init(gameListStr);
                    for (int i = 0; i < array.length(); i++) {
                        currentGame = new RoomGameInfo();
                        JSONObject jsonProduct = (JSONObject) array.get(i);
                        if (jsonProduct.has("gameId")) {
                            // Only gameId has its own guard: a value getInt cannot read is logged,
                            // and the game is still added with gameId left at its default.
                            try {
                                currentGame.gameId = jsonProduct.getInt("gameId");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        // Every other getInt or getString that fails aborts the whole parse
                        // through the outer catch; games already added stay in gameList and the
                        // method returns -1.
                        if (jsonProduct.has("gameType")) {
                            currentGame.gameType = jsonProduct.getInt("gameType");
                        }
                        if (jsonProduct.has("gameName")) {
                            currentGame.gameName = jsonProduct.getString("gameName");
                        }
                        if (jsonProduct.has("gameTitle")) {
                            currentGame.gameTitle = jsonProduct.getString("gameTitle");
                        }
                        if (jsonProduct.has("gameDesc")) {
                            currentGame.gameDesc = jsonProduct.getString("gameDesc");
                        }
                        if (jsonProduct.has("gameIcon")) {
                            currentGame.gameIcon = jsonProduct.getString("gameIcon");
                        }
                        if (jsonProduct.has("isHot")) {
                            currentGame.isHot = jsonProduct.getInt("isHot");
                        }
                        if (jsonProduct.has("gameUrl")) {
                            currentGame.gameUrl = jsonProduct.getString("gameUrl");
                        }
                        if (jsonProduct.has("startPackName")) {
                            // The response key startPackName fills the startPackageName field.
                            currentGame.startPackageName = jsonProduct.getString("startPackName");
                        }
                        if (jsonProduct.has("startClass")) {
                            currentGame.startClass = jsonProduct.getString("startClass");
                        }
                        if (jsonProduct.has("apkSize")) {
                            currentGame.apkSize = jsonProduct.getString("apkSize");
                        }
                        if (jsonProduct.has("enterLevelLimit")) {
                            currentGame.enterLevelLimit = jsonProduct.getString("enterLevelLimit");
                        }
                        if (jsonProduct.has("enterVipLimit")) {
                            currentGame.enterVipLimit = jsonProduct.getString("enterVipLimit");
                        }
                        if (jsonProduct.has("vipIconUrl")) {
                            currentGame.vipIconUrl = jsonProduct.getString("vipIconUrl");
                        }
                        if (jsonProduct.has("isNew")) {
                            currentGame.isNew = jsonProduct.getInt("isNew");
                        }
                        if (jsonProduct.has("playersInGame")) {
                            currentGame.playersInGame = jsonProduct.getInt("playersInGame");
                        }
                        gameList.add(currentGame);
                    }
                }
                // Reached only after every entry parsed, so 0 comes back only for a list read to
                // its end.
                resultCode = tagResult;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultCode;
    }
}
