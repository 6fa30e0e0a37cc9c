/*
 * Shows a list of image names as cells, each loading the bitmap at OtherApps/<name>.png through
 * BitmapLoader. Reused cells keep their ImageView in a ViewHolder stored as the view's tag, so
 * inflation and lookup happen only for new rows.
 */
package com.selvalor.turkey.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.selvalor.turkey.R;
import com.selvalor.turkey.util.BitmapLoader;

public class OtherAppsAdapter extends ArrayAdapter<String> {
	private LayoutInflater inflater;

	public OtherAppsAdapter(Context context, String[] imageNames) {
		super(context, R.layout.cell_other_app, imageNames);

		this.inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.cell_other_app, parent,
					false);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.imageViewAppImage);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String imagePath = "OtherApps/" + getItem(position) + ".png";

		// The bitmap is loaded again on each getView call for the row, even when the cell is
		// reused.
		Bitmap b = BitmapLoader.loadBitmap(getContext(), imagePath);
		holder.imageView.setImageBitmap(b);

		return convertView;
	}
}
