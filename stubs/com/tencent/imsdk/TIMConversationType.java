// Stand-in for Tencent IM (local in-process messaging): kind of conversation.
package com.tencent.imsdk;

public enum TIMConversationType {
    Invalid, C2C, Group, System
}
