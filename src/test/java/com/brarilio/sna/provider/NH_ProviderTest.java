/*
 * Drives NH_Provider under Robolectric through the app's ContentResolver. It checks row lookup by
 * key, update, delete and id reuse; then that a second provider on the same data sees the rows and
 * fills freed ids; and last that the provider's database self-test logs only results equal to what
 * they expect. Rows are built with key and value columns and addressed by appending the key to
 * CONTENT_URI.
 */
package com.brarilio.sna.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class NH_ProviderTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private static ContentValues row(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        return values;
    }

    private static Uri uri(String key) {
        return Uri.withAppendedPath(NH_Provider.CONTENT_URI, key);
    }

    /**
     * Checks only the next row and then closes the cursor, so each call expects the row it names
     * to be the first one left.
     */
    private static void assertRow(Cursor cursor, long id, String key, String value) {
        assertTrue(cursor.moveToNext());
        assertEquals(id, cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
        assertEquals(key, cursor.getString(cursor.getColumnIndexOrThrow("key")));
        assertEquals(value, cursor.getString(cursor.getColumnIndexOrThrow("value")));
        cursor.close();
    }

    @Test
    public void insertQueryUpdateDelete() {
        // A successful insert answers with CONTENT_URI plus the inserted key.
        assertEquals(uri("alpha"), resolver.insert(NH_Provider.CONTENT_URI, row("alpha", "1")));
        resolver.insert(NH_Provider.CONTENT_URI, row("beta", "2"));
        // An update with key ALPHA changes the alpha row and counts 1, so key matching ignores
        // case. The query below shows the row's key is then stored as ALPHA.
        assertEquals(1, resolver.update(NH_Provider.CONTENT_URI, row("ALPHA", "3"), null, null));

        Cursor cursor = resolver.query(uri("alpha"), null, null, null, null);
        assertEquals(Arrays.asList("_id", "key", "value"), Arrays.asList(cursor.getColumnNames()));
        // alpha was inserted first, so its _id is 1.
        assertRow(cursor, 1, "ALPHA", "3");

        ContentValues keyOnly = new ContentValues();
        keyOnly.put("key", "gamma");
        // A row with a key but no value is not inserted, and insert gives null. An update with no
        // values changes no row.
        assertNull(resolver.insert(NH_Provider.CONTENT_URI, keyOnly));
        assertEquals(0, resolver.update(NH_Provider.CONTENT_URI, new ContentValues(), null, null));

        assertEquals(1, resolver.delete(uri("alpha"), null, null));
        // A second delete of the same key finds nothing and counts 0.
        assertEquals(0, resolver.delete(uri("alpha"), null, null));
        resolver.insert(NH_Provider.CONTENT_URI, row("delta", "4"));
        // delta gets id 1, the id freed by deleting alpha, while beta still holds 2.
        assertRow(resolver.query(uri("delta"), null, null, null, null), 1, "delta", "4");
    }

    @Test
    public void newProviderOnSameFilesReadsRowsAndIds() {
        resolver.insert(NH_Provider.CONTENT_URI, row("a", "1"));
        resolver.insert(NH_Provider.CONTENT_URI, row("b", "2"));
        resolver.insert(NH_Provider.CONTENT_URI, row("c", "3"));
        resolver.delete(uri("b"), null, null);

        // attachInfo runs the provider's setup, so this fresh instance reads the rows stored by
        // the provider behind the resolver.
        NH_Provider provider = new NH_Provider();
        provider.attachInfo(RuntimeEnvironment.getApplication(), null);
        // a, b and c took ids 1, 2 and 3, and c keeps 3 after b is deleted.
        assertRow(provider.query(uri("c"), null, null, null, null), 3, "c", "3");
        provider.insert(NH_Provider.CONTENT_URI, row("d", "4"));
        provider.insert(NH_Provider.CONTENT_URI, row("e", "5"));
        // d takes 2, the id freed by b, and e then takes 4, the next after the highest in use. So
        // the new provider rebuilt both the rows and the free ids.
        assertRow(provider.query(uri("d"), null, null, null, null), 2, "d", "4");
        assertRow(provider.query(uri("e"), null, null, null, null), 4, "e", "5");
    }

    @Test
    public void databaseSelfTestLogsMatchTheirExpectations() {
        ShadowLog.clear();
        // The local provider gives direct access to its db field, and try-with-resources closes
        // the client afterwards.
        try (ContentProviderClient client = resolver.acquireContentProviderClient(NH_Provider.AUTHORITY)) {
            ((NH_Provider) client.getLocalContentProvider()).db.Test();
        }

        // "X should be E - name:V", "should be 'E'V", "should be E:V" or "is:V should be:E".
        Pattern matches = Pattern.compile(
                "(?:should be:? ?'?(-?\\w+)'?(?: - \\w+)?:?\\1|:(\\w+) should be:\\2)$");
        int checked = 0;
        // Only the self-test's messages under this tag are checked, and among them only those that
        // contain "should be".
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SnaProvider.NH_Database")) {
            if (!item.msg.contains("should be"))
                continue;
            // Writing zero as a digit lets the expected word be captured and matched against the
            // logged value, so a message ending "should be zero:0" becomes "should be 0:0".
            String msg = item.msg.replace("should be zero", "should be 0");
            // find, together with the pattern's end anchor, checks only the tail of the message,
            // so any text may come before the check. The whole message becomes the failure text.
            assertTrue(msg, matches.matcher(msg).find());
            checked++;
        }
        // 41 is the number of "should be" lines the self-test logs, so a different count means
        // checks were added or lost.
        assertEquals(41, checked);
    }
}
