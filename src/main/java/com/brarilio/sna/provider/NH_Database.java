/*
 * Stores key/value rows of NH_Columns in a Noodle collection and gives out integer row IDs for
 * them. A new ID comes first from a backfill list of IDs freed by removeRow, taken
 * last-in-first-out. When that list is empty, the ID comes from a counter kept in the store under
 * its own key. The list (as JSON) and the counter are both written back on every change, so IDs
 * survive restarts. Rows are found by a case-insensitive key match, and the cursor-style getters
 * read one cell at a time through an array that maps cursor positions to row IDs.
 */
package com.brarilio.sna.provider;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soldaren.Call;
import com.soldaren.Noodle;
import com.soldaren.collection.Collection;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class NH_Database {

    /**
     * Store keys for the JSON list of freed row IDs and for the next unused row ID; both live in
     * the same Noodle store as the rows.
     */
    private static final String _KeyBackfill = "__arrbackfill";
    private static final String _KeyNextIndex = "__nextID";

    private Noodle noodle;
    private String tag;

    /**
     * Gates the debug logging only; no other behaviour depends on it.
     */
    private boolean DBG = false;

    private Gson gson;
    /**
     * In-memory copy of the freed IDs; every change is followed by saveBackfill so the stored JSON
     * matches it. The last element is the next ID reused.
     */
    private ArrayList<Long> backfill;

    private Collection<NH_Columns> collection;

    /**
     * Generic type handed to Gson so the stored JSON array reads back as ArrayList<Long> rather
     * than a raw list.
     */
    private Type tokenLongType;

    public NH_Database(Noodle noodle, String _tag) {

        gson = new Gson();
        backfill = new ArrayList<Long>();
        tokenLongType = new TypeToken<ArrayList<Long>>() {
        }.getType();

        tag = _tag;
        this.noodle = noodle;

        collection = noodle.collectionOf(NH_Columns.class);

        // Replaces the empty list built above with the stored one, if any, so IDs freed in earlier
        // runs are reused before the counter advances.
        loadBackfill();
        if (DBG) Log.d(tag, "NH_Database() - Created");
    }

    /**
     * Returns the stored counter, or 1 when nothing is stored yet, and with bmodify advances the
     * stored counter by one. Example: nothing stored and bmodify true gives 1 and stores 2; a
     * stored 4 gives 4 and stores 5.
     */
    private int getNextIndex(boolean bmodify) {
        int retval = 1;

        Call<Integer> call = noodle.get(_KeyNextIndex, Integer.class);
        if (call != null && call.value() != null) {
            retval = call.value();
            if (bmodify)
                setNextIndex(retval + 1);
        } else {
            if (bmodify)
                setNextIndex(2);
        }

        return retval;
    }

    private int getNumBackfill() {
        return backfill.size();
    }

    private int getRowCount() {
        return collection.count();
    }

    /**
     * Picks the ID for a new row: a freed ID if any remain, else the counter, which is then
     * advanced. With backfill [5, 9] it returns 9 and leaves [5]; with an empty list and counter 3
     * it returns 3 and stores 4.
     */
    private int getUniqueRowIndexAndConsume() {
        int retval = -1;

        int numBackfill = getNumBackfill();
        if (numBackfill > 0)
            retval = popBackfill();
        else
            retval = getNextIndex(true);

        return retval;
    }

    /**
     * When the key is absent or holds null, the current list is kept unchanged.
     */
    private void loadBackfill() {
        Call<String> call = noodle.get(_KeyBackfill, String.class);
        if (call != null) {
            String jsonObj = call.value();
            if (jsonObj != null) {
                backfill = gson.fromJson(jsonObj, tokenLongType);
            }
        }
    }

    /**
     * Removes and returns the last freed ID, saving the shortened list; returns -1 and saves
     * nothing when the list is empty.
     */
    private int popBackfill() {
        int retval = -1;

        int numBackfill = getNumBackfill();
        if (numBackfill > 0) {
            int idx = numBackfill - 1;

            retval = backfill.get(idx).intValue();

            backfill.remove(idx);

            saveBackfill();
        }

        return retval;
    }

    /**
     * Appends the ID so it is the next one popped.
     */
    private void pushBackfill(int id) {
        backfill.add(Long.valueOf(id));
        saveBackfill();
    }

    /**
     * Writes the whole list as a JSON array each time, so the stored copy never lags behind the
     * in-memory one.
     */
    private void saveBackfill() {
        String jsonBackfill = gson.toJson(backfill);
        noodle.put(_KeyBackfill, jsonBackfill).value();
    }

    /**
     * Changes the key of an existing row in place; returns false without writing when rowID has no
     * row.
     */
    private boolean setKey(String key, int rowID) {
        NH_Columns row = collection.get(rowID);
        if (row == null)
            return false;
        row.key = key;
        collection.put(row);
        return true;
    }

    private void setNextIndex(int nextID) {
        noodle.put(_KeyNextIndex, nextID).value();
    }

    /**
     * Same pattern as setKey, for the value column.
     */
    private boolean setValue(String value, int rowID) {
        NH_Columns row = collection.get(rowID);
        if (row == null)
            return false;
        row.value = value;
        collection.put(row);
        return true;
    }

    /**
     * Inserts or updates by key. An existing row whose key matches case-insensitively keeps its ID
     * and gets the new key and value; otherwise a fresh ID is consumed. The row ID is returned
     * either way, so adding "Tiger" twice yields one row and the same ID.
     */
    public int addRow(final String key, String value) {

        int mappedRowID = mapKeyToRowID(key);

        if (DBG) Log.d(tag, "addRow() - key:" + key + " value:" + value + " mappedRowID:" + mappedRowID);
        int retval = -1;

        // mapKeyToRowID returns -1 when nothing matches; that value is looked up as it is, and a
        // null row leads to a new one being built.
        NH_Columns row = collection.get(mappedRowID);
        if (row == null) {
            int rowID = getUniqueRowIndexAndConsume();
            row = new NH_Columns(rowID, key, value);
            retval = rowID;
            if (DBG) Log.d(tag, "addRow() - Row was not found. Adding new row with RowID:" + retval);
        } else {
            retval = (int) row._id;
            row.value = value;
            // The key is overwritten too, so the stored casing follows the latest call even though
            // the match ignored case.
            row.key = key;
            if (DBG) Log.d(tag, "addRow() - Row was found and updated");
        }

        // A single put covers both the new row and the updated one.
        collection.put(row);

        return retval;
    }

    public int getColumnIndex(String columnName) {
        if (DBG) Log.d(tag, "getColumnIndex() - columnName:" + columnName);
        return NH_Columns.getColumnIndex(columnName);
    }

    public String getColumnName(int index) {
        if (DBG) Log.d(tag, "getColumnName() - columnIndex:" + index);
        return NH_Columns.getColumnName(index);
    }

    /**
     * Returns the stored _id, or -1 when no row has this ID.
     */
    public long getIDValue(int rowID) {
        NH_Columns row = collection.get(rowID);
        if (row == null)
            return -1;
        return row._id;
    }

    /**
     * row is a cursor position, turned into a row ID through rowIDs. Only column 0 (the ID) is an
     * int column; every other column and any position past the array end yields -1.
     */
    public int getInt(int columnIndex, int row, Integer[] rowIDs) {
        if (row >= rowIDs.length)
            return -1;
        int rowID = rowIDs[row];
        switch (columnIndex) {
            case 0:
                return (int) getIDValue(rowID);
        }
        return -1;
    }

    public String getKeyValue(int rowID) {
        NH_Columns row = collection.get(rowID);
        if (row == null)
            return null;
        return row.key;
    }

    /**
     * Uses the same position-to-ID mapping as getInt. Column 1 is the key and column 2 the value;
     * any other column or an out-of-range position yields null.
     */
    public String getString(int columnIndex, int row, Integer[] rowIDs) {
        if (row >= rowIDs.length)
            return null;
        int rowID = rowIDs[row];
        switch (columnIndex) {
            case 1:
                return getKeyValue(rowID);
            case 2:
                return getValueValue(rowID);
        }
        return null;
    }

    public int getType(int column) {
        if (DBG) Log.d(tag, "getType() - column:" + column);
        return NH_Columns.getType(column);
    }

    public String getValueValue(int rowID) {
        NH_Columns row = collection.get(rowID);
        if (row == null)
            return null;
        return row.value;
    }

    /**
     * Scans the whole collection with a predicate that compares keys ignoring case, and returns
     * the _id of the first match or -1. addRow updates a matching row instead of adding another
     * one.
     */
    public int mapKeyToRowID(final String key) {
        int retval = -1;

        List<NH_Columns> result = collection.filter(new Collection.Predicate<NH_Columns>() {
            @Override
            public boolean test(NH_Columns row) {
                if (DBG) Log.d(tag, "mapKeyToRowID() - Query Key:" + key + " Testing against key:" + row.key);
                return row.key.equalsIgnoreCase(key);
            }
        });
        int numResult = result.size();
        if (numResult > 0) {
            NH_Columns row = result.get(0);
            retval = (int) row._id;
        }
        return retval;
    }

    /**
     * Deletes the row and appends its ID to the backfill so the next new row reuses it; returns
     * false and changes nothing when no row has this ID. Example: removing row 5 and then adding
     * "Zebra" gives Zebra ID 5.
     */
    public boolean removeRow(int rowID) {
        boolean retval = false;

        NH_Columns row = collection.get(rowID);
        if (row != null) {
            retval = true;
            collection.delete(rowID);
            backfill.add((long) rowID);
            saveBackfill();
        }
        return retval;
    }

    /**
     * An unknown key maps to -1 and is passed on as that row ID.
     */
    public boolean removeRow(String key) {
        return removeRow(mapKeyToRowID(key));
    }

    /**
     * Self-check that logs each expected value next to the actual one. It works on the live store:
     * it rewrites the stored counter, pushes and pops backfill IDs, and leaves added rows behind,
     * so its expected values assume an empty store.
     */
    public void Test() {
        int nextIndex = getNextIndex(false);
        Log.d(tag, "Next index should be 1 - nextIndex:" + nextIndex);

        setNextIndex(4);
        nextIndex = getNextIndex(false);
        Log.d(tag, "Next index should be 4 - nextIndex:" + nextIndex);

        setNextIndex(1);
        nextIndex = getNextIndex(false);
        Log.d(tag, "Next index should be 1 - nextIndex:" + nextIndex);

        int numBackfill = getNumBackfill();
        Log.d(tag, "Num backfills should be 0 - numBackfills:" + numBackfill);

        int nextBackfill = popBackfill();
        Log.d(tag, "Next backfills should be -1 - nextBackfill:" + nextBackfill);

        pushBackfill(99);

        numBackfill = getNumBackfill();
        Log.d(tag, "Num backfills should be 1 - numBackfills:" + numBackfill);

        nextBackfill = popBackfill();

        numBackfill = getNumBackfill();

        Log.d(tag, "Next backfills should be 99 - backfillres:" + nextBackfill);
        Log.d(tag, "Num backfills should be 0 - numBackfills:" + numBackfill);


        nextBackfill = popBackfill();


        int unique = getUniqueRowIndexAndConsume();

        Log.d(tag, "Unique rowID should be 1 - unique:" + unique);

        pushBackfill(188);

        unique = getUniqueRowIndexAndConsume();

        Log.d(tag, "Unique rowID should be 188 - unique:" + unique);

        nextBackfill = popBackfill();

        Log.d(tag, "Next backfills should be -1 - backfillres:" + nextBackfill);

        numBackfill = getNumBackfill();

        Log.d(tag, "Num backfills should be 0 - numBackfills:" + numBackfill);


        nextIndex = getNextIndex(false);

        Log.d(tag, "Next index should be 2 - nextIndex:" + nextIndex);

        unique = getUniqueRowIndexAndConsume();

        Log.d(tag, "Unique rowID should be 2 - unique:" + unique);

        nextIndex = getNextIndex(false);

        Log.d(tag, "Next index should be 3 - nextIndex:" + nextIndex);

        int rowCount = getRowCount();

        Log.d(tag, "Row count should be zero - rowCount:" + rowCount);

        boolean result = setKey("BUTTER", 3);

        Log.d(tag, "set key result - should be false - result:" + result);

        String column0 = getColumnName(0);
        String column1 = getColumnName(1);
        String column2 = getColumnName(2);
        String column3 = getColumnName(-1);

        Log.d(tag, "Column 0 name should be '_id':" + column0);
        Log.d(tag, "Column 1 name should be 'key':" + column1);
        Log.d(tag, "Column 2 name should be 'value':" + column2);
        Log.d(tag, "Column 3 name should be null:" + column3);

        int col0Index = getColumnIndex("_id");
        int col1Index = getColumnIndex("key");
        int col2Index = getColumnIndex("value");
        int col3Index = getColumnIndex("BuTtEr");

        Log.d(tag, "Column Name '_id' name should be '0':" + col0Index);
        Log.d(tag, "Column Name 'key' name should be '1':" + col1Index);
        Log.d(tag, "Column Name 'value' name should be '2':" + col2Index);
        Log.d(tag, "Column Name 'BuTtEr' name should be -1:" + col3Index);

        // Resets the counter to 1 so the first new row below gets ID 1.
        setNextIndex(1);

        int rowID = addRow("Tiger", "REs");

        rowCount = getRowCount();

        Log.d(tag, "Row count should be 1 - rowCount:" + rowCount);


        int staleRowID = addRow("Tiger", "ZE9");

        int philsRowID = addRow("Tiger", "123");

        rowCount = getRowCount();

        Log.d(tag, "Row count should be 1 - rowCount:" + rowCount);

        staleRowID = addRow("Tiger1", "ZE1");
        staleRowID = addRow("Tiger2", "ZE2");
        staleRowID = addRow("Tiger3", "ZE3");
        int tigerRowID = addRow("Tiger4", "ZE4");
        staleRowID = addRow("Tiger5", "ZE5");
        staleRowID = addRow("Tiger6", "ZE6");
        int staleRowID2 = addRow("Tiger7", "ZE7");


        rowCount = getRowCount();

        Log.d(tag, "Row count should be 8 - rowCount:" + rowCount);

        setKey("Tiger4IsDEad", tigerRowID);

        String keyvalue = getKeyValue(tigerRowID);
        Log.d(tag, "Key value should be 'Tiger4IsDEad'" + keyvalue);

        setValue("DED",tigerRowID);

        String valvalue = getValueValue(tigerRowID);

        Log.d(tag, "Value value should be 'DED'" + valvalue);

        String stalekeyvvalue2 = getKeyValue(staleRowID2);
        String stalekeyvalue3 = getValueValue(staleRowID2);

        Log.d(tag, "Key value should be 'Tiger7'" + stalekeyvvalue2);
        Log.d(tag, "Value value should be 'ZE7'" + stalekeyvalue3);




        removeRow(tigerRowID);

        rowCount = getRowCount();

        Log.d(tag, "Row count should be 7 - rowCount:" + rowCount);

        numBackfill = getNumBackfill();

        Log.d(tag, "Num backfills should be 1 - numBackfills:" + numBackfill);

        // Reads the freed ID directly, without popping it, so the following addRow still reuses
        // it.
        nextBackfill = backfill.get(0).intValue();
        Log.d(tag, "Next backfills should be 5 - nextBackfill:" + nextBackfill);


        keyvalue = getKeyValue(tigerRowID);

        Log.d(tag, "Key value should be null" + keyvalue);


        int zebraRowID = addRow("Zebra", "Zoo");

        Log.d(tag, "RowID should be 5 - rowID:" + zebraRowID);

        rowCount = getRowCount();
        Log.d(tag, "Row count should be 8 - rowCount:" + rowCount);

        removeRow(staleRowID2);


        rowCount = getRowCount();
        Log.d(tag, "Row count should be 7 - rowCount:" + rowCount);

        // Nine rows are added and then all removed, which leaves their IDs at the end of the
        // backfill; the alpha rows below take the last three freed, those of lion8, lion7 and
        // lion6 in that order.
        int lion0 = addRow("lion0","0");
        int lion1 = addRow("lion1","1");
        int lion2 = addRow("lion2","2");
        int lion3 = addRow("lion3","3");
        int lion4 = addRow("lion4","4");
        int lion5 = addRow("lion5","5");
        int lion6 = addRow("lion6","6");
        int lion7 = addRow("lion7","7");
        int lion8 = addRow("lion8","8");

        removeRow(lion0);
        removeRow(lion1);
        removeRow(lion2);
        removeRow(lion3);
        removeRow(lion4);
        removeRow(lion5);
        removeRow(lion6);
        removeRow(lion7);
        removeRow(lion8);

        rowCount = getRowCount();
        Log.d(tag, "Row count should be 7 - rowCount:" + rowCount);

        int row_alpha1 = addRow( "alpha1","a");
        int row_alpha2 = addRow( "alpha2","b");
        int row_alpha3 = addRow( "alpha3","c");

        Integer[] alphaRows = new Integer[3];
        alphaRows[0] = row_alpha1;
        alphaRows[1] = row_alpha2;
        alphaRows[2] = row_alpha3;

        String key = getString(1,0,alphaRows);
        String val = getString(2,0,alphaRows);
        Log.d(tag, "Key value at column(1) row(0)[alpha1] is " + key);
        Log.d(tag, "Key value at column(2) row(0)[a] is:" + val);

        int id = getInt(0,1,alphaRows);
        Log.d(tag, "Key value at column(0) row(1)XX is:" + id + " should be:" + row_alpha2 );

    }
}
