/*
 * Withdrawal account record holding a payee id, an email, a country and a status. It can be cloned
 * and serialized.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class WithDrawAccountInfo implements Cloneable, Serializable {
    public long payeeId;
    public String email;
    public String country;
    public int status;

    @Override
    public WithDrawAccountInfo clone() {
        // super.clone makes a shallow copy of every field, and the two String assignments set the
        // same references that copy already holds. If cloning throws, the stack trace is printed
        // and null is returned.
        WithDrawAccountInfo response = null;
        try {
            response = (WithDrawAccountInfo)super.clone();
            response.email = this.email;
            response.country = this.country;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

}
