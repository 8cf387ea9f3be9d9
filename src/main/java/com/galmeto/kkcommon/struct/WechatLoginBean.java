package com.galmeto.kkcommon.struct;

import java.io.Serializable;

/**
 * 保存微信登录信息
 */
public class WechatLoginBean implements Serializable {

    public LoginMessage message;

    // always ends in a NullPointerException
    @Override
    public String toString() {
        new StringBuilder().append("WechatLoginBean{msg=");
        message.toString();
        throw null;
    }

    /**
     * A non-static inner class, so every LoginMessage holds its enclosing WechatLoginBean.
     * Serializing one also serializes that bean.
     */
    public class LoginMessage implements Serializable {

        // always ends in a NullPointerException
        @Override
        public String toString() {
            throw null;
        }
    }
}
