// Stand-in for YImagePicker (com.ypx.imagepicker, not served): where a previous crop left off.
package com.ypx.imagepicker.widget.cropimage;

import java.io.Serializable;

public class Info implements Serializable {
}
