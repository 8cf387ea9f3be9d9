package com.galmeto.meshow;

/**
 * Fixed choices of the app: the wheel-pan game's seat counts and entry prices (in coins), and the
 * defaults a quick start uses (the set view's defaults: the fifth seat count, the first price).
 */
public class AppConstants {
    public static final String[] playerOptions = {"2", "3", "4", "5", "6", "7", "8", "9", "10"};
    public static final String[] priceOptions = {"100", "500", "1000", "5000", "10000"};
    public static final String[] WHEEL_PAN_PLAYERS = {"6"};
    public static final String[] WHEEL_PAN_PRICES = {"100"};
}
