/*
 * Serializable holder of four share strings for text, image and link, with no logic.
 */
package com.galmeto.kkcommon.struct;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class GetShareConfigBean implements Serializable {

    public String content;
    public String img;
    public String subTitle;
    public String shareUrl;
}
