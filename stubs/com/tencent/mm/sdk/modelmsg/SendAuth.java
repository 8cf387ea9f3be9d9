// Stand-in for the WeChat open SDK (WeChat is not installed here): the auth request and its answer.
package com.tencent.mm.sdk.modelmsg;

public final class SendAuth {

    private SendAuth() {
    }

    public static class Req {
        public String scope;
        public String state;
    }

    public static class Resp {
        public int errCode;
        public String errStr;
        public String code;
        public String state;
    }
}
