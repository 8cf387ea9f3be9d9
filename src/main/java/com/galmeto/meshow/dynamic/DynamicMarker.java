package com.galmeto.meshow.dynamic;

/**
 * 标记接口
 */
public interface DynamicMarker {
}
