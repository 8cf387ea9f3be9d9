/*
 * Holds a count and a list of Kbi consumer records; @Keep stops code shrinking from removing or
 * renaming these classes and fields.
 */
package com.galmeto.kkcommon.sns;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class GetUserKbiConsumerList {

    public int count;
    public List<KbiConsumerListBean> kbiConsumerList;

    @Keep
    public static class KbiConsumerListBean {

        public long consumerTime;
        public int type;
        public long amount;
        public String desc;
        public int showGem;
    }
}
