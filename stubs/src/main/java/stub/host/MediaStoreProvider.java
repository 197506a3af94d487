/*
 * Stand-in for the host's MediaStore images provider (authority "media"), which Robolectric lacks:
 * it answers queries on MediaStore.Images.Media.EXTERNAL_CONTENT_URI from the picture files found
 * under external storage (Environment.getExternalStorageDirectory(), where the app saves into
 * DCIM/message for whatsapp/myList). A selection of the form col='value' is applied, and a uri
 * ending in an id answers that one picture; rows come in the order the files
 * were written (as a scan would have added them).
 * Registered for the tests and the start by examples.MediaStoreHost.register().
 */
package stub.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {
	static final String[] COLUMNS = { MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
			MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME };

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<File> files = new ArrayList<File>();
		pictures(Environment.getExternalStorageDirectory(), files);
		files.sort(Comparator.comparingLong(File::lastModified).thenComparing(File::getPath));
		String[] columns = projection == null ? COLUMNS : projection;
		MatrixCursor cursor = new MatrixCursor(columns);
		String item = uri.getLastPathSegment(); // .../images/media/N names one picture
		for (int id = 0; id < files.size(); id++) {
			File f = files.get(id);
			Object[] all = { id + 1, f.getAbsolutePath(), f.getParentFile().getName() };
			boolean picked = item == null || !item.matches("\\d+") || Integer.parseInt(item) == id + 1;
			if (picked && matches(all, selection)) {
				Object[] row = new Object[columns.length];
				for (int c = 0; c < columns.length; c++) {
					row[c] = all[Arrays.asList(COLUMNS).indexOf(columns[c])];
				}
				cursor.addRow(row);
			}
		}
		return cursor;
	}

	/** Whether a col='value' selection holds for the row (no selection: all rows). */
	static boolean matches(Object[] row, String selection) {
		if (selection == null) {
			return true;
		}
		String[] cv = selection.split("=", 2);
		return String.valueOf(row[Arrays.asList(COLUMNS).indexOf(cv[0].trim())]).equals(cv[1].trim().replaceAll("^'|'$", ""));
	}

	static void pictures(File dir, List<File> found) {
		File[] files = dir.listFiles();
		for (File f : files == null ? new File[0] : files) {
			if (f.isDirectory()) {
				pictures(f, found);
			} else if (f.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif)")) {
				found.add(f);
			}
		}
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/image";
	}

	// the app only reads the store: nothing is inserted, changed or deleted through it
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
