/*
 * Contract for a serializable third-party login that fetches user info, registers, reports its
 * platform code and releases resources.
 */
package com.galmeto.meshow.account.openplatform;

import android.content.Context;

import java.io.Serializable;

public interface OpenPlatformLogin extends Serializable{

     void register(Context context);

     void fetchUserInfo(Context context);

     void destroy();

     public int getPlatformType();

 }
