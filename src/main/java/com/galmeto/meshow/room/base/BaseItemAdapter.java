/*
 * Keeps a list of rows for an Android list adapter, and subclasses build each row through
 * getItemView. addItems changes the list without telling the view, so callers follow it with
 * refresh(), which calls notifyDataSetChanged.
 */
package com.galmeto.meshow.room.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseItemAdapter<T> extends BaseAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    protected ArrayList<T> items = new ArrayList<>();

    public BaseItemAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);

    }

    /**
     * A null list returns at once even when isUpdate is true, so the old rows stay. Otherwise true
     * clears the list before adding and false appends.
     */
    public void addItems(List<T> list,boolean isUpdate) {
        if (list == null){
            return;
        }
        if (isUpdate){
            this.items.clear();
        }
        this.items.addAll(list);
    }

    public ArrayList<T> getItems() {
        return items;
    }

    public void refresh(){
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (items == null){
            return 0;
        }
        return items.size();
    }

    @Override
    public T getItem(int i) {
        if (items == null){
            return null;
        }
        // Positions past the end give null (size 3, i 3 gives null). Only the upper end is
        // checked, so i must not be negative.
        if (i > items.size()-1){
            return null;
        }
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        return getItemView(i,view,viewGroup);
    }

    public abstract View getItemView(int i, View view, ViewGroup viewGroup);

    public void clear() {
        items.clear();
    }
}
