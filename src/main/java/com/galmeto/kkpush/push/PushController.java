/*
 * Abstract base that combines three listener and controller interfaces and adds no code.
 */
package com.galmeto.kkpush.push;

public abstract class PushController implements ExtendedPushListener, com.galmeto.kkpush.base.PushController, StatusListener {

}
