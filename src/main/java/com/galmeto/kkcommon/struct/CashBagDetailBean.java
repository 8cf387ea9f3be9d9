package com.galmeto.kkcommon.struct;

import androidx.annotation.Keep;

import com.galmeto.kkcommon.okhttp.bean.BaseResponse;

import java.util.List;

/**
 * 现金红包详情返回对象
 */
@Keep
public class CashBagDetailBean extends BaseResponse{

    /**
     * Static, so entries can be built without an enclosing CashBagDetailBean.
     */
    @Keep
    public static class GetListBean {
        public long userId;
        public long amount;
        public long dtime;
        public int gender;
        public int level;
        public String nickName;
        public String portrait_path_original;
        public String portrait_path_1280;
        public String portrait_path_256;
        public String portrait_path_128;
        public String portrait_path_48;
    }

    //user id of sender
    public String sendId;
    //gender of getter
    public int gender;
    // total amount of red envelope
    public long money;
    // remained amount of red envelope
    public long amount;
    // red envelope status
    public int state;
    // portrait 48
    public String portrait_path_48;
    // portrait 128
    public String portrait_path_128;
    // portrait 256
    public String portrait_path_256;
    // portrait 1280
    public String portrait_path_1280;
    //portrait original
    public String portrait_path_original;
    // got amount of red envelope
    public long getAmount;
    // count of red envelope
    public int count;
    // got time of red envelope
    public long dtime;
    // nickName
    public String nickName;
    public int level;
    // the user id of sender
    public long userId;
    // min rank level
    public int minRichLevel;
    // is room admin or not
    public int isRoomAdmin;
    // 0 or 1(if > 0 show user level)
    public int funTag;
    // cash bag list
    public List<GetListBean> getList;
    // cash bag got
    public GetListBean mGetListBean;

    /**
     * Only mGetListBean is set; every other field keeps its default, 0 or null.
     */
    public CashBagDetailBean(GetListBean mGetListBean) {
        this.mGetListBean = mGetListBean;
    }

    /**
     * Field-by-field copy; mGetListBean is not copied and stays null, and a field added to the
     * class must be added here too.
     */
    public CashBagDetailBean(CashBagDetailBean cashBagDetail) {
        this.minRichLevel = cashBagDetail.minRichLevel;
        this.getAmount = cashBagDetail.getAmount;
        this.money = cashBagDetail.money;
        this.sendId = cashBagDetail.sendId;
        this.userId = cashBagDetail.userId;
        this.gender = cashBagDetail.gender;
        this.level = cashBagDetail.level;
        this.nickName = cashBagDetail.nickName;
        this.portrait_path_original = cashBagDetail.portrait_path_original;
        this.portrait_path_1280 = cashBagDetail.portrait_path_1280;
        this.portrait_path_256 = cashBagDetail.portrait_path_256;
        this.portrait_path_128 = cashBagDetail.portrait_path_128;
        this.portrait_path_48 = cashBagDetail.portrait_path_48;
        this.amount = cashBagDetail.amount;
        this.count = cashBagDetail.count;
        this.state = cashBagDetail.state;
        this.dtime = cashBagDetail.dtime;
        // The list itself is shared, not copied, so changes to its entries show in both beans.
        this.getList = cashBagDetail.getList;
        this.isRoomAdmin = cashBagDetail.isRoomAdmin;
        this.funTag = cashBagDetail.funTag;

    }

    /**
     * Declared because the other constructors remove Java's implicit no-argument one.
     */
    public CashBagDetailBean(){}

    public CashBagDetailBean(List<GetListBean> getList) {
        this.getList = getList;
    }

    /**
     * A value of state; no other state values are named in this class.
     */
    public static final int RED_STATE_OUT_OF_DATE = 3;
}
