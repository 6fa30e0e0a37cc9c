/*
 * Launches the app whose package sits at the tapped position of the activity's filtered packages
 * array, so positions must match the adapter built from that same array.
 */
package com.selvalor.turkey.activity;

import android.view.View;
import android.widget.AdapterView;

import com.selvalor.turkey.apps.PackageUtils;

class ModeItemClickListener implements AdapterView.OnItemClickListener {
	final ModesActivity activity;

	ModeItemClickListener(ModesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PackageUtils.launchApp(activity, activity.packages[position]);
	}

}
