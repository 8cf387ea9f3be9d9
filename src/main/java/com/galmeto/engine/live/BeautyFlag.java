package com.galmeto.engine.live;

/**
 * Which beauty filter an engine applies to the preview: the engine's own or SenseMe's.
 */
public class BeautyFlag {
    public static final int KK_ENGINE = 1;
    public static final int SENSEME_ENGINE = 2;
}
