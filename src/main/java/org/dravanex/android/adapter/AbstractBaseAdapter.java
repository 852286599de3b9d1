/*
 * Holds the row items in one list that setItems swaps out, and answers BaseAdapter's count, item
 * and id queries from that list. getView forwards to the abstract four-argument variant with an
 * inflater created once in the constructor.
 */
package org.dravanex.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * List adapter over a typed list of items. Subclasses only build the row view; the inflater of
 * the adapter's context is passed in.
 */
public abstract class AbstractBaseAdapter<T> extends BaseAdapter {

    protected Context context;
    /**
     * Never null: it starts empty and setItems swaps any null it is given for a new list.
     */
    protected List<T> items = new ArrayList<T>();
    private LayoutInflater inflater;

    public AbstractBaseAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the items (null gives an empty list) and redraws.
     */
    public void setItems(List<T> items) {
        // A non-null list is kept by reference, not copied, so a caller who changes it later
        // changes what the adapter holds.
        this.items = items != null ? items : new ArrayList<T>();
        notifyDataSetChanged();
    }

    /**
     * Same as setItems(List), for an array (null gives an empty list).
     */
    public void setItems(T[] items) {
        // The array is copied into a new ArrayList, which makes the list resizable and detaches it
        // from the caller's array; both branches end in the List overload.
        setItems(items != null ? new ArrayList<T>(Arrays.asList(items)) : (List<T>) null);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        // Positions outside 0..getCount()-1 throw IndexOutOfBoundsException from the list.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the items change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater comes from the constructor's context and is reused for every row.
        return getView(position, convertView, parent, inflater);
    }

    protected abstract View getView(int position, View convertView, ViewGroup parent, LayoutInflater inflater);
}
