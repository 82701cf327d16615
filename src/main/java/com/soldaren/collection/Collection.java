/*
 * Stores, reads, counts, deletes and filters the items of one described type as Gson JSON in a
 * Storage, one record per item. Each record's key is a type-specific prefix followed by the
 * decimal id. The Description supplies the id when an item is written and restores it when the
 * item is read. count and filter find items only by scanning for keys with the prefix.
 */
package com.soldaren.collection;

import com.google.gson.Gson;
import com.soldaren.Description;
import com.soldaren.storage.Record;
import com.soldaren.storage.Storage;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The items of one type in a Storage, each kept as JSON under the collection's key prefix followed
 * by the item's id.
 */
public class Collection<T> {
    public interface Predicate<T> {
        boolean test(T item);
    }

    private final Storage storage;
    private final Gson gson;
    private final Description<T> description;
    private final String prefix;

    public Collection(Storage storage, Gson gson, Description<T> description) {
        this.storage = storage;
        this.gson = gson;
        this.description = description;
        // For a type named com.example.Note the prefix is "collection:com.example.Note:" and id 42
        // gets the key "collection:com.example.Note:42". The trailing colon stops this prefix from
        // matching the keys of com.example.NoteList.
        this.prefix = "collection:" + description.getType().getName() + ":";
    }

    private byte[] keyOf(long id) {
        return (prefix + id).getBytes(StandardCharsets.UTF_8);
    }

    public int count() {
        return storage.prefixedWith(prefix.getBytes(StandardCharsets.UTF_8)).size();
    }

    public T get(long id) {
        Record record = storage.get(keyOf(id));
        if (record == null)
            return null;
        T item = gson.fromJson(new String(record.getData(), StandardCharsets.UTF_8), description.getType());
        // The id taken from the key is set back on the item, so the item carries that id even if
        // its JSON holds no matching field.
        return description.setId(item, id);
    }

    public void put(T item) {
        String json = gson.toJson(item);
        // A second put with the same id replaces the earlier item.
        storage.put(new Record(keyOf(description.getId(item)), json.getBytes(StandardCharsets.UTF_8)));
    }

    public void delete(long id) {
        storage.remove(keyOf(id));
    }

    public List<T> filter(Predicate<T> predicate) {
        List<T> result = new ArrayList<>();
        // Each key is turned back into an id and read again through get, so filtering costs one
        // lookup per stored item.
        for (byte[] key : storage.prefixedWith(prefix.getBytes(StandardCharsets.UTF_8))) {
            // Cutting the prefix off "collection:com.example.Note:42" leaves "42", which parseLong
            // reads as id 42.
            String id = new String(key, StandardCharsets.UTF_8).substring(prefix.length());
            T item = get(Long.parseLong(id));
            if (predicate.test(item))
                result.add(item);
        }
        return result;
    }
}
