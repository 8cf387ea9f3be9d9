/*
 * Holds the state of an application, with identity fields and one nested family entry.
 */
package com.galmeto.kkcommon.struct;

import androidx.annotation.Keep;

@Keep
public class ApplyForActorInfo {
    public int status;
    public long updateTime;
    public String checkReason;
    public String realName;
    public String identityNumber;
    public String identityPictureOnHand;
    public String identityPictureFont;
    public ApplyFamilyBean applyFamily;
    public String TagCode;

    /**
     * As a non-static inner class, each instance is tied to an enclosing ApplyForActorInfo.
     */
    @Keep
    public class ApplyFamilyBean{
        public int familyId;
        public String familyName;
    }
}
