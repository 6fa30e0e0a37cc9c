/*
 * Runs a picture puzzle: the chosen image is cut into a square grid of tiles, and the player drags
 * and drops them to swap pairs until every tile is back in its own slot. onCreate reads the
 * difficulty and image number from the intent and picks a grid of 3 to 8 tiles per side. If a
 * saved game exists it offers to resume it. The tiles are built on first window focus, once the
 * background has its size. Drags run through onTouchEvent and onTileDropped, which swap both
 * layout params and the matching tileOrder entries; checkSolved then compares tileOrder with the
 * identity order. Progress and timer values live in shared preferences under keys built from the
 * image number and mode, and a win stores a flag, clears the save and reports to analytics.
 */
package com.selvalor.turkey.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.selvalor.turkey.R;
import com.selvalor.turkey.util.AdManager;
import com.selvalor.turkey.util.AnalyticsHelper;
import com.selvalor.turkey.util.ElapsedTimer;
import com.selvalor.turkey.util.TrackerId;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ImagePuzzle extends Activity {
	/**
	 * Default of 3 stays only if the mode matches none of the branches in onCreate; tileOrder is
	 * sized gridSize * gridSize from it.
	 */
	int gridSize = 3;
	FrameLayout backgroundLayout;
	FrameLayout puzzleLayout;
	RelativeLayout pauseLayout;
	RelativeLayout pausePanel;
	FrameLayout resumeOptions;
	TextView hoursText;
	TextView minutesText;
	TextView secondsText;
	ImageView pauseButton;
	ImageView helpImage;
	AdView adView;
	ImageView tile;
	/**
	 * The tile being dragged; null means no drag is in progress, and onTouchEvent then passes
	 * events straight to the superclass.
	 */
	View selectedTile = null;
	/**
	 * Set by checkSolved on a win; while true, drags are ignored and saveState writes nothing.
	 * resetGame sets it back to false.
	 */
	private boolean solved = false;
	/**
	 * Bounds of the dragged tile at ACTION_DOWN, in puzzleLayout coordinates. A failed drop moves
	 * the tile back to them, and a swap hands them to the target tile.
	 */
	Rect originalBounds;
	Difficulty mode;
	Bitmap image;
	/**
	 * Indexed by a tile's tag, each entry holds the slot that tile now sits in. layoutPuzzle
	 * starts it as the identity, so entry 4 = 4 means tile 4 is home; after tile 4 swaps with tile
	 * 7, entry 4 = 7 and entry 7 = 4.
	 */
	int[] tileOrder;
	private int imageNum;
	boolean timerRunning = true;
	private int moves = 0;
	/**
	 * Whole seconds from startTime to the win, computed in recordWin rather than read from
	 * ElapsedTimer.
	 */
	private int elapsedSeconds;
	private long startTime;
	int pauseButtonMoves = 0;
	/**
	 * Read by onBackPressed to choose between resuming and pausing.
	 */
	Boolean paused = false;

	/**
	 * Stays true when onCreate finds a saved game; newGame and onCreate's no-save branch set it
	 * false, and onWindowFocusChanged shuffles only when it is false.
	 */
	private boolean resumed = true;
	
	/**
	 * When false, the back button neither pauses nor resumes and does nothing else.
	 */
	boolean canPause = true;

	/**
	 * Both helpers receive this activity during field initialization, before onCreate has found
	 * any views.
	 */
	View.OnTouchListener tileTouchListener = new TileTouchListener(this);
	PauseController pauseController = new PauseControllerImpl(this);

	/**
	 * Euclidean distance between two points; for example, (0,0) to (3,4) gives 5.
	 */
	private float distance(int x, int y, int x2, int y2) {
		return ((float) Math.sqrt(Math.pow((x2 - x), 2.0) + Math.pow((y2 - y),
				2.0)));
	}

	/**
	 * Looks up the label string resource from the application info; its text names the folder that
	 * images are saved into.
	 */
	public static String getAppName(Context context) {
		int stringId = context.getApplicationInfo().labelRes;

		return context.getString(stringId);
	}

	/**
	 * Picks the drop target among tagged tiles other than the dragged one: a candidate must
	 * contain the dragged tile's centre, and the candidate with the nearest centre wins. The
	 * dragged tile takes the target's bounds and the target takes originalBounds; tileOrder is
	 * swapped to match. With no candidate, the tile snaps back to originalBounds. Either way the
	 * drag ends.
	 */
	private boolean onTileDropped(MotionEvent event) {
		int left = selectedTile.getLeft();
		int top = selectedTile.getTop();
		int width = selectedTile.getWidth();
		int height = selectedTile.getHeight();
		int right = left + width;
		int bottom = top + height;

		Rect rect = new Rect(left, top, right, bottom);
		ArrayList<View> intersectViewList = new ArrayList<View>();

		for (int i = 0; i < puzzleLayout.getChildCount(); i++) {
			View childLayout = puzzleLayout.getChildAt(i);

			// The dragged tile is recognised by id, so tile ids must differ from each other. The
			// win mark has no tag and is no drop target.
			if (childLayout.getId() == selectedTile.getId() || childLayout.getTag() == null) {
				continue;
			}

			int childLeft = childLayout.getLeft();
			int childTop = childLayout.getTop();
			int childWidth = childLayout.getWidth();

			int childHeight = childLayout.getHeight();
			Rect targetRect = new Rect(childLeft, childTop, childLeft
					+ childWidth, childTop + childHeight);

			// A candidate needs more than an overlap: the dragged tile's centre must lie inside
			// it.
			if (Rect.intersects(targetRect, rect)) {
				if (targetRect.contains(rect.centerX(), rect.centerY())) {
					intersectViewList.add(childLayout);
				}
			}
		}
		// The starting bound is the dragged tile's area, used as a distance. A 100 by 100 tile
		// starts at 10000, while a same-size rect containing its centre is at most about 71 px
		// away, so any candidate beats it.
		float shortest = (rect.width() * rect.height());
		View shortestRectView = null;
		Rect shortestRect = null;

		for (View intersection : intersectViewList) {
			int tLeft = intersection.getLeft();
			int tTop = intersection.getTop();
			int tWidth = intersection.getWidth();
			int tHeight = intersection.getHeight();
			Rect tRect = new Rect(tLeft, tTop, tLeft + tWidth, tTop + tHeight);

			float temp = (distance(rect.centerX(), rect.centerY(),
					tRect.centerX(), tRect.centerY()));

			if (temp < shortest) {
				shortest = temp;
				shortestRect = tRect;
				shortestRectView = intersection;
			}
		}

		// Only left and top margins are restored here, with gravity TOP so the margins position
		// the tile from the top-left.
		if (shortestRectView == null) {
			LayoutParams oldSelectedParams = (LayoutParams) selectedTile
					.getLayoutParams();
			oldSelectedParams.leftMargin = originalBounds.left;
			oldSelectedParams.topMargin = originalBounds.top;
			oldSelectedParams.gravity = Gravity.TOP;
			selectedTile.setLayoutParams(oldSelectedParams);
			selectedTile = null;
			originalBounds = null;
			return super.onTouchEvent(event);
		}

		LayoutParams selectedParams = (LayoutParams) selectedTile
				.getLayoutParams();
		selectedParams.leftMargin = shortestRect.left;
		selectedParams.topMargin = shortestRect.top;
		selectedParams.rightMargin = shortestRect.right;
		selectedParams.bottomMargin = shortestRect.bottom;
		selectedParams.gravity = Gravity.TOP;
		selectedTile.setLayoutParams(selectedParams);

		LayoutParams targetParams = (LayoutParams) shortestRectView
				.getLayoutParams();
		targetParams.leftMargin = originalBounds.left;
		targetParams.topMargin = originalBounds.top;
		targetParams.rightMargin = originalBounds.right;
		targetParams.bottomMargin = originalBounds.bottom;
		selectedParams.gravity = Gravity.TOP;
		shortestRectView.setLayoutParams(targetParams);

		// Tags are the grid indexes set in layoutPuzzle, so the tileOrder swap follows the tiles,
		// not their child positions, which bringToFront changes.
		int selectedIndex = Integer.parseInt(selectedTile.getTag().toString());
		int targetIndex = Integer.parseInt(shortestRectView.getTag().toString());
		int temp = tileOrder[selectedIndex];
		tileOrder[selectedIndex] = tileOrder[targetIndex];
		tileOrder[targetIndex] = temp;

		// Counted before checkSolved, so the win event includes the winning move.
		moves++;

		checkSolved();
		// Clearing these ends the drag, so later touches pass through until a new tile is
		// selected.
		selectedTile = null;
		originalBounds = null;

		return super.onTouchEvent(event);
	}

	private void log(String message) {
		Log.d("Puzzle", message);
	}

	/**
	 * Writes the whole image as a JPEG at quality 100 to <external storage>/<app
	 * label>/<imageNum>.jpg and returns false on an IOException. The toast is optional, so
	 * shareImage can reuse the method silently.
	 */
	private boolean downloadImage(boolean showToast) {
		String path = Environment.getExternalStorageDirectory()
				+ File.separator + getAppName(this) + "/";
		String fileName = path + imageNum + ".jpg";

		// The JPEG is encoded from a mutable ARGB_8888 copy, which is recycled right after
		// compressing, so image itself stays usable.
		Bitmap storageBitmap = image.copy(Bitmap.Config.ARGB_8888, true);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		storageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		storageBitmap.recycle();

		File folder = new File(path);

		// mkdir creates only the last folder level, directly under the external storage root.
		if (!folder.exists()) {
			folder.mkdir();
		}

		File file = new File(fileName);

		try {
			// If the file already exists, createNewFile just returns false and the stream
			// truncates it, so an earlier save of the same image is overwritten.
			file.createNewFile();

			FileOutputStream fos = new FileOutputStream(file);
			try {
				fos.write(bos.toByteArray());
			} finally {
				fos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		// The toast and analytics event happen only when the file was written.
		String savedIn = "Saved in: " + path;

		if (showToast) {
			Toast.makeText(this, savedIn, Toast.LENGTH_LONG).show();
		}

		AnalyticsHelper analytics = AnalyticsHelper.getInstance(this);

		analytics.sendEvent(mode.toString(), "Save Image", "Image: " + imageNum);
		return true;
	}

	/**
	 * Removes the tile keys 0 to n*n-1 for this image and mode; for image 4 in Easy the first key
	 * is "Imgv24modeEasytile0". The timer keys stay, but onCreate looks only for tile0, so the
	 * game is no longer offered for resume.
	 */
	private void clearSavedState() {
		SharedPreferences preferences = getApplicationContext()
				.getSharedPreferences((String) null, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();

		for (int i = 0; i < (gridSize * gridSize); i++) {
			String key = "Imgv2" + imageNum + "mode" + mode.toString() + "tile"
					+ i;

			editor.remove(key);
		}

		editor.commit();
	}

	/**
	 * Inflates the resume choices into backgroundLayout and keeps the frame; newGame and resume
	 * hide it, and onBackPressed checks whether it is showing.
	 */
	private void showResumeOptions() {
		LayoutInflater li = (LayoutInflater) getBaseContext()
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.layout_resume, backgroundLayout);

		resumeOptions = (FrameLayout) findViewById(R.id.frameLayoutResumeOptions);
	}

	/**
	 * A banner ad is requested only when AdManager reports it ready, and the request time is
	 * recorded with it. The LayoutRunnable is posted to the pause panel, so it runs later on the
	 * UI thread rather than inside onCreate.
	 */
	private void initViews() {
		if (AdManager.getInstance().isBannerReady()) {
			AdRequest adRequest = new AdRequest.Builder().build();

			adView.loadAd(adRequest);

			AdManager.getInstance().setBannerRequestTime(System.currentTimeMillis());
		}

		helpImage.setImageBitmap(image);

		pausePanel.post(new LayoutRunnable(this));

		pauseButton.setOnTouchListener(new PauseButtonListener(this));
	}

	/**
	 * Any visibility other than INVISIBLE, including GONE, shows the resume icon.
	 */
	final void updatePauseButton() {
		if (pausePanel.getVisibility() != View.INVISIBLE) {
			pauseButton.setImageResource(R.drawable.resume_button_normal);
		} else {
			pauseButton.setImageResource(R.drawable.pause_button_alpha);
		}
	}

	/**
	 * Called once from onCreate; recordWin measures the win time from this startTime.
	 */
	private void startTimer() {
		timerRunning = true;
		startTime = System.currentTimeMillis();
	}

	private void setupAnalytics() {
		AnalyticsHelper analytics = AnalyticsHelper.getInstance(this);

		Tracker t = analytics.getTracker(TrackerId.APP_TRACKER);

		t.setScreenName(getResources().getString(R.string.app_name));
		t.enableExceptionReporting(true);
		t.enableAutoActivityTracking(true);
	}

	/**
	 * Marks this image and mode as won under a key without the "tile" suffix, then clears the
	 * saved tiles.
	 */
	private void recordWin() {
		SharedPreferences preferences = getApplicationContext()
				.getSharedPreferences((String) null, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();

		String key = "Imgv2" + imageNum + "mode" + mode.toString();
		editor.putBoolean(key, true);
		editor.commit();
		// A won game is no longer offered for resume.
		clearSavedState();

		// Integer division drops the partial second: 95,800 ms gives 95.
		long endTime = System.currentTimeMillis();
		long elapsedTime = endTime - startTime;
		elapsedSeconds = (int) (elapsedTime / 1000);

		AnalyticsHelper analytics = AnalyticsHelper.getInstance(this);

		analytics.sendEvent(mode.toString(), "Win", "Image: " + imageNum + ", Moves: " + moves
				+ ", Time: " + elapsedSeconds);
	}

	/**
	 * Swaps each child i with a random child j, exchanging layout params and the tileOrder entries
	 * for their tags, so view positions and tileOrder stay in step.
	 */
	private void shuffleTiles() {
		// With a fresh 3 by 3 grid there are 9 children, so numTiles is 8: i runs 0 to 7 and j
		// falls in 0 to 7, and the child at index 8 is never picked. After a win, the extra
		// untagged mark raises the count by one.
		int numTiles = puzzleLayout.getChildCount() - 1;

		for (int i = 0; i < numTiles; i++) {
			int j = (int) (Math.random() * numTiles);

			if (j != i) {
				log("" + j);
				View child1 = puzzleLayout.getChildAt(i);
				View child2 = puzzleLayout.getChildAt(j);

				// Only tiles take part: the win mark has no tag.
				if (child1.getTag() == null || child2.getTag() == null) {
					continue;
				}

				// Layout params and tileOrder are swapped together. Dragged tiles are brought to
				// the front, so tileOrder is indexed by each tile's tag, not its child index.
				ViewGroup.LayoutParams temp = child1.getLayoutParams();
				child1.setLayoutParams(child2.getLayoutParams());
				child2.setLayoutParams(temp);

				int index1 = Integer.parseInt(child1.getTag().toString());
				int index2 = Integer.parseInt(child2.getTag().toString());
				int t = tileOrder[index1];
				tileOrder[index1] = tileOrder[index2];
				tileOrder[index2] = t;
			}
		}
	}

	/**
	 * Moves child i to the position held by child tileOrder[i]; for example, tileOrder[0] = 2
	 * gives child 0 the params captured from child 2.
	 */
	private void applyTileOrder() {
		int count = puzzleLayout.getChildCount();

		// All params are captured before any are reassigned; assigning in place would let a later
		// child copy params that were already moved.
		ViewGroup.LayoutParams[] params = new ViewGroup.LayoutParams[count];

		for (int i = 0; i < count; i++) {
			View child = puzzleLayout.getChildAt(i);
			params[i] = child.getLayoutParams();
		}

		for (int i = 0; i < count; i++) {
			View child = puzzleLayout.getChildAt(i);
			child.setLayoutParams(params[tileOrder[i]]);
		}
	}

	/**
	 * Sizes the puzzle frame from the background and the image aspect ratio, then cuts the image
	 * into gridSize by gridSize tile views in home order. Each tile gets its grid index as a tag,
	 * its index plus one as an id, and the shared touch listener.
	 */
	public void layoutPuzzle() {
		puzzleLayout = (FrameLayout) findViewById(R.id.framelayout_puzzle);

		int backgroundWidth = backgroundLayout.getWidth();
		int backgroundHeight = backgroundLayout.getHeight();

		int minWidth = Math.min(image.getWidth(), backgroundLayout.getWidth());
		int maxWidth = Math.max(image.getWidth(), backgroundLayout.getWidth());

		int widthDiff = maxWidth - minWidth;

		int minHeight = Math
				.min(image.getHeight(), backgroundLayout.getHeight());
		int maxHeight = Math
				.max(image.getHeight(), backgroundLayout.getHeight());

		int heightDiff = maxHeight - minHeight;

		int puzzleWidth;
		int puzzleHeight;

		int w0 = image.getWidth();
		int h0 = image.getHeight();

		float ratio = (float) w0 / h0;

		// Starts at 90% of the background width and about 98% of its height, then fits one side to
		// the image ratio. With a 1000 by 1600 background and an 800 by 400 image, the width gap
		// of 200 is less than the height gap of 1200, so the width stays 900 and the height
		// becomes 900 / 2.0 = 450.
		puzzleWidth = backgroundWidth - (int) (.1 * backgroundWidth);
		puzzleHeight = backgroundHeight - (int) (.018 * backgroundHeight);

		if (widthDiff < heightDiff) {
			puzzleHeight = (int) (puzzleWidth * (1f / ratio));
		} else {
			puzzleWidth = (int) (puzzleHeight * ratio);
		}

		LayoutParams params = (FrameLayout.LayoutParams) puzzleLayout
				.getLayoutParams();
		params.width = puzzleWidth;
		params.height = puzzleHeight;
		params.gravity = Gravity.CENTER;

		// Integer division drops the leftover pixels: an 800 px wide image on a 3-tile grid gives
		// 266 px slices, and the last 2 columns of pixels are never shown.
		int imageTileWidth = w0 / gridSize;
		int imageTileHeight = h0 / gridSize;

		for (int row = 0; row < gridSize; row++) {
			for (int col = 0; col < gridSize; col++) {
				tile = new ImageView(this);
				int id = row * gridSize + col;

				tileOrder[id] = id;
				tile.setTag(String.valueOf(id));

				// Ids run from 1 to n*n, so each tile's id is distinct, as onTileDropped's
				// self-check needs.
				tile.setId(id + 1);
				
				int x = col * imageTileWidth;
				int y = row * imageTileHeight;

				Bitmap b = Bitmap.createBitmap(image, x, y, imageTileWidth,
						image.getHeight() / gridSize);
				tile.setImageBitmap(b);

				// Each tile's margin is its column or row times the on-screen tile size; with
				// puzzleWidth 900 and gridSize 3, column 2 sits at leftMargin 600.
				LayoutParams p = new FrameLayout.LayoutParams(
						(puzzleWidth / gridSize), (puzzleHeight / gridSize));

				if (col != 0) {
					p.leftMargin = (int) (backgroundWidth * 0.0)
							+ (puzzleWidth / gridSize) * col;
				}

				if (row != 0) {
					p.topMargin = (int) (backgroundHeight * 0.0)
							+ (puzzleHeight / gridSize) * row;
				}

				p.gravity = Gravity.TOP;

				tile.setLayoutParams(p);
				tile.setScaleType(ImageView.ScaleType.FIT_XY);

				puzzleLayout.addView(tile);

				tile.setOnTouchListener(tileTouchListener);
			}
		}
	}

	/**
	 * Solved only when every tileOrder entry equals its index. A win records the result, shows a
	 * toast, adds a small mark at the bottom of the puzzle and shows the options bar.
	 */
	public void checkSolved() {
		boolean solved = true;

		for (int i = 0; i < (gridSize * gridSize); i++) {
			if (tileOrder[i] != i) {
				solved = false;
			}
		}

		if (solved) {
			this.solved = true;

			recordWin();

			Toast.makeText(this,
					this.getResources().getString(R.string.congratulations),
					Toast.LENGTH_SHORT).show();

			// The mark gets no tag, which is why the drop and shuffle code skip untagged children.
			ImageView iv = new ImageView(this);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			LayoutParams params = new FrameLayout.LayoutParams(
					puzzleLayout.getWidth() / 8, puzzleLayout.getHeight() / 8);
			params.gravity = Gravity.BOTTOM;
			iv.setLayoutParams(params);
			puzzleLayout.addView(iv);

			LinearLayout optionsLayout = (LinearLayout) this
					.findViewById(R.id.linearLayoutOptions);
			optionsLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reads the saved slot for each tile and the saved timer fields into ElapsedTimer, then moves
	 * the views with applyTileOrder. A missing tile key yields -1.
	 */
	public void loadState() {
		SharedPreferences preferences = getApplicationContext()
				.getSharedPreferences((String) null, Context.MODE_PRIVATE);

		for (int i = 0; i < (gridSize * gridSize); i++) {
			String key = "Imgv2" + imageNum + "mode" + mode.toString() + "tile"
					+ i;

			tileOrder[i] = preferences.getInt(key, -1);

			log("Tile: " + tileOrder[i]);
		}

		String key = "Imgv2" + imageNum + "mode" + mode.toString() + "time:hours";
		ElapsedTimer.getInstance(this, false).hours = preferences.getInt(key, 0);
		key = "Imgv2" + imageNum + "mode" + mode.toString() + "time:minutes";
		ElapsedTimer.getInstance(this, false).minutes = preferences.getInt(
				key, 0);
		key = "Imgv2" + imageNum + "mode" + mode.toString() + "time:seconds";
		ElapsedTimer.getInstance(this, false).seconds = preferences.getInt(
				key, 0);

		applyTileOrder();
	}

	/**
	 * Does nothing after a win, since recordWin has already removed the save. Otherwise it writes
	 * every tile's slot and the current timer hours, minutes and seconds.
	 */
	public void saveState() {
		if (solved) {
			return;
		}

		SharedPreferences preferences = getApplicationContext()
				.getSharedPreferences((String) null, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();

		for (int i = 0; i < (gridSize * gridSize); i++) {
			String key = "Imgv2" + imageNum + "mode" + mode.toString() + "tile"
					+ i;

			editor.putInt(key, tileOrder[i]);

			log("Tile: " + tileOrder[i]);
		}

		editor.putInt("Imgv2" + imageNum + "mode" + mode.toString()
				+ "time:hours", ElapsedTimer.getInstance(this, false).hours);
		editor.putInt("Imgv2" + imageNum + "mode" + mode.toString()
				+ "time:minutes", ElapsedTimer.getInstance(
				this, false).minutes);
		editor.putInt("Imgv2" + imageNum + "mode" + mode.toString()
				+ "time:seconds", ElapsedTimer.getInstance(this, false).seconds);

		// commit writes synchronously, so the save is complete before exitAndSaveGame calls
		// finish.
		editor.commit();
	}

	/**
	 * The public (View) signature lets a layout click attribute call this; it saves with a toast.
	 */
	public void downloadImage(View v) {
		downloadImage(true);
	}

	/**
	 * Saves the game, sends an Exit event only when the puzzle is unsolved, then closes the
	 * activity.
	 */
	public void exitAndSaveGame(View v) {
		saveState();

		if (!solved) {
			AnalyticsHelper analytics = AnalyticsHelper.getInstance(this);

			analytics.sendEvent(mode.toString(), "Exit", "Image: " + imageNum);
		}

		finish();
	}

	/**
	 * Discards the saved tiles and shuffles the tiles already built, since onWindowFocusChanged
	 * skipped the shuffle while a save was being offered. It then hides the choices and sets up
	 * the timer the same way onCreate does for a fresh game.
	 */
	public void newGame(View v) {
		resumed = false;

		clearSavedState();
		shuffleTiles();

		resumeOptions.setVisibility(View.GONE);

		ElapsedTimer.getInstance(this, true);
		ElapsedTimer.getInstance(this, false).resume();
	}

	/**
	 * While the resume choices are showing, back leaves normally. Otherwise it toggles pause when
	 * canPause allows and updates the icon; when canPause is false, back does nothing.
	 */
	@Override
	public void onBackPressed() {
		log("CanPause: " + canPause);
		if (resumeOptions != null && resumeOptions.getVisibility() == View.VISIBLE) {
			super.onBackPressed();
		} else if (canPause) {
			if (paused) {
				pauseController.resumeGame();
			} else {
				pauseController.pauseGame();
			}

			updatePauseButton();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_puzzle);

		backgroundLayout = (FrameLayout) findViewById(R.id.framelayout_background);

		startTimer();

		Bundle bundle = getIntent().getExtras();
		// The launching intent must carry a "mode" extra naming a Difficulty constant and an int
		// "imageNum"; if there are no extras at all, this line throws.
		mode = Difficulty.valueOf(bundle.get("mode").toString());

		imageNum = bundle.getInt("imageNum");

		image = ImageSelectorActivity.loadImage(this, imageNum, "images");
		
		// Easy to XXXHard map to grid sides 3 through 8, so an XXXHard game has 64 tiles.
		if (mode == Difficulty.Easy) {
			gridSize = 3;
		} else if (mode == Difficulty.Medium) {
			gridSize = 4;
		} else if (mode == Difficulty.Hard) {
			gridSize = 5;
		} else if (mode == Difficulty.XHard) {
			gridSize = 6;
		} else if(mode == Difficulty.XXHard) {
			gridSize = 7;
		} else if(mode == Difficulty.XXXHard) {
			gridSize = 8;
		}

		tileOrder = new int[gridSize * gridSize];

		setupAnalytics();

		pauseLayout = (RelativeLayout) findViewById(R.id.relativeLayoutPause);
		pauseButton = (ImageView) findViewById(R.id.imageViewPause);
		pausePanel = (RelativeLayout) findViewById(R.id.relativeLayoutPausePanel);
		hoursText = (TextView) findViewById(R.id.textViewHoursValue);
		minutesText = (TextView) findViewById(R.id.textViewMinutesValue);
		secondsText = (TextView) findViewById(R.id.textViewSecondsValue);
		helpImage = (ImageView) findViewById(R.id.imageViewHelp);
		adView = (AdView) findViewById(R.id.adViewBanner);

		initViews();

		SharedPreferences preferences = getApplicationContext()
				.getSharedPreferences((String) null, Context.MODE_PRIVATE);

		// This local hides the field, which keeps its initial true when a save exists, so
		// onWindowFocusChanged will not shuffle over the game the player may resume.
		boolean resumed = preferences.contains("Imgv2" + imageNum + "mode"
				+ mode.toString() + "tile0");

		if (resumed) {
			// A saved game exists: offer to resume it or start a new one
			showResumeOptions();
		} else {
			this.resumed = false;

			ElapsedTimer.getInstance(this, true);
			ElapsedTimer.getInstance(this, false).resume();
		}
	}

	/**
	 * Returns true without adding any items.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * The source bitmap is recycled here, so no method may touch image after destruction.
	 */
	@Override
	public void onDestroy() {
		image.recycle();
		image = null;

		super.onDestroy();
	}

	@Override
	protected void onStart() {
		GoogleAnalytics.getInstance(this).reportActivityStart(this);

		super.onStart();
	}

	@Override
	protected void onStop() {
		GoogleAnalytics.getInstance(this).reportActivityStop(this);

		super.onStop();
	}

	/**
	 * Drags a tile only when selectedTile is already set, because nothing in this method assigns
	 * it. Each event re-centres the tile on the touch point, and ACTION_UP hands the drop to
	 * onTileDropped.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (solved) {
			selectedTile = null;
			return super.onTouchEvent(event);
		} else if (selectedTile == null) {
			return super.onTouchEvent(event);
		}

		// Bounds are captured before bringToFront, which moves the tile to the end of the child
		// list so it draws above the others.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int left = selectedTile.getLeft();
			int top = selectedTile.getTop();
			int right = selectedTile.getRight();
			int bottom = selectedTile.getBottom();
			originalBounds = new Rect(left, top, right, bottom);

			selectedTile.bringToFront();
		}

		LayoutParams params = new FrameLayout.LayoutParams(
				selectedTile.getWidth(), selectedTile.getHeight());

		// Centres the tile on the finger: a touch at x 500 with a 300 px tile and puzzle left 50
		// gives leftMargin 500 - 150 - 50 = 300.
		params.leftMargin = (int) event.getX() - params.width / 2 - puzzleLayout
				.getLeft();
		params.topMargin = (int) event.getY() - params.height / 2 - puzzleLayout
				.getTop();
		params.gravity = Gravity.TOP;
		selectedTile.setLayoutParams(params);

		if (event.getAction() == MotionEvent.ACTION_UP) {
			return onTileDropped(event);
		}

		return super.onTouchEvent(event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Build the puzzle on first focus, once the background layout has its size
		if (puzzleLayout == null) {
			layoutPuzzle();

			// When a saved game exists, the tiles stay in home order until the player picks
			// resume, which loads the saved order, or new game, which shuffles.
			if (!resumed) {
				shuffleTiles();
			}

			super.onWindowFocusChanged(hasFocus);
		}
	}

	/**
	 * Reshuffles from the current arrangement and resumes play; solved is cleared last, so drags
	 * work again.
	 */
	public void resetGame(View v) {
		shuffleTiles();
		pauseController.resumeGame();
		updatePauseButton();

		solved = false;
	}

	/**
	 * Loads the saved order and timer, hides the choices, then resumes the timer without the true
	 * flag passed on the new-game path.
	 */
	public void resume(View v) {
		resumed = true;

		loadState();

		resumeOptions.setVisibility(View.GONE);

		ElapsedTimer.getInstance(this, false);
		ElapsedTimer.getInstance(this, false).resume();
	}

	/**
	 * Writes the image file silently first and stops if that fails, then rebuilds the same path
	 * and offers it to other apps through a send chooser with read permission granted.
	 */
	public void shareImage(View v) {
		if (!downloadImage(false)) {
			return;
		}

		String path = Environment.getExternalStorageDirectory()
				+ File.separator + getAppName(this) + "/";
		String fullPath = path + imageNum + ".jpg";

		Intent i = new Intent();
		i.setAction(Intent.ACTION_SEND);

		Uri uri = Uri.fromFile(new File(fullPath));

		i.putExtra(Intent.EXTRA_STREAM, uri);
		i.setType("image/*");
		i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

		startActivity(Intent.createChooser(i, getResources().getString(
				R.string.share)));
	}
}
