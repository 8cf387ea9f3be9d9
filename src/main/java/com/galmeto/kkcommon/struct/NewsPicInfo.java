/*
 * Holds one news picture as a Serializable value: its pixel size and the same image as URLs at
 * several sizes plus an original. Equality and hashing look only at the six URL strings, so two
 * instances with the same URLs but different width or height are equal and share a hash.
 */
package com.galmeto.kkcommon.struct;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class NewsPicInfo implements Serializable {

    /**
     * Kept fixed so instances serialized earlier can still be read after compatible field changes;
     * changing it makes old serialized data fail to load.
     */
    private static final long serialVersionUID = 6586160766159582821L;

    public int width;
    public int height;

    public String imageUrl_128;
    public String imageUrl_272;
    public String imageUrl_400;
    public String imageUrl_720;
    public String imageUrl_1280;
    public String imageUrl_Ori;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means a subclass instance never equals a NewsPicInfo, which keeps
        // equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        NewsPicInfo that = (NewsPicInfo) o;

        // Each URL check treats two nulls as a match and a null against a non-null as a mismatch.
        if (imageUrl_128 != null ? !imageUrl_128.equals(that.imageUrl_128) : that.imageUrl_128 != null)
            return false;
        if (imageUrl_272 != null ? !imageUrl_272.equals(that.imageUrl_272) : that.imageUrl_272 != null)
            return false;
        if (imageUrl_400 != null ? !imageUrl_400.equals(that.imageUrl_400) : that.imageUrl_400 != null)
            return false;
        if (imageUrl_720 != null ? !imageUrl_720.equals(that.imageUrl_720) : that.imageUrl_720 != null)
            return false;
        if (imageUrl_1280 != null ? !imageUrl_1280.equals(that.imageUrl_1280) : that.imageUrl_1280 != null)
            return false;
        return imageUrl_Ori != null ? imageUrl_Ori.equals(that.imageUrl_Ori) : that.imageUrl_Ori == null;
    }

    @Override
    public int hashCode() {
        // Uses the same six fields as equals, folded with 31, with a null counting as 0. With only
        // imageUrl_Ori set to "a" the result is 97; with only imageUrl_1280 set to "a" it is 97 *
        // 31 = 3007.
        int result = imageUrl_128 != null ? imageUrl_128.hashCode() : 0;
        result = 31 * result + (imageUrl_272 != null ? imageUrl_272.hashCode() : 0);
        result = 31 * result + (imageUrl_400 != null ? imageUrl_400.hashCode() : 0);
        result = 31 * result + (imageUrl_720 != null ? imageUrl_720.hashCode() : 0);
        result = 31 * result + (imageUrl_1280 != null ? imageUrl_1280.hashCode() : 0);
        result = 31 * result + (imageUrl_Ori != null ? imageUrl_Ori.hashCode() : 0);
        return result;
    }
}
