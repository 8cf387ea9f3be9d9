/*
 * Describes a list of props under a tag code, with a count and per-prop data such as price, icon,
 * position, type and validity days. Both the outer and the nested class are private fields behind
 * getters and setters that store and return values exactly as given, with no checks.
 */
package com.galmeto.kkcommon.struct;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class PerBean {

    /**
     * count : 4
     * propList : [{"defaultAmount":1,"iconUrl":"http://11.png","position":0,"price":50,"propId":18,"propName":"自定义","propType":1,"vaildDay":1},{"defaultAmount":1,"iconUrl":"http://1.png","position":1,"price":50,"propId":18,"propName":"自定义","propType":1,"vaildDay":1},{"defaultAmount":1,"iconUrl":"http://2.png","position":2,"price":50,"propId":17,"propName":"自定义","propType":1,"vaildDay":1},{"defaultAmount":1,"iconUrl":"http://3.png","position":3,"price":50,"propId":16,"propName":"自定义","propType":1,"vaildDay":1}]
     * TagCode : tagCar
     */

    private int count;
    /**
     * count is stored on its own and never derived from propList, so code that changes the list
     * must update count itself; setPropList leaves count untouched.
     */
    private String TagCode;
    private List<PropListBean> propList;

    public int getCount() {
        return count;
    }

    public List<PropListBean> getPropList() {
        return propList;
    }

    public String getTagCode() {
        return TagCode;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPropList(List<PropListBean> propList) {
        // Stores the caller's list reference directly, so later changes to that list show through
        // getPropList.
        this.propList = propList;
    }

    public void setTagCode(String TagCode) {
        this.TagCode = TagCode;
    }

    @Keep
    public static class PropListBean {

        private int defaultAmount;
        private String iconUrl;
        private int position;
        private int price;
        /**
         * propId is a long, while price, position, amounts and vaildDay are ints.
         */
        private long propId;
        private String propName;
        private int propType;
        private int vaildDay;

        public int getDefaultAmount() {
            return defaultAmount;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public int getPosition() {
            return position;
        }

        public int getPrice() {
            return price;
        }

        public long getPropId() {
            return propId;
        }

        public String getPropName() {
            return propName;
        }

        public int getPropType() {
            return propType;
        }

        public int getVaildDay() {
            return vaildDay;
        }

        public void setDefaultAmount(int defaultAmount) {
            this.defaultAmount = defaultAmount;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public void setPropId(long propId) {
            this.propId = propId;
        }

        public void setPropName(String propName) {
            this.propName = propName;
        }

        public void setPropType(int propType) {
            this.propType = propType;
        }

        public void setVaildDay(int vaildDay) {
            this.vaildDay = vaildDay;
        }
    }
}
