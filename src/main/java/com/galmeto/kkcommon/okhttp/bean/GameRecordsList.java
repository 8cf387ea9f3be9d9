/*
 * Response with game records; descTemplate appears both here and on each record.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class GameRecordsList extends BaseResponse {
    public String portraitPrefix;
    public String descTemplate;
    public List<GameRecordInfo> records;
}
