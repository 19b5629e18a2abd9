/*
 * Serves contact email rows to the code under test from one SQLite table, created in memory when
 * the provider is created, so the rows last only as long as the provider. Queries and inserts
 * ignore the URI and all go to that table, while delete and update change nothing.
 */
package app.velrora.com.finding;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * The device's part for the address book: the contacts provider's email rows (ContactsContract's
 * column names), in an in-memory database. Register it with Robolectric.setupContentProvider under
 * ContactsContract.AUTHORITY; rows are added through its insert.
 */
public class DeviceContacts extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        // The column names follow ContactsContract, so the app's own projections and selections
        // run unchanged against this table.
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, display_name TEXT, photo_id INTEGER, data1 TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query("data", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // SQLiteDatabase.insert returns the new row id, or -1 on failure, and that becomes the
        // last path segment, e.g. row id 5 gives the given URI plus "/5".
        return Uri.withAppendedPath(uri, Long.toString(db.insert("data", null, values)));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Nothing is ever removed, so rows inserted in a test stay for the whole of its run.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
