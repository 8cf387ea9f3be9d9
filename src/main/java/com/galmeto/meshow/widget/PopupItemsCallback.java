/*
 * Abstract PopContent implementation that adds a setItems method taking a list of RecordKey
 * entries.
 */
package com.galmeto.meshow.widget;

import com.galmeto.kkcommon.pop.PopContent;
import com.galmeto.meshow.struct.RecordKey;

import java.util.List;

public abstract class PopupItemsCallback implements PopContent {

    public void setItems(List<RecordKey> items){
        throw null;
    }
}
