package com.galmeto.engine.live;

/**
 * The settings of a preview effect (setEffectType): its resource and strength.
 */
public class EffectParam {
    public String path;
    public int strength;
}
