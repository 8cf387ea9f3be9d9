/*
 * Holds an area code and a city code with accessors; TagCode has none and is read as a public
 * field.
 */
package com.galmeto.kkcommon.struct;

import androidx.annotation.Keep;

@Keep
public class GetCityByIp {
    public int area;

    public int city;

    public String TagCode;

    public void setArea(int area) {
        this.area = area;
    }

    public int getArea() {
        return this.area;
    }

    public void setCity(int city) {
        this.city = city;
    }

    public int getCity() {
        return this.city;
    }

}
