package com.galmeto.bangim;

public class ImConfig {
    /**
     * Private messaging is on: the IM session is signed in with the account and out with it.
     */
    public static boolean enabled = true;
}
