// Stand-in for FunDapter (com.amigold.fundapter): a list adapter that inflates one row layout per item
// and fills the views named in a BindDictionary (text from the string extractors, images through the
// caller's image loader). Works with a null parent, as callers read rows back with getView(i, null, null).
package com.amigold.fundapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class FunDapter<T> extends BaseAdapter {

    private final Context context;
    private final ArrayList<T> items;
    private final int layoutResId;
    private final BindDictionary<T> dictionary;

    public FunDapter(Context context, ArrayList<T> items, int layoutResId, BindDictionary<T> dictionary) {
        this.context = context;
        this.items = items != null ? items : new ArrayList<T>();
        this.layoutResId = layoutResId;
        this.dictionary = dictionary != null ? dictionary : new BindDictionary<T>();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        }
        T item = items.get(position);

        for (BindDictionary.StringField<T> field : dictionary.stringFields) {
            View view = row.findViewById(field.viewId);
            if (view instanceof TextView) {
                ((TextView) view).setText(field.extractor.getStringValue(item, position));
            }
        }
        for (BindDictionary.ImageField<T> field : dictionary.imageFields) {
            View view = row.findViewById(field.viewId);
            if (view instanceof ImageView) {
                String url = field.urlExtractor.getStringValue(item, position);
                field.loader.loadImage(url, (ImageView) view);
            }
        }
        return row;
    }
}
