/*
 * Saved post row: store id, news, creation time in milliseconds, and status code.
 */
package com.galmeto.meshow.discovery;

import com.galmeto.kkcommon.struct.UserNews;

public class PublishItem {

    public Long id;
    public UserNews news;
    public Long time;
    public int status;
}
