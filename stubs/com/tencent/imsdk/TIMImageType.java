// Stand-in for Tencent IM (local in-process messaging): size class of an image of an image element.
package com.tencent.imsdk;

public enum TIMImageType {
    Original, Thumb, Large
}
