/*
 * Builds a PkInfo from a wrapped PK message. parsePkInfo reads the top-level ids, stage and times,
 * then three nested entries held as text: a stage-info object with the three phase durations, and
 * the source and target team objects, each parsed again and turned into a PkTeamInfo by parseTeam.
 * The result is replaced on every call and read through getPkInfo.
 */
package com.galmeto.kkcommon.sns.parser2;


import com.galmeto.kkcommon.struct.PkInfo;
import com.galmeto.kkcommon.struct.PkTeamInfo;
import com.galmeto.kkcommon.util.DebugLog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PK信息解析
 */
@NBSInstrumented
public class PkInfoParser extends BaseJsonMessage {
    private static final String TAG = "i";

    private PkInfo pkInfo;



    public PkInfoParser(JSONObject jo) {
        super(jo);
    }

    /**
     * The user id, nickname, portrait, level and total keys are read from each team object; the
     * others come from the root or the stage-info object.
     */
    private String pkIdKey="pkId";
    private String pkTypeKey="pkType";
    private String currentStageKey="currentStage";
    private String leftTimeKey="leftTime";
    private String musicIdKey="musicId";
    private String stageInfoKey="stageInfo";
    private String readyStageDurationKey="readyStageDuration";//准备时间
    private String pKingDurationKey="pKingDuration";//PK时长
    private String punishDurationKey="punishDuration";//惩罚时长
    private String sourceTeamInfoKey="sourceTeamInfo";
    private String targetTeamInfoKey="targetTeamInfo";
    private String userIdKey="userId";
    private String nicknameKey="nickname";
    private String pathPrefixKey="pathPrefix";
    private String portraitKey="portrait";
    private String actorLevelKey="actorLevel";//主播等级
    private String pkTotalKey="pkTotal";//PK总分

    public PkInfo getPkInfo() {
        return pkInfo;
    }

    public void parsePkInfo() {
        DebugLog.info(TAG, "jo : " + json);
        try {
            // A new PkInfo is made on each call before anything is read, so a JSONException in a
            // nested entry leaves the fields read before it; bad target team text, for example,
            // leaves teamB unset while teamA is filled.
            pkInfo = new PkInfo();
            pkInfo.pkId=getLong(pkIdKey);
            pkInfo.pkType=getInt(pkTypeKey);
            pkInfo.currentStage=getInt(currentStageKey);
            pkInfo.remainTime=getInt(leftTimeKey);
            pkInfo.musicId=getLong(musicIdKey);

            String pathPrefix=getString(pathPrefixKey);
            pkInfo.pathPrefix=pathPrefix;

            String stageInfoJson=getString(stageInfoKey);
            // When getString gives null, the three durations stay at PkInfo defaults.
            if(stageInfoJson!=null){
                JSONObject stageInfoJo=NBSJSONObjectInstrumentation.init(stageInfoJson);
                pkInfo.readyStageDuration=stageInfoJo.optInt(readyStageDurationKey);//准备时间
                pkInfo.totalTime=stageInfoJo.optInt(pKingDurationKey);//PK时长
                pkInfo.punishmentTime=stageInfoJo.optInt(punishDurationKey);//惩罚时长
            }

            String sourceJson=getString(sourceTeamInfoKey);
            // Each team is optional: when its text is null the team field stays unset, so readers
            // must handle a missing teamA or teamB.
            if(sourceJson!=null){
                JSONObject sourceJo=NBSJSONObjectInstrumentation.init(sourceJson);
                pkInfo.teamA=parseTeam(pathPrefix,sourceJo);
            }

            String targetJson=getString(targetTeamInfoKey);
            if(targetJson!=null){
                JSONObject targetJo=NBSJSONObjectInstrumentation.init(targetJson);
                pkInfo.teamB=parseTeam(pathPrefix,targetJo);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a null object, otherwise a new team. The portrait stays relative: the panel
     * puts pkInfo.pathPrefix in front of it.
     */
    private PkTeamInfo parseTeam(String pathPrefix,JSONObject jo) {
        PkTeamInfo team=null;
        if(jo!=null) {
            team =new PkTeamInfo();
            team.userId = jo.optLong(userIdKey);
            team.nickname = jo.optString(nicknameKey);
            team.portrait = jo.optString(portraitKey);
            team.actorLevel = jo.optInt(actorLevelKey);
            // The team score comes from the team's "pkTotal"; missing values in the team object
            // read as 0, or as an empty nickname or portrait.
            team.score = jo.optInt(pkTotalKey);
        }

        return team;
    }



}
