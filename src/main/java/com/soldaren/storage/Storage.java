/*
 * A store of records keyed by raw byte arrays, with lookup by key prefix.
 */
package com.soldaren.storage;

import java.util.List;

public interface Storage {
    Record get(byte[] key);

    List<byte[]> prefixedWith(byte[] prefix);

    void put(Record rec);

    Record remove(byte[] key);
}
