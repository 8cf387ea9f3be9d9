/*
 * A quick-access entry holding a class name, a description, an icon URL, a type, an h5_url and a
 * list of language string pairs.
 */
package com.galmeto.kkcommon.struct;

import androidx.annotation.Keep;

import com.galmeto.kkcommon.sns.h.pair.StringPair;

import java.util.List;

@Keep
public class QuickEntryBean {


    /**
     * cls : com.galmeto.game.MainActivity
     * des : 三三七
     * type : 2
     * h5_url:aaaa
     */

    public String cls;
    public String des;
    public String icon_url;

    public int type;
    /**
     * language
     */
    public List<StringPair> languagePack;

    public String h5_url;
}
