/*
 * Response bean holding the selectable star types, the applicant's checkState and a rejectReason
 * text. The STATUS_ constants, numbered 1 to 5, give names to checkState values.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 明星达人申请参数信息
 */
@Keep
public class StarTalentApplyParameter extends BaseResponse {
    public static final int STATUS_NOT_SIGN = 1;//未签约
    public static final int STATUS_INITIAL = 2;//初始
    public static final int STATUS_WAIT = 3;//等待审核
    public static final int STATUS_SUCCESS = 4;//审核成功
    public static final int STATUS_FAILED = 5;//审核失败

    public List<StarTypeList> starTypeList;
    public int checkState;
    public String rejectReason;

    @Keep
    public static class StarTypeList {
        /**
         * Each StarTypeList entry has an int id, a name and an image url.
         */
        public int id;
        public String name;
        public String imgUrl;
    }
}
