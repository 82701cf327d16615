/*
 * Presents a fixed array of row ids as an Android Cursor over the three columns listed in
 * NH_Columns. The row count is the length of rowIDs, and AbstractCursor's move methods keep the
 * position between -1 and getCount(). getString and getInt hand the column, the current position
 * and the whole id array to NH_Database, which produces the cell. Column names and count come
 * straight from NH_Columns, while index, name and type lookups go through the database. Every
 * other override only writes a debug line under tag and then defers to AbstractCursor.
 */
package com.brarilio.sna.provider;

import android.content.ContentResolver;
import android.database.AbstractCursor;
import android.database.CharArrayBuffer;
import android.database.ContentObserver;
import android.database.CursorWindow;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

public class NH_Cursor extends AbstractCursor {
    /**
     * Source of cell values and column lookups; with a null database every method that delegates
     * to it throws NullPointerException.
     */
    private NH_Database db = null;
    /**
     * Row ids in cursor order; its length is the row count, so an empty array gives a cursor on
     * which moveToFirst returns false, and a null array makes getCount throw.
     */
    private Integer[] rowIDs = null;
    /**
     * Log tag for all the debug lines.
     */
    private String tag = null;

    /**
     * Nothing shown assigns this, so it stays false and none of the Log.d calls run.
     */
    private boolean DBG = false;

    /**
     * The array reference is stored as given, not copied, so later writes to it change what the
     * cursor returns.
     */
    public NH_Cursor(NH_Database db, Integer[] rowIDs, String tag) {
        this.db = db;
        this.rowIDs = rowIDs;
        this.tag = tag;
    }

    /* (non-Javadoc)
     * @see android.database.AbstractCursor#checkPosition()
     */
    @Override
    protected void checkPosition() {
        if (DBG) Log.d(tag,"checkPosition()");
        super.checkPosition();
    }

    /* (non-Javadoc)
     * @see android.database.AbstractCursor#close()
     */
    @Override
    public void close() {
        if (DBG) Log.d(tag,"close()");
        // AbstractCursor.close marks the cursor closed and unregisters its content observer; db
        // and rowIDs are left untouched.
        super.close();
    }

    /* (non-Javadoc)
     * @see android.database.AbstractCursor#copyStringToBuffer(int, android.database.CharArrayBuffer)
     */
    @Override
    public void copyStringToBuffer(int columnIndex, CharArrayBuffer buffer) {
        if (DBG) Log.d(tag,"copyStringToBuffer() - columnIndex:" + columnIndex);
        super.copyStringToBuffer(columnIndex, buffer);
    }

    /* (non-Javadoc)
     * @see android.database.AbstractCursor#deactivate()
     */
    @Override
    public void deactivate() {
        if (DBG) Log.d(tag,"deactivate()");
        super.deactivate();
    }

    /* (non-Javadoc)
     * @see android.database.AbstractCursor#fillWindow(int, android.database.CursorWindow)
     */
    @Override
    public void fillWindow(int position, CursorWindow window) {
        if (DBG) Log.d(tag,"fillWindow() - position:" + position);
        super.fillWindow(position, window);
    }

    /* (non-Javadoc)
     * @see android.database.AbstractCursor#finalize()
     */
    @Override
    protected void finalize() {
        if (DBG) Log.d(tag,"finalize()");
        super.finalize();
    }

    /* (non-Javadoc)
     * @see android.database.AbstractCursor#getBlob(int)
     */
    @Override
    public byte[] getBlob(int column) {
        if (DBG) Log.d(tag,"getBlob() - column:" + column);
        return super.getBlob(column);
    }

    /* (non-Javadoc)
     * @see android.database.AbstractCursor#getColumnCount()
     */
    @Override
    public int getColumnCount() {
        if (DBG) Log.d(tag,"getColumnCount()");
        // Always 3, taken from the column list rather than from the database.
        return NH_Columns.columnNames.length;
    }

    /* (non-Javadoc)
     * @see android.database.AbstractCursor#getColumnIndex(java.lang.String)
     */
    @Override
    public int getColumnIndex(String columnName) {
        if (DBG) Log.d(tag,"getColumnIndex() - columnName:" + columnName);
        // Whatever the database reports for an unknown name is passed through unchanged; only
        // getColumnIndexOrThrow below turns a negative result into an exception.
        return db.getColumnIndex(columnName);
    }

