package com.galmeto.meshow.struct;

/**
 * The state of one news item as the state list returns it (stateArray: newsId, state), and the
 * user's role on it.
 */
public class NewsState {
    public long newsId;
    public int state;
    public int role;
}
