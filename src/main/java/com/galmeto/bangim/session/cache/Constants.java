package com.galmeto.bangim.session.cache;

public class Constants {
    /**
     * The app id given to the IM SDK (BangImConfig.appId): this app, 1, as its requests send it.
     */
    public static final int VALUE = 1;
}
