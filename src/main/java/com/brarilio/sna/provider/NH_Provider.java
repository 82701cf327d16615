/*
 * Exposes the key/value store as a ContentProvider in which the last path segment of a URI names a
 * key. onCreate opens a Noodle file in the app's files directory, registers NH_Columns with _id as
 * its ID, and wraps the store in NH_Database; every other callback goes through that wrapper.
 * Insert and update both upsert by key, delete removes by key, and query returns an NH_Cursor over
 * the one matching row.
 */
package com.brarilio.sna.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.soldaren.Description;
import com.soldaren.Noodle;

import java.io.File;

public class NH_Provider extends ContentProvider {

    private static final String APPNAME = "sna";
    public static final String AUTHORITY = "com.brarilio." + APPNAME + ".provider";
    /**
     * Base URI; an inserted row is returned as this URI with its key appended.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
    private static final String TAG = "SnaProvider";
    private Noodle noodle;

    NH_Database db;
    boolean DBG = false;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The whole last segment is used as the key, and the selection arguments are ignored; the
        // result is a row count of 1 or 0.
        String lastPathSegment = uri.getLastPathSegment();
        boolean successful = db.removeRow(lastPathSegment);
        if (DBG) Log.d(TAG, "delete() - The delete result: " + successful);
        if (successful)
            return 1;
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "value";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (DBG) Log.d(TAG, "insert() - Entered");
        String id = null;
        String value = null;
        boolean withId = values.containsKey("key");
        boolean withValue = values.containsKey("value");
        if (withId)
            id = values.getAsString("key");
        if (withValue)
            value = values.getAsString("value");

        if (value != null && id != null) {
            if (DBG) Log.d(TAG, "insert() - key:" + id + " value:" + value);
            db.addRow(id, value);
        } else {
            if (DBG) Log.d(TAG, "insert() - Key and-or the value wss null");
            return null;
        }

        return Uri.withAppendedPath(CONTENT_URI, id);
    }

    @Override
    public boolean onCreate() {
        if (DBG) Log.d(TAG, "onCreate() - Creating SnaProvider");

        Context context = getContext();
        String noodlePath = context.getFilesDir().getAbsolutePath() + File.separator + APPNAME + ".noodle";

        Description.DescriptionBuilder descriptionBuilder = Description.of(NH_Columns.class);

        // Tells Noodle how to read and assign the long _id of NH_Columns, which NH_Database uses
        // as the row ID.
        descriptionBuilder
                .withGetIdOperator(new Description.GetIdOperator<NH_Columns>() {
                    @Override
                    public long getId(NH_Columns row) {
                        return row._id;
                    }

                })
                .withSetIdOperator(new Description.SetIdOperator<NH_Columns>() {
                    @Override
                    public NH_Columns setId(NH_Columns row, long id) {
                        row._id = id;
                        return row;
                    }

                });

        Description description = descriptionBuilder.build();
        noodle = Noodle.with(context).addType(description)
                .filePath(noodlePath).build();

        // The wrapper loads the stored backfill IDs in its constructor, so the store has to be
        // built before this line.
        db = new NH_Database(noodle, TAG + ".NH_Database");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        if (DBG) Log.d(TAG, "query() - In query :" + uri);

        String lastPathSegment = uri.getLastPathSegment();
        if( lastPathSegment!=null && lastPathSegment !="") {
            // An unknown key maps to -1, and the cursor is still built around that single ID.
            int rowID = db.mapKeyToRowID(lastPathSegment);
            if (DBG)
                Log.d(TAG, "query() - KEY:" + lastPathSegment + " mapped to ROWID:" + rowID);
            return new NH_Cursor(db, new Integer[] { rowID }, "NH_Provider::Cursor");
        }

        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        // Delegates to insert, so update also creates a missing key; the count is 1 whenever both
        // key and value were supplied.
        uri = insert(uri, values);

        if (uri != null)
            return 1;

        if (DBG) Log.d(TAG, "update() - Value not found to update");
        return 0;
    }
}
