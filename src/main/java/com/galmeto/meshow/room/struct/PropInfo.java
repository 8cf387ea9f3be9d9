/*
 * Holds a prop's name, icon, description, URL, count, price and unit, with value equality over all
 * seven fields.
 */
package com.galmeto.meshow.room.struct;

import java.util.Objects;

public class PropInfo {

    public String propName;
    public String propIcon;
    public String desc;
    public String propUrl;
    public int count;
    public int price;
    public String unit;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // The getClass test makes a subclass instance unequal to a PropInfo even when every field
        // matches.
        if (obj == null || PropInfo.class != obj.getClass()) return false;

        PropInfo propInfo = (PropInfo) obj;

        if (count != propInfo.count) return false;
        if (price != propInfo.price) return false;
        // Objects.equals counts two null names as equal.
        if (!Objects.equals(propName, propInfo.propName)) return false;
        if (!Objects.equals(propIcon, propInfo.propIcon)) return false;
        if (!Objects.equals(propUrl, propInfo.propUrl)) return false;
        if (!Objects.equals(desc, propInfo.desc)) return false;
        return Objects.equals(unit, propInfo.unit);
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields that equals compares, so equal props give equal hashes.
        return Objects.hash(propName, propIcon, desc, propUrl, count, price, unit);
    }

}
