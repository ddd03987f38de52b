/*
 * A Gallery subclass that only hands its context and layout attributes to Gallery.
 */
package com.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The Gallery that layout mygallery inflates.
 */
public class GalleryExt extends Gallery {

	public GalleryExt(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
