/*
 * One punishment entry with a numeric id, a name and content text, and no behaviour.
 */
package com.galmeto.kkcommon.struct;

import androidx.annotation.Keep;

@Keep
public class PKPunishment {

    public int id;
    public String name;
    public String content;
}
