/*
 * Fixes the three-column layout (_id, key, value) used by the provider's cursors and answers name,
 * index and type lookups by scanning columnNames; an instance only holds one row's three values.
 */
package com.brarilio.sna.provider;

import android.database.Cursor;

public class NH_Columns {
    public static final String[] columnNames = new String[] {"_id","key","value"};

    long _id;
    String key;
    String value;

    public NH_Columns(long id, String key, String value) {
        _id = id;
        this.key = key;
        this.value = value;
    }

    /**
     * Matching ignores case, so "KEY" gives 1; an unknown name gives -1, and a null name makes
     * compareToIgnoreCase throw.
     */
    public static int getColumnIndex(String name) {
        int count = columnNames.length;
        for (int i = 0; i < count; i++) {
            if (columnNames[i].compareToIgnoreCase(name) == 0) return i;
        }
        return -1;
    }

    public static String getColumnName(int index) {
        if (index >= columnNames.length) return null;
        if (index < 0) return null;
        return columnNames[index];
    }

    public static int getType(int column) {
        if (column == 0) return Cursor.FIELD_TYPE_INTEGER;
        return Cursor.FIELD_TYPE_STRING;
    }
}
