/*
 * Response bean listing the supported payment types. TypeList identity rests on paymentType alone:
 * equals and hashCode both use it, so two entries with the same type but different names are equal
 * and hash alike.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class SupportPaymentAccountList extends BaseResponse {
    public List<TypeList> list;

    @Keep
    public static class TypeList {
        public int paymentType;
        public String paymentName;

        public TypeList(int paymentType) {
            this.paymentType = paymentType;
        }

        @Override
        public boolean equals(Object obj) {
            boolean ret = true;
            if (this == obj) {
                return ret;
            }
            // Checks for the exact class rather than using instanceof, so a subclass instance
            // never equals a TypeList.
            if (obj == null || TypeList.class != obj.getClass()) {
                ret = false;
            } else {
                TypeList other = (TypeList) obj;
                ret = paymentType == other.paymentType;
            }
            return ret;
        }

        @Override
        public int hashCode() {
            return paymentType;
        }
    }
}
