/*
 * Serializable tag whose comma-separated text value is split on demand; equals and hashCode
 * compare value alone, so the times and list play no part in identity.
 */
package com.galmeto.meshow.struct;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class TagInfo implements Serializable {
    private static final long serialVersionUID = -8121551370231136669L;

    public String value = "";  //标签的内容
    public long startTime;
    public long endTime;
    private String[] parts;
    public List<String> list;

    /**
     * Valid only while endTime is positive; startTime is not checked.
     */
    public boolean isValid() {
        return endTime > 0;
    }

    public String[] getParts() {
        // Splits once and caches: value a,b gives [a, b]; with an empty value, parts stays null
        // and null is returned. After the first split, later changes to value are not reflected.
        if (parts == null && !TextUtils.isEmpty(value)) {
            parts = value.split(",");
        }
        return parts;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        TagInfo other = (TagInfo) obj;

        return value.equals(other.value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

}
