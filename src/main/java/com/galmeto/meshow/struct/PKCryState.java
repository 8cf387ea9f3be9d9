/*
 * Holds a code, a clearStatus and a clearCost as ints; toString prints all three as labelled
 * pairs.
 */
package com.galmeto.meshow.struct;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

@Keep
public class PKCryState {
    public int code;

    public int clearStatus;

    public int clearCost;

    @NonNull
    @Override
    public String toString() {
        return "code : " + code + " clearStatus : " + clearStatus + " clearCost : " + clearCost;
    }
}
