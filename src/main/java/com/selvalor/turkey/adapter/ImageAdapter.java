/*
 * Turns each ImageItem into a cell inflated from cell_image, setting the thumbnail bitmap and
 * showing the solved label only when a boolean stored under a key built from the item's number and
 * mode is true. The store is read again on every getView call, so a win recorded elsewhere shows
 * as soon as the grid redraws its cells.
 */
package com.selvalor.turkey.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.selvalor.turkey.R;
import com.selvalor.turkey.model.ImageItem;

import java.util.ArrayList;

/**
 * Shows each thumbnail, marked when that picture has been won in its mode (the flag that
 * ImagePuzzle.recordWin writes).
 */
public class ImageAdapter extends ArrayAdapter<ImageItem> {
	private LayoutInflater inflater;
	private SharedPreferences preferences;

	public ImageAdapter(Context context, ArrayList<ImageItem> images) {
		super(context, R.layout.cell_image, images);

		this.inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// Opened with a null name, as the tests also open it, so both read the same store of win
		// flags.
		this.preferences = context.getApplicationContext().getSharedPreferences(
				(String) null, Context.MODE_PRIVATE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused as it is; only a null one is inflated, with attachToRoot false
		// because the list adds the cell itself.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.cell_image, parent, false);
		}
		ImageItem item = getItem(position);
		((ImageView) convertView.findViewById(R.id.imageViewThumb)).setImageBitmap(item.bitmap);

		// For picture 3 in Easy the key is "Imgv23modeEasy"; when no key is stored the default
		// false hides the label.
		boolean won = preferences.getBoolean("Imgv2" + item.number + "mode" + item.mode, false);
		// Both states are set, since a recycled cell may still show the label of the item it held
		// before.
		convertView.findViewById(R.id.textViewSolved).setVisibility(
				won ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
