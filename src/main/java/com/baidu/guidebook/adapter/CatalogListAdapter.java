/*
 * Supplies a list with one row per entry of ImageDataHolder.images. The row count comes from that
 * shared array, while each row's name comes from the places string array, read once when the
 * adapter is built, at the same index.
 */
package com.baidu.guidebook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.guidebook.ImageDataHolder;
import com.baidu.thailand.R;

/**
 * One row per asset image, in ImageDataHolder.images order: the place's name and its page number.
 */
public class CatalogListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * getView indexes this by row position, so it needs at least as many entries as
     * ImageDataHolder.images has.
     */
    private String[] mPlaces;

    public CatalogListAdapter(Context context) {
        mContext = context;
        mPlaces = context.getResources().getStringArray(R.array.places);
    }

    @Override
    public int getCount() {
        // A null images array gives an empty list instead of a failure.
        return ImageDataHolder.images == null ? 0 : ImageDataHolder.images.length;
    }

    @Override
    public Object getItem(int position) {
        return ImageDataHolder.images[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A recycled row is reused when the list passes one in; a new row is inflated only
        // otherwise. The number shown is one-based, so position 0 reads "1".
        if (row == null) {
            row = LayoutInflater.from(mContext).inflate(R.layout.cata_list_item, parent, false);
        }
        ((TextView) row.findViewById(R.id.item_name)).setText(mPlaces[position]);
        ((TextView) row.findViewById(R.id.item_num)).setText(String.valueOf(position + 1));
        return row;
    }
}
