/*
 * An in-memory content provider that tests register under the media or contacts authority. Its
 * rows are ContentValues the test can read and edit directly. Insert assigns the next id as a
 * string. Query matches a row by the URI's last segment or by its _data path given as the first
 * selection argument. Update merges values into the row whose id ends the URI.
 */
package tamil.ringtone.app;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/** The phone's MediaStore or contacts: rows found by id or by their _data path. */
public class RowsProvider extends ContentProvider {
    static final String[] COLUMNS = {"_id", "_data", "display_name", "custom_ringtone"};
    final List<ContentValues> rows = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        for (ContentValues row : rows) {
            boolean byId = uri.getLastPathSegment().equals(row.getAsString("_id"));
            // A URI whose last segment is not an id still matches rows through args[0], so a
            // lookup by path finds a row inserted earlier.
            if (byId || (args != null && args[0].equals(row.getAsString("_data")))) {
                cursor.addRow(new Object[]{row.get("_id"), row.get("_data"), row.get("display_name"), row.get("custom_ringtone")});
            }
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        // Ids start at 1 and follow the list size; since delete removes nothing, they stay unique.
        row.put("_id", String.valueOf(rows.size() + 1));
        rows.add(row);
        return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        for (ContentValues row : rows) {
            if (uri.getLastPathSegment().equals(row.getAsString("_id"))) row.putAll(values);
        }
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "audio/mpeg";
    }
}
