package com.galmeto.meshow.news;

public class NewsItem<T> {
    public T data;
    public int type;
    
    public NewsItem(T data, int type) {
        this.data = data;
        this.type = type;
    }
}
