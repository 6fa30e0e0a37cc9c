/*
 * Holds a list cell's ImageView so the adapter can reach it on reuse without a view lookup.
 */
package com.selvalor.turkey.adapter;

import android.widget.ImageView;

class ViewHolder {
	public ImageView imageView;
}
