/*
 * Keeps every record in a sorted in-memory map and mirrors each change in an append-only log file,
 * which the constructor replays at startup. Each log entry is an op byte, then an int key length
 * and the key bytes, then for PUT only an int data length and the data. put and remove write to
 * the log first and update the map after. All public methods are synchronized on the instance, so
 * the map and the file change together.
 */
package com.soldaren.storage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Storage kept in memory, ordered by key, and backed by a log file: every put and remove is
 * appended to the file before it returns, and the log is replayed when the storage is opened.
 */
public class FileStorage implements Storage {
    private static final byte PUT = 1;
    private static final byte REMOVE = 2;

    private final File file;
    /**
     * The TreeMap keeps keys sorted, which lets prefixedWith find all keys with a given prefix as
     * one run that starts at the prefix itself.
     */
    private final TreeMap<BytesWrapper, byte[]> records = new TreeMap<>();

    public FileStorage(File file) {
        this.file = file;
        // With no file the store starts empty, and the first append creates the file.
        if (!file.exists())
            return;
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            while (true) {
                byte op;
                try {
                    op = in.readByte();
                } catch (EOFException end) {
                    break;
                }
                BytesWrapper key = new BytesWrapper(readBytes(in));
                // Any op byte other than PUT is replayed as a remove, and no data is read for it.
                // Later entries win, so put, put, remove of one key leaves that key absent.
                if (op == PUT)
                    records.put(key, readBytes(in));
                else
                    records.remove(key);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static byte[] readBytes(DataInputStream in) throws IOException {
        // The int read first is the byte count, and readFully then fills exactly that many bytes
        // or throws at the end of the file.
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        return bytes;
    }

    private void append(byte op, byte[] key, byte[] data) {
        // The file is opened in append mode and closed for every entry, so each entry is written
        // out before put or remove returns.
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file, true))) {
            out.writeByte(op);
            out.writeInt(key.length);
            out.write(key);
            // REMOVE passes null data and so writes no data length or bytes, matching a replay
            // that reads none for it.
            if (data != null) {
                out.writeInt(data.length);
                out.write(data);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public synchronized Record get(byte[] key) {
        byte[] data = records.get(new BytesWrapper(key));
        return data == null ? null : new Record(key, data);
    }

    @Override
    public synchronized List<byte[]> prefixedWith(byte[] prefix) {
        List<byte[]> keys = new ArrayList<>();
        for (BytesWrapper key : records.tailMap(new BytesWrapper(prefix)).keySet()) {
            // Because keys are sorted, the first key past the prefix run ends the scan instead of
            // walking the rest of the map.
            if (!key.hasPrefix(prefix))
                break;
            keys.add(key.getBytes());
        }
        return keys;
    }

    @Override
    public synchronized void put(Record rec) {
        // The log is written before the map, so a failed write throws and leaves the map
        // unchanged.
        append(PUT, rec.getKey(), rec.getData());
        records.put(new BytesWrapper(rec.getKey()), rec.getData());
    }

    @Override
    public synchronized Record remove(byte[] key) {
        byte[] data = records.remove(new BytesWrapper(key));
        // Removing a missing key writes nothing to the log and gives null.
        if (data == null)
            return null;
        append(REMOVE, key, null);
        return new Record(key, data);
    }
}
