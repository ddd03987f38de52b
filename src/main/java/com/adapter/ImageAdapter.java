/*
 * Adapts the shared static MainActivity.list of bitmaps for an AdapterView, so its count, items
 * and views always follow that list's current contents.
 */
package com.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zm.android.MainActivity;

/**
 * Shows the bitmaps of MainActivity.list, for the gallery and the grid.
 */
public class ImageAdapter extends BaseAdapter {

	Context context;

	public ImageAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return MainActivity.list.size();
	}

	@Override
	public Object getItem(int position) {
		return MainActivity.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Builds a fresh ImageView on every call instead of reusing convertView, showing the
		// bitmap at position.
		ImageView imageView = new ImageView(context);
		imageView.setImageBitmap(MainActivity.list.get(position));
		return imageView;
	}
}