    /* (non-Javadoc)
     * @see android.database.AbstractCursor#getColumnIndexOrThrow(java.lang.String)
     */
    @Override
    public int getColumnIndexOrThrow(String columnName) {
        if (DBG) Log.d(tag,"getColumnIndexOrThrow() - columnName:" + columnName);
        int idx = db.getColumnIndex(columnName);
        // A negative index means the name is unknown; the exception has no message, so callers
        // only learn its type.
        if (idx < 0) throw new IllegalArgumentException();
        return idx;
    }

    /* (non-Javadoc)
     * @see android.database.AbstractCursor#getColumnName(int)
     */
    @Override
    public String getColumnName(int columnIndex) {
        if (DBG) Log.d(tag,"getColumnName() - columnIndex:" + columnIndex);
        return db.getColumnName(columnIndex);

    }

    /* (non-Javadoc)
     * @see android.database.AbstractCursor#getColumnNames()
     */
    @Override
    public String[] getColumnNames() {
        if (DBG) Log.d(tag,"getColumnNames()");
        // Returns the static array itself rather than a copy, so a caller writing into the result
        // changes the names that NH_Columns.getColumnIndex matches against, for every cursor.
        return NH_Columns.columnNames;
    }

    /* (non-Javadoc)
     * @see android.database.AbstractCursor#getCount()
     */
    @Override
    public int getCount() {
        if (DBG) Log.d(tag,"getCount()");
        // AbstractCursor bounds every move with this count, so with zero ids no row is ever
        // reached through normal iteration.
        return rowIDs.length;
    }

    /* (non-Javadoc)
     * @see android.database.AbstractCursor#getDouble(int)
     */
    @Override
    public double getDouble(int column) {
        if (DBG) Log.d(tag,"getDouble() - column:" + column);
        return 0;
    }

    /* (non-Javadoc)
     * @see android.database.AbstractCursor#getExtras()
     */
    @Override
    public Bundle getExtras() {
        if (DBG) Log.d(tag,"getExtras()");
        return super.getExtras();
    }

    /* (non-Javadoc)
     * @see android.database.AbstractCursor#getFloat(int)
     */
    @Override
    public float getFloat(int column) {
        if (DBG) Log.d(tag,"getFloat() - column:" + column);
        return 0;
    }

    /* (non-Javadoc)
     * @see android.database.AbstractCursor#getInt(int)
     */
    @Override
    public int getInt(int column) {
        if (DBG) Log.d(tag,"getInt() - column:" + column);
        // getPosition is the current row index, -1 before the first move; no checkPosition call is
        // made, so -1 or getCount() reaches the database unchecked, and resolving the position
        // against rowIDs is left to it.
        int idx = getPosition();
        return db.getInt(column,idx,rowIDs);
    }

    /* (non-Javadoc)
     * @see android.database.AbstractCursor#getLong(int)
     */
    @Override
    public long getLong(int column) {
        if (DBG) Log.d(tag,"getLong() - column:" + column);
        return 0;
    }

    /* (non-Javadoc)
     * @see android.database.AbstractCursor#getNotificationUri()
     */
    @Override
    public Uri getNotificationUri() {
        if (DBG) Log.d(tag,"getNotificationUri()");
        return super.getNotificationUri();
    }

    /* (non-Javadoc)
     * @see android.database.AbstractCursor#getShort(int)
     */
    @Override
    public short getShort(int column) {
        if (DBG) Log.d(tag,"getShort() - column:" + column);
        return 0;
    }

    /* (non-Javadoc)
     * @see android.database.AbstractCursor#getString(int)
     */
    @Override
    public String getString(int column) {
        // Same path as getInt, with the same unchecked position, but without a debug line.
        return db.getString(column, getPosition(), rowIDs);
    }

    /* (non-Javadoc)
     * @see android.database.AbstractCursor#getType(int)
     */
    @Override
    public int getType(int column) {
        if (DBG) Log.d(tag,"getType() - column:" + column);
        // The type comes from the database, not from NH_Columns directly, so the two must agree
        // for callers that choose a getter by type.
        return db.getType(column);
    }

