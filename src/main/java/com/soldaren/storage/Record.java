/*
 * Pairs a key with its data as byte arrays and holds the arrays it is given without copying them.
 */
package com.soldaren.storage;

/**
 * A key and its data, both as bytes.
 */
public class Record {
    private final byte[] key;
    private final byte[] data;

    public Record(byte[] key, byte[] data) {
        this.key = key;
        this.data = data;
    }

    public byte[] getKey() {
        return key;
    }

    public byte[] getData() {
        return data;
    }
}
