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

    /**
     * The one setting that points the app at the local backend (stubs/server): with the system
     * property kk.server set (e.g. -Dkk.server=http://127.0.0.1:8480), an http(s) address keeps its
     * path and query but goes to that server. Unset, every address stays as the code names it.
     */
    public static String local(String url)
    {
        String server = System.getProperty("kk.server");
        if (server == null || url == null || !url.matches("(?is)https?://.*")) {
            return url;
        }
        return server + url.replaceFirst("(?i)^https?://[^/?#]*", "");
    }


}
