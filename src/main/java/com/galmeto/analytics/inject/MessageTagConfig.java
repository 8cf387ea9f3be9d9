/*
 * Checks a message tag against fixed login tags, using one table for sent messages and another for
 * received ones.
 */
package com.galmeto.analytics.inject;

public class MessageTagConfig {
    private static final int[] SEND = {10010201, 71100001};
    private static final int[] RECEIVE = {10010204, 71100006};


    /**
     * Returns true on the first match in the chosen table. A tag of -1 never matches, so unparsed
     * messages never count as login.
     */
    public static boolean matchLogin(boolean send, int messageTag) {
        int[] array = send ? SEND : RECEIVE;
        boolean login = false;
        for (int i = 0; i < array.length; i++) {
            if (messageTag == array[i]) {
                login = true;
                break;
            }
        }
        return login;
    }

}
