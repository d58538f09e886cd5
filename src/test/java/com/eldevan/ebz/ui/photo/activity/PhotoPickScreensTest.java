/*
 * Runs the feedback screen's picture picker against a content provider that answers every media
 * query with three fixed rows. One test walks the folder list into a folder, previews a pick in
 * the gallery, goes back and then cancels. The other test picks from the whole album and deletes
 * picks in the gallery. The selection lives in static fields of PhotoSelection, and refreshes go
 * to FeedBackActivity's static handler, so both are reset before each test.
 */
package com.eldevan.ebz.ui.photo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.photo.util.ImageItem;
import com.eldevan.ebz.photo.util.PhotoManager;
import com.eldevan.ebz.photo.util.PhotoSelection;
import com.eldevan.ebz.ui.usersettings.FeedBackActivity;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The feedback's picture picker: the folder list, a folder's pictures, the album's picks previewed and deleted in the gallery. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickScreensTest {
	/**
	 * Counts the messages the picker sends to the feedback screen's refresh handler. JUnit builds
	 * a new instance for each test, so the count starts at 0 every time.
	 */
	private int refreshes;

	/** The device's media store as the picker queries it: three pictures in two folders, newest first. */
	public static class Pictures extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			// Rows are built against whatever columns the caller asks for, so a projection must
			// have two columns, path then folder name, or addRow throws. The selection, arguments
			// and sort order are ignored.
			MatrixCursor c = new MatrixCursor(columns);
			c.addRow(new Object[] {"/sdcard/DCIM/Camera/a.jpg", "Camera"});
			c.addRow(new Object[] {"/sdcard/Pictures/s.png", "Screenshots"});
			c.addRow(new Object[] {"/sdcard/DCIM/Camera/b.jpg", "Camera"});
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void start() {
		// Registering under the authority media sends content-resolver queries for that authority
		// to Pictures.
		Robolectric.setupContentProvider(Pictures.class, "media");
		// the feedback screen, which opens the picker, readies it and takes its refreshes
		PhotoManager.init(RuntimeEnvironment.getApplication());
		// The callback counts each message and returns true, which marks it as handled.
		FeedBackActivity.refreshHandler = new Handler(Looper.getMainLooper(), m -> ++refreshes > 0);
		// The selection is static and survives between tests, so it is emptied and its count set
		// back to zero.
		PhotoSelection.selectedImages.clear();
		PhotoSelection.count = 0;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Consumes the next started activity, checks its class, and builds that screen from the same
	 * intent, so the screen sees the extras it was actually given.
	 */
	private static <T extends Activity> T next(Activity a, Class<T> type) {
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	@Test
	public void theFolderListCountsEachFolderOpensTheTappedOneWhichTheGalleryGoesBackToAndCancelClosesThePicker() {
		ImageFile folders = Robolectric.buildActivity(ImageFile.class).setup().get();
		assertEquals("相册", text(folders, R.id.headerTitle));
		GridView grid = folders.findViewById(R.id.fileGridView);
		// Three rows in two folders give two tiles: Camera holds a.jpg and b.jpg, and Screenshots
		// holds s.png, so the first tile reads Camera(2).
		assertEquals(2, grid.getAdapter().getCount());
		TextView camera = (TextView) grid.getAdapter().getView(0, null, grid);
		assertEquals("Camera(2)", camera.getText().toString());
		camera.performClick();
		ShowAllPhoto folder = next(folders, ShowAllPhoto.class);
		assertEquals("Camera", text(folder, R.id.album_title));
		GridView pictures = folder.findViewById(R.id.album_grid);
		assertEquals(2, pictures.getAdapter().getCount());
		shadowOf(pictures).performItemClick(1);
		folder.findViewById(R.id.album_preview).performClick();
		GalleryActivity gallery = next(folder, GalleryActivity.class);
		// Back from the gallery must restart the folder screen, with the name of the folder it
		// came from as an extra.
		gallery.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals("Camera", next(gallery, ShowAllPhoto.class).getIntent().getStringExtra("folderName"));

		folders.findViewById(R.id.cancel).performClick();
		// Cancel posts its refresh to the main looper. Idling delivers it, so the count is exactly
		// one, and both picker screens must be finishing.
		ShadowLooper.idleMainLooper();
		assertEquals(1, refreshes);
		assertTrue(folders.isFinishing());
		assertTrue(folder.isFinishing());
	}

	@Test
	public void theAlbumsPicksArePreviewedInTheGalleryWhichDeletesTheOneShown() {
		AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
		GridView grid = album.findViewById(R.id.album_grid);
		assertEquals(3, grid.getAdapter().getCount());
		shadowOf(grid).performItemClick(0);
		shadowOf(grid).performItemClick(2);
		// Positions 0 and 2 are a.jpg and b.jpg. Two picks against a limit of five read 完成(2/5).
		assertEquals("完成(2/5)", text(album, R.id.album_finish));
		album.findViewById(R.id.album_preview).performClick();
		GalleryActivity gallery = next(album, GalleryActivity.class);
		ViewPager pager = gallery.findViewById(R.id.gallery01);
		assertEquals(2, pager.getAdapter().getCount());

		// Page 1 is the second pick, b.jpg. Deleting it leaves only a.jpg and shrinks the pager to
		// one page.
		pager.setCurrentItem(1);
		gallery.findViewById(R.id.gallery_del).performClick();
		assertEquals(Collections.singletonList(new ImageItem("/sdcard/DCIM/Camera/a.jpg")), PhotoSelection.selectedImages);
		assertEquals(1, pager.getAdapter().getCount());
		assertEquals("完成(1/5)", text(gallery, R.id.send_button));
		gallery.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals(AlbumActivity.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());

		gallery.findViewById(R.id.gallery_del).performClick(); // the last one: the selection is emptied and the gallery closes
		// Deleting the last pick posts one refresh, and idling delivers it before the count is
		// checked.
		ShadowLooper.idleMainLooper();
		assertTrue(PhotoSelection.selectedImages.isEmpty());
		assertEquals(1, refreshes);
		assertTrue(gallery.isFinishing());
	}
}
