/*
 * Start screen with two parts. The difficulty buttons call play, which opens the image selector
 * with the chosen mode. A horizontal list shows app packages from a resource array, and a tap on
 * one goes to PackageUtils.launchApp. The array is filtered in onCreate before the adapter and
 * listener are built, so both see the same indices.
 */
package com.selvalor.turkey.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView.OnItemClickListener;

import com.selvalor.turkey.R;
import com.selvalor.turkey.adapter.OtherAppsAdapter;
import com.selvalor.turkey.apps.PackageUtils;

import java.util.ArrayList;

import view.HorizontalListView;

public class ModesActivity extends Activity {
	private Difficulty mode = Difficulty.Easy;
	private HorizontalListView listView;
	OtherAppsAdapter adapter;
	String[] packages;

	private int imageNum = 0;

	/**
	 * Keeps, in order, each package that is not this app and for which PackageUtils.isInstalled
	 * returns false. For example, [this app, A, B] with A installed leaves [B].
	 */
	private void filterInstalledPackages() {
		ArrayList<String> tmp=new ArrayList<String>();
		String myPackageName = getApplicationContext().getPackageName();
		for (int i = 0; i < packages.length; i++) {
			if (packages[i].equals(myPackageName))
				continue;
			if (PackageUtils.isInstalled(this, packages[i]))
				continue;
			tmp.add(packages[i]);
		}
		packages = new String[tmp.size()];
		for (int i = 0; i < packages.length; i++) {
			packages[i] = tmp.get(i);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modes);

		// Must be loaded before filterInstalledPackages, which reads this array and replaces it.
		packages = getResources().getStringArray(R.array.app_packages);
		filterInstalledPackages();
		listView = (HorizontalListView) findViewById(R.id.hListViewOtherApps);
		adapter = new OtherAppsAdapter(this, packages);
		listView.setAdapter(adapter);
		OnItemClickListener listener = new ModeItemClickListener(this);
		listView.setOnItemClickListener(listener);
	}

	/**
	 * A view id outside the six buttons keeps the previous mode, which is Easy at first. imageNum
	 * is sent as 0, the only value it is given.
	 */
	public void play(View v) {
		switch (v.getId()) {
		case R.id.btnEasy:
			mode = Difficulty.Easy;
			break;
		case R.id.btnMedium:
			mode = Difficulty.Medium;
			break;
		case R.id.btnHard:
			mode = Difficulty.Hard;
			break;
		case R.id.btnXHard:
			mode = Difficulty.XHard;
			break;
		case R.id.btnXXHard:
			mode = Difficulty.XXHard;
			break;
		case R.id.btnXXXHard:
			mode = Difficulty.XXXHard;
			break;
		}
		Intent intent = new Intent(this, ImageSelectorActivity.class);
		Bundle extras = new Bundle();
		extras.putString("mode", mode.toString());
		extras.putInt("imageNum", imageNum);
		intent.putExtras(extras);
		startActivity(intent);
	}

}
