package com.galmeto.statistics;

/**
 * 向外部提供数据统计是否激活的状态
 */
public interface EnabledProvider {
    /**
     * 是否激活，true 激活状态， false 非激活状态
     */
    public boolean isEnabled();
}
