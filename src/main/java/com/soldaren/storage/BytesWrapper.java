/*
 * Wraps a byte array so it gets content-based equality and hashing and a lexicographic order over
 * signed bytes, which makes it usable as a key in hash-based and sorted collections.
 */
package com.soldaren.storage;

import java.util.Arrays;

public class BytesWrapper implements Comparable<BytesWrapper> {
    /**
     * The array is stored as given, not copied, so changing it later changes equals, hashCode and
     * ordering.
     */
    final byte[] bytes;

    public BytesWrapper(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public int compareTo(BytesWrapper that) {
        // With a null argument the result is the value of this wrapper's first byte.
        if (that == null)
            return this.bytes[0];
        final int len = this.bytes.length < that.bytes.length ? this.bytes.length : that.bytes.length;
        for (int i = 0; i < len; ++i) {
            final byte leftByte = this.bytes[i];
            final byte rightByte = that.bytes[i];
            // Bytes compare as signed values, so 0x80 (-128) sorts before 0x01.
            if (leftByte != rightByte)
                return leftByte - rightByte;
        }
        // When one array is a prefix of the other, the shorter sorts first; for example, {1,2}
        // against {1,2,3} gives -1.
        return this.bytes.length - that.bytes.length;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BytesWrapper that = (BytesWrapper) o;
        return Arrays.equals(bytes, that.bytes);
    }

    public byte[] getBytes() {
        return bytes;
    }

    public boolean hasPrefix(byte[] prefix) {
        // An empty prefix matches every array.
        if (prefix.length > bytes.length)
            return false;

        for (int i = 0; i < prefix.length; ++i) {
            if (bytes[i] != prefix[i])
                return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }

    @Override
    public String toString() {
        // Decodes the bytes with the platform default charset.
        return new String(bytes);
    }
}
