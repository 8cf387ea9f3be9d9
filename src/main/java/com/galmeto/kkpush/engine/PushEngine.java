package com.galmeto.kkpush.engine;

/**
 * Marker interface implemented by the push engine wrappers.
 */
public interface PushEngine {

}
