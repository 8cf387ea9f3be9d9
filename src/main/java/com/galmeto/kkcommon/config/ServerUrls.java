package com.galmeto.kkcommon.config;

import com.galmeto.kkcommon.sns.ServerUrl;

public class ServerUrls
{
    public static boolean flag = false;

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes that thread-safe.
     */
    private static class Holder
    {
        public static ServerUrls instance = new ServerUrls();
    }

    public static ServerUrls getInstance()
    {
        return Holder.instance;
    }

    public String getServerUrl()
    {
        return ServerUrl.getHttpServer();
    }

    public String getShareUrl()
    {
        return ServerUrl.getRoomHttpServer();
    }


}
