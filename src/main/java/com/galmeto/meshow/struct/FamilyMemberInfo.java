/*
 * Empty serializable class; the fixed serialVersionUID keeps its serialized form stable.
 */
package com.galmeto.meshow.struct;

import java.io.Serializable;

/**
 * 家族模块信息类
 */
public class FamilyMemberInfo implements Serializable {
    private static final long serialVersionUID = -2037916803889798309L;

}