    /* (non-Javadoc)
     * @see android.database.AbstractCursor#getWantsAllOnMoveCalls()
     */
    @Override
    public boolean getWantsAllOnMoveCalls() {
        if (DBG) Log.d(tag,"getWantsAllOnMoveCalls()");
        return super.getWantsAllOnMoveCalls();
    }

    /* (non-Javadoc)
     * @see android.database.AbstractCursor#getWindow()
     */
    @Override
    public CursorWindow getWindow() {
        if (DBG) Log.d(tag,"getWindow()");
        return super.getWindow();
    }

    /* (non-Javadoc)
     * @see android.database.AbstractCursor#isClosed()
     */
    @Override
    public boolean isClosed() {
        if (DBG) Log.d(tag,"isClosed()");
        return super.isClosed();
    }

    /* (non-Javadoc)
     * @see android.database.AbstractCursor#isNull(int)
     */
    @Override
    public boolean isNull(int column) {
        if (DBG) Log.d(tag,"isNull() - column:" + column);
        // Every cell is reported as non-null, whatever the database holds.
        return false;
    }

    /* (non-Javadoc)
     * @see android.database.AbstractCursor#onChange(boolean)
     */
    @Override
    protected void onChange(boolean selfChange) {
        if (DBG) Log.d(tag,"onChange() - selfChange: " + selfChange);
        // super forwards the change to the observers added through registerContentObserver.
        super.onChange(selfChange);
    }

    /* (non-Javadoc)
     * @see android.database.AbstractCursor#onMove(int, int)
     */
    @Override
    public boolean onMove(int oldPosition, int newPosition) {
        if (DBG) Log.d(tag,"onMove() - oldPosition:" + oldPosition + " newPosition:" + newPosition);
        // AbstractCursor.onMove returns true, so every in-range move succeeds; a false result here
        // would make moveToPosition fail and reset the position to -1.
        return super.onMove(oldPosition, newPosition);
    }

    /* (non-Javadoc)
     * @see android.database.AbstractCursor#registerContentObserver(android.database.ContentObserver)
     */
    @Override
    public void registerContentObserver(ContentObserver observer) {
        if (DBG) Log.d(tag,"registerContentObserver()");
        super.registerContentObserver(observer);
    }

    /* (non-Javadoc)
     * @see android.database.AbstractCursor#registerDataSetObserver(android.database.DataSetObserver)
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        if (DBG) Log.d(tag,"registerDataSetObserver()");
        super.registerDataSetObserver(observer);
    }

    /* (non-Javadoc)
     * @see android.database.AbstractCursor#requery()
     */
    @Override
    public boolean requery() {
        if (DBG) Log.d(tag,"requery()");
        return super.requery();
    }

    /* (non-Javadoc)
     * @see android.database.AbstractCursor#respond(android.os.Bundle)
     */
    @Override
    public Bundle respond(Bundle extras) {
        if (DBG) Log.d(tag,"respond()");
        return super.respond(extras);
    }

    /* (non-Javadoc)
     * @see android.database.AbstractCursor#setExtras(android.os.Bundle)
     */
    @Override
    public void setExtras(Bundle extras) {
        if (DBG) Log.d(tag,"setExtras()");
        super.setExtras(extras);
    }

    /* (non-Javadoc)
     * @see android.database.AbstractCursor#setNotificationUri(android.content.ContentResolver, android.net.Uri)
     */
    @Override
    public void setNotificationUri(ContentResolver cr, Uri notifyUri) {
        if (DBG) Log.d(tag,"setNotificationUri() - notifyUri:" + notifyUri);
        // AbstractCursor registers an observer for notifyUri through cr, so changes announced
        // there reach onChange above.
        super.setNotificationUri(cr, notifyUri);
    }

    /* (non-Javadoc)
     * @see android.database.AbstractCursor#unregisterContentObserver(android.database.ContentObserver)
     */
    @Override
    public void unregisterContentObserver(ContentObserver observer) {
        if (DBG) Log.d(tag,"unregisterContentObserver()");
        super.unregisterContentObserver(observer);
    }

    /* (non-Javadoc)
     * @see android.database.AbstractCursor#unregisterDataSetObserver(android.database.DataSetObserver)
     */
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (DBG) Log.d(tag,"unregisterDataSetObserver()");
        super.unregisterDataSetObserver(observer);
    }

}
