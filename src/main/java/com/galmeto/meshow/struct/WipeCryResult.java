/*
 * Holds one result code; toString prints it as code : followed by the value.
 */
package com.galmeto.meshow.struct;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

@Keep
public class WipeCryResult {
    public int code;

    @NonNull
    @Override
    public String toString() {
        return "code : " + code;
    }
}
