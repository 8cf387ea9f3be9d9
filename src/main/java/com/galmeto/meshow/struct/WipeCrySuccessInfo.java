/*
 * Holds a user's id, gender, portrait and nickname; toString prints each as a labelled pair, e.g.
 * userId : 7 gender : 1.
 */
package com.galmeto.meshow.struct;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

@Keep
public class WipeCrySuccessInfo {
    public long userId;
    public int gender;
    public String portrait;
    public String nickname;

    @NonNull
    @Override
    public String toString() {
        return "userId : " + userId + " gender : " + gender + " portrait : " + portrait + " nickname : " + nickname;
    }
}
