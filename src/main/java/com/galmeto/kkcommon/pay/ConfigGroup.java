package com.galmeto.kkcommon.pay;

import java.io.Serializable;

/** A medal tier of a top-up activity. */
public class ConfigGroup implements Serializable {
}
