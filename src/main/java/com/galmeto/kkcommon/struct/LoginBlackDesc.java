package com.galmeto.kkcommon.struct;

import androidx.annotation.Keep;

@Keep
public class LoginBlackDesc {

    /**
     * 单纯的封禁文案
     */
    public String lockTip;

    /**
     * 带上封禁原因的提示文案
     */
    public String lockDesc;

    /**
     * 房间违规原因，为空提示不显示原因
     */
    public String note;

    /**
     * 房间截图违规描述
     */
    public String violationNote;
}
